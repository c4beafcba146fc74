package de.teltavia.common.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/** Rather simple SHA-1 signature using Java built-in stuff<br>
 *  input is a set of float, int, long, bool & string values or arrays of them - everything is converted into strings - similar to their print representation
 *  (and hence in terms of number representation subject to platform as well as algorithm imprecisions)
 */
public class Signature {

	private MessageDigest crypt;
	
	/**
	 * If SHA-1 is unavailable, crypt stays null, every update is a no-op, and asString returns
	 * null.
	 */
	public Signature() 
		{
		try {
			crypt = MessageDigest.getInstance("SHA-1");
			crypt.reset();
			}
		catch (NoSuchAlgorithmException e) { crypt = null; } 
		}

	/**
	 * Values are fed as decimal text with no separator, so update(1) then update(23) gives the
	 * same digest as update(12) then update(3).
	 */
	public void update(boolean value)
		{
		if (crypt == null) return;
		crypt.update(String.valueOf(value).getBytes());
		}
		
	public void update(int value)
		{
		if (crypt == null) return;
		crypt.update(String.valueOf(value).getBytes());
		}

	public void update(int[] data)
		{
		if (crypt == null || data == null) return;
		for (int el : data) crypt.update(String.valueOf(el).getBytes());
		}
		
	public void update(boolean[] data)
		{
		if (crypt == null || data == null) return;
		for (boolean el : data) crypt.update(String.valueOf(el).getBytes());
		}

	public void update(long value)
		{
		if (crypt == null) return;
		crypt.update(String.valueOf(value).getBytes());
		}
		
	/**
	 * The fraction is cut before hashing. Example: 1.2345 with factor 100 hashes "123".
	 */
	public void update(float value, int factor)
		{
		if (crypt == null) return;
		int tmp;
		tmp = (int) (value * factor);
		crypt.update(String.valueOf(tmp).getBytes());
		}
				
	public void update(String value)
		{
		if (crypt == null || value == null) return;
		// getBytes uses the platform default charset, so non-ASCII text can hash differently
		// across platforms.
		crypt.update(value.getBytes());
		}
		
	/**
	 * Null elements are skipped rather than hashed.
	 */
	public void update(String[] data)
		{
		if (crypt == null || data == null) return;
		for (String el : data)
			{
			if (el != null) crypt.update(el.getBytes());
			}
		}
	
	/**
	 * digest() resets the digest, so a second call without new updates returns the hash of empty
	 * input.
	 */
	public String asString() {
		if (crypt == null) return null;
		return StringUtil.bytesToHex(crypt.digest());
		}
	
	public static String sha1(String text) {
		try {
			MessageDigest crypt = MessageDigest.getInstance("SHA-1");
			crypt.reset();
			crypt.update(text.getBytes());
			return StringUtil.bytesToHex(crypt.digest());
			}
		catch(NoSuchAlgorithmException e)
			{
			e.printStackTrace();
			return null;
			}
		}
	}

/*
 * Stateless string helpers that parse number lists and ranges, join collections, maps and
 * primitive arrays into delimited text, wrap and cut strings, and hex-encode bytes. Most join
 * overloads return an empty string for null or empty input, but the Collection and Map versions
 * return null for null input. Float and double formatting uses the shared static locale, which
 * callers may reassign.
 */
package de.teltavia.common.util;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Global string utilities
 */
public class StringUtil
	{
	/**
	 * Defaults to the JVM default locale; changing it alters the decimal separator in every later
	 * float or double join.
	 */
	public static Locale locale = Locale.getDefault();

	private StringUtil() {
		// prevent instantiation
		}

	/** convert string represenation in "1..3,4,6..8" notation to list */
	public static List<Integer> stringToList(String in) throws Exception
		{
		LinkedList<Integer> ls;
		Pattern pRange;
		Pattern pSingle;
		Matcher rangeMatcher, singleMatcher;
		String[] tokens;
		int t0, t1;

		ls = new LinkedList<Integer>();
		in = in.replaceAll("-","..");
		// Dashes were rewritten to '..' just before, so '3-5' and '3..5' both match the range
		// pattern; only unsigned digit runs are accepted, so negative numbers cannot be expressed.
		pRange  = Pattern.compile("^\\s*(\\d+)\\s*\\.\\.\\s*(\\d+)\\s*$", Pattern.CASE_INSENSITIVE);
		pSingle = Pattern.compile("^\\s*(\\d+)\\s*$", Pattern.CASE_INSENSITIVE);

		// Splits on commas, absorbing any surrounding whitespace; for example, '1..3, 6' gives the
		// tokens '1..3' and '6' and the result 1, 2, 3, 6.
		tokens = in.split("\\s*,\\s*");
		for (int i = 0; i < tokens.length; i++)
			{
			rangeMatcher  = pRange.matcher(tokens[i]);
			singleMatcher = pSingle.matcher(tokens[i]);
			if (rangeMatcher.find()) {
				// A digit run too large for an int throws NumberFormatException out of the method
				// instead of the parse Exception below.
				t0 = new Integer(rangeMatcher.group(1)).intValue();
				t1 = new Integer(rangeMatcher.group(2)).intValue();
				// A reversed range such as 5..2 adds nothing, and duplicates across tokens are
				// kept.
				for (int j = t0; j <= t1; j++) ls.add(j);
				} 
			else if (singleMatcher.find()) {
				t0 = new Integer(singleMatcher.group(1)).intValue();
				ls.add(t0);
				} 
			else
				{
				// Any token that matches neither pattern aborts the whole parse; this includes the
				// single empty token produced by an empty input.
				throw new Exception("Cannot parse range string "+tokens[i]+" in "+in);
				}
			}
		return ls;
		}

	public static String join(Collection<?> s) 
		{
		return join(s, ", ");
		}

	public static String join(Collection<?> s, String delimiter) 
		{
		// Unlike the array overloads, a null collection gives null, while an empty one gives an
		// empty string.
		if (s == null) return null;
		if (s.isEmpty()) return "";
		Iterator<?> iter = s.iterator();
		StringBuffer buffer = new StringBuffer();
		// The first element is appended before the loop so the delimiter only ever goes between
		// elements; null elements print as 'null'.
		buffer.append(iter.next());
		while (iter.hasNext())
			{
			buffer.append(delimiter);
			buffer.append(iter.next());
			}
		return buffer.toString();
		}
		
	/** join for map - keys in map iteration order, null values skipped */
	public static String join(Map<?,?> map) 
		{
		return join(map, ", ");
		}
	
	public static String join(Map<?,?> map, String delimiter)
		{
		return join(map, delimiter, false);
		} 
		
	public static String join(Map<?,?> map, String delimiter, boolean sort) {
		if (map == null) return null;
		if (map.isEmpty()) return "";
		Iterator<?> it;
		Object key, val;
		StringBuffer sb;
		boolean first;
			
		sb = new StringBuffer();
		first = true;
		// With sort, the keys are copied and sorted by natural order, so all keys must be mutually
		// Comparable or Collections.sort throws ClassCastException.
		if (sort) 
			{
			List<Object> keys = new LinkedList<Object>(map.keySet());
			Collections.sort((List<Comparable>)(Object)keys);
			it = keys.iterator();
			}
		else { it = map.keySet().iterator(); }
		while (it.hasNext())
			{
			key = it.next();
			val = map.get(key);		
			// Null values are skipped without writing a delimiter, because first only flips once
			// an entry has actually been written.
			if (val == null) continue;
			if (first) first = false;
			else sb.append(delimiter);
			// Array values must be object arrays, since the cast to Object[] fails for primitive
			// arrays; a key k with the value {1,2} renders as k:[1, 2] under the default
			// delimiter.
			if (val.getClass().isArray()) {
				sb.append(key.toString()+":["+StringUtil.join((Object[]) val, delimiter)+"]");
				} 
			else { sb.append(key.toString()+":"+val.toString()); }
			}	
		return sb.toString();
		}
	
	public static String join(Object[] s)
		{
		return join(s, ", ");
		}

	public static String join(Object[] s, String delimiter) 
		{
		if (s == null) return "";
		if (s.length == 0) return "";
		StringBuffer buffer = new StringBuffer();
		for (int i = 0; i < s.length; )
			{
			// Null elements print as NULL, and the delimiter is added only when another element
			// follows; for example, {a, null} gives 'a, NULL'.
			if (s[i] != null) { buffer.append(s[i].toString()); }
			else { buffer.append("NULL"); }
			i++;
			if (i < s.length) buffer.append(delimiter);
				}
			return buffer.toString();
		}

	/** splits an integer string without throwing on conversion errors - these can only be checked by null return
	 * @param in   the input string
	 * @param sep  regular expression for separator string
	 * @return integer object array or null if any conversion error occurred
	 */
	public static Integer[] splitInteger(String in, String sep) 
		{
		if (in == null) return null;
		String[] tmp = in.split(sep);
		Integer[] toks = new Integer[tmp.length];
		try { 
			// One unparsable token discards all results and returns null; an empty input splits
			// into one empty token and therefore also yields null.
			for (int i = 0; i < tmp.length; i++) toks[i] = new Integer(tmp[i]);
			}
		catch (NumberFormatException e) { return null; }
		return toks;
		}

	/** splits an integer string in an int array */
	public static int[] splitInt(String in, String sep) 
		{
		if (in == null) return null;
		String[] tmp = in.split(sep);
		int[] toks = new int[tmp.length];
		// Follows the same all-or-nothing rule as splitInteger, with each parsed Integer unboxed
		// into the int array.
		try { for (int i = 0; i < tmp.length; i++) toks[i] = new Integer(tmp[i]); }
		catch (NumberFormatException e) { return null; }
		return toks;
		}

	/** displays array of boolean with comma separator */
	public static String join(boolean[] s)
		{
		return join(s, ", ");
		}

	public static String join(boolean[] s, String delimiter)
		{
		if (s == null) return "";
		if (s.length == 0) return "";
		StringBuffer buffer = new StringBuffer();
		for (int i = 0; i < s.length;)
			{
			// Each boolean renders as one letter; for example, {true, false} gives 'T, F'.
			if (s[i]) buffer.append("T");
			else    buffer.append("F");
			i++;
			if (i < s.length) buffer.append(delimiter);
			}
		return buffer.toString();
		}

	/** displays array of integer with comma separator */
	public static String join(int[] s) 
		{
		return join(s, ", ");
		}

	public static String join(int[] s, String delimiter) 
		{
		if (s == null) return "";
		if (s.length == 0) return "";
		StringBuffer buffer = new StringBuffer();
		for (int i = 0; i < s.length;)
			{
			buffer.append(s[i]);
			i++;
			if (i < s.length) buffer.append(delimiter);
			}
		return buffer.toString();
		}

	/** displays array of byte with comma separator */
	public static String join(byte[] s)
		{
		return join(s, ", ");
		}

	public static String join(byte[] s, String delimiter) 
		{
		if (s == null) return "";
		if (s.length == 0) return "";
		StringBuffer buffer = new StringBuffer();
		for (int i = 0; i < s.length;)
			{
			// Bytes print as signed decimal, so a byte whose unsigned value is 255 appears as -1.
			buffer.append(s[i]);
			i++;
			if (i < s.length) buffer.append(delimiter);
			}
		return buffer.toString();
		}

	public static String join(float[] s, int decim)
		{
		return join(s, decim, ", ");
		}

	public static String join(float[] s, int decim, String delimiter) 
		{
		if (s == null) return "";
		if (s.length == 0) return "";
		StringBuffer buffer = new StringBuffer();
		for (int i = 0; i < s.length;)
			{
			// decim builds a pattern such as '%.2f', so 3.14159 becomes 3.14, with the separator
			// taken from the shared locale (a comma under a German locale).
			buffer.append(String.format(locale, "%."+decim+"f", s[i]));
			i++;
			if (i < s.length) buffer.append(delimiter);
			}
		return buffer.toString();
		}

	public static String join(double[] s, int decim)
		{
		return join(s, decim, ", ");
		}

	public static String join(double[] s, int decim, String delimiter)
		{
		if (s == null) return "";
		if (s.length == 0) return "";
		StringBuffer buffer = new StringBuffer();
		for (int i = 0; i < s.length;)
			{
			// Uses the same per-element formatting as the float version, applied to doubles.
			buffer.append(String.format(locale, "%."+decim+"f", s[i]));
			i++;
			if (i < s.length) buffer.append(delimiter);
			}
		return buffer.toString();
		}

	public static String threshold(double[] x, double low, double high)
		{
		String res = "";
		for (int i = 0; i < x.length; i++)
			{
			     // low is tested first, so when low >= high a value that meets both bounds gets
			     // '.'; for example, {0.1, 0.5, 0.9} with low 0.2 and high 0.8 gives '.?x'.
			     if (x[i] <= low) res += ".";
			else if (x[i] >= high) res += "x";
			else res += "?";
			}
		return res;
		}
		
	/** repeats a string num times */
	public static String repeat(String in, int num)
		{
		// The capacity is computed up front; a negative num with a non-empty in throws
		// NegativeArraySizeException here, and num 0 gives an empty string.
		StringBuffer buf = new StringBuffer(in.length() * num);
		for (int i = 0; i < num; i++) buf.append(in);
		return buf.toString();
		}

	public static String replace(String in, char c, int idx)
		{
		// An out-of-range index returns null instead of throwing; the result is a new string built
		// from a copied char array.
		if (idx < 0 || idx >= in.length()) return null;
		char[] ca = in.toCharArray();
		ca[idx] = c;
		return String.valueOf(ca);
		}

	/** simple string wrap - separator may be any string, example "<br>" can be used for HTML */
	public static String wrap(String text, int len, String sep)
		{
		int idx, w;
		if (text.length() <= len) return text;

		StringBuilder sb = new StringBuilder();
		do 
			{
			w = 0;
			// Finds the last space at or before position len; a found space is consumed (w = 1) so
			// the next line does not start with it.
			idx = text.lastIndexOf(" ", len);
			// With no space in reach, the line is cut hard at len characters. For example, 'aaaa
			// bbbb cc' with len 6 breaks at index 4, then again at index 4 of 'bbbb cc', giving
			// aaaa, sep, bbbb, sep, cc.
			if (idx < 0) { idx = Math.min(text.length(), len); w = 0; }
			else        { w = 1; }
			String subStr = text.substring(0, idx);
			text = text.substring(idx+w);
			sb = sb.append(subStr).append(sep);
			} while (text.length() > len);
		sb = sb.append(text);
		return sb.toString();
		}
	
	/** parses description string list looking for "key: value" pairs */
	public static HashMap<String,String> listToMap(List<String> sl) 
		{
		HashMap<String,String> desc = new HashMap<String,String>();
		if (sl == null) return desc;
		for (String in : sl) 
			{			
			// Splits only at the first colon and its surrounding whitespace, so 'time: 10:30' maps
			// time to '10:30'; lines without a colon are ignored, and a repeated key keeps its
			// last value.
			String kv[] = in.split("\\s*:\\s*", 2);
			if (kv.length < 2) continue;
			desc.put(kv[0], kv[1]);
			}
		return desc;
		}

	
	protected final static char[] hexArray = "0123456789ABCDEF".toCharArray();
	public static String bytesToHex(byte[] bytes) 
		{
	    char[] hexChars = new char[bytes.length * 2];
	    for ( int j = 0; j < bytes.length; j ++) {
	    	// Masks each byte to 0..255 and splits it into high and low nibble, so byte -1 becomes
	    	// 'FF'; the output is uppercase and twice the input length.
	    	int v = bytes[j] & 0xFF;
	        hexChars[j * 2] = hexArray[v >>> 4];
	        hexChars[j * 2 + 1] = hexArray[v & 0xF];
	    	}
	    return new String(hexChars);
		}
	
	/** Convenience methods to simulate VB's left/right "ExtractString()"
	  */
	public static String left(String s, int numChars) {
		// No clamping: a numChars that is negative or larger than the length throws
		// StringIndexOutOfBoundsException.
		return s.substring(0,numChars);	
		}

	/** Convenience methods to simulate VB's left/right "ExtractString()"
	  */
	public static String right(String s, int numChars) {
		// Takes the last numChars characters, so right("theme", 2) gives "me"; the same bounds
		// rule as left applies.
		return s.substring(s.length()-numChars);	
		}
	}

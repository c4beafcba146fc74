/*
 * Process-wide random source, created lazily on the first instance() call; CommonConfig chooses
 * between a RandomXS128 and a java.util.Random generator and sets an optional fixed seed. The
 * static shuffle overloads shuffle int or byte arrays in place (Fisher-Yates) with any given
 * Random, and the instance overloads pass in the shared generator.
 */
package de.teltavia.common.util;

import com.badlogic.gdx.math.RandomXS128;

import de.teltavia.common.CommonConfig;

import java.util.Random;

/** 
 * Central random wrapper and shuffle operator 
 *
 */
public class Rnd {
	private Random rnd = null;
	private static Rnd singleton;
	
	private Rnd() 
		{
		if (CommonConfig.instance().RANDOM_USE_XS128()) 
			{
			// A seed of zero means unseeded; a nonzero seed makes every run produce the same
			// sequence.
			if (CommonConfig.instance().RANDOM_SEED() != 0) rnd = new RandomXS128(CommonConfig.instance().RANDOM_SEED());	
			else rnd = new RandomXS128();
			}
		else 
			{
			if (CommonConfig.instance().RANDOM_SEED() != 0) rnd = new Random(CommonConfig.instance().RANDOM_SEED());	
			else rnd = new Random();
			}
		}
	
	public static Rnd instance() {
		if (singleton == null) singleton = new Rnd();
		return singleton;
		}

	public Random rnd()  {
		return rnd;	// caller *MUST* know what he is doing and must stick to the contract... (not thread safe!, etc)
		}
			
	public static void shuffle(int[] data, Random rnd)
		{
		int tmp;

		for (int i = data.length-1; i > 0; i--)
			{
			// idx is drawn from 0..i inclusive, so an element may stay where it is; for example,
			// with length 3 the first pass picks among indices 0, 1 and 2.
			int idx = rnd.nextInt(i+1);
			tmp = data[i];
			data[i] = data[idx];
			data[idx] = tmp;
			}
		}

	public void shuffle(int[] data)
		{
		shuffle(data, rnd);
		}

	public static void shuffle(byte[] data, Random rnd)
		{
		byte tmp;

		for (int i = data.length-1; i >= 1; i--)
			{
			int idx = rnd.nextInt(i+1);
			tmp = data[i];
			data[i] = data[idx];
			data[idx] = tmp;
			}
		}

	
	public void shuffle(byte[] data)
		{
		shuffle(data, rnd);
		}
	}

package de.teltavia.common.util;

public class MathUtil {
	public static final double EPS = 1e-8;

	public static float sqrt(float val) 
		{
		return (float) Math.sqrt(val);
		}

	public static float distance(float x, float y) 
		{
		return (float) Math.sqrt(x*x+y*y);
		}
	
	/** compares two double values whether they are similar taking distance eps into account */	
	public static boolean isSimilar(double a, double b, double eps) 
		{
		return Math.abs(a-b) < eps;
		}
	
	/** compares two arrays of double and checks whether similar - two null arrays are similar, a single null array is not */
	public static boolean isSimilar(double[] a, double[] b, double eps)
		{
		if (a == null && b == null) return true;
		if (a == null || b == null) return false;
		if (a.length != b.length) return false;		
		for (int i = 0; i < a.length; i++) if (!(isSimilar(a[i], b[i], eps))) return false;
		return true;
		}
	}

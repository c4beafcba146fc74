package de.teltavia.common.theme;

/**
 * Plain data holder; align and data stay null until assigned.
 */
public class PathProperty {
	public String     name;            // property name
	public Alignment  align;			// property alignment
	public float      speed;           // moving or animation speed
	public boolean    continuous;      // is the path continuous, or does it jump to the start (continuous = false)
	public float[][]  data;            // set of data points
	public int        samples;         // samples per segment
	}

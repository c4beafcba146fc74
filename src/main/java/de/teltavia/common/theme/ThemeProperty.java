/*
 * Plain data record for one theme resource: what to load (type, filename, region), where to place
 * it (parent, x, y, offsets dx and dy, width, height, align) and how to scale and filter it. All
 * fields are public and are set directly by callers.
 */
package de.teltavia.common.theme;

import com.badlogic.gdx.graphics.Texture;

import java.util.Arrays;
import java.util.List;

public class ThemeProperty {
	public String     name;
	public LoaderType type;
	public String     parent;
	public String     filename;
	public ThemeProperty rootProperty;
	public boolean    noScale;          // disable default scaling of graphics
	public Integer    screen;
	public String     region;           // texture region
	public float[]    x, y;
	public float[]    border;           // 9patch border definition
	public ThemePropertyFilterEnum filter;
	public float[]    width;
	public float[]    height;
	public String     extraDir;
	public float      extraSize;
	public float      dx, dy;           // optional offset in addition to x,y
	public float      scale;
	public String     suffix;           // font file suffix
	public float      animationSpeed;
	public Alignment  align;
	public List<String> 				 chain;
	/**
	 * Starts at -1, so any non-negative value was assigned explicitly.
	 */
	public int       						index = -1;
	public Texture.TextureFilter minFilter, magFilter;	// optional filter settings
	
	@Override
	public String toString() {
		// Debug summary: it prints NO in place of a chain size when chain is null, and
		// Arrays.toString renders a null x or y as null.
		return "PROP:'"+name+"': ["+filename+"] ("+type+") par="+parent+" r="+region+" xy=("+Arrays.toString(x)+","+Arrays.toString(y)+";"+align+
	           ")  extra="+extraSize+" chain="+(chain==null ? "NO": chain.size());
		}
	}

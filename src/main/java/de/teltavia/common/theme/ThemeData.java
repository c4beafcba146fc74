/*
 * Holds one theme's settings: its name, directory, design size and language, a name-keyed map of
 * loose values, and ordered lists of resource properties and path properties. The add overloads
 * route each argument by its type to the map or to one of the lists, and adding a map value under
 * an existing name replaces the earlier one.
 */
package de.teltavia.common.theme;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class ThemeData {
	public String name;
	public String dir;
	public float designWidth, designHeight;
	public String language;
	public Map<String,Object> properties;
	public List<ThemeProperty> propertyObjects;
	public List<PathProperty> paths;
	public ThemePropertyFilterEnum[] specialFilters;
	
	public ThemeData() 
		{
		this.propertyObjects = new LinkedList<ThemeProperty>();
		this.paths           = new LinkedList<PathProperty>();
		properties           = new HashMap<String,Object>();
		}
	
	public void add(String name, Object value)
		{
		properties.put(name, value);
		}
	
	public Object get(String name)
		{
		return properties.get(name);
		} 
	
	public void add(ThemeProperty prop)
		{
		propertyObjects.add(prop);
		}
		
	public void add(PathProperty path)
		{
		paths.add(path);
		}	
	}

package de.teltavia.common.osaccess;

import java.util.List;

/**
 * this interface mediates access to the operating system of the plattform in
 * which the game is running.
 */
public interface OSAccess {

	/**
	 * returns the unique identifier of the device. This can change between
	 * platforms
	 * 
	 * @return non empty string
	 */
	public String uuid();

	/**
	 * returns all installed package names following the "de.myuser.myapp"
	 * scheme
	 * 
	 * @return empty list if nothing found
	 */
	public List<String> installedPackages();

}

package de.teltavia.common.actors.interfaces;

/**
 * Implementations pass screen size changes to every registered ResizeInterface client.
 */
public interface ResizeHandlerInterface {

	/**
	 * register a new Resize Event client.
	 * 
	 * @param client client to get resize events.
	 */
	public void addResizeClient(ResizeInterface client);
	
}

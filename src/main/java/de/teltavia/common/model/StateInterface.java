package de.teltavia.common.model;

/**
 * Callbacks for State.update(): transition once per state change, then execute on every update.
 */
public interface StateInterface<T> {
	/**
	 * called when transition occurs between 2 states. After this transition the
	 * execute method will be executed
	 */
	void transition(T from, T to);

	/**
	 * if after a transition no other state change occurs, only the execute
	 * method will be called. <br>
	 * It will also get called at every update.
	 */
	void execute(T current);

}

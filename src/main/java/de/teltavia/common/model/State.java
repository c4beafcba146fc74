package de.teltavia.common.model;

/**
 * class to perform automatic state transitions once you call the update method
 * .<br>
 * These transitions will occur every time the state changes. The notify
 * Interface used will call this methods between 2 states:<br>
 * transition(oldstate, newstate) and the method execute(state) every call of
 * the update method as long as the state does not change.
 */
public class State<T> {

	protected T current;
	private T previous;

	protected StateInterface<T> notify = null;

	protected float transitionTime = 0;
	protected float t = 0;

	public State() {

	}

	public State(StateInterface<T> notify) {
		this.notify = notify;
	}

	public void setNotify(StateInterface<T> notify) {
		this.notify = notify;
	}

	/**
	 * this method performs all transisitions and will execute all state
	 * transitions between old and new state<br>
	 * 
	 * @param time
	 *            the state time needed for timers
	 */
	public void update(float time) {
		this.t = time;

		// Repeats while transition() changes the state again, so chained set() calls each get
		// their own transition. Nothing runs while notify is null.
		while (notify != null && previous != current) {
			// mark the transition as done before notifying, so a state change
			// inside transition() triggers its own transition
			T from = previous;
			previous = current;
			notify.transition(from, current);
		}

		// execute current state without transition
		if (notify != null && current == previous) {
			notify.execute(current);
		}

	}

	/**
	 * 
	 * @return currently active state
	 */
	public T get() {
		return current;
	}

	/**
	 * 
	 * @return the state time when the last state transition occured.
	 */
	public float transitionTime() {
		return transitionTime;
	}

	/**
	 * set the next transition to the new state.
	 */
	public void set(T newone) {

		// Setting a value equal to the current one is ignored, so transitionTime keeps the time of
		// the last real change.
		if (current != null) {
			if (current.equals(newone)) {
				return;
			}

		}
		// This is the time given to the last update(), not the time of this call.
		transitionTime = t;
		previous = current;
		current = newone;
	}

}

package de.teltavia.common.util;

public class SystemUtil {
	/**
	 * An interrupt ends the sleep early and no exception reaches the caller.
	 */
	public static void sleep(long sleepMS) {
		try { Thread.sleep(sleepMS); } 
		catch (InterruptedException e) { }				
		}

	/** prints the current thread's call stack to stdout */
	public static void printCallStack() {
		StackTraceElement els[] = Thread.currentThread().getStackTrace();
		for (StackTraceElement el : els) System.out.println(el);
		}
	}

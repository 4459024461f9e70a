package com.lanronia.sqlfocus.sqlload.load;

/**
 * For RANDOM, getSleepMillis may return a different value on each call, while the getters return
 * the stored bounds.
 */
public interface ISleep extends Cloneable {
	public static int LIMIT = 60000;
	public enum SleepType {
	    FIXED,
	    RANDOM
	};
	/**
	 * @return the type
	 */
	public SleepType getType();
	/**
	 * @return the delay
	 */
	public int getFixedDelay();
	/**
	 * @return the minimumDelay
	 */
	public int getMinimumDelay();
	/**
	 * @return the maximumDelay
	 */
	public int getMaximumDelay();
	/**
	 * @return the sleep
	 */
	public int getSleepMillis();
	/**
	 * Clones this object
	 * @return an instance of a cloned ISleep object
	 */
	public Object clone();
}

package com.lanronia.sqlfocus.sqlload.load;

public interface IEndCondition extends Cloneable {
	/**
	 * Inclusive upper bounds on the limit, checked whenever a DefaultEndCondition is built.
	 */
	public static int LIMIT_TIME = 89940000;
	public static int LIMIT_COUNT = 100000;
	
	public enum EndType {
		TIMED,
		COUNT
	}
	/**
	 * @return the type
	 */
	public EndType getType();
	/**
	 * @return the time (or number of executions) the load should run for
	 */
	public int getLimit();
	/**
	 * Clones this object
	 * @return an instance of a cloned IEndCondition object
	 */
	public Object clone();
}

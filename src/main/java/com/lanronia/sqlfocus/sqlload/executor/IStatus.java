package com.lanronia.sqlfocus.sqlload.executor;

/**
 * The status representation of an {@link ISQLLoadExecutor} when reporting the status.
 */
public interface IStatus {
	
	/**
	 * Possible values of IStatus.type
	 */
	public enum Type {
		/**
		 * The Status factories give PAUSING and STOPPING an int[] of {done, total} as data, and
		 * INFO the caller's data. Every other type carries null data.
		 */
		COMPLETE,
		ERROR,
		FAILED_THREAD,
		FATAL,
		INFO,
		OK,
		PAUSED,
		PAUSING,
		RESUMED,
		STOPPING,
		WARNING,
	}
	
	/**
	 * Returns any relevant data passed with this status object 
	 * @return any data 
	 */
	public Object getData();
	
	/**
	 * Returns an exception associated with the <code>IStatus</code> object.
	 * @return the <code>Throwable</code> exception.
	 */
	public Throwable getException();
	
	/**
	 * Returns the message associated with the exception or message that was
	 * the cause of the current state of <code>ISQLLoadExecutor</code>.
	 * @return the message associated with the exception.
	 */
	public String getMessage();
	
	/**
	 * Returns the IStatus.type object with possible values defined
	 * by IStatus.Type
	 * @return the status type
	 */
	public Type getType();
	
}

package com.lanronia.sqlfocus.sqlload.executor;

import com.lanronia.sqlfocus.sqlload.load.ISQLLoad;
import com.lanronia.sqlfocus.sqlload.log.ISQLLoadLogger;

/**
 * An executor of the <code>ISQLLoad</code>.
 */
public interface ISQLLoadExecutor {

	/**
	 * Represents the state of the executor.
	 */
	public enum ExecutionState {
		/**
		 * DefaultSQLLoadExecutor starts only from STOPPED, pauses only from STARTED and resumes
		 * only from PAUSED. It sends stop from every state but STOPPED. A new start therefore
		 * needs the group back in STOPPED.
		 */
		FAILED_THREAD,
		STARTED,
		STOPPED,
		STOPPING,
		PAUSED,
		PAUSING
	}
	
	/**
	 * Returns the {@link ISQLLoad} that is currently assigned to the executor.
	 * @return the SQL Load object.
	 */
	public abstract ISQLLoad getLoad();

	/**
	 * Returns the current state of the executor.
	 * @return the ExecutionState
	 */
	public abstract ExecutionState getState();

	/**
	 * Starts processing the load. 
	 * @return IStatus providing the status of start load action.
	 */
	public abstract IStatus start();

	/**
	 * Pauses the load.
	 * @return IStatus providing the status of pause load action.
	 */
	public abstract IStatus pause();

	/**
	 * Resumes processing the load.
	 * @return IStatus providing the status of resume load action.
	 */
	public abstract IStatus resume();

	/**
	 * @return the progress as an integer.
	 */
	public abstract int getProgress();

	/**
	 * Stops the load.
	 * @return IStatus providing the status of stop load action.
	 */
	public abstract IStatus stop();

	/**
	 * Register an observer that wants to be notified by the {@link ISQLLoadExecutor}.
	 * @param executionMonitor an observer
	 */
	public abstract void addExecutionMonitor(IExecutionMonitor executionMonitor);
	
	/**
	 * Remove an observer that no longer needs notification from the {@link ISQLLoadExecutor}.
	 * @param executionMonitor an observer 
	 */
	public abstract void removeExecutionMonitor(IExecutionMonitor executionMonitor);

	/**
	 * Adds a SQL Load logger which the load thread will call when it receives a log message
	 * 
	 * @param logger an ISQLLoadLogger implementation
	 */
	public abstract void addLogger(ISQLLoadLogger logger);

}

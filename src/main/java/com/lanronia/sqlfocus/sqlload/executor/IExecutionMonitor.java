package com.lanronia.sqlfocus.sqlload.executor;

/**
 * This interface describes methods that are called by the {@link ISQLLoadExecutor} to 
 * notify the spawning context the status of the load.
 * 
 *
 */
public interface IExecutionMonitor {

	/**
	 * This method is called when the <code>ISQLLoadExecutor</code> has initiated a new 
	 * state.
	 * @param newState the new state of the {@link ISQLLoadExecutor}
	 * @param status the {@link IStatus} giving more detailed information about the new state
	 */
	public void executorStateChanged(ISQLLoadExecutor.ExecutionState newState, IStatus status);

}

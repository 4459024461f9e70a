package com.lanronia.sqlfocus.sqlload.executor.thread;

import com.lanronia.sqlfocus.sqlload.executor.IExecutionMonitor;
import com.lanronia.sqlfocus.sqlload.executor.ISQLLoadExecutor;
import com.lanronia.sqlfocus.sqlload.log.ISQLLoadLogger;

import java.util.Collection;

/**
 * DefaultSQLLoadExecutor calls start only in STOPPED, pause only in STARTED and resume only in
 * PAUSED. It calls stop in any state but STOPPED, so implementations are reached under those
 * guards.
 */
public interface ILoadThreadGroup {
	/** 
	 * Returns the <code>ExecutionState</code> of <code>this</code> <code>LoadThreadGroup</code>
	 * @return the executionState
	 */
    public ISQLLoadExecutor.ExecutionState getExecutionState();
    /** Starts the <code>LoadThreadGroup</code> */
    public void start(Collection<ISQLLoadLogger> loggers);
    /** Stops the <code>LoadThreadGroup</code> */
    public void stop();
    /** Pauses the <code>LoadThreadGroup</code> */
    public void pause();
	/** Returns the progress of <code>this</code> <code>LoadThreadGroup</code>. */
	public int getProgress();
    /** Resumes the paused <code>LoadThreadGroup</code> */
    public void resume();
    /** Registers a monitor to be notified of execution state changes */
    public void addExecutionMonitor(IExecutionMonitor executionMonitor);
	/** Unregisters a previously added execution monitor */
    public void removeExecutionMonitor(IExecutionMonitor executionMonitor);
}

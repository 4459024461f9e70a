/*
 * Runs one load by handing its whole lifecycle to a LoadThreadGroup built in the constructor. The
 * synchronized start, pause, resume and stop methods each check the group's current state before
 * forwarding the call, so a call that does not fit the state is ignored and still returns OK; only
 * start can report an error. Loggers are gathered here and passed to the group when start is
 * called, while monitors go straight to the group. State and progress are read from the group, not
 * stored here.
 */
package com.lanronia.sqlfocus.sqlload.executor;

import com.lanronia.sqlfocus.sqlload.executor.thread.ILoadThreadGroup;
import com.lanronia.sqlfocus.sqlload.executor.thread.LoadThreadGroup;
import com.lanronia.sqlfocus.sqlload.load.ISQLLoad;
import com.lanronia.sqlfocus.sqlload.log.ISQLLoadLogger;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Default implementation of the {@link ISQLLoadExecutor} which runs
 * the given load through a {@link LoadThreadGroup}.
 *
 */
public class DefaultSQLLoadExecutor implements ISQLLoadExecutor {

	private Collection<ISQLLoadLogger> loggers;
	private ILoadThreadGroup loadThreadGroup;
	private ISQLLoad load;
	
	public DefaultSQLLoadExecutor(ISQLLoad load) {
		this.load = load;
		// The group is created once, bound to the same load, and kept for the executor's lifetime.
		loadThreadGroup = new LoadThreadGroup(load);
		loggers = new ArrayList<ISQLLoadLogger>();
	}
	
	/* (non-Javadoc)
	 * @see com.lanronia.sqlfocus.sqlload.executor.ISQLLoadExecutor#getLoad()
	 */
	@Override
	public ISQLLoad getLoad() {
		return load;
	}
		
	/* (non-Javadoc)
	 * @see com.lanronia.sqlfocus.sqlload.executor.ISQLLoadExecutor#getProgress()
	 */
	@Override
	public int getProgress() {
		return loadThreadGroup.getProgress();
	}

	/* (non-Javadoc)
	 * @see com.lanronia.sqlfocus.sqlload.executor.ISQLLoadExecutor#getState()
	 */
	@Override
	public ExecutionState getState() {
		return loadThreadGroup.getExecutionState();
	}
	
	/* (non-Javadoc)
	 * @see com.lanronia.sqlfocus.sqlload.executor.ISQLLoadExecutor#pause()
	 */
	@Override
	public synchronized IStatus pause() {
		// Pause is forwarded only from STARTED; in PAUSED, STOPPED or any other state nothing
		// happens, yet OK is still returned.
		if (loadThreadGroup.getExecutionState() == ExecutionState.STARTED) {
			loadThreadGroup.pause();
		}
		return Status.ok();
	}
	
	/* (non-Javadoc)
	 * @see com.lanronia.sqlfocus.sqlload.executor.ISQLLoadExecutor#resume()
	 */
	@Override
	public synchronized IStatus resume() {
		// Resume is forwarded only from PAUSED, so resuming a running or stopped load quietly
		// returns OK.
		if (loadThreadGroup.getExecutionState() == ExecutionState.PAUSED) {
			loadThreadGroup.resume();
		}
		return Status.ok();
	}
	
	/* (non-Javadoc)
	 * @see com.lanronia.sqlfocus.sqlload.executor.ISQLLoadExecutor#start()
	 */
	@Override
	public synchronized IStatus start() {
		// Both conditions are needed: the group must be STOPPED and a load must be assigned; the
		// loggers collected so far are passed to the group at this point.
		if (loadThreadGroup.getExecutionState() == ExecutionState.STOPPED && load != null) {
			loadThreadGroup.start(loggers);
			return Status.ok();
		} else {
			// A null load yields the DefaultSQLLoadExecutor_0 text; otherwise the group was not
			// STOPPED and the DefaultSQLLoadExecutor_1 text is used, both as ERROR with no
			// exception.
			return load == null ? Status.error(null, Messages.getString(Messages.DefaultSQLLoadExecutor_0)) : Status.error(null, Messages.getString(Messages.DefaultSQLLoadExecutor_1));
		}
	}
	
	/* (non-Javadoc)
	 * @see com.lanronia.sqlfocus.sqlload.executor.ISQLLoadExecutor#stop()
	 */
	@Override
	public synchronized IStatus stop() {
		// Any state other than STOPPED is forwarded, including PAUSED, STOPPING and FAILED_THREAD.
		if (loadThreadGroup.getExecutionState() != ExecutionState.STOPPED) {
			loadThreadGroup.stop();
		}
		return Status.ok();
	}
	
	/* (non-Javadoc)
	 * @see com.lanronia.sqlfocus.sqlload.executor.ISQLLoadExecutor#addExecutionMonitor(com.lanronia.sqlfocus.sqlload.executor.IExecutionMonitor)
	 */
	@Override
	public void addExecutionMonitor(IExecutionMonitor executionMonitor) {
		loadThreadGroup.addExecutionMonitor(executionMonitor);
	}
	
	/* (non-Javadoc)
	 * @see com.lanronia.sqlfocus.sqlload.executor.ISQLLoadExecutor#removeExecutionMonitor(com.lanronia.sqlfocus.sqlload.executor.IExecutionMonitor)
	 */
	@Override
	public void removeExecutionMonitor(IExecutionMonitor executionMonitor) {
		loadThreadGroup.removeExecutionMonitor(executionMonitor);
	}
	
	/* (non-Javadoc)
	 * @see com.lanronia.sqlfocus.sqlload.executor.ISQLLoadExecutor#addLogger(com.lanronia.sqlfocus.sqlload.log.ISQLLoadLogger)
	 */
	@Override
	public void addLogger(ISQLLoadLogger logger) {
		// Loggers equal to one already held are skipped, so each is registered at most once.
		if (!loggers.contains(logger)) {
			loggers.add(logger);
		}
	}
	
}

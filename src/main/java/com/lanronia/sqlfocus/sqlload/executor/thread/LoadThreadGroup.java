/*
 * Runs one SQL load as a group of parallel LoadThread workers that share a single
 * LoadConnectionPool, and turns their observer callbacks into group-level execution states sent to
 * registered IExecutionMonitor instances. start() first tears down any earlier run, then builds
 * the pool and the workers and registers itself as each worker's observer. Workers call the
 * loadThread* methods back from their own threads. The group state comes from comparing the sizes
 * of runningThreads and pausedThreads with loadThreads. Every mutator and callback is synchronized
 * on the group, so callbacks are serialized with start, stop, pause and resume.
 */
package com.lanronia.sqlfocus.sqlload.executor.thread;

import com.lanronia.sqlfocus.sqlload.connection.LoadConnectionPool;
import com.lanronia.sqlfocus.sqlload.executor.IExecutionMonitor;
import com.lanronia.sqlfocus.sqlload.executor.ISQLLoadExecutor.ExecutionState;
import com.lanronia.sqlfocus.sqlload.executor.IStatus;
import com.lanronia.sqlfocus.sqlload.executor.Status;
import com.lanronia.sqlfocus.sqlload.load.ISQLLoad;
import com.lanronia.sqlfocus.sqlload.log.ISQLLoadLogger;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * Implementation of SQLLoad thread group.
 * 
 */
public final class LoadThreadGroup implements ILoadThreadGroup, IThreadObserver {

  /**
   * Notified in registration order; addExecutionMonitor keeps out duplicates.
   */
  private Collection<IExecutionMonitor> executionMonitors;
  /**
   * Keyed by each worker's id and replaced on every start, so totals count only the current run's
   * workers.
   */
  private Map<Long, ILoadThread> loadThreads;
  private Collection<ILoadThread> runningThreads;
  private Collection<ILoadThread> pausedThreads;
  private ISQLLoad load;
  private LoadConnectionPool connectionPool;
  /**
   * Volatile because getExecutionState reads it without taking the group lock.
   */
  private volatile ExecutionState executionState;

  /**
   * Creates a thread group for the given SQL load definition.
   * 
   * @param load - SQL load definition
   */
  public LoadThreadGroup(ISQLLoad load) {
    this.load = load;
    executionMonitors = new ArrayList<IExecutionMonitor>();
    runningThreads = new ArrayList<ILoadThread>();
    pausedThreads = new ArrayList<ILoadThread>();
    loadThreads = new HashMap<Long, ILoadThread>();
    this.executionState = ExecutionState.STOPPED;
  }

  @Override
  public synchronized int getProgress() {
    // Workers reporting -1 are left out of the average. For example, 40, 60 and -1 give (40 + 60)
    // / 2 = 50, using integer division.
    if (load.getEndCondition() != null && loadThreads.size() > 0) {
      int totalProgress = 0;
      int threadsWithProgress = 0;
      for (ILoadThread loadThread : loadThreads.values()) {
        if (loadThread.getProgress() != -1) {
          totalProgress += loadThread.getProgress();
          threadsWithProgress++;
        }
      }
      return threadsWithProgress == 0 ? 0 : totalProgress / threadsWithProgress;
    }
    return -1;
  }

  @Override
  public synchronized void resume() {
    for (ILoadThread loadThread : loadThreads.values()) {
      loadThread.resume();
    }
  }

  @Override
  public synchronized void stop() {
    // Cleared so that the next pause counts paused workers from zero.
    pausedThreads.clear();
    for (ILoadThread loadThread : loadThreads.values()) {
      loadThread.stop();
    }
    // Runs after every thread was told to stop. The kill threads may still be cancelling
    // statements at this point. There is no pool before the first start.
    if (connectionPool != null) {
      connectionPool.closeAllConnections();
    }
  }

  @Override
  public synchronized void pause() {
    for (ILoadThread loadThread : loadThreads.values()) {
      loadThread.pause();
    }
  }

  @Override
  public synchronized void start(Collection<ISQLLoadLogger> loggers) {
    // Threads from an earlier start are stopped and their connections closed, as by stop(), and
    // dropped from the running list before the pool is replaced.
    stop();
    runningThreads.clear();

    try {
      connectionPool = new LoadConnectionPool(load.getDatasourceId(), load.getParallelCount());
    } catch (Exception e) {
      // No workers are created on failure. loadThreads still holds the previous run's workers,
      // which stop() above has already stopped.
      executionState = ExecutionState.STOPPED;
      notifyExecutionMonitors(ExecutionState.STOPPED, Status.error(e, Messages.getString(Messages.LoadThreadGroup_0)));
      e.printStackTrace();
      return;
    }

    loadThreads = new HashMap<Long, ILoadThread>();
    // The load's parallel count is passed to the pool and also sets how many workers are built
    // here. Each worker gets this group as its observer before it is started, so none of its
    // events are missed.
    for (int i = 0; i < load.getParallelCount(); i++) {
      ILoadThread loadThread = new LoadThread(connectionPool, load, loggers);
      loadThread.addObserver(this);
      loadThreads.put(loadThread.getId(), loadThread);
    }

    for (ILoadThread loadThread : loadThreads.values()) {
      loadThread.start();
      // A worker that finishes at once still finds itself in this list, because its synchronized
      // callback waits until start() releases the lock.
      runningThreads.add(loadThread);
    }
    
    executionState = ExecutionState.STARTED;
    notifyExecutionMonitors(ExecutionState.STARTED, Status.ok());
  }

  @Override
  public synchronized void addExecutionMonitor(IExecutionMonitor executionMonitor) {
    if (!executionMonitors.contains(executionMonitor)) {
      executionMonitors.add(executionMonitor);
    }
  }

  @Override
  public synchronized void removeExecutionMonitor(IExecutionMonitor executionMonitor) {
    executionMonitors.remove(executionMonitor);
  }

  @Override
  public synchronized void loadThreadCompleted(ILoadThread loadThread) {
    runningThreads.remove(loadThread);
    if (runningThreads.isEmpty()) {
      executionState = ExecutionState.STOPPED;
      notifyExecutionMonitors(ExecutionState.STOPPED, Status.complete());
    } else {
      executionState = ExecutionState.STOPPING;
      // For example, with 4 workers, the first one to complete leaves 3 running, so monitors
      // receive stopping(1, 4).
      notifyExecutionMonitors(ExecutionState.STOPPING, Status.stopping(loadThreads.size() - runningThreads.size(), loadThreads.size()));
    }
  }

  @Override
  public synchronized void loadThreadFailed(ILoadThread loadThread) {
    runningThreads.remove(loadThread);
    if (runningThreads.isEmpty()) {
      executionState = ExecutionState.STOPPED;
      notifyExecutionMonitors(ExecutionState.STOPPED, Status.complete());
    } else {
      // The group state is left unchanged here. When the last remaining worker fails, the branch
      // above reports the run as complete instead.
      notifyExecutionMonitors(ExecutionState.FAILED_THREAD, Status.failedThread(loadThread.getException(), Messages.getString(Messages.LoadThreadGroup_1)));
    }
  }

  @Override
  public synchronized void loadThreadPaused(ILoadThread loadThread) {
    if (!pausedThreads.contains(loadThread)) {
      pausedThreads.add(loadThread);
    }
    
    // For example, with 3 workers, the first two pauses report pausing(1, 3) and then pausing(2,
    // 3), and the third reports PAUSED.
    if (pausedThreads.size() == loadThreads.size()) {
      executionState = ExecutionState.PAUSED;
      notifyExecutionMonitors(ExecutionState.PAUSED, Status.paused());
    } else {
      executionState = ExecutionState.PAUSING;
      notifyExecutionMonitors(ExecutionState.PAUSING, Status.pausing(pausedThreads.size(), loadThreads.size()));
    }
  }

  @Override
  public synchronized void loadThreadResumed(ILoadThread loadThread) {
    pausedThreads.remove(loadThread);
    // The state returns to STARTED only when the last paused worker has resumed.
    if (pausedThreads.isEmpty()) {
      executionState = ExecutionState.STARTED;
      notifyExecutionMonitors(ExecutionState.STARTED, Status.resumed());
    }
  }

  @Override
  public synchronized void loadThreadExeceptionEncoutered(ILoadThread loadThread, IStatus status) {
    // A null state tells monitors this is a status report only, with no state change.
    notifyExecutionMonitors(null, status);
  }

  /**
   * Notifies execution monitors of execution state change or status.
   * 
   * @param executorState - execution state 
   * @param status - status information
   */
  private void notifyExecutionMonitors(ExecutionState executorState, IStatus status) {
    for (IExecutionMonitor executionMonitor : executionMonitors) {
      executionMonitor.executorStateChanged(executorState, status);
    }
  }

  @Override
  public ExecutionState getExecutionState() {
    return executionState;
  }

}

package com.lanronia.sqlfocus.sqlload.executor.thread;

import com.lanronia.sqlfocus.sqlload.executor.IStatus;

/**
 * An interface for an object that is interested in knowing when an {@link ILoadThread}
 * completes a {@link LoadDetail} processing or is paused; or when an 
 * exception occurs that was not expected.
 *
 */
public interface IThreadObserver {
    /**
     * Called when the {@link LoadThread} has completed its work.
     * 
     * @param loadThread the thread that completed
     */
    public void loadThreadCompleted(ILoadThread loadThread);
    /**
     * Called when the {@link LoadThread} is paused or has been notified to pause.
     * @param loadThread the thread that paused
     */
    public void loadThreadPaused(ILoadThread loadThread);
    /**
     * Called when the {@link LoadThread} is resumed or has been notified to resume.
     * @param loadThread the thread resumed
     */
    public void loadThreadResumed(ILoadThread loadThread);
	/**
	 * Called when an exception occurs or the <code>loadThread</code> has gone off line
	 * for some unexpected reason.
	 * @param loadThread the thread that experienced the exception
	 */
    public void loadThreadFailed(ILoadThread loadThread);
	/**
	 * Called by a <code>loadThread</code> to notify an observer that an exception occurred
	 * during the processing of a <code>LoadDetail</code>.
	 * @param loadThread the thread that experienced the exeception
	 * @param status the status describing the exception
	 */
    public void loadThreadExeceptionEncoutered(ILoadThread loadThread, IStatus status);
}

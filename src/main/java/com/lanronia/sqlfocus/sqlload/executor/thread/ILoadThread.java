package com.lanronia.sqlfocus.sqlload.executor.thread;

import java.sql.Connection;

/**
 * An interface that describes a {@link Thread} responsible for processing the
 * {@link LoadDetail} that it has been given.
 */
public interface ILoadThread {
	/** the id of the thread */
	public long getId();
	/** starts the thread */
	public void start();
	/**
	 * Returns the {@link Connection} for the {@link ILoadThread}. May be <code>null</code>
	 * @return the connection to the database the load thread is processing
	 */
	public Connection getConnection();
	/** 
	 * Returns the {@link Throwable} exception that caused the <code>loadThread</code> to stop. May be <code>null</code> 
	 * @return non null value only if one occurs
	 */
	public Throwable getException();
	/**
	 * Returns the progress of the {@link LoadDetail} that the {@link ILoadThread} is processing
	 * @return the progress of the {@link ILoadThread}
	 */
	public int getProgress();
	/** Stops <code>this</code> thread */
	public void stop();
	/** Pauses the {@link ILoadThread} */
	public void pause();
	/** Resumes the {@link LoadDetail} processing */
	public void resume();
	/** 
	 * Adds an observer of the {@link ILoadThread}
	 * each thread observer is called when a thread completes or is paused.
	 * @param threadObserver an observers
	 */
	public void addObserver(IThreadObserver threadObserver);
	
}

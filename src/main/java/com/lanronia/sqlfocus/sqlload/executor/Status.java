/*
 * Status values that the executor returns from its calls and that monitors receive. The private
 * constructor rejects a null type with a RuntimeException, so every instance has a type. Each
 * static factory fixes the type and decides which of exception, message and data are filled. There
 * are no setters, so fields stay as the factory set them.
 */
package com.lanronia.sqlfocus.sqlload.executor;

/**
 * A concrete implementation of the {@link IStatus} which responsible for 
 * describing the status of the {@link ISQLLoadExecutor} when it notifies one of 
 * its {@link IExecutionMonitor}.
 */
public final class Status implements IStatus {

	private Throwable throwable;
	private String message;
	private Type type;
	private Object data;
	
	private Status(Throwable throwable, String message, Type type, Object data) {
		if (type == null) {
			throw new RuntimeException("Type cannot be NULL."); //$NON-NLS-1$
		}
		this.throwable = throwable;
		this.message = message;
		this.type = type;
		this.data = data;
	}

	/* (non-Javadoc)
	 * @see com.lanronia.sqlfocus.sqlload.executor.IStatus#getData()
	 */
	@Override
	public Object getData() {
		return data;
	}

	/* (non-Javadoc)
	 * @see com.lanronia.sqlfocus.sqlload.executor.IStatus#getException()
	 */
	@Override
	public Throwable getException() {
		return throwable;
	}
	
	/* (non-Javadoc)
	 * @see com.lanronia.sqlfocus.sqlload.executor.IStatus#getMessage()
	 */
	@Override
	public String getMessage() {
		// The explicit message wins; without it the exception's message is used, and with neither
		// the result is null; for example error(ex, null) reports ex.getMessage().
		return message != null ? message  : (throwable != null ? throwable.getMessage() : null);
	}
	
	/* (non-Javadoc)
	 * @see com.lanronia.sqlfocus.sqlload.executor.IStatus#getType()
	 */
	@Override
	public Type getType() {
		return this.type;
	}

	public static IStatus error(Throwable throwable, String message) {
		return new Status(throwable, message, Type.ERROR, null);
	}

	public static IStatus fatal(Throwable throwable, String message) {
		return new Status(throwable, message, Type.FATAL, null);
	}

	public static IStatus failedThread(Throwable throwable, String message) {
		return new Status(throwable, message, Type.FAILED_THREAD, null);
	}

	/**
	 * Besides pausing and stopping, info is the only factory that carries a data object.
	 */
	public static IStatus info(Throwable throwable, String message, Object data) {
		return new Status(throwable, message, Type.INFO, data);
	}

	public static IStatus pausing(int numPaused, int numTotal) {
		// The data is a two-element array, index 0 the paused count and index 1 the total;
		// pausing(2, 5) gives {2, 5}.
		return new Status(null, null, Type.PAUSING, new int[] {numPaused, numTotal});
	}

	public static IStatus stopping(int numStopped, int numTotal) {
		// Same layout as pausing: stopping(3, 8) stores {3, 8}, stopped first, total second.
		return new Status(null, null, Type.STOPPING, new int[] {numStopped, numTotal});
	}
	
	public static IStatus complete() {
		return new Status(null, null, Type.COMPLETE, null);
	}

	public static IStatus paused() {
		return new Status(null, null, Type.PAUSED, null);
	}

	public static IStatus resumed() {
		return new Status(null, null, Type.RESUMED, null);
	}

	/**
	 * The executor returns this for every accepted or ignored pause, resume and stop, and for a
	 * successful start.
	 */
	public static IStatus ok() {
		return new Status(null, null, Type.OK, null);
	}

	public static IStatus warning(Throwable throwable, String message) {
		return new Status(throwable, message, Type.WARNING, null);
	}
}

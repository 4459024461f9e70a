/*
 * Receives notifications, keyed by a numeric id, when an SQL execution starts, ends with
 * timestamps, or fails.
 */
package com.lanronia.sqlfocus.sqlload.log;

import com.lanronia.dbconnection.ServerIdentifier;

public interface ISQLLoadLogger {
	public void logExecutionStart(long id, String sql, ServerIdentifier datasourceIdentifier);
	public void logExecutionEnd(long id, long executionStart, long executionEnd);
	public void logExecutionError(long id, Exception e);
}

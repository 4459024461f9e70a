/*
 * Stand-in for the host product's SQL model, which is not part of this plug-in: only the member
 * that the plug-in calls.
 */
package com.idera.sql.model.ifaces;

public interface IStatementContainer {
	IStatement getStatement();
}

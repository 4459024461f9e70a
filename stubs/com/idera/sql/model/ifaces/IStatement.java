/*
 * Stand-in for the host product's SQL model, which is not part of this plug-in: only the member
 * that the plug-in calls.
 */
package com.idera.sql.model.ifaces;

import com.idera.sql.model.infrastructure.EnumParserVersion;

/**
 * One parsed SQL statement.
 */
public interface IStatement {
	/**
	 * @return the statement's SQL text, ready to execute on a server of that parser version
	 */
	String getExecutableSQL(EnumParserVersion version);
}

/*
 * Stand-in for the host product's optimizer core bundle, which is not part of this plug-in: only
 * the members that the plug-in calls.
 */
package com.lanronia.dboptimizer.core.connection;

import com.lanronia.dbconnection.ServerIdentifier;

import java.sql.Connection;

public interface IConnectionPool {
	ServerIdentifier getServerIdentifier();

	/**
	 * @return a connection, or null when none can be had
	 */
	Connection checkoutConnection();

	void checkinConnection(Connection connection);
}

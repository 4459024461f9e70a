/*
 * Stand-in for the host product's connection pool, which is not part of this plug-in: only the
 * members that the plug-in calls. It opens JDBC connections with DriverManager to the URL of the
 * datasource that ETConfigurationManager gives, at most poolSize at a time.
 */
package com.lanronia.dboptimizer.core.connection;

import com.lanronia.common.datasource.core.support.IETDatasource;
import com.lanronia.dbconnection.ServerIdentifier;
import com.lanronia.talon.core.support.ETConfigurationManager;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class ConnectionPool implements IConnectionPool {
	private final ServerIdentifier serverIdentifier;
	private final int poolSize;
	private final List<Connection> checkedOut = new ArrayList<Connection>();

	/**
	 * @throws Exception for an unknown datasource id
	 */
	public ConnectionPool(String datasourceId, int poolSize) throws Exception {
		IETDatasource datasource = ETConfigurationManager.getDatasourcebyID(datasourceId);
		if (datasource == null) {
			throw new Exception("Unknown datasource: " + datasourceId); //$NON-NLS-1$
		}
		this.serverIdentifier = (ServerIdentifier) datasource.getData();
		this.poolSize = poolSize;
	}

	@Override
	public ServerIdentifier getServerIdentifier() {
		return serverIdentifier;
	}

	/**
	 * @return a new connection, or null when the pool is full or the database cannot be reached
	 */
	public synchronized Connection checkoutConnection(IConnectionPoolCallback connectionCallback) {
		if (checkedOut.size() >= poolSize) {
			return null;
		}
		try {
			Connection connection = DriverManager.getConnection(serverIdentifier.getUrl(),
					serverIdentifier.getUser(), serverIdentifier.getPassword());
			checkedOut.add(connection);
			return connection;
		} catch (SQLException e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	public synchronized Connection checkoutConnection() {
		return checkoutConnection(null);
	}

	/**
	 * Closes a connection this pool gave out and frees its place.
	 */
	@Override
	public synchronized void checkinConnection(Connection connection) {
		if (checkedOut.remove(connection)) {
			close(connection);
		}
	}

	public synchronized void closeAllConnections() {
		for (Connection connection : checkedOut) {
			close(connection);
		}
		checkedOut.clear();
	}

	private static void close(Connection connection) {
		try {
			connection.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
}

package com.lanronia.sqlfocus.sqlload.connection;

import com.lanronia.dbconnection.EnumServerType;
import com.lanronia.dboptimizer.core.connection.ConnectionPool;
import com.lanronia.dboptimizer.core.connection.IConnectionPoolCallback;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * This class is an extension of the {@link ConnectionPool}. 
 */
public class LoadConnectionPool extends ConnectionPool {
	/**
	 * Constructs a ConnectionPool object
	 * @param datasourceId id to the engine being used.
	 * @throws Exception
	 */
	public LoadConnectionPool(String datasourceId, int poolSize) throws Exception {
		super(datasourceId, poolSize);
	}

	/** 
	 * Retrieves a single connection from the <code>poolName</code> associated with
	 * <code>this</code> <code>ConnectionPool</code>.
	 * @return connection from the pool
	 */
	@Override public synchronized Connection checkoutConnection(IConnectionPoolCallback connectionCallback) {
		// A null connection from the pool is returned as is, without any autocommit change.
		Connection result = super.checkoutConnection(connectionCallback);
		// Oracle only - disable autocommit of the supplied connection.
		try {
			// Only Oracle connections get autocommit turned off; other server types keep the
			// pool's setting. If setAutoCommit fails, the trace is printed and the connection is
			// still returned.
			if (result != null &&
			   (EnumServerType.ORACLE == this.getServerIdentifier().getServerType())) {
				result.setAutoCommit (false);
			}
		} catch (SQLException sqle) {
			sqle.printStackTrace();
		}
		return result;
	}

	/*
	 * (non-Javadoc)
	 * @see com.lanronia.dboptimizer.core.connection.ConnectionPool#checkoutConnection()
	 */
	@Override
	public synchronized Connection checkoutConnection() {
		// Routed through the callback overload so the Oracle autocommit rule applies to both
		// checkout paths.
		return checkoutConnection(null);
	}
}

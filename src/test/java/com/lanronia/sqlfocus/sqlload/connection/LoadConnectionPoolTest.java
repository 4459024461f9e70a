/*
 * Checks that a pool's connections have autocommit off only when the datasource is typed ORACLE.
 * "oracle" and "h2" both name the same in-memory H2 database, so the server type alone makes the
 * difference.
 */
package com.lanronia.sqlfocus.sqlload.connection;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lanronia.sqlfocus.sqlload.TestDatasources;

import java.sql.Connection;

import org.junit.Test;

public class LoadConnectionPoolTest {

	@Test
	public void onlyOracleConnectionsHaveAutocommitTurnedOff() throws Exception {
		// Each pool holds one connection and takes the plain datasource id that the load was built
		// with.
		LoadConnectionPool oracle = new LoadConnectionPool(TestDatasources.load("oracle", "").getDatasourceId(), 1);
		LoadConnectionPool other = new LoadConnectionPool(TestDatasources.load("h2", "").getDatasourceId(), 1);
		try {
			Connection connection = oracle.checkoutConnection();
			assertFalse(connection.getAutoCommit());
			connection = other.checkoutConnection();
			assertTrue(connection.getAutoCommit());
		} finally {
			// Closing in finally releases both pools' connections even when an assertion fails.
			oracle.closeAllConnections();
			other.closeAllConnections();
		}
	}
}

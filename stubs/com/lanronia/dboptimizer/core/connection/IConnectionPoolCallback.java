/*
 * Stand-in for the host product's optimizer core bundle, which is not part of this plug-in. The
 * plug-in calls none of its members.
 */
package com.lanronia.dboptimizer.core.connection;

/**
 * Told by a connection pool about the connection it checked out.
 */
public interface IConnectionPoolCallback {
}

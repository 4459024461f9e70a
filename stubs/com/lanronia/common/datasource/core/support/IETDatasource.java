/*
 * Stand-in for the host product's datasource bundle, which is not part of this plug-in: only the
 * member that the plug-in calls.
 */
package com.lanronia.common.datasource.core.support;

/**
 * A registered datasource.
 */
public interface IETDatasource {
	/**
	 * @return the datasource's {@link com.lanronia.dbconnection.ServerIdentifier}
	 */
	Object getData();
}

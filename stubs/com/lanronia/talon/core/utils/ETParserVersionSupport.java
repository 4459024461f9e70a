/*
 * Stand-in for the host product's parser version support, which is not part of this plug-in: only
 * the member that the plug-in calls.
 */
package com.lanronia.talon.core.utils;

import com.lanronia.dbconnection.ServerIdentifier;
import com.idera.sql.model.infrastructure.EnumParserVersion;

public final class ETParserVersionSupport {
	private ETParserVersionSupport() {
	}

	/**
	 * @return the SQL dialect to parse a server's SQL with; JDBC for a server of no known type
	 */
	public static EnumParserVersion getParserVersion(ServerIdentifier serverIdentifier) {
		if (serverIdentifier.getServerType() == null) {
			return EnumParserVersion.JDBC;
		}
		return EnumParserVersion.valueOf(serverIdentifier.getServerType().getName());
	}
}

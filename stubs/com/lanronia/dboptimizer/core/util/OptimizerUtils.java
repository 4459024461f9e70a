/*
 * Stand-in for the host product's optimizer core bundle, which is not part of this plug-in: only
 * the member that the plug-in calls.
 */
package com.lanronia.dboptimizer.core.util;

import com.lanronia.dbconnection.EnumServerType;

import java.util.EnumSet;
import java.util.Set;

public final class OptimizerUtils {
	private OptimizerUtils() {
	}

	/**
	 * @return the server types the core handles natively: every type but JDBC
	 */
	public static Set<EnumServerType> getSupportedPlatforms() {
		return EnumSet.complementOf(EnumSet.of(EnumServerType.JDBC));
	}
}

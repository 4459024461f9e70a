/*
 * Checks the plug-in activator's lifecycle. Constructing it makes it the value getDefault returns.
 * Its supported platforms are exactly Oracle, Sybase and JDBC, and that set refuses changes.
 * Stopping it makes getDefault return null again.
 */
package com.lanronia.sqlfocus.sqlload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.lanronia.dbconnection.EnumServerType;

import java.util.EnumSet;
import java.util.Set;

import org.junit.Test;

public class SQLLoadPluginTest {

	@Test
	public void pluginIsDefaultUntilStoppedAndAddsJdbcToTheCorePlatforms() throws Exception {
		SQLLoadPlugin plugin = new SQLLoadPlugin();
		assertSame(plugin, SQLLoadPlugin.getDefault());

		Set<EnumServerType> platforms = plugin.getSupportedPlatforms();
		assertEquals(EnumSet.of(EnumServerType.ORACLE, EnumServerType.SYBASE, EnumServerType.JDBC), platforms);
		// Removing from the returned set must throw UnsupportedOperationException; if the removal
		// goes through, the next line fails the test.
		try {
			platforms.remove(EnumServerType.ORACLE);
			throw new AssertionError("the supported platforms were changed");
		} catch (UnsupportedOperationException expected) {
		}

		plugin.stop(null);
		assertNull(SQLLoadPlugin.getDefault());
	}
}

package com.lanronia.sqlfocus.sqlload;

import com.lanronia.dbconnection.EnumServerType;
import com.lanronia.sqlfocus.sqlload.load.SQLLoad;
import com.lanronia.talon.core.support.ETConfigurationManager;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Writes the datasource settings file the tests run against: "h2" and "oracle" name one in-memory
 * H2 database (typed JDBC and ORACLE), "down" and "sybasedown" (typed SYBASE) a database that
 * cannot be connected to.
 */
public final class TestDatasources {
	private static final String URL = "jdbc:h2:mem:sqlload;DB_CLOSE_DELAY=-1";

	static {
		try {
			Path settings = Files.createTempFile("datasources", ".properties");
			settings.toFile().deleteOnExit();
			Files.writeString(settings, String.join("\n",
					"h2.type=JDBC", "h2.url=" + URL, "h2.user=sa", "h2.password=",
					"oracle.type=ORACLE", "oracle.url=" + URL, "oracle.user=sa", "oracle.password=",
					"down.type=JDBC", "down.url=jdbc:h2:mem:missing;IFEXISTS=TRUE", "down.user=sa", "down.password=",
					"sybasedown.type=SYBASE", "sybasedown.url=jdbc:h2:mem:missing;IFEXISTS=TRUE", "sybasedown.user=sa", "sybasedown.password="));
			System.setProperty(ETConfigurationManager.DATASOURCES_PROPERTY, settings.toString());
		} catch (Exception e) {
			throw new ExceptionInInitializerError(e);
		}
	}

	private TestDatasources() {
	}

	/** A load on the given datasource with the given ad hoc SQL. */
	public static SQLLoad load(String datasourceId, String sql) {
		SQLLoad load = new SQLLoad();
		load.setDatasource(datasourceId, datasourceId, EnumServerType.JDBC);
		load.setAdHocSQL(sql);
		return load;
	}

	/** Runs SQL on the test database and returns the first column of its first row, if any. */
	public static int query(String sql) throws SQLException {
		try (Connection connection = DriverManager.getConnection(URL, "sa", "");
				Statement statement = connection.createStatement()) {
			if (!statement.execute(sql)) {
				return -1;
			}
			ResultSet rs = statement.getResultSet();
			rs.next();
			return rs.getInt(1);
		}
	}
}

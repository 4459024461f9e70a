/*
 * Checks SQLLoadPersister's round trip through an .osl file: every written setting reads back
 * equal, including the SQL source type and the statements it selects. A file without a
 * sqlSourceType element reads as FILE. A missing file or a malformed document makes readSQLLoad
 * throw a RuntimeException.
 */
package com.lanronia.sqlfocus.sqlload.persister;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.lanronia.dbconnection.EnumServerType;
import com.lanronia.sqlfocus.sqlload.TestDatasources;
import com.lanronia.sqlfocus.sqlload.load.IEndCondition;
import com.lanronia.sqlfocus.sqlload.load.ISQLLoad;
import com.lanronia.sqlfocus.sqlload.load.ISleep;
import com.lanronia.sqlfocus.sqlload.load.SQLLoad;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;

public class SQLLoadPersisterTest {

	/**
	 * The temp file is deleted when the JVM exits.
	 */
	private static File tempFile(String suffix, String content) throws Exception {
		File file = File.createTempFile("load", suffix);
		file.deleteOnExit();
		Files.writeString(file.toPath(), content);
		return file;
	}

	@Test
	public void aWrittenLoadReadsBackWithTheSameSettingsAndStatements() throws Exception {
		SQLLoad load = TestDatasources.load("h2", "SELECT 1; SELECT 2");
		load.setDatasource("h2", "Test H2", EnumServerType.JDBC);
		// The load holds both ad hoc SQL and a SQL file. Its source stays AD_HOC, so the
		// statements read back are the ad hoc ones.
		load.setSQLFile(tempFile(".sql", "SELECT 3"), false);
		load.setParallelCount(4);
		load.setSleep(ISleep.SleepType.RANDOM, 10, 20);
		load.setEndCondition(IEndCondition.EndType.COUNT, 7);
		File osl = tempFile(".osl", "");

		SQLLoadPersister.writeSQLLoad(load, osl);
		ISQLLoad read = SQLLoadPersister.readSQLLoad(osl);

		assertEquals("h2", read.getDatasourceId());
		assertEquals("Test H2", read.getDatasourceAlias());
		assertEquals(EnumServerType.JDBC, read.getDataSourceType());
		// The SQL file is read back as an absolute path, so it is compared with the absolute form
		// of the one written.
		assertEquals(load.getSQLFile().getAbsoluteFile(), read.getSQLFile());
		assertEquals(4, read.getParallelCount());
		assertEquals(load.getSleep(), read.getSleep());
		assertEquals(load.getEndCondition(), read.getEndCondition());
		assertEquals(ISQLLoad.SQLSourceType.AD_HOC, read.getSQLSourceType());
		assertEquals(Arrays.asList("SELECT 1", "SELECT 2"), read.getStatements());

		// The second write switches the source to FILE, so the statements come from the .sql file.
		// The fixed sleep and timed end condition replace the earlier ones.
		load.setSQLSource(ISQLLoad.SQLSourceType.FILE);
		load.setSleep(ISleep.SleepType.FIXED, 5);
		load.setEndCondition(IEndCondition.EndType.TIMED, 1000);
		SQLLoadPersister.writeSQLLoad(load, osl);
		read = SQLLoadPersister.readSQLLoad(osl);
		assertEquals(ISQLLoad.SQLSourceType.FILE, read.getSQLSourceType());
		assertEquals(Arrays.asList("SELECT 3"), read.getStatements());
		assertEquals(load.getSleep(), read.getSleep());
		assertEquals(load.getEndCondition(), read.getEndCondition());
	}

	@Test
	public void theSourceTypeIsFileUnlessAdHoc() throws Exception {
		// Both documents share a datasource, parallel count and SQL; only the sqlSourceType
		// element differs between the two reads.
		String start = "<sqlLoad><datasourceId>h2</datasourceId><parallelCount>1</parallelCount><sql>SELECT 1</sql>";
		assertEquals(ISQLLoad.SQLSourceType.AD_HOC,
				SQLLoadPersister.readSQLLoad(tempFile(".osl", start + "<sqlSourceType>AD_HOC</sqlSourceType></sqlLoad>")).getSQLSourceType());
		assertEquals(ISQLLoad.SQLSourceType.FILE,
				SQLLoadPersister.readSQLLoad(tempFile(".osl", start + "</sqlLoad>")).getSQLSourceType());
	}

	@Test
	public void anUnreadableFileThrows() throws Exception {
		try {
			// A path that does not exist and an unclosed root element must both end in a
			// RuntimeException.
			SQLLoadPersister.readSQLLoad(new File("no/such/load.osl"));
			fail("read a missing file");
		} catch (RuntimeException expected) {
		}
		try {
			SQLLoadPersister.readSQLLoad(tempFile(".osl", "<sqlLoad>"));
			fail("read a malformed file");
		} catch (RuntimeException expected) {
		}
	}
}

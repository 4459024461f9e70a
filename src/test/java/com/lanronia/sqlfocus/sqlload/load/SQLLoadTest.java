/*
 * Checks SQLLoad on its own, without running it. It covers how ad hoc and file SQL are split into
 * statements for a known datasource, and which change notices the load's observable sends and in
 * what order. It also covers how setters reject or clamp values outside their limits, and that
 * edits to a clone do not reach the original.
 */
package com.lanronia.sqlfocus.sqlload.load;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.lanronia.sqlfocus.sqlload.TestDatasources;
import com.lanronia.sqlfocus.sqlload.load.ISQLLoad.ChangeSource;
import com.lanronia.sqlfocus.sqlload.load.ISQLLoad.SQLSourceType;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class SQLLoadTest {

	/**
	 * Records each change argument the observable passes, in order, in a list the test can clear
	 * and compare.
	 */
	private static List<Object> observe(SQLLoad load) {
		List<Object> changes = new ArrayList<Object>();
		load.getObservable().addObserver((o, change) -> changes.add(change));
		return changes;
	}

	@Test
	public void adHocSqlOnAKnownDatasourceIsParsedAndObserversHearEachChange() {
		SQLLoad load = TestDatasources.load("h2", "");
		List<Object> changes = observe(load);

		// ";" and a newline both separate statements, giving three. Going from no statements to
		// some is reported as PARSED_STATEMENTS before the AD_HOC_SQL notice.
		load.setAdHocSQL("SELECT 1; SELECT 2;\nSELECT 3");
		assertEquals(Arrays.asList("SELECT 1", "SELECT 2", "SELECT 3"), load.getStatements());
		assertEquals(Arrays.asList(ChangeSource.PARSED_STATEMENTS, ChangeSource.AD_HOC_SQL), changes);

		// non-empty to non-empty: no PARSED_STATEMENTS
		changes.clear();
		load.setAdHocSQL("SELECT 4");
		assertEquals(Arrays.asList("SELECT 4"), load.getStatements());
		assertEquals(Arrays.asList(ChangeSource.AD_HOC_SQL), changes);

		changes.clear();
		// Going back to no statements reports PARSED_STATEMENTS again.
		load.setAdHocSQL("");
		assertTrue(load.getStatements().isEmpty());
		assertEquals(Arrays.asList(ChangeSource.PARSED_STATEMENTS, ChangeSource.AD_HOC_SQL), changes);

		changes.clear();
		load.setParallelCount(5);
		load.setSleep(ISleep.SleepType.FIXED, 10);
		load.setEndCondition(IEndCondition.EndType.COUNT, 3);
		load.setDatasource("oracle", "oracle", null);
		// Each setter sends one notice of its own kind, in call order, and persisted sends
		// PERSISTED.
		load.persisted(this);
		assertEquals(Arrays.asList(ChangeSource.PARALLEL_COUNT, ChangeSource.SLEEP, ChangeSource.END_CONDITION,
				ChangeSource.DATA_SOURCE, ChangeSource.PERSISTED), changes);
	}

	@Test
	public void withoutADatasourceTheStatementsStayAsTheyWere() {
		SQLLoad load = new SQLLoad();
		// Without a datasource the ad hoc SQL is not parsed, so the statement list stays empty.
		load.setAdHocSQL("SELECT 1");
		assertTrue(load.getStatements().isEmpty());

		load = TestDatasources.load("h2", "SELECT 1");
		// Clearing the datasource keeps the statements parsed earlier, so the new SQL leaves
		// SELECT 1 in place.
		load.setDatasource(null, null, null);
		load.setAdHocSQL("SELECT 2; SELECT 3");
		assertEquals(Arrays.asList("SELECT 1"), load.getStatements());
	}

	@Test
	public void sqlFileIsReadAndParsedAndTheSourceTypePicksTheList() throws Exception {
		File file = File.createTempFile("load", ".sql");
		file.deleteOnExit();
		Files.writeString(file.toPath(), "SELECT 10;\r\nSELECT 20;\n");
		SQLLoad load = TestDatasources.load("h2", "SELECT 1");
		List<Object> changes = observe(load);

		load.setSQLFile(file, false);
		String nl = System.lineSeparator();
		// getFileSQL ends every line with the platform separator, whether the file used CRLF or
		// LF.
		assertEquals("SELECT 10;" + nl + "SELECT 20;" + nl, load.getFileSQL());
		// Reading the file does not change the statements while the source type is still ad hoc.
		assertEquals(Arrays.asList("SELECT 1"), load.getStatements());

		load.setSQLSource(SQLSourceType.FILE);
		assertEquals(Arrays.asList("SELECT 10", "SELECT 20"), load.getStatements());
		// both lists non-empty: the switch alone is reported
		assertEquals(Arrays.asList(ChangeSource.PARSED_STATEMENTS, ChangeSource.SQL_FILE, ChangeSource.SQL_SOURCE), changes);

		// the same file is read again only on update
		Files.writeString(file.toPath(), "SELECT 30");
		load.setSQLFile(file, false);
		assertEquals(Arrays.asList("SELECT 10", "SELECT 20"), load.getStatements());
		// Passing true for update rereads the same file, so the new content is parsed.
		load.setSQLFile(file, true);
		assertEquals(Arrays.asList("SELECT 30"), load.getStatements());
	}

	@Test
	public void settingsKeepToTheirLimits() {
		SQLLoad load = new SQLLoad();
		List<Object> changes = observe(load);
		// Values above the limit end at LIMIT_PARALLEL. The second call lands on the same value
		// and sends no notice.
		load.setParallelCount(30);
		load.setParallelCount(40);
		assertEquals(ISQLLoad.LIMIT_PARALLEL, load.getParallelCount());
		assertEquals(Arrays.asList(ChangeSource.PARALLEL_COUNT), changes);

		// Each rejected call throws IllegalArgumentException and leaves the sleep unset. FIXED
		// refuses zero, no values or two values; RANDOM refuses a negative low and a low equal to
		// its high.
		assertRejected(() -> load.setSleep(ISleep.SleepType.FIXED, 0));
		assertRejected(() -> load.setSleep(ISleep.SleepType.FIXED));
		assertRejected(() -> load.setSleep(ISleep.SleepType.FIXED, 5, 10));
		assertRejected(() -> load.setSleep(ISleep.SleepType.RANDOM, -1, 10));
		assertRejected(() -> load.setSleep(ISleep.SleepType.RANDOM, 5, 5));
		assertNull(load.getSleep());
		// A range of 100 to 102 yields only 100 or 101, so the high bound is exclusive. Fifty
		// draws check this.
		load.setSleep(ISleep.SleepType.RANDOM, 100, 102);
		for (int i = 0; i < 50; i++) {
			int millis = load.getSleep().getSleepMillis();
			assertTrue(millis + " out of range", millis == 100 || millis == 101);
		}

		// The limits are inclusive: the limit itself is accepted, one above it is not, and a count
		// of zero is refused. The rejected calls leave the TIMED setting in place.
		load.setEndCondition(IEndCondition.EndType.TIMED, IEndCondition.LIMIT_TIME);
		assertRejected(() -> load.setEndCondition(IEndCondition.EndType.TIMED, IEndCondition.LIMIT_TIME + 1));
		assertRejected(() -> load.setEndCondition(IEndCondition.EndType.COUNT, IEndCondition.LIMIT_COUNT + 1));
		assertRejected(() -> load.setEndCondition(IEndCondition.EndType.COUNT, 0));
		assertEquals(IEndCondition.EndType.TIMED, load.getEndCondition().getType());
		assertEquals(IEndCondition.LIMIT_TIME, load.getEndCondition().getLimit());
		load.setEndCondition(IEndCondition.EndType.COUNT, IEndCondition.LIMIT_COUNT);
		assertEquals(IEndCondition.LIMIT_COUNT, load.getEndCondition().getLimit());
	}

	/**
	 * Passes only if the change throws IllegalArgumentException. The AssertionError from fail is
	 * not caught, so an accepted change fails the test.
	 */
	private static void assertRejected(Runnable change) {
		try {
			change.run();
			fail("accepted");
		} catch (IllegalArgumentException expected) {
		}
	}

	@Test
	public void aClonesEditsLeaveTheOriginalAlone() {
		SQLLoad load = TestDatasources.load("h2", "SELECT 1");
		load.setSleep(ISleep.SleepType.FIXED, 10);
		load.setEndCondition(IEndCondition.EndType.COUNT, 3);

		// The clone starts with an equal sleep. Changing its SQL, sleep and end condition must
		// leave the original's statements, sleep and limit as they were.
		SQLLoad copy = (SQLLoad) load.clone();
		assertEquals(load.getSleep(), copy.getSleep());
		copy.setAdHocSQL("SELECT 2; SELECT 3");
		copy.setSleep(ISleep.SleepType.FIXED, 20);
		copy.setEndCondition(IEndCondition.EndType.COUNT, 4);

		assertEquals(Arrays.asList("SELECT 1"), load.getStatements());
		assertEquals(10, load.getSleep().getFixedDelay());
		assertEquals(3, load.getEndCondition().getLimit());
		assertNotEquals(load.getStatements(), copy.getStatements());
	}
}

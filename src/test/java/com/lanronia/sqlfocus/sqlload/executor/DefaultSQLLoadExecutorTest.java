/*
 * Runs DefaultSQLLoadExecutor against the in-memory H2 test database and checks what it reports.
 * Each test builds a load and attaches a Recorder as both monitor and logger. It starts the
 * executor and waits on the Recorder for state changes. It then compares row counts, logged
 * starts, ends and errors, and status types with what the load's thread count and end condition
 * imply. Events arrive on the executor's own threads, so the Recorder queues them and the test
 * thread blocks on that queue with a timeout.
 */
package com.lanronia.sqlfocus.sqlload.executor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.lanronia.dbconnection.ServerIdentifier;
import com.lanronia.sqlfocus.sqlload.TestDatasources;
import com.lanronia.sqlfocus.sqlload.connection.LoadConnectionPool;
import com.lanronia.sqlfocus.sqlload.executor.ISQLLoadExecutor.ExecutionState;
import com.lanronia.sqlfocus.sqlload.executor.thread.IThreadObserver;
import com.lanronia.sqlfocus.sqlload.executor.thread.LoadThread;
import com.lanronia.sqlfocus.sqlload.load.IEndCondition;
import com.lanronia.sqlfocus.sqlload.load.ISleep;
import com.lanronia.sqlfocus.sqlload.load.SQLLoad;
import com.lanronia.sqlfocus.sqlload.log.ISQLLoadLogger;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;

public class DefaultSQLLoadExecutorTest {
	/**
	 * Upper bound on each wait, so a run that never reaches the expected state fails the test
	 * instead of hanging it.
	 */
	private static final long TIMEOUT_SECONDS = 60;

	/** Records what an executor's monitors and loggers are told. */
	private static final class Recorder implements IExecutionMonitor, ISQLLoadLogger {
		/**
		 * These are synchronized lists and atomic counters because load threads write them while
		 * the test thread reads them.
		 */
		final List<IStatus> statuses = Collections.synchronizedList(new ArrayList<IStatus>());
		/**
		 * Holds each state change as {state, status} in arrival order. await takes events off this
		 * queue, so any event it skips while looking for one state is gone for later awaits.
		 */
		final BlockingQueue<Object[]> pending = new LinkedBlockingQueue<Object[]>();
		final List<String> started = Collections.synchronizedList(new ArrayList<String>());
		final AtomicInteger ended = new AtomicInteger();
		final AtomicInteger errors = new AtomicInteger();

		@Override
		public void executorStateChanged(ExecutionState newState, IStatus status) {
			statuses.add(status);
			pending.add(new Object[] {newState, status});
		}

		@Override
		public void logExecutionStart(long id, String sql, ServerIdentifier datasourceIdentifier) {
			started.add(sql);
		}

		@Override
		public void logExecutionEnd(long id, long executionStart, long executionEnd) {
			ended.incrementAndGet();
		}

		@Override
		public void logExecutionError(long id, Exception e) {
			errors.incrementAndGet();
		}

		/** Waits for the next change to that state and returns its status. */
		IStatus await(ExecutionState state) throws InterruptedException {
			// Events for other states are dropped until the wanted one comes. A poll that times
			// out returns null, and the assert then fails with the state's name.
			while (true) {
				Object[] event = pending.poll(TIMEOUT_SECONDS, TimeUnit.SECONDS);
				assertNotNull("no " + state + " event", event);
				if (event[0] == state) {
					return (IStatus) event[1];
				}
			}
		}

		/**
		 * Polls the started list every 10 ms until it holds at least count entries, failing once
		 * TIMEOUT_SECONDS have passed.
		 */
		void awaitStarts(int count) throws InterruptedException {
			long deadline = System.nanoTime() + TimeUnit.SECONDS.toNanos(TIMEOUT_SECONDS);
			while (started.size() < count) {
				assertTrue("fewer than " + count + " statements started", System.nanoTime() < deadline);
				Thread.sleep(10);
			}
		}

		/**
		 * Counts recorded statuses with that type and an equal message. The list's own lock is
		 * held because a stream over a synchronized list is not guarded by the wrapper.
		 */
		long count(IStatus.Type type, String message) {
			synchronized (statuses) {
				return statuses.stream().filter(s -> s.getType() == type && message.equals(s.getMessage())).count();
			}
		}
	}

	/**
	 * Both roles are attached before start, so no event of the run can be missed.
	 */
	private static DefaultSQLLoadExecutor executor(SQLLoad load, Recorder recorder) {
		DefaultSQLLoadExecutor executor = new DefaultSQLLoadExecutor(load);
		executor.addExecutionMonitor(recorder);
		executor.addLogger(recorder);
		return executor;
	}

	/**
	 * The count is per thread: threads workers each repeat the whole statement list count times.
	 */
	private static SQLLoad countLoad(String datasourceId, String sql, int threads, int count) {
		SQLLoad load = TestDatasources.load(datasourceId, sql);
		load.setParallelCount(threads);
		load.setEndCondition(IEndCondition.EndType.COUNT, count);
		return load;
	}

	@Test
	public void aCountLoadRunsEveryStatementThreadsTimesCountTimes() throws Exception {
		TestDatasources.query("CREATE TABLE runs (x INT)");
		// With three statements, three threads and a count of four, each statement starts 3 × 4 =
		// 12 times. The table therefore gets 12 rows, and 3 × 12 = 36 executions end.
		SQLLoad load = countLoad("h2", "INSERT INTO runs VALUES (1); SELECT COUNT(*) FROM runs; UPDATE runs SET x = 2", 3, 4);
		Recorder recorder = new Recorder();
		DefaultSQLLoadExecutor executor = executor(load, recorder);
		// progress may be polled before the first start
		assertEquals(-1, executor.getProgress());

		// start answers OK at once; STARTED and then STOPPED with a COMPLETE status come later
		// through the monitor.
		assertEquals(IStatus.Type.OK, executor.start().getType());
		recorder.await(ExecutionState.STARTED);
		assertEquals(IStatus.Type.COMPLETE, recorder.await(ExecutionState.STOPPED).getType());

		assertEquals(12, TestDatasources.query("SELECT COUNT(*) FROM runs"));
		for (String sql : load.getStatements()) {
			assertEquals(sql, 12, Collections.frequency(recorder.started, sql));
		}
		assertEquals(36, recorder.ended.get());
		assertEquals(0, recorder.errors.get());
	}

	@Test
	public void pauseHoldsEveryStatementUntilResumeAndStopEndsTheRunEarly() throws Exception {
		TestDatasources.query("CREATE TABLE pauses (x INT)");
		// The count is at its upper limit and each statement is followed by a 5 ms sleep, so both
		// threads are still running when the test pauses and stops them.
		SQLLoad load = countLoad("h2", "INSERT INTO pauses VALUES (1)", 2, IEndCondition.LIMIT_COUNT);
		load.setSleep(ISleep.SleepType.FIXED, 5);
		Recorder recorder = new Recorder();
		DefaultSQLLoadExecutor executor = executor(load, recorder);
		executor.start();
		// The test waits for four starts so that the run is under way before pausing.
		recorder.awaitStarts(4);

		executor.pause();
		// one thread paused of two is still PAUSING
		assertArrayEquals(new int[] {1, 2}, (int[]) recorder.await(ExecutionState.PAUSING).getData());
		recorder.await(ExecutionState.PAUSED);
		int startedWhenPaused = recorder.started.size();
		// No statement may start during 300 ms of pause.
		Thread.sleep(300);
		assertEquals(startedWhenPaused, recorder.started.size());
		assertEquals(ExecutionState.PAUSED, executor.getState());

		executor.resume();
		// Resuming is reported as the STARTED state with a RESUMED status.
		assertEquals(IStatus.Type.RESUMED, recorder.await(ExecutionState.STARTED).getType());
		recorder.awaitStarts(startedWhenPaused + 4);

		executor.stop();
		recorder.await(ExecutionState.STOPPED);
		assertEquals(ExecutionState.STOPPED, executor.getState());
		// Stopping ended the run early, with fewer rows than two threads at the full count would
		// insert.
		assertTrue(TestDatasources.query("SELECT COUNT(*) FROM pauses") < 2 * IEndCondition.LIMIT_COUNT);
	}

	@Test
	public void startIsRefusedWithoutALoadAndWhileRunning() throws Exception {
		// With a null load, start returns an ERROR status right away, carrying the
		// DefaultSQLLoadExecutor_0 message.
		IStatus status = new DefaultSQLLoadExecutor(null).start();
		assertEquals(IStatus.Type.ERROR, status.getType());
		assertEquals(Messages.getString(Messages.DefaultSQLLoadExecutor_0), status.getMessage());

		SQLLoad load = countLoad("h2", "SELECT 1", 1, IEndCondition.LIMIT_COUNT);
		load.setSleep(ISleep.SleepType.FIXED, 5);
		Recorder recorder = new Recorder();
		DefaultSQLLoadExecutor executor = executor(load, recorder);
		executor.start();
		// A second start while running is refused with DefaultSQLLoadExecutor_1. The run is then
		// stopped and awaited so that it does not outlive the test.
		status = executor.start();
		assertEquals(IStatus.Type.ERROR, status.getType());
		assertEquals(Messages.getString(Messages.DefaultSQLLoadExecutor_1), status.getMessage());
		executor.stop();
		recorder.await(ExecutionState.STOPPED);
	}

	@Test
	public void anUnknownDatasourceStopsTheRunWithAnError() throws Exception {
		Recorder recorder = new Recorder();
		// "nosuch" is not in the settings file. start still returns, and the failure comes later
		// as STOPPED with an ERROR status carrying LoadThreadGroup_0.
		executor(countLoad("nosuch", "SELECT 1", 1, 1), recorder).start();
		IStatus status = recorder.await(ExecutionState.STOPPED);
		assertEquals(IStatus.Type.ERROR, status.getType());
		assertEquals(com.lanronia.sqlfocus.sqlload.executor.thread.Messages.getString("LoadThreadGroup_0"), status.getMessage());
	}

	@Test
	public void aFailingStatementIsReportedAndTheRunGoesOn() throws Exception {
		TestDatasources.query("CREATE TABLE failures (x INT)");
		Recorder recorder = new Recorder();
		// The first statement fails on a missing table every time. Two threads times three runs
		// gives six logged errors and six ERROR statuses with LoadThread_1. The second statement
		// still inserts six rows, and the run ends COMPLETE.
		executor(countLoad("h2", "INSERT INTO nosuch VALUES (1); INSERT INTO failures VALUES (1)", 2, 3), recorder).start();
		assertEquals(IStatus.Type.COMPLETE, recorder.await(ExecutionState.STOPPED).getType());

		assertEquals(6, TestDatasources.query("SELECT COUNT(*) FROM failures"));
		assertEquals(6, recorder.errors.get());
		assertEquals(6, recorder.count(IStatus.Type.ERROR, com.lanronia.sqlfocus.sqlload.executor.thread.Messages.getString("LoadThread_1")));
	}

	@Test
	public void threadsFailWhenTheDatasourceCannotConnect() throws Exception {
		// a Sybase datasource first sets up each connection
		for (String datasourceId : new String[] {"down", "sybasedown"}) {
			Recorder recorder = new Recorder();
			// Both ids point to an H2 URL with IFEXISTS=TRUE for a database that does not exist,
			// so each of the two threads fails to connect. The test expects a FAILED_THREAD state,
			// one FATAL LoadThread_0 status per thread, and no statement ever started.
			executor(countLoad(datasourceId, "SELECT 1", 2, 3), recorder).start();
			IStatus failed = recorder.await(ExecutionState.FAILED_THREAD);
			assertEquals(IStatus.Type.FAILED_THREAD, failed.getType());
			recorder.await(ExecutionState.STOPPED);
			assertEquals(2, recorder.count(IStatus.Type.FATAL, com.lanronia.sqlfocus.sqlload.executor.thread.Messages.getString("LoadThread_0")));
			assertTrue(recorder.started.isEmpty());
		}
	}

	@Test
	public void aThreadReturnsItsConnectionToThePoolWhenItEnds() throws Exception {
		LoadConnectionPool pool = new LoadConnectionPool("h2", 1);
		CountDownLatch completed = new CountDownLatch(1);
		// The LoadThread is driven directly, with no executor and no loggers, running SELECT 1
		// twice.
		LoadThread thread = new LoadThread(pool, countLoad("h2", "SELECT 1", 1, 2), Collections.<ISQLLoadLogger>emptyList());
		// A dynamic proxy stands in for every IThreadObserver method. Only loadThreadCompleted
		// does anything, releasing the latch; the others return null.
		thread.addObserver((IThreadObserver) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {IThreadObserver.class},
				(proxy, method, args) -> {
					if (method.getName().equals("loadThreadCompleted")) {
						completed.countDown();
					}
					return null;
				}));
		thread.start();
		assertTrue(completed.await(TIMEOUT_SECONDS, TimeUnit.SECONDS));
		// a pool of one has room again only once the connection is checked in
		assertNotNull(pool.checkoutConnection());
		pool.closeAllConnections();
	}
}

/*
 * A short example that does the host product's part for the SQL load plug-in: it starts the
 * plug-in, opens an .osl load, runs it with monitors and a logger that print what they see, and
 * takes typed commands until the load has stopped or input ends.
 *
 * Usage: SQLLoadExample FILE.osl
 * Commands: pause, resume, stop, progress, save FILE
 */
import com.lanronia.dbconnection.ServerIdentifier;
import com.lanronia.sqlfocus.sqlload.SQLLoadPlugin;
import com.lanronia.sqlfocus.sqlload.executor.DefaultSQLLoadExecutor;
import com.lanronia.sqlfocus.sqlload.executor.ISQLLoadExecutor.ExecutionState;
import com.lanronia.sqlfocus.sqlload.load.ISQLLoad;
import com.lanronia.sqlfocus.sqlload.log.ISQLLoadLogger;
import com.lanronia.sqlfocus.sqlload.persister.SQLLoadPersister;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;

public final class SQLLoadExample {
	/** Queued, compared by identity, when the load has stopped or input has ended. */
	private static final String END = new String("end");

	public static void main(String[] args) throws Exception {
		// The framework's part: build the activator, and stop it at the end.
		SQLLoadPlugin plugin = new SQLLoadPlugin();
		try {
			System.out.println("Supported platforms: " + SQLLoadPlugin.getDefault().getSupportedPlatforms());
			run(new File(args[0]));
		} finally {
			plugin.stop(null);
		}
	}

	private static void run(File file) throws InterruptedException {
		ISQLLoad load;
		try {
			load = SQLLoadPersister.readSQLLoad(file);
		} catch (RuntimeException e) {
			System.out.println(e.getMessage());
			return;
		}
		System.out.println("Statements:");
		for (String sql : load.getStatements()) {
			System.out.println("  " + sql);
		}

		BlockingQueue<String> commands = new LinkedBlockingQueue<String>();
		CountDownLatch stopped = new CountDownLatch(1);
		DefaultSQLLoadExecutor executor = new DefaultSQLLoadExecutor(load);
		executor.addExecutionMonitor((state, status) -> {
			StringBuilder line = new StringBuilder("[").append(state).append("] ").append(status.getType());
			if (status.getMessage() != null) {
				line.append(": ").append(status.getMessage());
			}
			if (status.getData() instanceof int[]) {
				int[] data = (int[]) status.getData();
				line.append(" (").append(data[0]).append(" of ").append(data[1]).append(')');
			}
			System.out.println(line);
			if (state == ExecutionState.STOPPED) {
				stopped.countDown();
				commands.add(END);
			}
		});
		executor.addLogger(new ISQLLoadLogger() {
			@Override
			public void logExecutionStart(long id, String sql, ServerIdentifier datasourceIdentifier) {
				System.out.println(Thread.currentThread().getName() + " start: " + sql);
			}

			@Override
			public void logExecutionEnd(long id, long executionStart, long executionEnd) {
				System.out.println(Thread.currentThread().getName() + " end: " + (executionEnd - executionStart) / 1000000 + " ms");
			}

			@Override
			public void logExecutionError(long id, Exception e) {
				System.out.println(Thread.currentThread().getName() + " error: " + e.getMessage());
			}
		});

		// A start-up failure, such as an unknown datasource, reaches the monitor as STOPPED.
		executor.start();
		Thread input = new Thread(() -> {
			try (BufferedReader reader = new BufferedReader(new InputStreamReader(System.in))) {
				for (String line; (line = reader.readLine()) != null; ) {
					commands.add(line.trim());
				}
			} catch (IOException e) {
				System.out.println(e.getMessage());
			}
			commands.add(END);
		}, "input");
		input.setDaemon(true);
		input.start();

		for (String command; (command = commands.take()) != END; ) {
			if (command.equals("pause")) {
				executor.pause();
			} else if (command.equals("resume")) {
				executor.resume();
			} else if (command.equals("stop")) {
				executor.stop();
			} else if (command.equals("progress")) {
				System.out.println("Progress: " + executor.getProgress());
			} else if (command.startsWith("save ")) {
				File destination = new File(command.substring(5).trim());
				try {
					SQLLoadPersister.writeSQLLoad(load, destination);
					System.out.println("Saved to " + destination);
				} catch (RuntimeException e) {
					System.out.println(e.getMessage());
				}
			} else if (!command.isEmpty()) {
				System.out.println("Commands: pause, resume, stop, progress, save FILE");
			}
		}
		// Input ended while the load still runs: stop it before leaving.
		executor.stop();
		stopped.await();
	}
}

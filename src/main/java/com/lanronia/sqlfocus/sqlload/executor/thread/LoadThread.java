package com.lanronia.sqlfocus.sqlload.executor.thread;

import com.lanronia.dbconnection.EnumServerType;
import com.lanronia.dbconnection.ServerIdentifier;
import com.lanronia.dboptimizer.core.connection.IConnectionPool;
import com.lanronia.sqlfocus.sqlload.executor.IStatus;
import com.lanronia.sqlfocus.sqlload.executor.Status;
import com.lanronia.sqlfocus.sqlload.load.IEndCondition;
import com.lanronia.sqlfocus.sqlload.load.ISQLLoad;
import com.lanronia.sqlfocus.sqlload.log.ISQLLoadLogger;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Implementation of SQL Load execution thread.
 * 
 */
public final class LoadThread implements ILoadThread {

  /**
   * Shared by every LoadThread, so each instance gets a distinct id. The id names the worker
   * thread and is the key in the group's thread map.
   */
  private static final AtomicLong ID = new AtomicLong();
  private static final String SYBASESETUP = "SET QUOTED_IDENTIFIER OFF";
  
  /**
   * Enumeration of load thread events.
   * 
   */
  private static enum LoadThreadEvent {
    
    /**
     * Load thread paused event.
     */
    PAUSED,
    
    /**
     * Load thread resumed event.
     */
    RESUMED,
    
    /**
     * Load thread complete event.
     */
    COMPLETE,
    
    /**
     * Load thread failed event.
     */
    FAILED;
    
  }
  
  private ExecutionMonitor monitor;
  private Collection<IThreadObserver> observers;
  private Collection<ISQLLoadLogger> loggers;
  private ServerIdentifier serverIdentifier;
  private long id;
  private volatile long pauseDuration;
  private long pauseTime;
  private Connection connection;
  private IConnectionPool connectionPool;
  private volatile Statement statement;
  private ISQLLoad load;
  private volatile boolean paused;
  private volatile boolean alive;
  private boolean failed;
  private Thread thread;
  private Throwable throwable;

  /**
   * Creates a new load thread with the given connection pool, SQL load, and
   * collection of loggers.
   * 
   * @param connectionPool - connection pool
   * @param load - SQL load
   * @param loggers - loggers
   */
  public LoadThread(IConnectionPool connectionPool, ISQLLoad load, Collection<ISQLLoadLogger> loggers) {
    this.connectionPool = connectionPool;
    this.serverIdentifier = connectionPool.getServerIdentifier();
    this.load = load;
    this.loggers = new ArrayList<ISQLLoadLogger>(loggers);
    paused = false;
    alive = false;
    failed = false;
    observers = new ArrayList<IThreadObserver>();
    id = ID.getAndIncrement();
    pauseDuration = 0;
    pauseTime = 0;
  }

  @Override
  public long getId() {
    return id;
  }
  
  @Override
  public void start() {
    alive = true;
    thread = new Thread("LoadThread_" + id) {
      
      @Override
      public void run() {
        connection = connectionPool.checkoutConnection();
        
        // Turn off quoted identifiers on the connection when the load server type is Sybase
        if (connection != null && connectionPool.getServerIdentifier().getServerType() == EnumServerType.SYBASE) {
          Statement statement = null;
          try {
            statement = connection.createStatement();
            statement.execute(SYBASESETUP);
          } catch (SQLException e) {
            notifyOnException(Status.error(e, Messages.getString(Messages.LoadThread_1)));
          } finally {
            try {
              if (statement != null) {
                statement.close();
              }
            } catch (SQLException e) {
            }
          }
        }

        // The monitor is created on the worker thread, so getProgress() returns -1 until this line
        // has run.
        monitor = new ExecutionMonitor(load.getEndCondition());
        monitor.start();
        while (alive) {
          try {
            if (connection != null) {
              try {
                executeStatements(monitor);
              } catch (SQLException sqle) {
                notifyOnException(Status.error(sqle, Messages.getString(Messages.LoadThread_1)));
                sqle.printStackTrace();
              }
            } else {
              notifyOnException(Status.fatal(null, Messages.getString(Messages.LoadThread_0)));
            }
          } finally {
            // Counted in a finally block, so a COUNT end condition still advances when a pass
            // throws or has no connection.
            monitor.iteration();
          }
          try {
            // Sleeps between passes only. An interrupt just cuts the sleep short and does not end
            // the loop.
            if (load.getSleep() != null) {
              Thread.sleep(load.getSleep().getSleepMillis());
            }
          } catch (InterruptedException e) {
          }
        }

        // Runs after the loop, whether it ended by stop(), by the end condition or by a fatal
        // status.
        try {
          if (statement != null) {
            statement.close();
          }
        } catch (SQLException sqle) {
          try {
            if (connection.isClosed()) {
              connection = connectionPool.checkoutConnection();
            }
          } catch (SQLException sqle2) {
            connection = null;
            if (alive) {
              notifyOnException(Status.fatal(sqle2, Messages.getString(Messages.LoadThread_2)));
            }
            sqle2.printStackTrace();
          } finally {
            if (alive && connection == null) {
              notifyOnException(Status.fatal(null, Messages.getString(Messages.LoadThread_2)));
            }
          }
        } finally {
          // This thread checked the connection out, so it alone returns it to the pool.
          if (connection != null) {
            connectionPool.checkinConnection(connection);
          }

          // FAILED is sent only after a fatal status set the failed flag. A normal end or stop()
          // sends COMPLETE.
          if (failed) {
            LoadThread.this.notify(LoadThreadEvent.FAILED);
          } else {
            LoadThread.this.notify(LoadThreadEvent.COMPLETE);
          }
        }
      }

      /**
       * Executes the SQL statements that make up the SQL load.
       * 
       * @param monitor - execution monitor
       * @throws SQLException if a database failure occurs
       */
      private void executeStatements(ExecutionMonitor monitor) throws SQLException {
        // A fatal status clears alive, so this also ends the outer loop.
        if (connection.isClosed()) {
          notifyOnException(Status.fatal(null, Messages.getString(Messages.LoadThread_1)));
          return;
        }

        // Kept in the field so stop() can cancel a statement that is running on this thread.
        statement = connection.createStatement();

        Iterator<String> statementsIterator = load.getStatements().iterator();
        while (alive && statementsIterator.hasNext()) {
          // Checked before every statement, so a TIMED limit can end a pass partway through.
          monitor.check();
          if (!alive) {
            break;
          }
          
          // PAUSED is sent once on entry, then the thread polls every 100 ms. The continue
          // re-checks the loop without taking the next statement, so that statement runs after
          // resume.
          if (paused) {
            if (alive) {
              LoadThread.this.notify(LoadThreadEvent.PAUSED);
            }
            while (alive && paused) {
              try {
                Thread.sleep(100);
              } catch (InterruptedException e) {
              }
            }
            continue;
          }

          String sql = statementsIterator.next();

          ResultSet rs = null;
          // Taken here, after any pause above, so time spent paused is not counted in the logged
          // duration.
          long startNanos = System.nanoTime();
          logExecutionStart(startNanos, sql);
          try {
            statement.execute(sql);
          } catch (Exception e) {
            if (e instanceof SQLException) {
              logExecutionError(startNanos, e);
            } else {
              e.printStackTrace();
            }
            notifyOnException(Status.error(e, Messages.getString(Messages.LoadThread_1)));
          }
          try {
            // Drains every result of the statement. Rows are read only to consume them, and a
            // pause is honoured between rows.
            while (true) {
              rs = statement.getResultSet();
              if (rs != null) {
                while (alive && rs.next()) {
                  if (alive && paused) {
                    LoadThread.this.notify(LoadThreadEvent.PAUSED);
                    while (alive && paused) {
                      try {
                        Thread.sleep(100);
                      } catch (InterruptedException e) {
                      }
                    }
                  }
                }
                rs.close();
              }
              // By the JDBC rule, results are exhausted only when there is no further result set
              // and the update count is -1.
              if (!statement.getMoreResults() && statement.getUpdateCount() == -1) {
                break;
              }
            }
          } catch (SQLException sqle) {
            logExecutionError(startNanos, sqle);
            notifyOnException(Status.error(sqle, Messages.getString(Messages.LoadThread_1)));
          } finally {
            logExecutionEnd(startNanos, System.nanoTime());
          }
        }

        try {
          statement.close();
        } catch (SQLException sqle) {
        }
        // Lets a TIMED limit take effect at the end of a pass, before the outer loop's iteration()
        // and sleep.
        monitor.check();
      }
    };
    thread.start();
  }

  @Override
  public void stop() {
    if (alive) {
      // Clearing paused releases any pause polling loop, so the worker sees alive is false.
      alive = false;
      paused = false;
      
      // Cancel and close run on their own thread, so the caller does not wait on the driver. The
      // worker returns the connection to the pool when its loop ends.
      Thread t = new Thread("LoadThread-KILL") {
        
        public void run() {
          if (statement != null) {
            try {
              statement.cancel();
              statement.close();
            } catch (SQLException e) {
              try {
                statement.close();
              } catch (SQLException sqle) {
              }
            }
          }
        }
        
      };
      t.start();
    }
  }
  
  @Override
  public Connection getConnection() {
    return connection;
  }

  @Override
  public Throwable getException() {
    return throwable;
  }

  @Override
  public int getProgress() {
    return monitor == null ? -1 : monitor.getProgress();
  }

  /**
   * Records when the pause began. resume() adds the time since then to pauseDuration, which a
   * TIMED limit subtracts.
   */
  @Override
  public void pause() {
    paused = true;
    pauseTime = System.currentTimeMillis();
  }

  @Override
  public void resume() {
    // Observers are told on the caller's thread, not the worker thread.
    paused = false;
    pauseDuration += System.currentTimeMillis() - pauseTime;
    notify(LoadThreadEvent.RESUMED);
  }

  @Override
  public void addObserver(IThreadObserver observer) {
    // Null and duplicate observers are ignored, so each observer gets each event once.
    if (observer != null && !observers.contains(observer)) {
      observers.add(observer);
    }
  }

  /**
   * Logs the start of SQL execution.
   * 
   * @param startNanos - start nanosecond time
   * @param sql - text of sql start
   */
  private void logExecutionStart(long startNanos, String sql) {
    for (ISQLLoadLogger logger : loggers) {
      logger.logExecutionStart(startNanos, sql, serverIdentifier);
    }
  }
  
  /**
   * Logs SQL execution ending.
   * 
   * @param startNanos - start nanosecond time
   * @param endNanos - end nanosecond time
   */
  private void logExecutionEnd(long startNanos, long endNanos) {
    for (ISQLLoadLogger logger : loggers) {
      logger.logExecutionEnd(startNanos, startNanos, endNanos);
    }
  }
  
  /**
   * Logs an exception that occurred during SQL execution.
   * 
   * @param startNanos - start nanosecond time
   * @param e - exception
   */
  private void logExecutionError(long startNanos, Exception e) {
    for (ISQLLoadLogger logger : loggers) {
      logger.logExecutionError(startNanos, e);
    }
  }

  /**
   * Notifies observers of an exception status.
   * 
   * @param status - status information
   */
  private void notifyOnException(IStatus status) {
    // Observers hear the status first. Only a FATAL status then stops this thread and keeps its
    // exception for getException().
    for (IThreadObserver observer : observers) {
      observer.loadThreadExeceptionEncoutered(this, status);
    }
    if (status.getType() == IStatus.Type.FATAL) {
      alive = false;
      failed = true;
      throwable = status.getException();
    }
  }

  /**
   * Notifies observers of a load thread event.
   * 
   * @param event - load thread event
   */
  private void notify(LoadThreadEvent event) {
    for (IThreadObserver observer : observers) {
      if (LoadThreadEvent.PAUSED.equals(event)) {
        observer.loadThreadPaused(this);
      } else if (LoadThreadEvent.RESUMED.equals(event)) {
        observer.loadThreadResumed(this);
      } else if (LoadThreadEvent.COMPLETE.equals(event)) {
        observer.loadThreadCompleted(this);
      } else if (LoadThreadEvent.FAILED.equals(event)) {
        observer.loadThreadFailed(this);
      }
    }
  }

  /**
   * Implementation class for execution monitoring.
   * 
   */
  private class ExecutionMonitor {

    private IEndCondition endCondition;
    private long startTime;
    private int count;

    /**
     * Creates a new execution monitor with the given end condition.
     * 
     * @param endCondition - end condition
     */
    public ExecutionMonitor(IEndCondition endCondition) {
      this.endCondition = endCondition;
      startTime = 0;
      count = 0;
    }

    /**
     * Starts execution monitor at this point.
     */
    public void start() {
      if (endCondition != null) {
        if (IEndCondition.EndType.TIMED.equals(endCondition.getType())) {
          startTime = System.currentTimeMillis();
        } else if (IEndCondition.EndType.COUNT.equals(endCondition.getType())) {
          count = 0;
        }
      }
    }

    /**
     * Records a completed iteration of the monitored task.
     */
    public void iteration() {
      if (endCondition != null && IEndCondition.EndType.COUNT.equals(endCondition.getType())) {
        count++;
        check();
      }
    }

    /**
     * Returns the current progress ratio (0 to 100.) Value will be -1 if
     * progress cannot be determined.
     * 
     * @return progress ratio
     */
    public int getProgress() {
      int result = -1;
      if (alive && endCondition != null) {
        if (IEndCondition.EndType.TIMED.equals(endCondition.getType())) {
          // Elapsed time minus pauses, as a percentage of the limit. For example, a 60000 ms
          // limit, 40 s elapsed and 10 s paused gives 50.
          result = (int) ((100.0 * ((System.currentTimeMillis() - startTime) - pauseDuration)) / endCondition.getLimit());
        } else if (IEndCondition.EndType.COUNT.equals(endCondition.getType())) {
          // For example, 3 passes done of a limit of 10 gives 30.
          result = (int) ((100.0 * count) / endCondition.getLimit());
        }
      }
      // Capped at 100. Stays -1 once the thread is no longer alive, or when there is no end
      // condition.
      return Math.min(result, 100);
    }

    /**
     * Checks if the monitored task has hit its end condition.
     */
    public void check() {
      if (endCondition != null) {
        if (IEndCondition.EndType.TIMED.equals(endCondition.getType())) {
          // Time spent paused extends the run. A 60 s limit with 10 s paused ends at 70 s of wall
          // time.
          if (System.currentTimeMillis() - (startTime + pauseDuration) >= endCondition.getLimit()) {
            alive = false;
          }
        } else if (IEndCondition.EndType.COUNT.equals(endCondition.getType())) {
          if (count >= endCondition.getLimit()) {
            alive = false;
          }
        }
      }
    }

  }

}

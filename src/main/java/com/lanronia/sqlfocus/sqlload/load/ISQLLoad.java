package com.lanronia.sqlfocus.sqlload.load;

import com.lanronia.dbconnection.EnumServerType;

import java.io.File;
import java.util.List;
import java.util.Observable;

/**
 * Model for SQLLoad
 */
public interface ISQLLoad extends Cloneable {
	/**
	 * Upper bound for the parallel count. SQLLoad stores larger requests as this value.
	 */
	public static int LIMIT_PARALLEL = 25;
	/**
	 * Selects which statement list getStatements returns.
	 */
	public enum SQLSourceType {
		FILE,
		AD_HOC
	}
	/**
	 * Passed as the notifyObservers argument to tell observers what changed.
	 */
	public enum ChangeSource {
		SQL_SOURCE,
		AD_HOC_SQL,
		SQL_FILE,
		DATA_SOURCE,
		/**
		 * Sent only when the capped count differs from the stored one, so asking for 30 and then
		 * 40 notifies once.
		 */
		PARALLEL_COUNT,
		SLEEP,
		END_CONDITION,
		/**
		 * Sent when a statement list turns empty or non-empty, or when switching source moves
		 * between an empty and a non-empty list.
		 */
		PARSED_STATEMENTS,
		/**
		 * Sent by persisted with no state change.
		 */
		PERSISTED
	}
	/**
	 * retrieves the datasource id for this SQLLoad
	 * @return the datasource id for this SQLLoad
	 */
	public String getDatasourceId();
	/**
	 * retrieves the datasource alias for this SQLLoad
	 * @return the datasource alias for this SQLLoad
	 */
	public String getDatasourceAlias();
	/**
	 * retrieves the datasource type for this SQLLoad
	 * @return the datasource type for this SQLLoad
	 */
	public EnumServerType getDataSourceType();
	/**
	 * retrieves the ad hoc SQL for this SQLLoad
	 * @return the ad hoc SQL for this SQLLoad
	 */
	public String getAdHocSQL();
	/**
	 * retrieves the file SQL for this SQLLoad
	 * @return the file SQL for this SQLLoad
	 */
	public String getFileSQL();
	/**
	 * retrieves the list of parsed statements for this SQLLoad
	 * @return the list of parsed statements for this SQLLoad
	 */
	public List<String> getStatements();
	/**
	 * retrieves the SQL file for this SQLLoad
	 * @return the SQL file for this SQLLoad
	 */
	public File getSQLFile();
	/**
	 * retrieves the current SQLSourceType for this SQLLoad
	 * @return the current SQLSourceType for this SQLLoad
	 */
	public SQLSourceType getSQLSourceType();
	/**
	 * retrieves the parallel count for this SQLLoad
	 * @return the parallel count for this SQLLoad
	 */
	public int getParallelCount();
	/**
	 * retrieves the end condition for this SQLLoad
	 * @return the end condition for this SQLLoad
	 */
	public IEndCondition getEndCondition();
	/**
	 * retrieves the sleep delay for this SQLLoad
	 * @return the sleep delay for this SQLLoad
	 */
	public ISleep getSleep();
	/**
	 * retrieves the Observable object for this SQLLoad
	 * @return the Observable object for this SQLLoad
	 */
	public Observable getObservable();
	/**
	 * updates the ad hoc SQL for this SQLLoad
	 * @param sql
	 * the ad hoc SQL for this SQLLoad
	 */
	public void setAdHocSQL(String sql);
	/**
	 * updates the SQL file for this SQLLoad
	 * @param file
	 * the SQL file for this SQLLoad
	 * @param update
	 * true if the file should be updated, even if it is identical
	 */
	public void setSQLFile(File file, boolean update);
	/**
	 * updates the SQL source type for this SQLLoad
	 * @param type
	 * the SQL source type for this SQLLoad
	 */
	public void setSQLSource(SQLSourceType type);
	/**
	 * updates the database server id, db server name and db server type
	 * @param id
	 * the database server id
	 * @param alias
	 * the database server name
	 * @param type
	 * the database server type
	 */
	public void setDatasource(String id, String alias, EnumServerType type);
	/**
	 * updates the parallel count for this SQLLoad
	 * @param count
	 * the parallel count for this SQLLoad
	 */
	public void setParallelCount(int count);
	/**
	 * updates the sleep delay for this SQLLoad
	 * @param type
	 * the sleep type
	 * @param sleeps
	 * the sleep delay(s)
	 * @throws IllegalArgumentException
	 * if the parameters are invalid
	 */
	public void setSleep(ISleep.SleepType type, int... sleeps) throws IllegalArgumentException;
	/**
	 * updates the end condition for this SQLLoad
	 * @param type
	 * the type of end condition
	 * @param limit
	 * the limit
	 * @throws IllegalArgumentException
	 */
	public void setEndCondition(IEndCondition.EndType type, int limit) throws IllegalArgumentException;
	/**
	 * notifies observers of persistance
	 * @param o
	 */
	public void persisted(Object o);
	/**
	 * Clones this object
	 * @return an instance of a cloned ISQLLoad object
	 */
	public Object clone();
}

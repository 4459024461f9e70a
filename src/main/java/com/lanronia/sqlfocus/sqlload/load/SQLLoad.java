package com.lanronia.sqlfocus.sqlload.load;

import com.lanronia.common.datasource.core.support.IETDatasource;
import com.lanronia.dbconnection.EnumServerType;
import com.lanronia.dbconnection.ServerIdentifier;
import com.lanronia.talon.core.support.ETConfigurationManager;
import com.lanronia.talon.core.utils.ETParserVersionSupport;
import com.idera.sql.model.ifaces.IFragmentManager;
import com.idera.sql.model.ifaces.IStatementContainer;
import com.idera.sql.model.infrastructure.EnumParserVersion;
import com.idera.sql.model.infrastructure.FragmentManagerFactory;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.LinkedList;
import java.util.List;
import java.util.Observable;

import org.apache.commons.lang.StringUtils;

/**
 * Model for SQLLoad
 */
public class SQLLoad extends Observable implements ISQLLoad {
	/**
	 * Every change notifies observers with a ChangeSource naming what changed, and unchanged
	 * values send nothing.
	 */
	private String datasourceAlias;
	private String datasourceId;
	private EnumServerType serverType;
	private IEndCondition endCondition;
	private int parallelCount;
	private File sqlFile;
	private ISleep sleep;
	private String adHocSql;
	private String fileSql;
	private List<String> adHocStatements = new LinkedList<String>();
	private List<String> fileStatements= new LinkedList<String>();
	/**
	 * New loads start on ad hoc SQL.
	 */
	private SQLSourceType sourceType = SQLSourceType.AD_HOC;
	
	public SQLLoad() {
		super();
		// Starts non-null so the equals in setAdHocSQL and parse always have a string.
		adHocSql = "";
		fileSql = "";
	}
	/**
	 * @return the datasourceId
	 */
	public String getDatasourceId() {
		return datasourceId;
	}
	/**
	 * @return the datasourceAlias
	 */
	public String getDatasourceAlias() {
		return datasourceAlias;
	}
	/**
	 * @return the datasourceType
	 */
	public EnumServerType getDataSourceType() {
		return serverType;
	}
	/**
	 * @return the endCondition
	 */
	public IEndCondition getEndCondition() {
		return endCondition;
	}
	/**
	 * @return the parallelCount
	 */
	public int getParallelCount() {
		return parallelCount;
	}
	/**
	 * @return the adHocSql
	 */
	public String getAdHocSQL() {
		return adHocSql;
	}
	/**
	 * @return the fileSql
	 */
	public String getFileSQL() {
		return fileSql;
	}
	/**
	 * @return the sqlFile
	 */
	public File getSQLFile() {
		return sqlFile;
	}
	/**
	 * @return the sourceType
	 */
	public SQLSourceType getSQLSourceType() {
		return sourceType;
	}
	/**
	 * @return the sleep
	 */
	public ISleep getSleep() {
		return sleep;
	}
	/**
	 * @return the fileStatements if source type = FILE
	 * <br/>a list containing the ad hoc statements if source type = AD_HOC
	 */
	public List<String> getStatements() {
		// Returns the live list, which parse clears and refills in place.
		return sourceType==SQLSourceType.AD_HOC?adHocStatements:fileStatements;
	}
	/**
	 * @return the corresponding Observable object for this ISQLLoad
	 */
	public Observable getObservable() {
		return this;
	}	
	/**
	 * @param adHocSql the adHocSql to set
	 */
	public void setAdHocSQL(String adHocSql) {
		// adHocSql must not be null. An unchanged value neither re-parses nor notifies.
		if(!adHocSql.equals(this.adHocSql)) {
			this.adHocSql = adHocSql;
			parse(adHocSql, adHocStatements);
			setChanged();
			notifyObservers(ChangeSource.AD_HOC_SQL);
		}
	}
	/**
	 * @param sqlFile the SQL File to set
	 * @param update
	 * flag indicating if model should be updated with same file
	 */
	public void setSQLFile(File sqlFile, boolean update) {
		// set the file sql
		if((this.sqlFile!=sqlFile && (this.sqlFile==null || !this.sqlFile.equals(sqlFile))) || update) {
			// The same file is re-read only when update is true. A null file clears the reference
			// but keeps the previous fileSql and fileStatements.
			this.sqlFile = sqlFile;
			// process file, if not null
			if(this.sqlFile!=null) {
				BufferedReader br = null;
				StringBuilder sb = new StringBuilder();
				try {
			        String line;
			        // Every line, the last included, ends in the platform separator, whatever the
			        // file used.
			        String nl = System.getProperty("line.separator");
			        br = new BufferedReader(new FileReader(sqlFile));
			        while ((line = br.readLine()) != null) {
			            sb.append(line).append(nl);
			        }
				}
				catch (FileNotFoundException e) {
					// do nothing
				}
				catch (IOException e) {
					// do nothing
				} 
				finally {
					try {
						if (br!=null) {
							br.close();
						}
					}
					catch (IOException ex) {
						// do nothing
					}
				}
				// After a read error fileSql holds the lines read so far, possibly none.
				fileSql = sb.toString();
				parse(fileSql, fileStatements);
			}
			// Observers are told even when the file is null.
			setChanged();
			notifyObservers(ChangeSource.SQL_FILE);
		}
	}
	public void setDatasource(String id, String alias, EnumServerType type) {
		// All three setters run before the test, so one change cannot skip updating the other
		// fields.
		boolean datasourceIdChange = setDatasourceId(id);
		boolean datasourceAliasChange = setDatasourceAlias(alias);
		boolean datasourceTypeChange = setDataSourceType(type);
		if(datasourceIdChange || datasourceAliasChange || datasourceTypeChange) {
			// Parsing depends on the datasource's parser version, so both sources are parsed
			// again.
			parse(adHocSql, adHocStatements);
			parse(fileSql, fileStatements);
			setChanged();
			notifyObservers(ChangeSource.DATA_SOURCE);
		}
	}
	private boolean setDatasourceId(String datasourceId) {
		if(datasourceId!=this.datasourceId && (datasourceId==null || !datasourceId.equals(this.datasourceId))) {
			this.datasourceId = datasourceId;
			return true;
		}
		return false;
	}
	private boolean setDatasourceAlias(String datasourceAlias) {
		if(datasourceAlias!=this.datasourceAlias && (datasourceAlias==null || !datasourceAlias.equals(this.datasourceAlias))) {
			this.datasourceAlias = datasourceAlias;
			return true;
		}
		return false;
	}
	private boolean setDataSourceType(EnumServerType type) {
		if(type!=this.serverType) {
			this.serverType = type;
			return true;
		}
		return false;
	}
	public void setParallelCount(int parallelCount) {
		// Capped at LIMIT_PARALLEL with no lower bound, so 40 becomes 25. The comparison uses the
		// capped value.
		parallelCount = Math.min(parallelCount, LIMIT_PARALLEL);
		if(this.parallelCount!=parallelCount) {
			this.parallelCount = parallelCount;
			setChanged();
			notifyObservers(ChangeSource.PARALLEL_COUNT);
		}
	}
	/**
	 * Updates the sleeping delay
	 * @param type
	 * the sleep type (FIXED, RANDOM)
	 * @param sleeps
	 * an integer array of milliseconds to sleep between statements
	 * @throws IllegalArgumentException
	 * if incorrect array length or values are not within boundaries
	 */
	public void setSleep(ISleep.SleepType type, int... sleeps) throws IllegalArgumentException {
		// A null type clears the sleep. Invalid delays throw from the constructor before any field
		// changes.
		ISleep newSleep = (type==null?null:new DefaultSleep(type, sleeps));
		if(newSleep!=sleep && (newSleep==null || !newSleep.equals(sleep))) {
			this.sleep = newSleep;
			setChanged();
			notifyObservers(ChangeSource.SLEEP);
		}
	}
	/**
	 * Updates the end condition for this SQLLoad
	 * @param type
	 * the end condition type
	 * @param limit
	 * the limit
	 * @throws IllegalArgumentException
	 * if type or limit are not right
	 */
	public void setEndCondition(IEndCondition.EndType type, int limit) throws IllegalArgumentException {
		// A null type clears the condition. An invalid limit throws and leaves the current
		// condition in place.
		IEndCondition newEndCondition = (type==null?null:new DefaultEndCondition(type, limit));
		if(newEndCondition!=endCondition && (newEndCondition==null || !newEndCondition.equals(endCondition))) {
			this.endCondition = newEndCondition;
			setChanged();
			notifyObservers(ChangeSource.END_CONDITION);
		}
	}
	/**
	 * Updates the SQL source for this file
	 * @param sourceType
	 * the source type
	 */
	public void setSQLSource(SQLSourceType sourceType) {
		if(sourceType!=this.sourceType) {
			this.sourceType = sourceType;
			// getStatements now returns the other list. When exactly one list is empty, observers
			// see that switch first, before SQL_SOURCE.
			if(adHocStatements.size()!=fileStatements.size() && (adHocStatements.isEmpty() || fileStatements.isEmpty())) {
				setChanged();
				notifyObservers(ChangeSource.PARSED_STATEMENTS);
			}
			setChanged();
			notifyObservers(ChangeSource.SQL_SOURCE);
		}
	}
	/**
	 * helper function that parses the supplied source into an array of statements
	 * @param source
	 * the source to parse
	 * @param statements
	 * a list to hold the parsed statements
	 */
	private void parse(String source, List<String> statements) {
		IETDatasource datasource = ETConfigurationManager.getDatasourcebyID(datasourceId);
		// A null source or an id with no datasource leaves the list as it was.
		if(source!=null && datasource!=null) {
			int originalSize = statements.size();
			// Cleared in place so lists obtained from getStatements reflect the new parse.
			statements.clear();
			ServerIdentifier serverIdentifier = (ServerIdentifier) datasource.getData();
			EnumParserVersion version = ETParserVersionSupport.getParserVersion(serverIdentifier);
			IFragmentManager fragmentManager = FragmentManagerFactory.createFragmentManager(version);

			try {
				fragmentManager.parse(source);
			}
			catch(IOException e) {
				// do nothing, model not updated
			}
		
			for (IStatementContainer sc : fragmentManager.getStatements()) {
				String sql = sc.getStatement().getExecutableSQL(version);
				// Statements whose executable SQL is null or empty are dropped.
				if(StringUtils.isNotEmpty(sql)) {
					statements.add(sql);
				}
			}
			// notify observers when the statement list becomes empty or non-empty
			int size = statements.size();
			// Only empty and non-empty transitions notify: 0 to 3 does, 3 to 5 does not.
			if(size!=originalSize && (size==0 || originalSize==0)) {
				setChanged();
				notifyObservers(ChangeSource.PARSED_STATEMENTS);
			}
		}
	}
	/**
	 * notifies observers of changes indicating persistance
	 * @param arg
	 * an object to supply the source to any listeners
	 */
	@Override
	public void persisted(Object arg) {
		setChanged();
		// Always notifies, with PERSISTED rather than arg as the argument.
		notifyObservers(ChangeSource.PERSISTED);
	}
	public Object clone() {
		try {
			SQLLoad copy = (SQLLoad)super.clone();
			// End condition, sleep and both statement lists get their own copies, so later edits
			// on either object stay separate. Strings and the File are shared.
			if(endCondition!=null) {
				copy.endCondition = (IEndCondition)endCondition.clone();
			}
			else {
				copy.endCondition = null;
			}
	        copy.adHocStatements = new LinkedList<String>(adHocStatements);
	        copy.fileStatements = new LinkedList<String>(fileStatements);
	        copy.sleep = sleep==null?null:(ISleep)sleep.clone();
			return copy;
		} catch (CloneNotSupportedException e) {
			throw new InternalError();
		}
	}
}

/*
 * Holds the XML element names and fixed text values that the persister both writes and reads back,
 * so one definition keeps the two directions in step. The class is package-private and cannot be
 * instantiated.
 */
package com.lanronia.sqlfocus.sqlload.persister;

final class SQLLoadTags {
	static final String SQLLOAD 							= "sqlLoad";
	static final String DATASOURCE_ID 						= "datasourceId";
	static final String DATASOURCE_ALIAS 					= "datasourceAlias";
	static final String DATASOURCE_TYPE 					= "datasourceType";
	static final String SQL_FILE 							= "sqlFile";
	static final String SQL 								= "sql";
	
	static final String PARALLEL_COUNT 						= "parallelCount";

	static final String SQL_SOURCE_TYPE						= "sqlSourceType";
	
	static final String END_CONDITION 						= "endCondition";
	static final String END_CONDITION_TYPE 					= "endConditionType";
	static final String LIMIT 								= "limit";
	/**
	 * These and the sleep and source type values below are element contents, not element names.
	 * The reader matches end condition and sleep values exactly, but source type values ignoring
	 * case.
	 */
	static final String END_CONDITION_TYPE_COUNT 			= "count";
	static final String END_CONDITION_TYPE_TIMED 			= "timed";
	static final String SQL_SOURCE_TYPE_FILE 				= "file";
	static final String SQL_SOURCE_TYPE_AD_HOC 				= "ad_hoc";
	
	static final String SLEEP 								= "sleep";
	static final String SLEEP_TYPE 							= "sleepType";
	static final String FIXED_DELAY 						= "fixedDelay";
	static final String MINIMUM_DELAY 						= "minimumDelay";
	static final String MAXIMUM_DELAY 						= "maximumDelay";
	static final String SLEEP_TYPE_FIXED 					= "fixed";
	static final String SLEEP_TYPE_RANDOM 					= "random";
	
	private SQLLoadTags()
	{
		
	}
}

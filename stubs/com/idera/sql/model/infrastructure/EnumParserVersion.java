/*
 * Stand-in for the host product's SQL model, which is not part of this plug-in: one parser
 * version per server type.
 */
package com.idera.sql.model.infrastructure;

public enum EnumParserVersion {
	ORACLE,
	SYBASE,
	JDBC
}

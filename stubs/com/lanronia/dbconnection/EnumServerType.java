/*
 * Stand-in for the host product's dbconnection bundle, which is not part of this plug-in: only the
 * members that the plug-in calls.
 */
package com.lanronia.dbconnection;

/**
 * The kinds of database server a datasource can be.
 */
public enum EnumServerType {
	ORACLE,
	SYBASE,
	JDBC;

	/**
	 * @return the name that {@link #get(String)} reads back
	 */
	public String getName() {
		return name();
	}

	/**
	 * @return the constant of that name, or null for null or an unknown name
	 */
	public static EnumServerType get(String name) {
		for (EnumServerType type : values()) {
			if (type.getName().equals(name)) {
				return type;
			}
		}
		return null;
	}
}

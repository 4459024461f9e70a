/*
 * Stand-in for the host product's dbconnection bundle, which is not part of this plug-in: only the
 * members that the plug-in calls, plus the JDBC URL, user and password that the connection pool
 * stand-in connects with.
 */
package com.lanronia.dbconnection;

/**
 * Identifies a database server: its type and how to connect to it.
 */
public class ServerIdentifier {
	private final EnumServerType serverType;
	private final String url;
	private final String user;
	private final String password;

	public ServerIdentifier(EnumServerType serverType, String url, String user, String password) {
		this.serverType = serverType;
		this.url = url;
		this.user = user;
		this.password = password;
	}

	public EnumServerType getServerType() {
		return serverType;
	}

	public String getUrl() {
		return url;
	}

	public String getUser() {
		return user;
	}

	public String getPassword() {
		return password;
	}
}

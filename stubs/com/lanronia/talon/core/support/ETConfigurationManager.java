/*
 * Stand-in for the host product's configuration manager, which is not part of this plug-in: only
 * the member that the plug-in calls. Datasources come from a properties file whose path the system
 * property "sqlload.datasources" names, one group of keys per datasource id:
 * <id>.type (an EnumServerType name), <id>.url (a JDBC URL), <id>.user and <id>.password.
 */
package com.lanronia.talon.core.support;

import com.lanronia.common.datasource.core.support.IETDatasource;
import com.lanronia.dbconnection.EnumServerType;
import com.lanronia.dbconnection.ServerIdentifier;

import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.util.Properties;

public final class ETConfigurationManager {
	/** The system property that names the datasource settings file. */
	public static final String DATASOURCES_PROPERTY = "sqlload.datasources"; //$NON-NLS-1$

	private ETConfigurationManager() {
	}

	/**
	 * @return the datasource of that id, or null for an unknown id or when there is no settings file
	 */
	public static IETDatasource getDatasourcebyID(String id) {
		String path = System.getProperty(DATASOURCES_PROPERTY);
		if (id == null || path == null) {
			return null;
		}
		Properties settings = new Properties();
		try (Reader reader = new FileReader(path)) {
			settings.load(reader);
		} catch (IOException e) {
			return null;
		}
		String url = settings.getProperty(id + ".url"); //$NON-NLS-1$
		if (url == null) {
			return null;
		}
		ServerIdentifier serverIdentifier = new ServerIdentifier(
				EnumServerType.get(settings.getProperty(id + ".type")), url, //$NON-NLS-1$
				settings.getProperty(id + ".user"), settings.getProperty(id + ".password")); //$NON-NLS-1$ //$NON-NLS-2$
		return () -> serverIdentifier;
	}
}

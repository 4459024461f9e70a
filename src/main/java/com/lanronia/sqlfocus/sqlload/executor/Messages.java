/*
 * Resolves text by key from the resource bundle named after this class, optionally filling
 * MessageFormat placeholders from the given arguments.
 */
package com.lanronia.sqlfocus.sqlload.executor;

import java.text.MessageFormat;
import java.util.ResourceBundle;

public class Messages {
	private static final ResourceBundle BUNDLE = ResourceBundle.getBundle(Messages.class.getName());

	public static final String DefaultSQLLoadExecutor_0 = "DefaultSQLLoadExecutor_0"; //$NON-NLS-1$
	public static final String DefaultSQLLoadExecutor_1 = "DefaultSQLLoadExecutor_1"; //$NON-NLS-1$

	private Messages() {
		//This class cannot be instantiated
	}

	public static String getString(String key) {
		// The null argument array makes the other overload return the bundle text unformatted, so
		// braces and quotes stay literal.
		return getString(key, null);
	}
	
	public static String getString(String key, Object... args) {
		// An unknown key makes ResourceBundle.getString throw MissingResourceException.
		String result = BUNDLE.getString(key);
		return (result == null || args == null) ? result : MessageFormat.format(result, args);
	}
}

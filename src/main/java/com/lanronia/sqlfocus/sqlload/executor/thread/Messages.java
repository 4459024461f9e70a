package com.lanronia.sqlfocus.sqlload.executor.thread;

import java.text.MessageFormat;
import java.util.ResourceBundle;

/**
 * Provides access to localized messages.
 * 
 */
public class Messages {

  /**
   * Loaded from the bundle named after this class. If it is missing, loading this class fails.
   */
  private static final ResourceBundle BUNDLE = ResourceBundle.getBundle(Messages.class.getName());

  /**
   * Each key constant equals its own name.
   */
  public static final String LoadThread_0 = "LoadThread_0"; //$NON-NLS-1$
  public static final String LoadThread_1 = "LoadThread_1"; //$NON-NLS-1$
  public static final String LoadThread_2 = "LoadThread_2"; //$NON-NLS-1$
  public static final String LoadThreadGroup_0 = "LoadThreadGroup_0"; //$NON-NLS-1$
  public static final String LoadThreadGroup_1 = "LoadThreadGroup_1"; //$NON-NLS-1$

  /**
   * Private constructor.
   */
  private Messages() {
  }

  /**
   * Returns the value of the specified key (no substitution.)
   * 
   * @param key - key to lookup
   * @return message
   */
  public static String getString(String key) {
    // Null arguments skip MessageFormat, so quotes and braces in the text are returned unchanged.
    return getString(key, null);
  }

  /**
   * Returns the formatted value of the specified key after passing in the
   * specified arguments.
   * 
   * @param key - key to lookup
   * @param args - arguments to substitute
   * @return message
   */
  public static String getString(String key, Object... args) {
    // An unknown key throws MissingResourceException and never yields null.
    String result = BUNDLE.getString(key);
    return (result != null && args != null) ? MessageFormat.format(result, args) : result;
  }

}

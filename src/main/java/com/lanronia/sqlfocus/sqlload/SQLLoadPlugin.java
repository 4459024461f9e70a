package com.lanronia.sqlfocus.sqlload;

import com.lanronia.dbconnection.EnumServerType;
import com.lanronia.dboptimizer.core.util.OptimizerUtils;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.eclipse.core.runtime.Plugin;
import org.osgi.framework.BundleContext;

/**
 * The activator class controls the plug-in life cycle
 */
public class SQLLoadPlugin extends Plugin {
	// The plug-in ID
	public static final String PLUGIN_ID = "com.lanronia.sqlfocus.sqlload"; //$NON-NLS-1$
	/* external file extensions */
	public static final String SQLLOAD_EXTENSION           = "osl"; //$NON-NLS-1$
	/**
	 * The same extension with its leading dot, for matching against file names.
	 */
	public static final String SQLLOAD_EXTENSION_QUALIFIED = ".osl"; //$NON-NLS-1$

	// The shared instance
	private static SQLLoadPlugin plugin;
	
	/**
	 * The constructor
	 */
	public SQLLoadPlugin() {
		// The framework builds this activator, and getDefault returns it from here until stop
		// clears it.
		plugin = this;
	}

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.core.runtime.Plugin#stop(org.osgi.framework.BundleContext)
	 */
	@Override
	public void stop(BundleContext context) throws Exception {
		// Cleared before super.stop, so getDefault returns null once the bundle is stopping.
		plugin = null;
		super.stop(context);
	}

	/**
	 * Returns the shared instance
	 *
	 * @return the shared instance
	 */
	public static SQLLoadPlugin getDefault() {
		return plugin;
	}

	/**
	 * Returns the platforms supported by SQLLoad plugin
	 * @return Set<EnumServerType> unmodifiable set of platforms supported by SQLLoad
	 */
	public Set<EnumServerType> getSupportedPlatforms() {
		// The supported set is copied so adding JDBC leaves the OptimizerUtils set unchanged;
		// callers get a read-only view.
		Set<EnumServerType> platforms = new HashSet<EnumServerType>(OptimizerUtils.getSupportedPlatforms());
		platforms.add(EnumServerType.JDBC);
		return Collections.unmodifiableSet(platforms);
	}
}

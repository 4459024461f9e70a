/*
 * Stand-in for the host product's SQL model, which is not part of this plug-in: only the members
 * that the plug-in calls.
 */
package com.idera.sql.model.ifaces;

import java.io.IOException;
import java.util.List;

/**
 * Parses SQL source into its statements.
 */
public interface IFragmentManager {
	/**
	 * @throws IOException when the source cannot be parsed
	 */
	void parse(String source) throws IOException;

	/**
	 * @return the statements of the last successful parse, in source order
	 */
	List<IStatementContainer> getStatements();
}

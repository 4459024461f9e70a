/*
 * Stand-in for the host product's SQL model, which is not part of this plug-in: only the member
 * that the plug-in calls. Parsing is handed to JSqlParser.
 */
package com.idera.sql.model.infrastructure;

import com.idera.sql.model.ifaces.IFragmentManager;
import com.idera.sql.model.ifaces.IStatement;
import com.idera.sql.model.ifaces.IStatementContainer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.sf.jsqlparser.JSQLParserException;
import net.sf.jsqlparser.parser.CCJSqlParserUtil;
import net.sf.jsqlparser.statement.Statement;
import net.sf.jsqlparser.statement.Statements;

public final class FragmentManagerFactory {
	private FragmentManagerFactory() {
	}

	public static IFragmentManager createFragmentManager(EnumParserVersion version) {
		return new IFragmentManager() {
			private final List<IStatementContainer> statements = new ArrayList<IStatementContainer>();

			@Override
			public void parse(String source) throws IOException {
				statements.clear();
				try {
					// Sybase quotes identifiers in square brackets. Source with no statements gives null.
					Statements parsed = CCJSqlParserUtil.parseStatements(source,
							parser -> parser.withSquareBracketQuotation(version == EnumParserVersion.SYBASE));
					if (parsed != null) {
						for (Statement statement : parsed) {
							IStatement sql = parserVersion -> statement.toString();
							statements.add(() -> sql);
						}
					}
				} catch (JSQLParserException e) {
					throw new IOException(e);
				}
			}

			@Override
			public List<IStatementContainer> getStatements() {
				return statements;
			}
		};
	}
}

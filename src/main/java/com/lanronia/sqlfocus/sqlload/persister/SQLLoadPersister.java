/*
 * Converts a SQL load configuration to and from an XML file with one root element. Both directions
 * use the shared tag names, so a file that is written can be read back. Reading builds a new
 * SQLLoad from the parsed document and throws a RuntimeException when the file can't be read or
 * parsed. Writing builds the element tree from the ISQLLoad getters, saves it pretty-printed, then
 * tells the load it was persisted. The class holds no state, so each static call is independent.
 */
package com.lanronia.sqlfocus.sqlload.persister;

import com.lanronia.dbconnection.EnumServerType;
import com.lanronia.sqlfocus.sqlload.load.IEndCondition;
import com.lanronia.sqlfocus.sqlload.load.ISQLLoad;
import com.lanronia.sqlfocus.sqlload.load.ISleep;
import com.lanronia.sqlfocus.sqlload.load.SQLLoad;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.io.OutputFormat;
import org.dom4j.io.SAXReader;
import org.dom4j.io.XMLWriter;

public final class SQLLoadPersister
{
    private SQLLoadPersister()
    {		
    }

    /**
     * Any setting whose element is absent keeps the SQLLoad's own default. The exception is
     * parallelCount, which must be present and numeric, because Integer.parseInt throws
     * NumberFormatException on null or non-numeric text.
     */
    public static ISQLLoad readSQLLoad(File sqlFile)
    {
        SQLLoad sqlLoad = new SQLLoad();

        // A missing file, a directory or an unreadable file fails here, before the parser runs.
        if (sqlFile.exists() && sqlFile.isFile() && sqlFile.canRead())
        {
            Document document = null;
            InputStream input = null;

            try
            {
                input = new FileInputStream(sqlFile);
                SAXReader reader = new SAXReader();
                // Do not resolve external entities or DTDs
                reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
                reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
                // The features apply only because they are set before this read call.
                document = reader.read(input);
                input.close();
            }
            catch (Exception e)
            {
                // Parse and I/O failures are both wrapped with the absolute path, so the caller
                // sees which file failed.
                throw new RuntimeException("Error while reading sqlLoad file from: " + sqlFile.getAbsolutePath(), e);
            }
            finally
            {
                try {
                    if (input != null)
                    {
                        input.close();
                    }
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }

            if (document != null)
            {
                Element slElem = document.getRootElement();

                // Datasource settings are applied only when the id element exists. Alias and type
                // are still passed when their own elements are missing, and elementText then
                // yields null for them.
                String datasourceId = slElem.elementText(SQLLoadTags.DATASOURCE_ID);

                if (datasourceId != null)
                {
                    sqlLoad.setDatasource(datasourceId, slElem.elementText(SQLLoadTags.DATASOURCE_ALIAS), EnumServerType.get(slElem.elementText(SQLLoadTags.DATASOURCE_TYPE)));
                }

                sqlLoad.setParallelCount(Integer.parseInt(slElem.elementText(SQLLoadTags.PARALLEL_COUNT)));

                //End Condition
                Element slEndCondition = slElem.element(SQLLoadTags.END_CONDITION);

                if (slEndCondition != null)
                {
                    String endConditionType = slEndCondition.elementText(SQLLoadTags.END_CONDITION_TYPE);
                    int limit = Integer.parseInt(slEndCondition.elementText(SQLLoadTags.LIMIT));

                    // Only the exact text count selects COUNT; any other value, including a
                    // misspelling, selects TIMED. For example, count with limit 500 sets COUNT
                    // with 500.
                    sqlLoad.setEndCondition(endConditionType.equals(SQLLoadTags.END_CONDITION_TYPE_COUNT) ? IEndCondition.EndType.COUNT
                            : IEndCondition.EndType.TIMED, limit);
                }

              //Sleep settings
                Element slSleep = slElem.element(SQLLoadTags.SLEEP);

                if (slSleep != null)
                {
                    String sleepType = slSleep.elementText(SQLLoadTags.SLEEP_TYPE);
                    // All three delays are parsed whatever the sleep type, so each element must
                    // hold a number. writeSQLLoad always emits all three, which keeps saved files
                    // loadable.
                    int fixedDelay = Integer.parseInt(slSleep.elementText(SQLLoadTags.FIXED_DELAY));
                    int minimumDelay = Integer.parseInt(slSleep.elementText(SQLLoadTags.MINIMUM_DELAY));
                    int maximumDelay = Integer.parseInt(slSleep.elementText(SQLLoadTags.MAXIMUM_DELAY));

                    // Only the exact text fixed uses fixedDelay alone. Any other type sets RANDOM
                    // with minimumDelay and maximumDelay; for example, 100 and 500 are passed as
                    // given.
                    if (sleepType.equals(SQLLoadTags.SLEEP_TYPE_FIXED))
                    {
                        sqlLoad.setSleep(ISleep.SleepType.FIXED, fixedDelay);					
                    }
                    else
                    {
                        sqlLoad.setSleep(ISleep.SleepType.RANDOM, minimumDelay, maximumDelay);
                    }
                }

                //SQL source
                String sql = slElem.elementText(SQLLoadTags.SQL);
                String filePath = slElem.elementText(SQLLoadTags.SQL_FILE);
                String sourceTypeString = slElem.elementText(SQLLoadTags.SQL_SOURCE_TYPE);

                // The file and the ad hoc text are each loaded when present; the source type below
                // decides which one is used.
                if ((filePath != null) && !filePath.trim().equals(""))
                {
                    sqlLoad.setSQLFile(new File(filePath), true);
                }

                // Whitespace-only text counts as absent, so the empty sql element that
                // writeSQLLoad writes leaves the ad hoc SQL unset.
                if ((sql != null) && !sql.trim().equals(""))
                {				
                    sqlLoad.setAdHocSQL(sql);	
                }

                // The match ignores case, so AD_HOC and ad_hoc both select AD_HOC. A missing
                // element or any other value falls back to FILE.
                sqlLoad.setSQLSource(SQLLoadTags.SQL_SOURCE_TYPE_AD_HOC.equalsIgnoreCase(sourceTypeString) ? ISQLLoad.SQLSourceType.AD_HOC : ISQLLoad.SQLSourceType.FILE);
            }
        }
        else
        {
            throw new RuntimeException("Can't read the sqlLoad file from this location: " + sqlFile.getAbsolutePath());
        }

        return sqlLoad;
    }


    /**
     * A null load writes nothing and returns without error. An existing destination is truncated
     * and overwritten by FileOutputStream.
     */
    public static void writeSQLLoad(ISQLLoad sqlLoad, File destination)
    {    	    	
        if(sqlLoad != null)
        {
            Element slElem = DocumentHelper.createElement(SQLLoadTags.SQLLOAD);

            // Optional text values are written as CDATA and omitted when null, which matches how
            // the reader treats missing elements.
            if(sqlLoad.getDatasourceId() != null)
            {
                slElem.addElement(SQLLoadTags.DATASOURCE_ID).addCDATA(sqlLoad.getDatasourceId());
            }

            if(sqlLoad.getDatasourceAlias() != null)
            {
                slElem.addElement(SQLLoadTags.DATASOURCE_ALIAS).addCDATA(sqlLoad.getDatasourceAlias());
            }

            if(sqlLoad.getDataSourceType() != null)
            {
                slElem.addElement(SQLLoadTags.DATASOURCE_TYPE).addCDATA(sqlLoad.getDataSourceType().getName());
            }

            if(sqlLoad.getSQLFile() != null)
            {
                // Stored as an absolute path, so a reload does not depend on the working
                // directory.
                slElem.addElement(SQLLoadTags.SQL_FILE).addCDATA(sqlLoad.getSQLFile().getAbsolutePath());
            }

            slElem.addElement(SQLLoadTags.PARALLEL_COUNT).addText( String.valueOf(sqlLoad.getParallelCount()));		

            String typeST = (sqlLoad.getSQLSourceType() == ISQLLoad.SQLSourceType.AD_HOC ? SQLLoadTags.SQL_SOURCE_TYPE_AD_HOC : SQLLoadTags.SQL_SOURCE_TYPE_FILE);

            slElem.addElement(SQLLoadTags.SQL_SOURCE_TYPE).addText(typeST);

            //End condition settings
            if(sqlLoad.getEndCondition() != null)
            {
                Element endConditionElem = slElem.addElement(SQLLoadTags.END_CONDITION);

                // Any end type other than COUNT is saved as timed.
                String typeEC = sqlLoad.getEndCondition().getType().equals(IEndCondition.EndType.COUNT) ? SQLLoadTags.END_CONDITION_TYPE_COUNT : SQLLoadTags.END_CONDITION_TYPE_TIMED;

                endConditionElem.addElement(SQLLoadTags.END_CONDITION_TYPE).addText(typeEC);
                endConditionElem.addElement(SQLLoadTags.LIMIT).addText(String.valueOf(sqlLoad.getEndCondition().getLimit()));
            }

            //Sleep settings
            if(sqlLoad.getSleep() != null)
            {
                Element sleepElem = slElem.addElement(SQLLoadTags.SLEEP);

                String typeS = sqlLoad.getSleep().getType().equals(ISleep.SleepType.FIXED) ? SQLLoadTags.SLEEP_TYPE_FIXED : SQLLoadTags.SLEEP_TYPE_RANDOM;

                sleepElem.addElement(SQLLoadTags.SLEEP_TYPE).addText(typeS);
                sleepElem.addElement(SQLLoadTags.FIXED_DELAY).addText( String.valueOf(sqlLoad.getSleep().getFixedDelay()));
                sleepElem.addElement(SQLLoadTags.MINIMUM_DELAY).addText( String.valueOf(sqlLoad.getSleep().getMinimumDelay()));
                sleepElem.addElement(SQLLoadTags.MAXIMUM_DELAY).addText( String.valueOf(sqlLoad.getSleep().getMaximumDelay()));
            }

            //sql
            slElem.addElement(SQLLoadTags.SQL).addCDATA(sqlLoad.getAdHocSQL() != null ? sqlLoad.getAdHocSQL() : "");

            try (FileOutputStream output = new FileOutputStream(destination))
            {
                XMLWriter writer = new XMLWriter(output, OutputFormat.createPrettyPrint());
                writer.write(DocumentHelper.createDocument(slElem));
                writer.close();
                // The load is told it was persisted only after write and close finish. An
                // IOException skips this call and is rethrown as a RuntimeException.
                sqlLoad.persisted(SQLLoadPersister.class);
            }
            catch (IOException ioe)
            {
                throw new RuntimeException("Problem(s) occured while writing the sqlLoad", ioe);
            }
        }
    }
}

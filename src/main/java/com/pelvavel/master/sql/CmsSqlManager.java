package com.pelvavel.master.sql;

import java.io.IOException;
import java.io.InputStream;

import org.opencms.main.OpenCms;

/**
 * The SQL manager of this module: it resolves the query keys of {@link CmsDbAccessMaster}
 * from the <code>query.properties</code> of this package.<p>
 */
public class CmsSqlManager extends com.opencms.defaults.master.genericsql.CmsSqlManager {

    /**
     * Creates the SQL manager and loads the queries of this package.<p>
     *
     * @param dbPoolUrl the database pool url
     * @param currentClass the class of the database access object
     */
    public CmsSqlManager(String dbPoolUrl, Class currentClass) {

        super(dbPoolUrl, currentClass);
        try {
            InputStream queries = CmsSqlManager.class.getResourceAsStream("query.properties");
            try {
                m_queries.load(queries);
            } finally {
                queries.close();
            }
        } catch (IOException e) {
            OpenCms.getLog(this).error("Error loading query.properties", e);
        }
    }
}

/* Stand-in for the OpenCms 6 host, which no registry serves: written from this project's calls only. */
package com.opencms.defaults.master.genericsql;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

import org.opencms.file.CmsObject;

/** Connections from the pool URL (a JDBC URL) and statements prepared from the queries held in m_queries. */
public class CmsSqlManager {

    protected final Properties m_queries = new Properties();

    private final String m_dbPoolUrl;

    public CmsSqlManager(String dbPoolUrl, Class currentClass) {
        m_dbPoolUrl = dbPoolUrl;
    }

    public Connection getConnection() throws SQLException {
        return DriverManager.getConnection(m_dbPoolUrl);
    }

    private String readQuery(String queryKey) throws SQLException {
        String query = m_queries.getProperty(queryKey);
        if (query == null) {
            throw new SQLException("Query '" + queryKey + "' not found");
        }
        return query;
    }

    public PreparedStatement getPreparedStatement(Connection con, String queryKey) throws SQLException {
        return con.prepareStatement(readQuery(queryKey));
    }

    public PreparedStatement sqlPrepare(CmsObject cms, Connection con, String queryKey) throws SQLException {
        return getPreparedStatement(con, queryKey);
    }

    /** Puts each token's text in place of the token in the query before preparing it. */
    public PreparedStatement sqlPrepare(CmsObject cms, Connection con, String queryKey, Map tokens) throws SQLException {
        String query = readQuery(queryKey);
        for (Iterator i = tokens.entrySet().iterator(); i.hasNext();) {
            Map.Entry token = (Map.Entry)i.next();
            query = query.replace((String)token.getKey(), (String)token.getValue());
        }
        return con.prepareStatement(query);
    }

    public void closeAll(Object dbc, Connection con, Statement stmnt, ResultSet res) {
        try {
            if (res != null) {
                res.close();
            }
            if (stmnt != null) {
                stmnt.close();
            }
            if (con != null) {
                con.close();
            }
        } catch (SQLException e) {
            // nothing left to do with a connection that cannot be closed
        }
    }
}

/*
 * Test helpers that clear the content tables over plain JDBC, write news items through the
 * example's content class as admin, and turn result vectors into title lists for comparison.
 */
package com.pelvavel.master;

import com.opencms.defaults.master.CmsMasterDataSet;

import example.news.CmsNews;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import org.opencms.file.CmsObject;
import org.opencms.file.CmsProject;
import org.opencms.file.CmsRequestContext;
import org.opencms.file.CmsUser;
import org.opencms.main.OpenCms;
import org.opencms.util.CmsUUID;

/** Content records on the test database, written through the example's content class. */
public final class MasterTestSupport {

    /**
     * One day in milliseconds: 24 * 60 * 60 * 1000 = 86,400,000.
     */
    public static final long DAY = 24L * 60 * 60 * 1000;
    /**
     * Fixed channel ids; GENERAL is passed as the channel filter in the database tests.
     */
    public static final CmsUUID GENERAL = new CmsUUID("c0000000-0000-0000-0000-000000000002");
    public static final CmsUUID SPORT = new CmsUUID("c0000000-0000-0000-0000-000000000003");
    /**
     * The JDBC URL from the host's configuration key db.cos.pool, read once when the class loads;
     * the database tests open their CmsDbAccessMaster on it too.
     */
    public static final String POOL = OpenCms.getSystemInfo().getConfiguration().getString("db.cos.pool");

    private MasterTestSupport() {
    }

    /**
     * Each call builds a new offline-project context for the given user, with a request URI inside
     * the example module.
     */
    public static CmsObject cms(CmsUser user) {
        return new CmsObject(new CmsRequestContext(user, CmsProject.OFFLINE, "/system/modules/example.news/list.jsp", ""));
    }

    /**
     * Removes items, media and channel relations; the channel folders themselves stay.
     */
    public static void clear() throws Exception {
        sql("DELETE FROM CMS_MODULE_MASTER; DELETE FROM CMS_MODULE_MEDIA; DELETE FROM CMS_MODULE_CHANNEL_REL");
    }

    /**
     * Splits only on "; " exactly. The result is the first column of the first row of the last
     * statement that returns rows, or null if it has no row or no statement does. The connection
     * and statement are closed by try-with-resources.
     */
    public static String sql(String statements) throws Exception {
        String result = null;
        try (Connection con = DriverManager.getConnection(POOL); Statement stmt = con.createStatement()) {
            for (String sql : statements.split("; ")) {
                if (stmt.execute(sql)) {
                    ResultSet res = stmt.getResultSet();
                    result = res.next() ? res.getString(1) : null;
                }
            }
        }
        return result;
    }

    /** Writes a new item; the dataset carries what the content class has no setter for. */
    public static CmsNews write(CmsMasterDataSet dataset, String title, int sortOrder, long published, long purge,
        String channels) throws Exception {
        CmsNews news = new CmsNews(cms(CmsUser.ADMIN), dataset);
        news.setTitle(title);
        news.setEmail(title.toLowerCase().replace(' ', '.') + "@example.org");
        news.setPassword("secret");
        news.setSortOrder("" + sortOrder);
        news.setPublicationDate(published);
        news.setPurgeDate(purge);
        news.setContentChannels(channels);
        news.write(cms(CmsUser.ADMIN));
        return news;
    }

    public static CmsNews write(String title, int sortOrder, long published, long purge, String channels) throws Exception {
        return write(new CmsMasterDataSet(), title, sortOrder, published, purge, channels);
    }

    /**
     * Each element must be a CmsContentMaster, or the cast throws.
     */
    public static List titles(Vector items) {
        List titles = new ArrayList();
        for (int i = 0; i < items.size(); i++) {
            titles.add(((CmsContentMaster)items.get(i)).getTitle());
        }
        return titles;
    }

    public static List list(String... values) {
        return Arrays.asList(values);
    }
}

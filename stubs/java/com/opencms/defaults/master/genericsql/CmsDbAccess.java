/* Stand-in for the OpenCms 6 host, which no registry serves: written from this project's calls only. */
package com.opencms.defaults.master.genericsql;

import com.opencms.defaults.master.CmsMasterContent;
import com.opencms.defaults.master.CmsMasterDataSet;
import com.opencms.defaults.master.CmsMasterMedia;
import com.opencms.legacy.CmsLegacyException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Vector;

import org.opencms.file.CmsObject;
import org.opencms.file.CmsUser;
import org.opencms.main.CmsException;
import org.opencms.util.CmsUUID;

/**
 * Reads and writes the content records of CMS_MODULE_MASTER with their media (CMS_MODULE_MEDIA)
 * and their channel relations (CMS_MODULE_CHANNEL_REL to the folders of CMS_CHANNELS). A record
 * is new (state 2), changed (1) or unchanged (0, after publishing).
 */
public class CmsDbAccess {

    /** The columns that an update leaves as they are: the owner and the creation date. */
    private static final String OWNER_COLUMNS = "USER_ID, USER_NAME, GROUP_NAME, DATE_CREATED";
    private static final String COLUMNS;
    private static final String ASSIGNMENTS;

    static {
        // This stub maps only the scalar columns plus 40 DATA_SMALL and 10 DATA_INT columns, and
        // it writes its SQL inline; the OpenCms master module also stores big, medium, reference
        // and date data, and it takes its statements by key from query.properties through the SQL
        // manager.
        StringBuffer columns = new StringBuffer("SUB_ID, LOCKED_BY, LOCKED_IN_PROJECT, PROJECT_ID, STATE, LASTMODIFIED_BY, "
            + "LASTMODIFIED_BY_NAME, DATE_LASTMODIFIED, PUBLICATION_DATE, PURGE_DATE, TITLE");
        for (int i = 0; i < 40; i++) {
            columns.append(", DATA_SMALL_").append(i);
        }
        for (int i = 0; i < 10; i++) {
            columns.append(", DATA_INT_").append(i);
        }
        COLUMNS = columns.toString();
        ASSIGNMENTS = COLUMNS.replaceAll("(\\w+)", "$1 = ?");
    }

    protected CmsSqlManager m_sqlManager;

    private String m_rootChannel;

    public CmsDbAccess() {
    }

    public CmsDbAccess(String dbPool) {
        init(dbPool);
    }

    public void init(String dbPool) {
        m_sqlManager = initQueries(dbPool, getClass());
    }

    public CmsSqlManager initQueries(String dbPoolUrl, Class currentClass) {
        return new CmsSqlManager(dbPoolUrl, currentClass);
    }

    public String getRootChannel() {
        return m_rootChannel;
    }

    public void setRootChannel(String rootChannel) {
        m_rootChannel = rootChannel;
    }

    public void read(CmsObject cms, CmsMasterContent content, final CmsMasterDataSet dataset, CmsUUID id) throws CmsException {
        // This stub always reads the single CMS_MODULE_MASTER table; OpenCms reads the online
        // tables when the current project is the online project, and the offline tables otherwise.
        if (query("SELECT * FROM CMS_MODULE_MASTER WHERE MASTER_ID = ?", id.toString(), null, res -> readDataSet(res, dataset)).isEmpty()) {
            throw new CmsLegacyException("Content " + id + " not found", 2);
        }
    }

    /** Inserts the record under a new id, with its channels and media to add. */
    public void insert(CmsObject cms, CmsMasterContent content, CmsMasterDataSet dataset) throws CmsException {
        CmsUser user = cms.getRequestContext().currentUser();
        long now = System.currentTimeMillis();
        dataset.m_masterId = new CmsUUID();
        dataset.m_subId = content.getSubId();
        dataset.m_userId = user.getId();
        dataset.m_userName = user.getName();
        dataset.m_groupName = user.getGroup();
        dataset.m_dateCreated = now;
        dataset.m_state = 2;
        String columns = COLUMNS + ", " + OWNER_COLUMNS + ", MASTER_ID";
        writeDataSet(cms, dataset, now, "INSERT INTO CMS_MODULE_MASTER (" + columns + ") VALUES (" + columns.replaceAll("\\w+", "?") + ")");
    }

    /** Updates the record and applies its pending channel and media changes. */
    public void write(CmsObject cms, CmsMasterContent content, CmsMasterDataSet dataset) throws CmsException {
        dataset.m_subId = content.getSubId();
        if (dataset.m_state != 2) {
            dataset.m_state = 1;
        }
        writeDataSet(cms, dataset, System.currentTimeMillis(), "UPDATE CMS_MODULE_MASTER SET " + ASSIGNMENTS + " WHERE MASTER_ID = ?");
    }

    public CmsUUID copy(CmsObject cms, CmsMasterContent content, CmsMasterDataSet dataset, Vector media, Vector channels)
    throws CmsException {
        dataset.m_lockedBy = CmsUUID.getNullUUID();
        dataset.m_media = null;
        dataset.m_mediaToAdd = new Vector(media);
        dataset.m_channel = null;
        dataset.m_channelToAdd = new Vector(channels);
        dataset.m_channelToDelete = new Vector();
        dataset.m_mediaToDelete = new Vector();
        dataset.m_mediaToUpdate = new Vector();
        insert(cms, content, dataset);
        return dataset.m_masterId;
    }

    public void writeLockstate(CmsObject cms, CmsMasterDataSet dataset) throws CmsException {
        update("UPDATE CMS_MODULE_MASTER SET LOCKED_BY = ? WHERE MASTER_ID = ?", dataset.m_lockedBy.toString(), dataset.m_masterId);
    }

    public void publishResource(CmsObject cms, CmsMasterDataSet dataset) throws CmsException {
        // Publishing here only sets STATE to 0 in the one table; OpenCms copies the record, with
        // its media and channel relations, into the online tables.
        update("UPDATE CMS_MODULE_MASTER SET STATE = 0 WHERE MASTER_ID = ?", null, dataset.m_masterId);
        dataset.m_state = 0;
    }

    public Vector readChannels(CmsObject cms, CmsUUID masterId) throws CmsException {
        return query("SELECT DISTINCT C.RESOURCE_PATH FROM CMS_MODULE_CHANNEL_REL R JOIN CMS_CHANNELS C "
            + "ON C.RESOURCE_ID = R.CHANNEL_ID WHERE R.MASTER_ID = ? ORDER BY C.RESOURCE_PATH", masterId.toString(), null,
            res -> res.getString(1));
    }

    public Vector readMedia(CmsObject cms, CmsUUID masterId) throws CmsException {
        return query("SELECT MEDIA_ID, MEDIA_POSITION, MEDIA_NAME, MEDIA_MIMETYPE, MEDIA_CONTENT FROM CMS_MODULE_MEDIA "
            + "WHERE MASTER_ID = ? ORDER BY MEDIA_POSITION, MEDIA_ID", masterId.toString(), null,
            res -> new CmsMasterMedia(res.getInt(1), res.getInt(2), res.getString(3), res.getString(4), res.getBytes(5)));
    }

    /** Returns the datasets of the records of the sub id related to the channel. */
    public Vector readAllByChannel(CmsObject cms, String channelId, int subId) throws CmsException {
        return query("SELECT * FROM CMS_MODULE_MASTER WHERE MASTER_ID IN "
            + "(SELECT MASTER_ID FROM CMS_MODULE_CHANNEL_REL WHERE CHANNEL_ID = ?) AND SUB_ID = ?", channelId, new Integer(subId),
            res -> readDataSet(res, new CmsMasterDataSet()));
    }

    /** Builds a content of the class, by its (CmsObject, CmsMasterDataSet) constructor, from each row. */
    public Vector createVectorOfCd(ResultSet res, Class contentDefinitionClass, CmsObject cms, boolean viewonly)
    throws SQLException, CmsException {
        Vector result = new Vector();
        while (res.next()) {
            CmsMasterDataSet dataset = new CmsMasterDataSet();
            readDataSet(res, dataset);
            try {
                result.add(contentDefinitionClass.getConstructor(new Class[] {CmsObject.class, CmsMasterDataSet.class})
                    .newInstance(new Object[] {cms, dataset}));
            } catch (Exception e) {
                throw new CmsLegacyException("Cannot create " + contentDefinitionClass, e);
            }
        }
        return result;
    }

    private static CmsMasterDataSet readDataSet(ResultSet res, CmsMasterDataSet dataset) throws SQLException {
        dataset.m_masterId = new CmsUUID(res.getString("MASTER_ID"));
        dataset.m_subId = res.getInt("SUB_ID");
        dataset.m_userId = new CmsUUID(res.getString("USER_ID"));
        dataset.m_userName = res.getString("USER_NAME");
        dataset.m_groupName = res.getString("GROUP_NAME");
        dataset.m_lockedBy = new CmsUUID(res.getString("LOCKED_BY"));
        dataset.m_lockedInProject = res.getInt("LOCKED_IN_PROJECT");
        dataset.m_projectId = res.getInt("PROJECT_ID");
        dataset.m_state = res.getInt("STATE");
        dataset.m_lastModifiedBy = new CmsUUID(res.getString("LASTMODIFIED_BY"));
        dataset.m_lastModifiedByName = res.getString("LASTMODIFIED_BY_NAME");
        dataset.m_dateCreated = res.getTimestamp("DATE_CREATED").getTime();
        dataset.m_dateLastModified = res.getTimestamp("DATE_LASTMODIFIED").getTime();
        dataset.m_publicationDate = res.getTimestamp("PUBLICATION_DATE").getTime();
        dataset.m_purgeDate = res.getTimestamp("PURGE_DATE").getTime();
        dataset.m_title = res.getString("TITLE");
        for (int i = 0; i < dataset.m_dataSmall.length; i++) {
            dataset.m_dataSmall[i] = res.getString("DATA_SMALL_" + i);
        }
        for (int i = 0; i < dataset.m_dataInt.length; i++) {
            dataset.m_dataInt[i] = res.getInt("DATA_INT_" + i);
        }
        dataset.m_channel = null;
        dataset.m_media = null;
        return dataset;
    }

    private void writeDataSet(CmsObject cms, CmsMasterDataSet dataset, long now, String sql) throws CmsException {
        CmsUser user = cms.getRequestContext().currentUser();
        dataset.m_lastModifiedBy = user.getId();
        dataset.m_lastModifiedByName = user.getName();
        dataset.m_dateLastModified = now;
        dataset.m_lockedInProject = cms.getRequestContext().currentProject().getId();
        Connection con = null;
        PreparedStatement stmnt = null;
        try {
            con = m_sqlManager.getConnection();
            stmnt = con.prepareStatement(sql);
            int i = 1;
            stmnt.setInt(i++, dataset.m_subId);
            stmnt.setString(i++, dataset.m_lockedBy.toString());
            stmnt.setInt(i++, dataset.m_lockedInProject);
            stmnt.setInt(i++, dataset.m_projectId);
            stmnt.setInt(i++, dataset.m_state);
            stmnt.setString(i++, dataset.m_lastModifiedBy.toString());
            stmnt.setString(i++, dataset.m_lastModifiedByName);
            stmnt.setTimestamp(i++, new Timestamp(dataset.m_dateLastModified));
            stmnt.setTimestamp(i++, new Timestamp(dataset.m_publicationDate));
            stmnt.setTimestamp(i++, new Timestamp(dataset.m_purgeDate));
            stmnt.setString(i++, dataset.m_title);
            for (int j = 0; j < dataset.m_dataSmall.length; j++) {
                stmnt.setString(i++, dataset.m_dataSmall[j]);
            }
            for (int j = 0; j < dataset.m_dataInt.length; j++) {
                stmnt.setInt(i++, dataset.m_dataInt[j]);
            }
            if (sql.startsWith("INSERT")) {
                stmnt.setString(i++, dataset.m_userId.toString());
                stmnt.setString(i++, dataset.m_userName);
                stmnt.setString(i++, dataset.m_groupName);
                stmnt.setTimestamp(i++, new Timestamp(dataset.m_dateCreated));
            }
            stmnt.setString(i++, dataset.m_masterId.toString());
            stmnt.executeUpdate();
            stmnt.close();
            String id = dataset.m_masterId.toString();
            for (int j = 0; j < dataset.m_channelToDelete.size(); j++) {
                execute(con, "DELETE FROM CMS_MODULE_CHANNEL_REL WHERE MASTER_ID = ? AND CHANNEL_ID IN "
                    + "(SELECT RESOURCE_ID FROM CMS_CHANNELS WHERE RESOURCE_PATH = ?)", new Object[] {id, dataset.m_channelToDelete.get(j)});
            }
            for (int j = 0; j < dataset.m_channelToAdd.size(); j++) {
                execute(con, "INSERT INTO CMS_MODULE_CHANNEL_REL (MASTER_ID, PROJECT_ID, CHANNEL_ID) SELECT ?, ?, RESOURCE_ID "
                    + "FROM CMS_CHANNELS WHERE RESOURCE_PATH = ?", new Object[] {id, new Integer(dataset.m_lockedInProject), dataset.m_channelToAdd.get(j)});
            }
            for (int j = 0; j < dataset.m_mediaToDelete.size(); j++) {
                CmsMasterMedia media = (CmsMasterMedia)dataset.m_mediaToDelete.get(j);
                execute(con, "DELETE FROM CMS_MODULE_MEDIA WHERE MEDIA_ID = ?", new Object[] {new Integer(media.getId())});
            }
            for (int j = 0; j < dataset.m_mediaToUpdate.size(); j++) {
                CmsMasterMedia media = (CmsMasterMedia)dataset.m_mediaToUpdate.get(j);
                execute(con, "UPDATE CMS_MODULE_MEDIA SET MEDIA_POSITION = ?, MEDIA_NAME = ?, MEDIA_MIMETYPE = ?, MEDIA_CONTENT = ? "
                    + "WHERE MEDIA_ID = ?", new Object[] {new Integer(media.getPosition()), media.getName(), media.getMimetype(),
                    media.getMedia(), new Integer(media.getId())});
            }
            for (int j = 0; j < dataset.m_mediaToAdd.size(); j++) {
                CmsMasterMedia media = (CmsMasterMedia)dataset.m_mediaToAdd.get(j);
                execute(con, "INSERT INTO CMS_MODULE_MEDIA (MASTER_ID, MEDIA_POSITION, MEDIA_NAME, MEDIA_MIMETYPE, MEDIA_CONTENT) "
                    + "VALUES (?, ?, ?, ?, ?)", new Object[] {id, new Integer(media.getPosition()), media.getName(),
                    media.getMimetype(), media.getMedia()});
            }
        } catch (SQLException e) {
            throw new CmsLegacyException("Error writing content " + dataset.m_masterId, 4, e);
        } finally {
            m_sqlManager.closeAll(null, con, stmnt, null);
        }
        dataset.m_channel = null;
        dataset.m_channelToAdd = new Vector();
        dataset.m_channelToDelete = new Vector();
        dataset.m_media = null;
        dataset.m_mediaToAdd = new Vector();
        dataset.m_mediaToUpdate = new Vector();
        dataset.m_mediaToDelete = new Vector();
    }

    private void update(String sql, String value, CmsUUID masterId) throws CmsException {
        Connection con = null;
        try {
            con = m_sqlManager.getConnection();
            execute(con, sql, (value == null) ? new Object[] {masterId.toString()} : new Object[] {value, masterId.toString()});
        } catch (SQLException e) {
            throw new CmsLegacyException(4, e);
        } finally {
            m_sqlManager.closeAll(null, con, null, null);
        }
    }

    /** Reads a row of a query's result. */
    private interface RowReader {

        Object read(ResultSet res) throws SQLException;
    }

    /** Returns what the reader makes of each row of the query, with one or two values bound. */
    private Vector query(String sql, Object value, Object value2, RowReader reader) throws CmsException {
        Vector result = new Vector();
        Connection con = null;
        PreparedStatement stmnt = null;
        ResultSet res = null;
        try {
            con = m_sqlManager.getConnection();
            stmnt = con.prepareStatement(sql);
            stmnt.setObject(1, value);
            if (value2 != null) {
                stmnt.setObject(2, value2);
            }
            res = stmnt.executeQuery();
            while (res.next()) {
                result.add(reader.read(res));
            }
        } catch (SQLException e) {
            throw new CmsLegacyException(4, e);
        } finally {
            m_sqlManager.closeAll(null, con, stmnt, res);
        }
        return result;
    }

    private static void execute(Connection con, String sql, Object[] values) throws SQLException {
        PreparedStatement stmnt = con.prepareStatement(sql);
        try {
            for (int i = 0; i < values.length; i++) {
                stmnt.setObject(i + 1, values[i]);
            }
            stmnt.executeUpdate();
        } finally {
            stmnt.close();
        }
    }
}

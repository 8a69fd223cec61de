/* Stand-in for the OpenCms 6 host, which no registry serves: written from this project's calls only. */
package com.opencms.defaults.master;

import com.opencms.defaults.master.genericsql.CmsDbAccess;

import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;

import org.opencms.file.CmsObject;
import org.opencms.main.CmsException;
import org.opencms.util.CmsUUID;

/**
 * The base of the content definitions: a content record of the database, read and written
 * through the CmsDbAccess registered for its sub id.
 */
public abstract class CmsMasterContent {

    private static final Map c_dbAccessObjects = new HashMap();

    protected CmsObject m_cms;
    protected CmsMasterDataSet m_dataSet;
    protected boolean m_lockstateWasChanged;

    public CmsMasterContent() {
        initValues();
    }

    public CmsMasterContent(CmsObject cms) {
        m_cms = cms;
        initValues();
    }

    public CmsMasterContent(CmsObject cms, CmsMasterDataSet dataset) {
        m_cms = cms;
        m_dataSet = dataset;
    }

    public CmsMasterContent(CmsObject cms, CmsUUID id) throws CmsException {
        this(cms);
        getDbAccessObject(getSubId()).read(cms, this, m_dataSet, id);
    }

    public abstract int getSubId();

    protected void initValues() {
        m_dataSet = new CmsMasterDataSet();
        m_lockstateWasChanged = false;
    }

    public static void registerDbAccessObject(int subId, CmsDbAccess dbAccess) {
        c_dbAccessObjects.put(new Integer(subId), dbAccess);
    }

    public static CmsDbAccess getDbAccessObject(int subId) {
        return (CmsDbAccess)c_dbAccessObjects.get(new Integer(subId));
    }

    public CmsUUID getId() {
        return m_dataSet.m_masterId;
    }

    public CmsUUID getLockstate() {
        return m_dataSet.m_lockedBy;
    }

    public void setLockstate(CmsUUID lockedBy) {
        m_dataSet.m_lockedBy = lockedBy;
        m_lockstateWasChanged = true;
    }

    /** After setLockstate only the lock is written; otherwise the record is inserted or updated. */
    public void write(CmsObject cms) throws CmsException {
        CmsDbAccess dbAccess = getDbAccessObject(getSubId());
        if (m_lockstateWasChanged) {
            dbAccess.writeLockstate(cms, m_dataSet);
            m_lockstateWasChanged = false;
        } else if (getId().isNullUUID()) {
            dbAccess.insert(cms, this, m_dataSet);
        } else {
            dbAccess.write(cms, this, m_dataSet);
        }
    }

    public void publishResource(CmsObject cms) throws Exception {
        getDbAccessObject(getSubId()).publishResource(cms, m_dataSet);
    }

    public Vector getChannels() throws CmsException {
        if (m_dataSet.m_channel == null) {
            m_dataSet.m_channel = getId().isNullUUID() ? new Vector() : getDbAccessObject(getSubId()).readChannels(m_cms, getId());
        }
        return m_dataSet.m_channel;
    }

    public Vector getMedia() throws CmsException {
        if (m_dataSet.m_media == null) {
            m_dataSet.m_media = getId().isNullUUID() ? new Vector() : getDbAccessObject(getSubId()).readMedia(m_cms, getId());
        }
        return m_dataSet.m_media;
    }

    /** Takes the channels of the content as names separated by ";" and keeps the changes to write. */
    public void setSelectedChannels(String channels) {
        Vector selected = new Vector();
        StringTokenizer tok = new StringTokenizer(channels, ";");
        while (tok.hasMoreTokens()) {
            selected.add(tok.nextToken().trim());
        }
        Vector current;
        try {
            current = getChannels();
        } catch (CmsException e) {
            current = new Vector();
        }
        m_dataSet.m_channelToAdd = new Vector();
        m_dataSet.m_channelToDelete = new Vector();
        for (int i = 0; i < selected.size(); i++) {
            if (!current.contains(selected.get(i))) {
                m_dataSet.m_channelToAdd.add(selected.get(i));
            }
        }
        for (int i = 0; i < current.size(); i++) {
            if (!selected.contains(current.get(i))) {
                m_dataSet.m_channelToDelete.add(current.get(i));
            }
        }
    }

    public static Vector readAllByChannel(CmsObject cms, String channelId, Integer subId) throws CmsException {
        return getDbAccessObject(subId.intValue()).readAllByChannel(cms, channelId, subId.intValue());
    }

    public static Vector getAllSubChannelsOf(CmsObject cms, String channel) throws CmsException {
        return cms.readFolderTree(channel);
    }

    public String getTitle() {
        return m_dataSet.m_title;
    }

    public String getOwnerName() {
        return m_dataSet.m_userName;
    }

    public String getGroup() {
        return m_dataSet.m_groupName;
    }

    public String getLastModifiedByName() {
        return m_dataSet.m_lastModifiedByName;
    }

    public long getDateCreated() {
        return m_dataSet.m_dateCreated;
    }

    public long getDateLastModified() {
        return m_dataSet.m_dateLastModified;
    }
}

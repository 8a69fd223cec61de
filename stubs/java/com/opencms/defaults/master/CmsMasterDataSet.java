/* Stand-in for the OpenCms 6 host, which no registry serves: written from this project's calls only. */
package com.opencms.defaults.master;

import java.util.Vector;

import org.opencms.util.CmsUUID;

/** One content record; m_channel and m_media are null until read. */
public class CmsMasterDataSet implements Cloneable {

    public CmsUUID m_masterId = CmsUUID.getNullUUID();
    public int m_subId;
    public CmsUUID m_userId = CmsUUID.getNullUUID();
    public String m_userName;
    public String m_groupName;
    public CmsUUID m_lockedBy = CmsUUID.getNullUUID();
    public int m_lockedInProject;
    public int m_projectId;
    public int m_state;
    public CmsUUID m_lastModifiedBy = CmsUUID.getNullUUID();
    public String m_lastModifiedByName;
    public long m_dateCreated;
    public long m_dateLastModified;
    public long m_publicationDate;
    public long m_purgeDate;
    public String m_title;
    /**
     * This stub holds only the small text and integer data arrays; OpenCms datasets also carry
     * big, medium, reference and date data.
     */
    public String[] m_dataSmall = new String[40];
    public int[] m_dataInt = new int[10];
    public Vector m_media;
    public Vector m_mediaToAdd = new Vector();
    public Vector m_mediaToUpdate = new Vector();
    public Vector m_mediaToDelete = new Vector();
    public Vector m_channel;
    public Vector m_channelToAdd = new Vector();
    public Vector m_channelToDelete = new Vector();

    public Object clone() {
        try {
            CmsMasterDataSet copy = (CmsMasterDataSet)super.clone();
            copy.m_dataSmall = (String[])m_dataSmall.clone();
            copy.m_dataInt = (int[])m_dataInt.clone();
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}

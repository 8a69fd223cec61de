/* Stand-in for the OpenCms 6 host, which no registry serves: written from this project's calls only. */
package com.opencms.defaults.master;

public class CmsMasterMedia {

    private final int m_id;
    private final int m_position;
    private final String m_name;
    private final String m_mimetype;
    private final byte[] m_media;

    /**
     * Unlike OpenCms media, which also hold size, dimensions, type, title and description, this
     * stub keeps only these fields.
     */
    public CmsMasterMedia(int position, String name, String mimetype, byte[] media) {
        this(-1, position, name, mimetype, media);
    }

    public CmsMasterMedia(int id, int position, String name, String mimetype, byte[] media) {
        m_id = id;
        m_position = position;
        m_name = name;
        m_mimetype = mimetype;
        m_media = media;
    }

    public int getId() {
        return m_id;
    }

    public int getPosition() {
        return m_position;
    }

    public String getName() {
        return m_name;
    }

    public String getMimetype() {
        return m_mimetype;
    }

    public byte[] getMedia() {
        return m_media;
    }
}

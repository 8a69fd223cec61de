/* Stand-in for the OpenCms 6 host, which no registry serves: written from this project's calls only. */
package org.opencms.file;

public class CmsProject {

    public static final CmsProject ONLINE = new CmsProject(1, "Online");
    public static final CmsProject OFFLINE = new CmsProject(2, "Offline");

    private final int m_id;
    private final String m_name;

    public CmsProject(int id, String name) {
        m_id = id;
        m_name = name;
    }

    public int getId() {
        return m_id;
    }

    public String getName() {
        return m_name;
    }
}

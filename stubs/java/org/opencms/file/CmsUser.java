/* Stand-in for the OpenCms 6 host, which no registry serves: written from this project's calls only. */
package org.opencms.file;

import org.opencms.util.CmsUUID;

/** The users of the stand-in host: the guest of the web site and the manager of the backoffice. */
public class CmsUser {

    public static final CmsUser GUEST = new CmsUser(new CmsUUID("00000000-0000-0000-0000-000000000001"), "Guest", "Guests");
    public static final CmsUser ADMIN = new CmsUser(new CmsUUID("00000000-0000-0000-0000-000000000002"), "Admin", "Administrators");

    private final CmsUUID m_id;
    private final String m_name;
    private final String m_group;

    public CmsUser(CmsUUID id, String name, String group) {
        m_id = id;
        m_name = name;
        m_group = group;
    }

    public CmsUUID getId() {
        return m_id;
    }

    public String getName() {
        return m_name;
    }

    public String getGroup() {
        return m_group;
    }
}

/* Stand-in for the OpenCms 6 host, which no registry serves: written from this project's calls only. */
package org.opencms.file;

import org.opencms.util.CmsUUID;

public class CmsResource {

    private final CmsUUID m_resourceId;
    private final String m_rootPath;

    public CmsResource(CmsUUID resourceId, String rootPath) {
        m_resourceId = resourceId;
        m_rootPath = rootPath;
    }

    public static String getFolderPath(String resource) {
        return resource.substring(0, resource.lastIndexOf('/') + 1);
    }

    public CmsUUID getResourceId() {
        return m_resourceId;
    }

    public String getRootPath() {
        return m_rootPath;
    }
}

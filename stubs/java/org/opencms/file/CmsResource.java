/* Stand-in for the OpenCms 6 host, which no registry serves: written from this project's calls only. */
package org.opencms.file;

import org.opencms.util.CmsUUID;

public class CmsResource {

    private final CmsUUID m_resourceId;
    public CmsResource(CmsUUID resourceId) {
        m_resourceId = resourceId;
    }

    public static String getFolderPath(String resource) {
        return resource.substring(0, resource.lastIndexOf('/') + 1);
    }

    public CmsUUID getResourceId() {
        return m_resourceId;
    }
}

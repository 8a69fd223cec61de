/* Stand-in for the OpenCms 6 host, which no registry serves: written from this project's calls only. */
package org.opencms.file;

import org.opencms.util.CmsUUID;

public class CmsFolder extends CmsResource {

    public CmsFolder(CmsUUID resourceId) {
        super(resourceId);
    }
}

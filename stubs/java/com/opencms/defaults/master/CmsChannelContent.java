/* Stand-in for the OpenCms 6 host, which no registry serves: written from this project's calls only. */
package com.opencms.defaults.master;

import org.opencms.file.CmsObject;
import org.opencms.file.CmsResource;

public class CmsChannelContent {

    public CmsChannelContent(CmsObject cms, CmsResource channel) {
    }
}

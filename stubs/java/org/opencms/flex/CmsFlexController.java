/* Stand-in for the OpenCms 6 host, which no registry serves: written from this project's calls only. */
package org.opencms.flex;

import javax.servlet.ServletRequest;

import org.opencms.file.CmsObject;

/** The stand-in host binds one controller to each request, as a request attribute. */
public class CmsFlexController {

    public static final String ATTRIBUTE_NAME = CmsFlexController.class.getName();

    private final CmsObject m_cms;

    public CmsFlexController(CmsObject cms) {
        m_cms = cms;
    }

    public static CmsFlexController getController(ServletRequest req) {
        return (CmsFlexController)req.getAttribute(ATTRIBUTE_NAME);
    }

    public CmsObject getCmsObject() {
        return m_cms;
    }
}

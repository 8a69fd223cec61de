/* Stand-in for the OpenCms 6 host, which no registry serves: written from this project's calls only. */
package org.opencms.mail;

public class CmsMailSettings {

    private final CmsMailHost m_host;

    public CmsMailSettings(String hostname) {
        m_host = new CmsMailHost(hostname);
    }

    public CmsMailHost getDefaultMailHost() {
        return m_host;
    }
}

/* Stand-in for the OpenCms 6 host, which no registry serves: written from this project's calls only. */
package org.opencms.mail;

public class CmsMailHost {

    private final String m_hostname;

    public CmsMailHost(String hostname) {
        m_hostname = hostname;
    }

    public String getHostname() {
        return m_hostname;
    }
}

/* Stand-in for the OpenCms 6 host, which no registry serves: written from this project's calls only. */
package org.opencms.file;

import java.util.HashMap;
import java.util.Map;

public class CmsRequestContext {

    private CmsUser m_user;
    private CmsProject m_project;
    private final String m_uri;
    private String m_siteRoot;
    private String m_savedSiteRoot;
    private final Map m_attributes = new HashMap();

    public CmsRequestContext(CmsUser user, CmsProject project, String uri, String siteRoot) {
        m_user = user;
        m_project = project;
        m_uri = uri;
        m_siteRoot = siteRoot;
    }

    public CmsUser currentUser() {
        return m_user;
    }

    public CmsProject currentProject() {
        return m_project;
    }

    public void setCurrentProject(CmsProject project) {
        m_project = project;
    }

    public String getUri() {
        return m_uri;
    }

    public String getSiteRoot() {
        return m_siteRoot;
    }

    public void setSiteRoot(String siteRoot) {
        m_siteRoot = siteRoot;
    }

    public void saveSiteRoot() {
        m_savedSiteRoot = m_siteRoot;
    }

    public void restoreSiteRoot() {
        m_siteRoot = m_savedSiteRoot;
    }

    public Object getAttribute(String name) {
        return m_attributes.get(name);
    }

    public void setAttribute(String name, Object value) {
        m_attributes.put(name, value);
    }
}

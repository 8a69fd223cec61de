/* Stand-in for the OpenCms 6 host, which no registry serves: written from this project's calls only. */
package org.opencms.module;

import org.opencms.main.OpenCms;

/** A module's parameters are the configuration's entries "module.&lt;name&gt;.&lt;parameter&gt;". */
public class CmsModule {

    private final String m_name;

    public CmsModule(String name) {
        m_name = name;
    }

    public String getParameter(String key) {
        return OpenCms.getSystemInfo().getConfiguration().getString("module." + m_name + "." + key);
    }

    public String getParameter(String key, String defaultValue) {
        String value = getParameter(key);
        return (value != null) ? value : defaultValue;
    }
}

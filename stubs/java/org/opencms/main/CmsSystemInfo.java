/* Stand-in for the OpenCms 6 host, which no registry serves: written from this project's calls only. */
package org.opencms.main;

import java.io.File;
import java.io.IOException;

import org.apache.commons.collections.ExtendedProperties;
import org.opencms.mail.CmsMailSettings;

/** The configuration file is named by the system property "opencms.config". */
public class CmsSystemInfo {

    private ExtendedProperties m_configuration;

    public String getConfigurationFileRfsPath() {
        return new File(System.getProperty("opencms.config", "example/opencms.properties")).getAbsolutePath();
    }

    public synchronized ExtendedProperties getConfiguration() {
        if (m_configuration == null) {
            try {
                m_configuration = new ExtendedProperties(getConfigurationFileRfsPath());
            } catch (IOException e) {
                throw new IllegalStateException("Cannot read " + getConfigurationFileRfsPath(), e);
            }
        }
        return m_configuration;
    }

    public CmsMailSettings getMailSettings() {
        return new CmsMailSettings(getConfiguration().getString("mail.host"));
    }
}

/* Stand-in for the OpenCms 6 host, which no registry serves: written from this project's calls only. */
package org.opencms.i18n;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class CmsMessageContainer {

    private final A_CmsMessageBundle m_bundle;
    private final String m_key;

    public CmsMessageContainer(A_CmsMessageBundle bundle, String key) {
        m_bundle = bundle;
        m_key = key;
    }

    public String key() {
        try {
            return ResourceBundle.getBundle(m_bundle.getBundleName()).getString(m_key);
        } catch (MissingResourceException e) {
            return "??? " + m_key + " ???";
        }
    }
}

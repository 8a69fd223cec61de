/* Stand-in for the OpenCms 6 host, which no registry serves: written from this project's calls only. */
package com.opencms.workplace;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.opencms.file.CmsObject;

/** The labels of a module come from the bundle "&lt;module&gt;.workplace" on the class path. */
public class CmsXmlLanguageFile {

    private final ResourceBundle m_bundle;

    public CmsXmlLanguageFile(CmsObject cms, String module) {
        m_bundle = ResourceBundle.getBundle(module + ".workplace");
    }

    public String getLanguageValue(String key) {
        try {
            return m_bundle.getString(key);
        } catch (MissingResourceException e) {
            return "??? " + key + " ???";
        }
    }
}

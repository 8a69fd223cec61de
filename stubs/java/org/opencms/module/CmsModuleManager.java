/* Stand-in for the OpenCms 6 host, which no registry serves: written from this project's calls only. */
package org.opencms.module;

import org.opencms.main.OpenCms;

/** The configured modules are listed in the configuration's "modules" entry. */
public class CmsModuleManager {

    public CmsModule getModule(String name) {
        if (!OpenCms.getSystemInfo().getConfiguration().getVector("modules").contains(name)) {
            return null;
        }
        return new CmsModule(name);
    }
}

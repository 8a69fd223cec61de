/* Stand-in for the OpenCms 6 host, which no registry serves: written from this project's calls only. */
package org.opencms.main;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.opencms.module.CmsModuleManager;

public final class OpenCms {

    private static final CmsSystemInfo SYSTEM_INFO = new CmsSystemInfo();
    private static final CmsModuleManager MODULE_MANAGER = new CmsModuleManager();

    private OpenCms() {
    }

    public static Log getLog(Object owner) {
        return LogFactory.getLog((owner instanceof Class) ? (Class)owner : owner.getClass());
    }

    public static CmsSystemInfo getSystemInfo() {
        return SYSTEM_INFO;
    }

    public static CmsModuleManager getModuleManager() {
        return MODULE_MANAGER;
    }
}

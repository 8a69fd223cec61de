/* Stand-in for the OpenCms 6 host, which no registry serves: written from this project's calls only. */
package org.opencms.i18n;

public abstract class A_CmsMessageBundle {

    public abstract String getBundleName();

    public CmsMessageContainer container(String key) {
        return new CmsMessageContainer(this, key);
    }
}

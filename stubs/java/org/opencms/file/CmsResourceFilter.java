/* Stand-in for the OpenCms 6 host, which no registry serves: written from this project's calls only. */
package org.opencms.file;

public final class CmsResourceFilter {

    public static final CmsResourceFilter IGNORE_EXPIRATION = new CmsResourceFilter();

    private CmsResourceFilter() {
    }
}

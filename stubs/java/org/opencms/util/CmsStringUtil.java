/* Stand-in for the OpenCms 6 host, which no registry serves: written from this project's calls only. */
package org.opencms.util;

public final class CmsStringUtil {

    private CmsStringUtil() {
    }

    public static boolean isEmpty(String value) {
        return (value == null) || (value.length() == 0);
    }
}

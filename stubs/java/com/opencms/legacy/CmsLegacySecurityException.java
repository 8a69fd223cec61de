/* Stand-in for the OpenCms 6 host, which no registry serves: written from this project's calls only. */
package com.opencms.legacy;

public class CmsLegacySecurityException extends CmsLegacyException {

    public CmsLegacySecurityException(String message, int type) {
        super(message, type);
    }
}

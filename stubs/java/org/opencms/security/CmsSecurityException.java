/* Stand-in for the OpenCms 6 host, which no registry serves: written from this project's calls only. */
package org.opencms.security;

import org.opencms.i18n.CmsMessageContainer;
import org.opencms.main.CmsException;

public class CmsSecurityException extends CmsException {

    public CmsSecurityException(CmsMessageContainer container) {
        super(container);
    }
}

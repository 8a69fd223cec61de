/* Stand-in for the OpenCms 6 host, which no registry serves: written from this project's calls only. */
package org.opencms.main;

import org.opencms.i18n.CmsMessageContainer;

public class CmsException extends Exception {

    public CmsException(String message) {
        super(message);
    }

    public CmsException(String message, Throwable cause) {
        super(message, cause);
    }

    public CmsException(CmsMessageContainer container) {
        super(container.key());
    }
}

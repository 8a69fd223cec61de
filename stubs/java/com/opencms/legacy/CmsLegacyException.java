/* Stand-in for the OpenCms 6 host, which no registry serves: written from this project's calls only. */
package com.opencms.legacy;

import org.opencms.main.CmsException;

/** A CmsException with a type: 2 means "not found", 4 a database error, 0 any other. */
public class CmsLegacyException extends CmsException {

    private final int m_type;

    public CmsLegacyException(String message) {
        this(message, 0, null);
    }

    public CmsLegacyException(int type) {
        this("Error of type " + type, type, null);
    }

    public CmsLegacyException(int type, Throwable cause) {
        this("Error of type " + type, type, cause);
    }

    public CmsLegacyException(String message, int type) {
        this(message, type, null);
    }

    public CmsLegacyException(String message, Throwable cause) {
        this(message, 0, cause);
    }

    public CmsLegacyException(String message, int type, Throwable cause) {
        super(message, cause);
        m_type = type;
    }

    public int getType() {
        return m_type;
    }
}

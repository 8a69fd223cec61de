/* Stand-in for the OpenCms 6 host, which no registry serves: written from this project's calls only. */
package org.opencms.util;

import java.util.UUID;

/**
 * Wraps java.util.UUID, either random or parsed from a 36-character string, where any other input
 * throws NumberFormatException, with one shared null UUID that isNullUUID matches.
 */
public final class CmsUUID {

    private static final CmsUUID NULL_UUID = new CmsUUID(new UUID(0L, 0L));

    private final UUID m_uuid;

    public CmsUUID() {
        this(UUID.randomUUID());
    }

    public CmsUUID(String uuid) throws NumberFormatException {
        if ((uuid == null) || (uuid.length() != 36)) {
            throw new NumberFormatException("Invalid UUID: " + uuid);
        }
        try {
            m_uuid = UUID.fromString(uuid);
        } catch (IllegalArgumentException e) {
            throw new NumberFormatException("Invalid UUID: " + uuid);
        }
    }

    private CmsUUID(UUID uuid) {
        m_uuid = uuid;
    }

    public static CmsUUID getNullUUID() {
        return NULL_UUID;
    }

    public boolean isNullUUID() {
        return equals(NULL_UUID);
    }

    public boolean equals(Object obj) {
        return (obj instanceof CmsUUID) && ((CmsUUID)obj).m_uuid.equals(m_uuid);
    }

    public int hashCode() {
        return m_uuid.hashCode();
    }

    public String toString() {
        return m_uuid.toString();
    }
}

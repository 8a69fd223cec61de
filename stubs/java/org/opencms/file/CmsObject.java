/* Stand-in for the OpenCms 6 host, which no registry serves: written from this project's calls only. */
package org.opencms.file;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import org.opencms.main.CmsException;
import org.opencms.main.OpenCms;
import org.opencms.util.CmsUUID;

/**
 * The VFS of the stand-in holds only the channel folders, rows of CMS_CHANNELS whose paths are
 * relative to the site root "/channels".
 */
public class CmsObject {

    private static final String CHANNEL_SITE_ROOT = "/channels";

    private final CmsRequestContext m_context;

    public CmsObject(CmsRequestContext context) {
        m_context = context;
    }

    public CmsRequestContext getRequestContext() {
        return m_context;
    }

    /**
     * Only membership of the group named Administrators counts in this stub, while OpenCms checks
     * the manager group of the current project.
     */
    public boolean isManagerOfProject() {
        return "Administrators".equals(m_context.currentUser().getGroup());
    }

    public List getAllAccessibleProjects() {
        return Arrays.asList(new CmsProject[] {CmsProject.ONLINE, CmsProject.OFFLINE});
    }

    public CmsProject readProject(int id) throws CmsException {
        if (id == CmsProject.ONLINE.getId()) {
            return CmsProject.ONLINE;
        } else if (id == CmsProject.OFFLINE.getId()) {
            return CmsProject.OFFLINE;
        }
        throw new CmsException("Project " + id + " not found");
    }

    /**
     * The filter is ignored in this stub, and only channel folders can be read.
     */
    public CmsFolder readFolder(String resourcename, CmsResourceFilter filter) throws CmsException {
        return (CmsFolder)readResource(resourcename);
    }

    /**
     * Unlike OpenCms, which reads any VFS resource, this stub finds only rows of CMS_CHANNELS
     * under the site root "/channels" and throws otherwise.
     */
    public CmsResource readResource(String resourcename) throws CmsException {
        String path = resourcename.endsWith("/") ? resourcename : resourcename + "/";
        if (CHANNEL_SITE_ROOT.equals(m_context.getSiteRoot())) {
            try (Connection con = getConnection();
                PreparedStatement stmt = con.prepareStatement("SELECT RESOURCE_ID FROM CMS_CHANNELS WHERE RESOURCE_PATH = ?")) {
                stmt.setString(1, path);
                ResultSet res = stmt.executeQuery();
                if (res.next()) {
                    return new CmsFolder(new CmsUUID(res.getString(1)));
                }
            } catch (SQLException e) {
                throw new CmsException("Error reading " + path, e);
            }
        }
        throw new CmsException("Resource not found: " + m_context.getSiteRoot() + path);
    }

    /** Returns the paths of all channel folders below the given one, at any depth, sorted. */
    public Vector readFolderTree(String folder) throws CmsException {
        Vector result = new Vector();
        try (Connection con = getConnection();
            PreparedStatement stmt = con.prepareStatement(
                "SELECT RESOURCE_PATH FROM CMS_CHANNELS WHERE RESOURCE_PATH LIKE ? AND RESOURCE_PATH <> ? ORDER BY RESOURCE_PATH")) {
            stmt.setString(1, folder + "%");
            stmt.setString(2, folder);
            ResultSet res = stmt.executeQuery();
            while (res.next()) {
                result.add(res.getString(1));
            }
        } catch (SQLException e) {
            throw new CmsException("Error reading the folders below " + folder, e);
        }
        return result;
    }

    private static Connection getConnection() throws SQLException {
        return DriverManager.getConnection(OpenCms.getSystemInfo().getConfiguration().getString("db.cos.pool"));
    }
}

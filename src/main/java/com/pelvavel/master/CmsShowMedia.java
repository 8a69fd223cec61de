package com.pelvavel.master;

import com.opencms.defaults.master.CmsMasterMedia;
import com.opencms.legacy.CmsXmlTemplateLoader;
import com.opencms.template.CmsCacheDirectives;
import com.opencms.template.CmsXmlTemplate;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Hashtable;
import java.util.Vector;

import org.opencms.file.CmsObject;
import org.opencms.main.CmsException;
import org.opencms.main.OpenCms;
import org.opencms.util.CmsUUID;

/**
 * Generates a media file download.
 *
 * <p>Generates a media file download.
 * The sid of the scope, the cid of the element, and the mid of the media
 * have to be supplied in the request parameters.</p>
 *
 */
public class CmsShowMedia extends CmsXmlTemplate {

    /**
     * get the requested media.
     *
     * @param cms The CmsObject
     * @param templateFile the template file
     * @param elementName element name to be processed
     * @param parameters the parameters
     * @param templateSelector element name of the template that is to be processed
     *
     * @return the content of the file
     *
     * @throws CmsException the cms exception
     * @see com.opencms.template.A_CmsXmlContent#getContent(org.opencms.file.CmsObject, java.lang.String, java.lang.String, java.util.Hashtable, A_CmsXmlContent)
     */
    public byte[] getContent(CmsObject cms,
                             String templateFile,
                             String elementName,
                             Hashtable parameters,
                             String templateSelector)
    throws CmsException {

        byte[] file = null;
        CmsContentMaster cd = null;
        CmsMasterMedia media = null;
        String mimeType = null;
        String cidStr = (String)parameters.get("cid");
        String sidStr = (String)parameters.get("sid");
        String midStr = (String)parameters.get("mid");
        String cid = "";
        int sid = -1;
        int mid = -1;

        // A missing sid or mid is null, and parseInt rejects null with NumberFormatException, so
        // absent parameters also take this path. cid is not checked until it is parsed below.
        try {
            sid = Integer.parseInt(sidStr);
            cid = cidStr;
            mid = Integer.parseInt(midStr);
        } catch (NumberFormatException e) {
            // answer with an empty image
            System.err.println("Bad content id number requested: sid=" +
                               sidStr + " cid=" + cidStr + " mid=" + midStr);
            // Each failure answers with an empty body instead of throwing.
            CmsXmlTemplateLoader.getResponse(cms.getRequestContext()).setContentType("image/gif");
            return new byte[0];
        }

        Vector vec;
        try {
            // An unknown sid or an unparseable cid throws here and is caught below. A null from
            // getContentDefinition fails at cd.getMedia() and is caught the same way.
            cd = (CmsContentMaster)getContentDefinition(cms, CmsContentMaster.getCdClass(sid), new CmsUUID(cid));
            vec = cd.getMedia();
        } catch (Exception e) {
            // answer with an empty image
            System.err.println("Could not generate instance of cd: sid=" +
                               sid + " cid=" + cid);
            CmsXmlTemplateLoader.getResponse(cms.getRequestContext()).setContentType("image/gif");
            return new byte[0];
        }

        // A linear search by media id; the first matching entry is served.
        for (int i = 0; i < vec.size(); i++) {
            media = (CmsMasterMedia)vec.get(i);

            if (mid == media.getId()) {
                file = media.getMedia();
                mimeType = media.getMimetype();
                break;
            }
        }

        // This also covers a matching entry whose media content is null.
        if (file == null) {
            System.err.println("No media found for: sid=" + sidStr + " cid=" + cidStr + " mid=" + midStr);
            // answer with an empty image
            CmsXmlTemplateLoader.getResponse(cms.getRequestContext()).setContentType("image/gif");
            return new byte[0];
        }

        // A missing or empty stored type falls back to a generic binary type, so the response
        // always has a content type.
        if ((mimeType == null) || mimeType.equals("")) {
            mimeType = "application/octet-stream";
        }

        CmsXmlTemplateLoader.getResponse(cms.getRequestContext()).setContentType(mimeType);
        // The length is taken from the array that is returned, so header and body agree.
        CmsXmlTemplateLoader.getResponse(cms.getRequestContext()).setContentLength(file.length);
        CmsXmlTemplateLoader.getResponse(cms.getRequestContext()).setHeader("Content-Disposition", "inline; filename=" + media.getName());
        // Browsers may keep the file for 300 seconds even though the element is never kept in the
        // OpenCms cache.
        CmsXmlTemplateLoader.getResponse(cms.getRequestContext()).setHeader("Cache-Control", "max-age=300");
        CmsXmlTemplateLoader.getResponse(cms.getRequestContext()).setHeader("Pragma", "no-pragma");

        return file;
    }

    /**
     * Gets the content definition.
     *
     * @param cms the cms
     * @param cdClass the cd class
     * @param id the id
     * @return the content definition
     */
    protected Object getContentDefinition(CmsObject cms, Class cdClass, CmsUUID id) {
        Object o = null;

        try {
            // The content class needs a public (CmsObject, CmsUUID) constructor.
            Constructor c = cdClass.getConstructor(CmsObject.class, CmsUUID.class);
            // Exceptions thrown inside the constructor arrive wrapped in
            // InvocationTargetException.
            o = c.newInstance(cms, id);

        } catch (InvocationTargetException ite) {
            // Every failure is only logged at warn level and leaves the result null, so callers
            // must handle null.
            if (OpenCms.getLog(this).isWarnEnabled()) {
                OpenCms.getLog(this).warn("Invocation target exception", ite);
            }

        } catch (NoSuchMethodException nsm) {
            if (OpenCms.getLog(this).isWarnEnabled()) {
                OpenCms.getLog(this).warn("Requested method was not found", nsm);
            }

        } catch (InstantiationException e) {
            if (OpenCms.getLog(this).isWarnEnabled()) {
                OpenCms.getLog(this).warn("The reflected class is abstract", e);
            }

        } catch (Exception e) {
            if (OpenCms.getLog(this).isWarnEnabled()) {
                OpenCms.getLog(this).warn("Other exception", e);
            }
        }

        return o;
    }

    /**
     * Return a CmsCacheDirectives object that determines if
     * the element should be cached inside the OpenCms cache.
     * This call does not return the content of the element, just
     * the validity of the cache.  We don't cache the media files.
     *
     * @param cms the cms
     * @param templateFile AbstractCmsTemplate file name
     * @param elementName calling element of this template in a MasterTemplate.
     * @param parameters the parameters
     * @param templateSelector The current template selector.
     * @return CmsCacheDirectives The directives for the cache system.
     *
     * @see com.opencms.template.A_CmsXmlContent#getCacheDirectives(org.opencms.file.CmsObject, java.lang.String, java.lang.String, java.util.Hashtable, A_CmsXmlContent)
     */
    public CmsCacheDirectives getCacheDirectives(CmsObject cms, String templateFile, String elementName, Hashtable parameters, String templateSelector) {
        // With every flag false, the element is never cached, consistent with isCacheable.
        return new CmsCacheDirectives(false, false, false, false, false);
    }

    /**
     * Media files are never cacheable.
     * @param cms the cms
     * @param templateFile AbstractCmsTemplate file name
     * @param elementName calling element of this template in a MasterTemplate.
     * @param parameters the parameters
     * @param templateSelector The current template selector.
     *
     * @return always false
     *
     * @see com.opencms.template.A_CmsXmlContent#isCacheable(org.opencms.file.CmsObject, java.lang.String, java.lang.String, java.util.Hashtable, A_CmsXmlContent)
     */
    public boolean isCacheable(final CmsObject cms, final String templateFile, final String elementName, final Hashtable parameters, final String templateSelector) {

        return false;
    }
}

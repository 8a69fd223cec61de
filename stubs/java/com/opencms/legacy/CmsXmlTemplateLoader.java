/* Stand-in for the OpenCms 6 host, which no registry serves: written from this project's calls only. */
package com.opencms.legacy;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.opencms.file.CmsObject;
import org.opencms.file.CmsRequestContext;
import org.opencms.main.CmsException;

/** Keeps the request and response of a legacy request in its request context. */
public final class CmsXmlTemplateLoader {

    private static final String ATTRIBUTE_REQUEST = "__legacyRequest";
    private static final String ATTRIBUTE_RESPONSE = "__legacyResponse";

    private CmsXmlTemplateLoader() {
    }

    public static void initLegacyRequest(CmsObject cms, HttpServletRequest req, HttpServletResponse res) throws CmsException {
        cms.getRequestContext().setAttribute(ATTRIBUTE_REQUEST, req);
        cms.getRequestContext().setAttribute(ATTRIBUTE_RESPONSE, res);
    }

    public static HttpServletResponse getResponse(CmsRequestContext context) {
        return (HttpServletResponse)context.getAttribute(ATTRIBUTE_RESPONSE);
    }
}

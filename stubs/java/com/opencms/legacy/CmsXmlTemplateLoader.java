/* Stand-in for the OpenCms 6 host, which no registry serves: written from this project's calls only. */
package com.opencms.legacy;

import com.opencms.template.CmsXmlTemplate;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.opencms.file.CmsObject;
import org.opencms.file.CmsRequestContext;
import org.opencms.flex.CmsFlexController;
import org.opencms.main.CmsException;

/**
 * Keeps the response of a legacy request in its request context, and serves the
 * template class named by the init parameter "template" with the request's parameters.
 */
public class CmsXmlTemplateLoader extends HttpServlet {

    private static final String ATTRIBUTE_RESPONSE = "__legacyResponse";

    public static void initLegacyRequest(CmsObject cms, HttpServletRequest req, HttpServletResponse res) throws CmsException {
        cms.getRequestContext().setAttribute(ATTRIBUTE_RESPONSE, res);
    }

    public static HttpServletResponse getResponse(CmsRequestContext context) {
        return (HttpServletResponse)context.getAttribute(ATTRIBUTE_RESPONSE);
    }

    protected void doGet(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException {
        CmsObject cms = CmsFlexController.getController(req).getCmsObject();
        Hashtable parameters = new Hashtable();
        for (Enumeration names = req.getParameterNames(); names.hasMoreElements();) {
            String name = (String)names.nextElement();
            parameters.put(name, req.getParameter(name));
        }
        try {
            initLegacyRequest(cms, req, res);
            CmsXmlTemplate template = (CmsXmlTemplate)Class.forName(getInitParameter("template")).newInstance();
            byte[] content = template.getContent(cms, cms.getRequestContext().getUri(), null, parameters, null);
            res.getOutputStream().write(content);
        } catch (Exception e) {
            throw new ServletException(e);
        }
    }
}

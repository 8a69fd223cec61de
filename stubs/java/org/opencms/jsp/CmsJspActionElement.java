/* Stand-in for the OpenCms 6 host, which no registry serves: written from this project's calls only. */
package org.opencms.jsp;

import java.io.CharArrayWriter;
import java.io.PrintWriter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpServletResponseWrapper;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;

import org.opencms.file.CmsObject;
import org.opencms.file.CmsRequestContext;
import org.opencms.flex.CmsFlexController;
import org.opencms.main.OpenCms;

/**
 * JSP access to the stand-in host over the page's real context, request and response. The
 * element that includeSilent asks for is handed to the target as the request attribute
 * "__element"; properties come from the configuration's "property.&lt;path&gt;.&lt;name&gt;" entries.
 */
public class CmsJspActionElement {

    private final PageContext m_context;
    private final HttpServletRequest m_request;
    private final HttpServletResponse m_response;

    public CmsJspActionElement(PageContext context, HttpServletRequest req, HttpServletResponse res) {
        m_context = context;
        m_request = req;
        m_response = res;
    }

    public CmsObject getCmsObject() {
        return CmsFlexController.getController(m_request).getCmsObject();
    }

    public CmsRequestContext getRequestContext() {
        return getCmsObject().getRequestContext();
    }

    public HttpServletRequest getRequest() {
        return m_request;
    }

    public HttpServletResponse getResponse() {
        return m_response;
    }

    public PageContext getJspContext() {
        return m_context;
    }

    public void include(String target) throws JspException {
        try {
            m_context.include(target, false);
        } catch (Exception e) {
            throw new JspException("Error including " + target, e);
        }
    }

    public void includeSilent(String target, String element) {
        Object oldElement = m_request.getAttribute("__element");
        m_request.setAttribute("__element", element);
        try {
            include(target);
        } catch (JspException e) {
            OpenCms.getLog(this).debug("Error including " + target, e);
        } finally {
            m_request.setAttribute("__element", oldElement);
        }
    }

    /** Returns the rendered output of the target. */
    public String getContent(String target) {
        final CharArrayWriter buffer = new CharArrayWriter();
        HttpServletResponseWrapper wrapper = new HttpServletResponseWrapper(m_response) {

            public PrintWriter getWriter() {
                return new PrintWriter(buffer);
            }
        };
        try {
            m_request.getRequestDispatcher(target).include(m_request, wrapper);
        } catch (Exception e) {
            OpenCms.getLog(this).error("Error reading the content of " + target, e);
        }
        return buffer.toString();
    }

    /** Searches the property from the requested page up through its folders. */
    public String property(String name, String file) {
        String path = getRequestContext().getUri();
        while (path.length() > 0) {
            String value = OpenCms.getSystemInfo().getConfiguration().getString("property." + path + "." + name);
            if (value != null) {
                return value;
            }
            path = path.substring(0, path.lastIndexOf('/', path.length() - 2) + 1);
        }
        return null;
    }

    public String link(String target) {
        return (target == null) ? null : m_request.getContextPath() + target;
    }
}

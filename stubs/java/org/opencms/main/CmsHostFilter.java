/* Stand-in for the OpenCms 6 host, which no registry serves: written from this project's calls only. */
package org.opencms.main;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;

import org.opencms.file.CmsObject;
import org.opencms.file.CmsProject;
import org.opencms.file.CmsRequestContext;
import org.opencms.file.CmsUser;
import org.opencms.flex.CmsFlexController;

/** Binds each request to a CmsObject: below /system/ the manager in Offline, elsewhere the guest in Online. */
public class CmsHostFilter implements Filter {

    public void init(FilterConfig config) {
    }

    public void doFilter(ServletRequest req, ServletResponse res, FilterChain chain) throws IOException, ServletException {
        HttpServletRequest request = (HttpServletRequest)req;
        String uri = request.getRequestURI().substring(request.getContextPath().length());
        boolean backoffice = uri.startsWith("/system/");
        CmsRequestContext context = new CmsRequestContext(backoffice ? CmsUser.ADMIN : CmsUser.GUEST,
            backoffice ? CmsProject.OFFLINE : CmsProject.ONLINE, uri, "");
        request.setCharacterEncoding("UTF-8");
        request.setAttribute(CmsFlexController.ATTRIBUTE_NAME, new CmsFlexController(new CmsObject(context)));
        chain.doFilter(req, res);
    }

    public void destroy() {
    }
}

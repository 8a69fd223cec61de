/* Stand-in for the OpenCms 6 host, which no registry serves: written from this project's calls only. */
package com.opencms.template;

public class CmsCacheDirectives {

    public CmsCacheDirectives(boolean internal, boolean proxyPrivate, boolean proxyPublic, boolean export, boolean stream) {
    }
}

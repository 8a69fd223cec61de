/* Stand-in for the OpenCms 6 host, which no registry serves: written from this project's calls only. */
package com.opencms.defaults;

import java.lang.reflect.Method;

/** A backoffice filter: its label, its static method, the method's default arguments and the default user parameter. */
public class CmsFilterMethod {

    private final String m_filterName;
    private final Method m_filterMethod;
    private final Object[] m_defaultParameter;
    private final String m_defaultFilterParam;

    public CmsFilterMethod(String filterName, Method filterMethod, Object[] defaultParameter, String defaultFilterParam) {
        m_filterName = filterName;
        m_filterMethod = filterMethod;
        m_defaultParameter = defaultParameter;
        m_defaultFilterParam = defaultFilterParam;
    }

    public String getFilterName() {
        return m_filterName;
    }

    public Method getFilterMethod() {
        return m_filterMethod;
    }

    public Object[] getDefaultParameter() {
        return m_defaultParameter;
    }

    public String getDefaultFilterParam() {
        return m_defaultFilterParam;
    }
}

/* Stand-in for the OpenCms 6 host, which no registry serves: written from this project's calls only. */
package com.opencms.template;

import java.util.Hashtable;

import org.opencms.file.CmsObject;
import org.opencms.main.CmsException;

public abstract class CmsXmlTemplate {

    public abstract byte[] getContent(CmsObject cms, String templateFile, String elementName, Hashtable parameters,
        String templateSelector) throws CmsException;
}

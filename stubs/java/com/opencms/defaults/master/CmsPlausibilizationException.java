/* Stand-in for the OpenCms 6 host, which no registry serves: written from this project's calls only. */
package com.opencms.defaults.master;

import java.util.List;

import org.opencms.main.CmsException;

public class CmsPlausibilizationException extends CmsException {

    public CmsPlausibilizationException(List errorCodes) {
        super("Plausibilization failed: " + errorCodes);
    }
}

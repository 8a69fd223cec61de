package com.pelvavel.master;

import org.opencms.i18n.A_CmsMessageBundle;

/**
 * The messages of this module, read from the bundle <code>com/pelvavel/master/messages.properties</code>.<p>
 */
public final class Messages extends A_CmsMessageBundle {

    /** The name of the bundle. */
    private static final String BUNDLE_NAME = "com.pelvavel.master.messages";

    /** The single instance of this bundle. */
    private static final Messages INSTANCE = new Messages();

    /**
     * Hides the public constructor.<p>
     */
    private Messages() {

        // hide the constructor
    }

    /**
     * Returns the single instance of this bundle.<p>
     *
     * @return the single instance of this bundle
     */
    public static Messages get() {

        return INSTANCE;
    }

    /**
     * @see org.opencms.i18n.A_CmsMessageBundle#getBundleName()
     */
    public String getBundleName() {

        return BUNDLE_NAME;
    }
}

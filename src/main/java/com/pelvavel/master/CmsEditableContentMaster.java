package com.pelvavel.master;

import com.pelvavel.mail.Mail;
import com.pelvavel.master.sql.CmsDbAccessMaster;
import com.opencms.defaults.master.CmsMasterDataSet;
import com.opencms.defaults.master.CmsPlausibilizationException;
import com.opencms.legacy.CmsLegacyException;
import com.opencms.legacy.CmsLegacySecurityException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.Vector;

import org.opencms.file.CmsObject;
import org.opencms.file.CmsProject;
import org.opencms.file.CmsResourceFilter;
import org.opencms.main.CmsException;
import org.opencms.main.OpenCms;
import org.opencms.util.CmsUUID;

/**
 * The common superclass for editable content items.<p>
 *
 * Provides the methods of the interface I_CmsSelectOption for usage within select options.<p>
 *
 */
public abstract class CmsEditableContentMaster extends CmsContentMaster {

    /** For debug purposes */
    private static final int DEBUG = 0;
    /** Alphanumeric character set for random content creation */
    private static final char[] C_CHARSET = new char[] {
            'a', 'b', 'c', 'd', 'e', 'f', 'g', 'h', 'i', 'j', 'k', 'l', 'm', 'n', 'o', 'p', 'q', 'r', 's', 't',
            'u', 'v', 'w', 'x', 'y', 'z', '0', '1', '2', '3', '4', '5', '6', '7', '8', '9'};

    /**
     * The list of error keys.<p>
     */
    private List m_errorKeys;

    /**
     * Constructs a new (empty) content definition object.<p>
     */
    public CmsEditableContentMaster() {

        super();
    }

    /**
     * Constructs a new content definition object with the min. information
     * needed for the plausibilization.<p>
     *
     * @param cms
     */
    public CmsEditableContentMaster(final CmsObject cms) {

        super(cms);
    }

    /**
     * Constructs a new content definition object.<p>
     *
     * @param cms
     * @param dataset
     */
    public CmsEditableContentMaster(final CmsObject cms, final CmsMasterDataSet dataset) {

        super(cms, dataset);
    }

    /**
     * @see com.pelvavel.master.CmsContentMaster#CmsContentMaster(org.opencms.file.CmsObject, org.opencms.util.CmsUUID)
     */
    public CmsEditableContentMaster(final CmsObject cms, final CmsUUID id) throws CmsException {

        super(cms, id);
    }

    /**
     * Constructs a new content definition object.<p>
     *
     * @param cms cms object
     * @param uuid the uuid of the content item of the submitted email/password combination.
     * @param email the email of the submitted email/password combination.
     * @param password the password of the submitted email/password combination.
     * @throws CmsException if something goes wrong.
     */
    public CmsEditableContentMaster(final CmsObject cms, final String uuid, final String email, final String password)
        throws CmsException {

        // m_cms has to be set before init, because init hands it to both database lookups.
        m_cms = cms;
        init(uuid, email, password);
    }

    /**
     * (re-)initialize content item by uuid and submitted email/password.<p>
     *
     * @param uuid the content items uuid
     * @param email the email of the submitted email/password combination.
     * @param password the password of the submitted email/password combination.
     */
    public void init(final String uuid, final String email, final String password) throws CmsException {

        CmsUUID id;

        // The id is parsed first, so a malformed uuid throws before initValues or any database
        // read.
        try {
            id = new CmsUUID(uuid);
        } catch (Exception e) {
            throw new CmsLegacyException("Invalid content item UUID " + uuid);
        }
        initValues();

        // read content by UUID, email and password
        CmsEditableContentMaster content = readContentByUUIDEmailPassword(m_cms, getClass(), id, email, password);

        // now that we have the correct UUID, read contents from db
        getDbAccessObject(getSubId()).read(m_cms, this, m_dataSet, content.getId());

        // These run after the read so that they act on the values just loaded.
        initDates();
        checkUUID();

    }

    // I_CmsSelectOption methods //

    /** @see I_CmsSelectOption#getSelectValue() */
    public String getSelectValue() {

        return null;
    }

    /** @see I_CmsSelectOption#getSelectOption() */
    public String getSelectOption() {

        return null;
    }

    // static methods for table support //

    /**
     * Returns the getter methods of the fields by which editable content items may be displayed as sorted
     * columns.<p>
     *
     * @param cms
     * @param cd the content definition class
     * @return a vector containing the getter methods of the display columns
     */
    public static Vector getFieldMethods(final CmsObject cms, final Class cd) {

        Vector fieldMethods = new Vector();
        try {
            // These getters must stay in the same order as the names in getFieldNames, so that
            // index n in both vectors means the same column. getMethod with null looks up a method
            // with no parameters.
            fieldMethods.add(cd.getMethod("getTitle", null)); // (0) title

            fieldMethods.add(cd.getMethod("getOwnerName", null)); // (1) owner

            fieldMethods.add(cd.getMethod("getGroup", null)); // (2) group

            fieldMethods.add(cd.getMethod("getPublicationDateString", null)); // (3) publication_date

            fieldMethods.add(cd.getMethod("getEmail", null)); // (4) contact

            fieldMethods.add(cd.getMethod("getSortOrder", null)); // (5) sort_order

            fieldMethods.add(cd.getMethod("getLastModifiedByName", null)); // (6) last_modified_by

            fieldMethods.add(cd.getMethod("getDateLastModifiedString", null)); // (7) last_modified_date

        } catch (NoSuchMethodException e) {
            // If one getter is missing, the getters after it are not added, and the returned
            // vector is shorter than the name list.
            e.printStackTrace(System.err);
        }
        return fieldMethods;
    }

    /**
     * Determines the field names by which editable content items may be displayed as sorted
     * columns.<p>
     *
     *
     * @param cms
     * @return a vector containing the names of the display columns
     */
    public static Vector getFieldNames(final CmsObject cms) {

        Vector columns = new Vector();
        // Same order as the getters in getFieldMethods; change the two lists together.
        columns.add("title");
        columns.add("owner");
        columns.add("group");
        columns.add("publication_date");
        columns.add("contact");
        columns.add("sort_order");
        columns.add("last_modified_by");
        columns.add("last_modified_date");
        return columns;
    }

    /**
     * Returns the value "checked" if the text contains the search string (ignoring case).<p>
     *
     * @param text the text to search in
     * @param search the string to search for
     * @return the value "checked" if the text contains the search string, otherwise an empty string
     */
    public static String isChecked(final String text, final String search) {

        String result = null;
        // Null or empty text or search gives "", so an empty search string never marks anything as
        // checked.
        if ((text == null) || (search == null) || "".equals(text) || "".equals(search)) {
            result = "";
        } else if (text.toLowerCase().indexOf(search.toLowerCase()) != -1) {
            result = "checked";
        } else {
            result = "";
        }
        return result;
    }

    // non-static methods for table support //

    /**
     * Validate the content of the content object.<p>
     *
     * @return the true is the content is valid, otherwise false.
     */
    public boolean validate() {

        boolean result = false;
        try {
            // check throws a CmsPlausibilizationException when it collected error keys.
            check(true);
            result = true;
        } catch (CmsPlausibilizationException e) {
        }
        return result;
    }

    /**
     * Returns the list of resource errorKeys.<p>
     *
     * @return the list of resource error messages
     */
    public List getErrorKeys() {

        // Created lazily, so the result is never null. It is the live list that addErrorKey
        // appends to.
        if (m_errorKeys == null) {
            m_errorKeys = new ArrayList();
        }

        return m_errorKeys;
    }

    /**
     * Adds a resource error key to the list of error key.<p>
     *
     * @param errorKey the errorKey to add
     */
    public void addErrorKey(final String errorKey) {

        if (m_errorKeys == null) {
            m_errorKeys = new ArrayList();
        }
        m_errorKeys.add(errorKey);
    }

    /**
     * Random string creator.<p>
     *
     * @param length the number of characters for the random string.
     * @param random an instance of java.util.Random by which the characters of the random string are picked.
     * @return A string of length 'length' containing randomly picked chars of C_CHARSET.
     */
    public static String createRandomString(final int length, final Random random) {

        // Length 0 gives an empty string; a negative length makes the StringBuffer constructor
        // throw.
        StringBuffer buf = new StringBuffer(length);
        int random_int = 0;

        for (int i = 0; i < length; i++) {
            // nextInt(36) returns 0 to 35, so every index is inside C_CHARSET. Characters are
            // drawn independently, so length 8 allows 36^8 strings.
            random_int = random.nextInt(C_CHARSET.length);
            buf.append(C_CHARSET[random_int]);
        }

        return buf.toString();
    }

    /**
     * Filters out content items with duplicate markers (i.e. markers already contained in the current list of items)
     * and adds them to the 'expired' vector.<p>
     *
     * The execution of this method is very expensive (may be used only for few selected content items)!<p>
     *
     * @param input the vector of items to be filtered
     * @param current the vector to add items with unique markers to
     * @param expired the vector to add items with duplicate markers to
     * @return the vector of 'current' elements
     */
    public static Vector filterByMarker(final Vector input, Vector current, Vector expired) {

        // A null input returns a new empty vector and leaves current and expired untouched.
        if (input == null) {
            return new Vector();
        }

        // A null current or expired is replaced by a local vector. A local expired is discarded,
        // and a local current is reachable only through the return value.
        if (current == null) {
            current = new Vector(input.size());
        }

        if (expired == null) {
            expired = new Vector(input.size());
        }

        // currentMarkers.contains is a linear scan, so the loop takes time quadratic in the input
        // size. That is why this method is expensive for long vectors.
        List currentMarkers = new ArrayList(input.size());
        List expiredMarkers = new ArrayList(input.size());

        for (Iterator i = input.iterator(); i.hasNext();) {
            // Every element must be a CmsEditableContentMaster, or the cast throws
            // ClassCastException.
            CmsEditableContentMaster item = (CmsEditableContentMaster)i.next();
            // The first item with a given marker is kept and later ones, in input order, go to
            // expired. getMarker turns a null marker into "", so every unmarked item after the
            // first unmarked one counts as a duplicate.
            if (currentMarkers.contains(item.getMarker())) {
                expiredMarkers.add(item.getMarker());
                expired.add(item);
                continue;
            }
            currentMarkers.add(item.getMarker());
            current.add(item);
        }

        return current;
    }

    /** The title field <p> */
    public void setTitle(final String value) {

        // Setters store "" for null and getters replace a stored null with "", so these text
        // fields never reach callers as null.
        m_dataSet.m_title = (value != null ? value : "");
    }

    /** The title field <p> */
    public String getTitle() {

        if (m_dataSet.m_title == null) {
            m_dataSet.m_title = "";
        }
        return m_dataSet.m_title;
    }

    /** The marker field <p> */
    public void setMarker(final String value) {

        // The getter and setter of each field must use the same m_dataSmall index; this class uses
        // 35 to 38 for its four fields.
        m_dataSet.m_dataSmall[35] = (value != null ? value : "");
    }

    /** The marker field <p> */
    public String getMarker() {

        if (m_dataSet.m_dataSmall[35] == null) {
            m_dataSet.m_dataSmall[35] = "";
        }
        return m_dataSet.m_dataSmall[35];
    }

    /** The contact person  field <p> */
    public void setContactPerson(final String value) {

        m_dataSet.m_dataSmall[36] = (value != null ? value : "");
    }

    /** The contact person  field <p> */
    public String getContactPerson() {

        if (m_dataSet.m_dataSmall[36] == null) {
            m_dataSet.m_dataSmall[36] = "";
        }
        return m_dataSet.m_dataSmall[36];
    }

    /** The email field <p> */
    public void setEmail(final String value) {

        m_dataSet.m_dataSmall[37] = (value != null ? value : "");
    }

    /** The email field <p> */
    public String getEmail() {

        if (m_dataSet.m_dataSmall[37] == null) {
            m_dataSet.m_dataSmall[37] = "";
        }
        return m_dataSet.m_dataSmall[37];
    }

    /** The password field <p> */
    public void setPassword(final String value) {

        m_dataSet.m_dataSmall[38] = (value != null ? value : "");
    }

    /** The password field <p> */
    public String getPassword() {

        if (m_dataSet.m_dataSmall[38] == null) {
            m_dataSet.m_dataSmall[38] = "";
        }
        return m_dataSet.m_dataSmall[38];
    }

    /** The sort order field <p> */
    public void setSortOrder(final String value) {

        // Anything parseInt rejects, including null, "" or " 12" (it does not trim), stores 0.
        // "12" stores 12.
        int sort_order = 0;

        try {
            sort_order = Integer.parseInt(value);
        } catch (Exception e) {
        }

        m_dataSet.m_dataInt[9] = sort_order;
    }

    /** The sort order field <p> */
    public String getSortOrder() {

        // Always a decimal string, never null or empty; an unset value gives "0".
        return "" + m_dataSet.m_dataInt[9];
    }

    /**
     * The plausibilization test.<p>
     *
     * Adds an error key for every failed check.<p>
     *
     * @param finalcheck the checks are only done if this is set to true
     *
     * @exception CmsPlausibilizationException
     * @see com.opencms.defaults.master.CmsPlausibilizationException
     */
    public void check(final boolean finalcheck)
    throws CmsPlausibilizationException {

        // With finalcheck false nothing is tested and no key is added. Nothing here clears the key
        // list, so repeated checks add the same keys again.
        if (finalcheck) {

            if ("".equals(getTitle())) {
                addErrorKey("no_title");
            } else if (getTitle().length() >= 100) {
                addErrorKey("title_too_long");
            }

            // Each field gets at most one key, tested in this order: empty, too long, then address
            // format. An over-long address is therefore never format-checked.
            if ("".equals(getEmail())) {
                addErrorKey("no_contact_email");
            } else if (getEmail().length() >= 128) {
                addErrorKey("contact_email_too_long");
            } else if (!Mail.isValidEmailAddress(getEmail())) {
                addErrorKey("contact_email_invalid");
            }

            if ("".equals(getContactPerson())) {
                addErrorKey("no_contact_person");
            } else if (getContactPerson().length() >= 128) {
                addErrorKey("contact_person_too_long");
            }

            if (!getErrorKeys().isEmpty()) {
                throw new CmsPlausibilizationException(getErrorKeys());
            }
        }
    }

    /**
     * Read contents from db by uuid, email and password.
     * @param cms
     * @param contentDefinitionClass
     * @param uuid
     * @param contentEmail
     * @param contentPassword
     * @return The content definition from the db if it exists
     * @throws CmsException if something goes wrong
     */
    public CmsEditableContentMaster readContentByUUIDEmailPassword(
            final CmsObject cms,
            final Class contentDefinitionClass,
            final CmsUUID uuid,
            final String contentEmail,
            final String contentPassword)
    throws CmsException {

        // get the DB access object for this module
        CmsDbAccessMaster db = (CmsDbAccessMaster)getDbAccessObject(getSubId());

        // delegate call to db access object
        return (CmsEditableContentMaster)db.readContentByUUIDEmailPassword(
                cms,
                contentDefinitionClass,
                getSubId(),
                uuid,
                contentEmail,
                contentPassword);
    }

    /**
     * Returns true if this content object is currently locked.<p>
     *
     * @return true if this content object is currently locked
     */
    public boolean isLocked() {

        // A null UUID in lockstate means unlocked. Any other value is compared with user ids, as
        // in isLockedByAnotherUser.
        return !getLockstate().isNullUUID();
    }

    /**
     * Returns true if this content object is currently locked by another user.<p>
     *
     * @return true if this content object is currently locked by another user
     */
    public boolean isLockedByAnotherUser() {

        CmsUUID lockstate = getLockstate();
        boolean locked = !lockstate.isNullUUID();

        CmsUUID currentUserId = getCmsObject().getRequestContext().currentUser().getId();
        // A lock held by the current user counts as not locked by another.
        return locked && !lockstate.equals(currentUserId);
    }

    /**
     * Unlock (release) this content object by setting lockstate to CmsUUID.getNullUUID().<p>
     * Setting the lockstate does not change the "changed by" and "changed date" values.<p>
     *
     * @param force unlocks the content even if user is the not the locking user.
     * @throws CmsLegacyException if current user is not locking user and force is <code>false</code>.
     */
    public void unlock(final boolean force)
    throws CmsException {

        CmsUUID currentLockState = getLockstate();
        CmsUUID currentUserId = getCmsObject().getRequestContext().currentUser().getId();

        // An unsaved item (null id) or an unlocked item returns here without a write and without
        // any ownership test.
        if (getId().isNullUUID() || currentLockState.isNullUUID()) {
            return; // nothing to do here
        }

        // force skips the ownership test, so any user can release another user's lock.
        if (force || currentLockState.equals(currentUserId)) {
            // force is true or current user is current lock owner: unlock is OK.
            // set the lockstate of the cms object
            setLockstate(CmsUUID.getNullUUID());

            // access file system and write file to VFS
            // super(...) call needed to avoid setting data into the <lockstate> and <datechanged> fields
            super.write(getCmsObject());
        } else {
            throw new CmsLegacySecurityException("Could not unlock content item - no write permission for user", 303);
        }

    }

    /**
     * Lock this content object to the current user by setting lockstate to user UUID.<p>
     * Setting the lockstate does not change the "changed by" and "changed date" vales.<p>
     *
     * @param force locks the content even if the content is locked by another user.
     * @throws CmsLegacyException if current user is already the lock owner.
     */

    public void lock(final boolean force)
    throws CmsException {

        CmsUUID currentLockState = getLockstate();
        CmsUUID currentUserId = getCmsObject().getRequestContext().currentUser().getId();

        // An unsaved item returns before its lock state is examined.
        if (getId().isNullUUID()) {
            return; // nothing to do here
        }

        // Relocking an item the current user already holds throws, even with force.
        if (currentLockState.equals(currentUserId)) {
            throw new CmsLegacySecurityException("Could not lock content item - no write permission for user", 303);
        }

        // Without force, a lock held by another user is left in place and the call returns without
        // an exception. With force, that lock is taken over.
        if (force || currentLockState.isNullUUID()) {
            // set the lockstate of the cms object
            setLockstate(getCmsObject().getRequestContext().currentUser().getId());
            // access file system and write file to VFS
            // super(...) call needed to avoid setting data into the <lockstate> and <datechanged> fields
            super.write(getCmsObject());
        }

    }

    // project and channel support

    /** The old project id, restored by resetModuleProject */
    private int m_oldProject = -1;

    /** Stores the default channel from the module parameters */
    private String m_moduleDefaultChannel;

    /**
     * Sets the project given by the module parameter "writeProject" in the cms context.<p>
     * @param cms
     * @param moduleName
     * @throws CmsException
     */
    public void setModuleProject(final CmsObject cms, final String moduleName) throws CmsException {

        // check if the module has a project set
        String projectName = OpenCms.getModuleManager().getModule(moduleName).getParameter("writeProject");
        if (projectName != null) {
            // determine accessible projects
            Vector projects = new Vector(cms.getAllAccessibleProjects());
            // determine if the project, stored in the parameter exists
            Iterator i = projects.iterator();
            int newProject = -1;
            CmsProject project = null;
            // Names are compared exactly and case-sensitively, and the first match wins.
            while (i.hasNext()) {
                project = (CmsProject)i.next();
                String name = project.getName();
                if (name.equals(projectName)) {
                    newProject = project.getId();
                    break;
                }
            }
            if (newProject >= 0) {
                // project is set: store old project id and switch project
                m_oldProject = cms.getRequestContext().currentProject().getId();
                cms.getRequestContext().setCurrentProject(project);
            } else {
                throw new CmsLegacyException("Project " + projectName + " not found (or no read permission)");
            }
        } else {
            throw new CmsLegacyException("No project set for module " + moduleName);
        }
    }

    /**
     * Restores the project from a previous call to {@link #setModuleProject(CmsObject, String)}.<p>
     * @param cms
     * @throws CmsException
     */
    public void resetModuleProject(final CmsObject cms) throws CmsException {

        // -1 means there is nothing to restore, so a reset without a prior set, or a repeated
        // reset, does nothing.
        if (m_oldProject >= 0) {
            // project was set: restore previous project
            cms.getRequestContext().setCurrentProject(cms.readProject(m_oldProject));
            // Clearing the stored id keeps a second reset from switching the project again.
            m_oldProject = -1;
        }
    }

    /**
     * Returns the default channel of the module. Initializes internal member values if first called.<p>
     * @param cms
     * @param moduleName
     * @return the name of the channel, "/" separated, with appended "/"
     * @throws CmsException
     */
    public String getModuleDefaultChannel(final CmsObject cms, final String moduleName) throws CmsException {

        // The channel is cached per instance after the first successful lookup, and later calls
        // ignore their moduleName argument.
        if (m_moduleDefaultChannel == null) {
            String channelName = OpenCms.getModuleManager().getModule(moduleName).getParameter("writeChannel");
            if (channelName == null) {
                throw new CmsLegacyException("No module channel set for module " + moduleName);
            }
            // we need a "/" at the end of the channel name
            if (!channelName.endsWith("/")) {
                // "/news" becomes "/news/".
                channelName += "/";
            }

            // test if the resource really exists
            cms.getRequestContext().saveSiteRoot();
            cms.getRequestContext().setSiteRoot("/channels");
            try {
                cms.readFolder(channelName, CmsResourceFilter.IGNORE_EXPIRATION);
            } catch (CmsException e) {
                // Any read failure, such as a missing folder or no read permission, ends here.
                // Nothing is cached, so the next call looks the parameter up again.
                throw new CmsLegacyException("Invalid channel '" + channelName + "' set for module " + moduleName);
            } finally {
                cms.getRequestContext().restoreSiteRoot();
            }

            // finally store the channel name
            m_moduleDefaultChannel = channelName;
        }

        return m_moduleDefaultChannel;
    }

    /**
     * Returns a String representation of the contact data object.<p>
     *
     * @return a String representation of the contact data object
     */
    public String toString() {

        String str = "[" + getClass().getName() + ":\n";

        str += "Title: " + getTitle() + "\n";
        str += "UUID: " + getUUID() + "\n";
        str += "Contact Email: " + getEmail() + "\n";
        str += "Contact Person: " + getContactPerson() + "\n";
        str += "Password: " + getPassword() + "\n";
        str += "Sort order: " + getSortOrder() + "\n";

        str += "]\n";
        return str;
    }

}

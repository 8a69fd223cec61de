/*
 * Provides an abstract base for content definitions stored through the legacy master-content API.
 * It adds text-to-date conversion, a per-record UUID, channel-based query helpers and attachment
 * lookups. Subclasses supply the sub id, content class and parameters. Static methods resolve the
 * database access object registered for a sub id and hand each filter query to it, while
 * updateParams does that registration and records which class belongs to the id. Instances get
 * their CmsObject from a constructor or from init with a Flex request. Text dates pass through
 * convertDate, whose Long.MAX_VALUE result marks failure and makes the date setters keep the old
 * value.
 */
package com.pelvavel.master;

import com.pelvavel.master.sql.CmsDbAccessMaster;
import com.opencms.defaults.CmsFilterMethod;
import com.opencms.defaults.master.CmsChannelContent;
import com.opencms.defaults.master.CmsMasterContent;
import com.opencms.defaults.master.CmsMasterDataSet;
import com.opencms.defaults.master.CmsMasterMedia;
import com.opencms.defaults.master.genericsql.CmsDbAccess;
import com.opencms.legacy.CmsLegacyException;
import com.opencms.workplace.CmsXmlLanguageFile;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

import org.opencms.file.CmsFolder;
import org.opencms.file.CmsObject;
import org.opencms.file.CmsResource;
import org.opencms.flex.CmsFlexController;
import org.opencms.main.CmsException;
import org.opencms.main.OpenCms;
import org.opencms.module.CmsModule;
import org.opencms.security.CmsSecurityException;
import org.opencms.util.CmsUUID;

/**
 * Each concrete subclass is tied to one sub id. The static filter methods take that id as an
 * argument because addBoFilter* binds them through reflection, with no instance involved.
 */
public abstract class CmsContentMaster extends CmsMasterContent implements
		I_CmsSelectOption 
{
	private static final int DEBUG = 0;
	/**
	 * Id of the record that the next init() loads. The null UUID means there is nothing to read,
	 * and init(HttpServletRequest) sets it back to null after loading.
	 */
	CmsUUID m_jspContentId;
	/**
	 * Caches the channel read for the name in m_selectedChannelName, so setSelectedChannel only
	 * reads again when the name changes.
	 */
	private CmsChannelContent m_selectedChannel;
	private String m_selectedChannelName;
	/**
	 * Display format for the publication, creation, modification and purge date strings. Parsing
	 * uses the four formats below instead.
	 */
	private SimpleDateFormat m_dateFormat = new SimpleDateFormat("dd.MM.yyyy HH:mm");
	/**
	 * Static, so it is shared by every subclass. Maps each sub id registered in updateParams to
	 * its content class, and getCdClass reads it back.
	 */
	static HashMap idMap = new HashMap(23);
	/**
	 * Parsing formats that convertDate tries. convertDate makes them non-lenient, so a field out
	 * of range, such as month 13, fails instead of rolling over into the next year.
	 */
	private SimpleDateFormat m_shortDateFormat = new SimpleDateFormat("dd.MM.yyyy");
	private SimpleDateFormat m_veryShortDateFormat = new SimpleDateFormat("dd.MM.yy");
	private SimpleDateFormat m_minuteDateFormat = new SimpleDateFormat("dd.MM.yyyy HH:mm");
	private SimpleDateFormat m_minuteShortDateFormat = new SimpleDateFormat("dd.MM.yy HH:mm");
	/**
	 * Display text of the purge date, kept apart from the numeric value in the data set.
	 * setPurgeDate leaves it empty when the date is at or after the default.
	 */
	private String m_purgeDate;
	/**
	 * Default purge date in milliseconds, parsed from fixed text in every constructor. An empty
	 * purge date input maps to it.
	 */
	private long C_PURGE_DEFAULT;

	/**
	 * convertDate can run here because field initializers have already created the date formats by
	 * the time super returns. initDates runs before checkUUID, so a fresh record has both dates
	 * and a UUID before any write.
	 */
	public CmsContentMaster(CmsObject cms) {
		super(cms);
		m_jspContentId = CmsUUID.getNullUUID();
		m_selectedChannel = null;
		m_selectedChannelName = null;
		m_purgeDate = "";
		C_PURGE_DEFAULT = convertDate("01.01.2010");
		this.initDates();
		this.checkUUID();
	}

	public CmsContentMaster(CmsObject cms, CmsMasterDataSet dataset) {
		super(cms, dataset);
		m_jspContentId = CmsUUID.getNullUUID();
		m_selectedChannel = null;
		m_selectedChannelName = null;
		m_purgeDate = "";
		C_PURGE_DEFAULT = convertDate("01.01.2010");
		this.initDates();
		this.checkUUID();
	}

	public CmsContentMaster(CmsObject cms, CmsUUID id)
			throws CmsException {
		super(cms, id);
		m_jspContentId = CmsUUID.getNullUUID();
		m_selectedChannel = null;
		m_selectedChannelName = null;
		m_purgeDate = "";
		C_PURGE_DEFAULT = convertDate("01.01.2010");
		this.initDates();
		this.checkUUID();
	}
	
	/**
	 * Unlike the other constructors, this one skips initDates and checkUUID. init() runs both
	 * after loading.
	 */
	public CmsContentMaster() {
		m_jspContentId = CmsUUID.getNullUUID();
		m_selectedChannel = null;
		m_selectedChannelName = null;
		m_purgeDate = "";
		C_PURGE_DEFAULT = convertDate("01.01.2010");
	}

	/**
	 * Reads the stored record into m_dataSet only when setContentId set a non-null id, and only
	 * after initValues. It then fills any zero dates and makes sure slot 39 holds a valid UUID, so
	 * a record stored without them gets them here.
	 */
	public void init() throws CmsException {
		this.initValues();
	    if(false == m_jspContentId.isNullUUID()) {
			CmsDbAccess ad = getDbAccessObject(getSubId());
			ad.read(m_cms, this, m_dataSet, m_jspContentId);
	    }
		this.initDates();
	    this.checkUUID();
	}
	
	/**
	 * Takes the CmsObject of the current Flex request. Without a Flex controller the request did
	 * not pass through OpenCms, and a CmsLegacyException is thrown.
	 */
	public void init(HttpServletRequest req)
			throws CmsException, NumberFormatException {
		CmsFlexController controller = CmsFlexController.getController(req);
		if(controller == null) {
			throw new CmsLegacyException("Request not done through OpenCms");
		}
		CmsObject cms = controller.getCmsObject();
		this.setCmsObject(cms);
		
		// Only an "id" request parameter triggers a load. A malformed id fails in the CmsUUID
		// constructor, which is why NumberFormatException is declared.
		String idParam = req.getParameter("id");
		if(null != idParam) {
			CmsUUID id = new CmsUUID(idParam);
			this.setContentId(id);
			init();
		}
		// Clears the id after loading, so a later plain init() won't read the record again.
		m_jspContentId = CmsUUID.getNullUUID();
	}

	/**
	 * Stores imported content. A null master id means the import carries no database identity, and
	 * that branch always ends with insert set to true. A set master id leads to a read of that
	 * record. A successful read turns the call into an update of the stored record. A CmsException
	 * during that read leaves insert true, so the content is inserted instead.
	 */
	public void importMaster()
			throws CmsException {
		int i;
		CmsContentMaster content_old = null;
		CmsUUID masterID = null;
		boolean insert = true;
		boolean uuid_exists = false;
		boolean masterid_exists = false;
		int state = 0;
		if(m_dataSet.m_masterId.equals(CmsUUID.getNullUUID())) {
			try {
				// Looks up an existing record carrying the same UUID. Any CmsException leaves
				// uuid_exists false and is not rethrown.
				content_old = this.readContentByUUID(m_cms, this.getClass(),getUUID());
				uuid_exists = true;
			} catch (CmsException exc) {
				if(exc instanceof CmsLegacyException && ((CmsLegacyException) exc).getType() == 2)
					uuid_exists = false;
			}
			try {
				if(content_old != null) {
					if(uuid_exists) {
						CmsDbAccess ad = getDbAccessObject(getSubId());
						ad.read(m_cms, content_old, content_old.m_dataSet, this.getUUID());
						masterid_exists = true;
					} else
						masterid_exists = false;
				} else
					masterid_exists = false;
			} catch (CmsException exc) {
				if(exc instanceof CmsLegacyException && ((CmsLegacyException) exc).getType() == 2)
					masterid_exists = false;
			}
			// If a record with the same UUID exists, the master id is a newly generated UUID;
			// otherwise it is the content's own UUID.
			if(masterid_exists)
				masterID = new CmsUUID();
			else
				masterID = this.getUUID();
			insert = true;
			state = 2;
		} else {
			try {
				// Reads the stored record into a fresh data set instead of m_dataSet, which holds
				// the imported values. Only the stored state is taken from it for the update
				// below.
				CmsMasterDataSet dataset_old = new CmsMasterDataSet();
				CmsDbAccess ad = getDbAccessObject(getSubId());
				ad.read(m_cms, this, dataset_old, m_dataSet.m_masterId);
				content_old = this;
				masterID = m_dataSet.m_masterId;
				state = dataset_old.m_state;
				insert = false;
			} catch (CmsException exc) {
				if(exc instanceof CmsLegacyException && ((CmsLegacyException) exc).getType() == 2)
					insert = true;
			}
		}
		if(insert) {
			CmsDbAccess ad = getDbAccessObject(getSubId());
			ad.insert(m_cms, this, m_dataSet);
		} else {
			// Captures the old channels and media before the data set is replaced. The lock is set
			// and written first. Then the imported data set is attached and both its lock project
			// and its project are set to the current project.
			CmsUUID userID = m_cms.getRequestContext().currentUser().getId();
			Vector old_channels = content_old.getChannels();
			Vector new_channels = m_dataSet.m_channelToAdd;
			Vector old_media = content_old.getMedia();
			Vector new_media = m_dataSet.m_mediaToAdd;
			content_old.setLockstate(userID);
			content_old.write(m_cms);
			content_old.m_dataSet = m_dataSet;
			content_old.m_dataSet.m_lockedInProject = m_cms.getRequestContext().currentProject().getId();
			content_old.m_dataSet.m_projectId = m_cms.getRequestContext().currentProject().getId();
			// A stored state of 2 is kept; any other state becomes 1 before writing.
			if(state != 2)
				state = 1;
			content_old.m_dataSet.m_state = state;
			content_old.setLockstate(userID);
			content_old.m_dataSet.m_masterId = masterID;
			content_old.m_dataSet.m_channel = new Vector();
			content_old.m_dataSet.m_channelToAdd = new Vector();
			content_old.m_dataSet.m_channelToDelete = new Vector();
			// Splits the imported channels against the stored ones. Stored [A, B] and imported [B,
			// C] give m_channel [B], m_channelToAdd [C] and m_channelToDelete [A].
			for(i = 0; i < new_channels.size(); i++)
				if(old_channels.contains(new_channels.elementAt(i)))
					content_old.m_dataSet.m_channel.add(new_channels.elementAt(i));
				else
					content_old.m_dataSet.m_channelToAdd.add(new_channels
							.elementAt(i));

			for(i = 0; i < old_channels.size(); i++)
				if(!new_channels.contains(old_channels.elementAt(i)))
					content_old.m_dataSet.m_channelToDelete.add(old_channels
							.elementAt(i));

			// Media are replaced wholesale: every imported medium is added, every stored medium is
			// deleted, and none is updated.
			content_old.m_dataSet.m_mediaToAdd = new_media;
			content_old.m_dataSet.m_mediaToUpdate = new Vector();
			content_old.m_dataSet.m_mediaToDelete = old_media;
			CmsDbAccess ad = getDbAccessObject(getSubId());
			ad.write(m_cms, content_old, content_old.m_dataSet);
		}
		// Empties this instance's pending media and channel lists after the database call, so a
		// later write doesn't apply the same additions or deletions again.
		m_lockstateWasChanged = false;
		m_dataSet.m_media = null;
		m_dataSet.m_mediaToAdd = new Vector();
		m_dataSet.m_mediaToDelete = new Vector();
		m_dataSet.m_mediaToUpdate = new Vector();
		m_dataSet.m_channel = null;
		m_dataSet.m_channelToAdd = new Vector();
		m_dataSet.m_channelToDelete = new Vector();
	}

	public void setCmsObject(CmsObject cms) {
		m_cms = cms;
	}

	public void init(HttpServletRequest req, CmsUUID contentID)
			throws CmsException, NumberFormatException {
		CmsFlexController controller = CmsFlexController.getController(req);
		if(controller == null) {
			throw new CmsLegacyException("Request not done through OpenCms");
		}
		CmsObject cms = controller.getCmsObject();
		this.setCmsObject(cms);
		this.setContentId(contentID);
		init();
	}

	public CmsUUID getContentId() {
		return m_jspContentId;
	}
	
	public void setContentId(CmsUUID value) {
		m_jspContentId = value;
	}

	public CmsObject getCmsObject() {
		return m_cms;
	}
	
	public abstract String getNiceContentTypeName();

	/**
	 * Zero means unset: the publication date becomes the current time and the purge date becomes
	 * C_PURGE_DEFAULT. A purge date that is already set goes back through setPurgeDate, which
	 * rebuilds the m_purgeDate display text that the data set does not hold.
	 */
	public void initDates() {
		if(this.getPublicationDate() == 0L)
			this.setPublicationDate(System.currentTimeMillis());
		else
			this.setPublicationDate(this.getPublicationDate());
		if(this.getPurgeDate() == 0L)
			this.setPurgeDate(C_PURGE_DEFAULT);
		else
			this.setPurgeDate(this.getPurgeDate());
	}
	
	public abstract int getSubId();
	
	public abstract Class getContentClass();

	/**
	 * The db access object registered for getSubId must be a CmsDbAccessMaster; any other type
	 * fails with a ClassCastException. importMaster uses this to find an existing record by UUID.
	 */
	public CmsContentMaster readContentByUUID(CmsObject cms, Class contentDefinitionClass, CmsUUID uuid) throws CmsException {
		CmsDbAccessMaster ad = (CmsDbAccessMaster) getDbAccessObject(getSubId());
		return ad.readContentByUUID(cms, contentDefinitionClass, uuid);
	}

	public static Vector filterRangeDateDesc(
			CmsObject cms,
			Integer contentId,
			Class contentClass,
			String userParam) throws CmsException {
		// Like every static filter below, this finds the db access object by the sub id argument
		// rather than through an instance. userParam is passed to the query unchanged.
		CmsDbAccessMaster ad = (CmsDbAccessMaster) getDbAccessObject(contentId);
		return ad.filterRangeDateDesc(cms, contentClass, contentId, userParam);
	}

	/**
	 * The preset arguments are the sub id and the content class. def is stored as the filter's
	 * default parameter, and the label comes from the language file under the module name plus
	 * ".label.filter_all".
	 */
	public static void addBoFilterAllRangeDateDesc(
			CmsObject cms,
			Vector filter,
			String def,
			CmsXmlLanguageFile lang,
			String module,
			int id,
			Class contentClass)
			throws Exception {
		// The Class array must match the parameter list of the static filter method exactly,
		// otherwise getMethod throws NoSuchMethodException.
		filter.addElement(new CmsFilterMethod(
				lang.getLanguageValue(module + ".label.filter_all"), contentClass.getMethod(
						"filterRangeDateDesc", new Class[] { CmsObject.class, Integer.class, Class.class, String.class }), new Object[] { new Integer(id), contentClass }, def));
	}

	public static Vector filterAllDateDesc(
			CmsObject cms,
			Integer contentId,
			Class contentClass) throws CmsException {
		CmsDbAccessMaster ad = (CmsDbAccessMaster) getDbAccessObject(contentId);
		return ad.filterAllDateDesc(cms, contentClass, contentId);
	}

	/**
	 * The instance forms pass this object's CmsObject, sub id and content class to the matching
	 * static method.
	 */
	public Vector filterAllDateDesc() throws CmsException {
		return filterAllDateDesc(m_cms, new Integer(getSubId()), getContentClass());
	}

	public static Vector filterAllTitleAsc(
			CmsObject cms,
			Integer contentId,
			Class contentClass) throws CmsException {
		CmsDbAccessMaster ad = (CmsDbAccessMaster) getDbAccessObject(contentId);
		return ad.filterAllTitleAsc(cms, contentClass, contentId);
	}

	public Vector filterAllTitleAsc() throws CmsException {
		return filterAllTitleAsc(m_cms, new Integer(getSubId()), getContentClass());
	}

	public static Vector filterChannelRangeDateDesc(
			CmsObject cms,
			Integer contentId,
			Class contentClass,
			CmsUUID channelId,
			String userParam) throws CmsException {
		CmsDbAccessMaster ad = (CmsDbAccessMaster) getDbAccessObject(contentId);
		return ad.filterChannelRangeDateDesc(cms, contentClass, contentId, channelId.toString(), userParam);
	}

	public static void addBoFilterChannelRangeDateDesc(
			CmsObject cms,
			Vector filter,
			String def,
			CmsXmlLanguageFile lang,
			String module,
			int id,
			Class contentClass)
			throws Exception {
		Vector channels_old;
		// Adds one filter entry for each sub channel of the root channel. Channel folders are read
		// with the site root switched to /channels, and the original site root is restored after
		// the loop.
		CmsDbAccess ad = getDbAccessObject(id);
		String channel_rootkey = ad.getRootChannel();
		cms.getRequestContext().saveSiteRoot();
		cms.getRequestContext().setSiteRoot("/channels");
		channels_old = getAllSubChannelsOf(cms,
				channel_rootkey);
		for(int i = 0; i < channels_old.size(); i++) {
			String channel_resourcename = (String) channels_old
					.elementAt(i);
			CmsFolder channel_resource = cms.readFolder(channel_resourcename,
					org.opencms.file.CmsResourceFilter.IGNORE_EXPIRATION);
			CmsUUID channel_id = channel_resource.getResourceId();
			StringBuffer filtertext = new StringBuffer();
			filtertext.append(lang.getLanguageValue(module + ".label.filter_channel"));
			filtertext.append(" ");
			// The label keeps the channel path from the root's last slash on. Root "/news/" and
			// channel "/news/sport/" give substring(5), which is "/sport/".
			filtertext.append(channel_resourcename.substring(channel_rootkey.length() - 1));
			filter.addElement(new CmsFilterMethod(filtertext.toString(),
					contentClass.getMethod("filterChannelRangeDateDesc",
							new Class[] { CmsObject.class, Integer.class, Class.class, CmsUUID.class, String.class }), new Object[] {
									new Integer(id),
									contentClass,
									new CmsUUID(channel_id.toString()) }, def));
		}

		cms.getRequestContext().restoreSiteRoot();
	}

	public static void addBoFilterOrderedByAttributeRange(
			CmsObject cms,
			String theFilterName,
			HashMap theOptionalSqlTokens,
			Vector allFilterMethods,
			String theDefaultRange,
			int theSubId,
			Class theContentClass)
			throws Exception {
		// The token map is copied when the filter is built, so later changes to the caller's map
		// don't alter this filter's query. The sub id and class are preset as in the other
		// filters.
		allFilterMethods.addElement(new CmsFilterMethod(theFilterName,
				theContentClass.getMethod("filterOrderedByAttributeRange",
						new Class[] { CmsObject.class, HashMap.class, Integer.class, Class.class, String.class }), new Object[] {
						new HashMap(theOptionalSqlTokens),
						new Integer(theSubId), theContentClass },
						theDefaultRange));
	}

	public static Vector filterOrderedByAttributeRange(
			CmsObject cms,
			HashMap theOptionalSqlTokens,
			Integer theSubId,
			Class theContentClass,
			String theRange)
			throws CmsException {
		CmsDbAccessMaster ad = (CmsDbAccessMaster) getDbAccessObject(theSubId);
		return ad.filterOrderedByAttributeRange(cms, theContentClass, theSubId, theRange, theOptionalSqlTokens);
	}

	public static Vector filterChannelDateDesc(
			CmsObject cms,
			Integer contentId,
			Class contentClass,
			String channelId) throws CmsException {
		CmsDbAccessMaster ad = (CmsDbAccessMaster) getDbAccessObject(contentId);
		return ad.filterChannelDateDesc(cms, contentClass, contentId, channelId);
	}

	public Vector filterChannelDateDesc(String channelName) throws CmsException {
		// Records the channel as selected for getChannel, then resolves its folder id.
		// getChannelIdFromName returns an empty string, not null, when the folder can't be read,
		// and that string is what reaches the query.
		this.setSelectedChannel(channelName);
		String channelId = this.getChannelIdFromName(channelName);
		if(channelId != null) {
			return filterChannelDateDesc(m_cms, new Integer(getSubId()), getContentClass(), channelId);
		}
		return new Vector();
	}

	public static Vector filterChannelDateSortOrderDesc(
			CmsObject cms,
			Integer contentId,
			Class contentClass,
			String channelId) throws CmsException {
		CmsDbAccessMaster ad = (CmsDbAccessMaster) getDbAccessObject(contentId);
		return ad.filterChannelDateSortOrderDesc(cms, contentClass, contentId, channelId);
	}

	public Vector filterChannelDateSortOrderDesc(String channelName) throws CmsException {
		this.setSelectedChannel(channelName);
		String channelId = this.getChannelIdFromName(channelName);
		if(channelId != null) {
			return filterChannelDateSortOrderDesc(m_cms, new Integer(getSubId()), getContentClass(), channelId);
		}
		return new Vector();
	}

	public static Vector filterChannelTitleAsc(
			CmsObject cms,
			Integer contentId,
			Class contentClass,
			String channelId) throws CmsException {
		CmsDbAccessMaster ad = (CmsDbAccessMaster) getDbAccessObject(contentId);
		return ad.filterChannelTitleAsc(cms, contentClass, contentId, channelId);
	}

	public Vector filterChannelTitleAsc(String channelName) throws CmsException {
		this.setSelectedChannel(channelName);
		String channelId = this.getChannelIdFromName(channelName);
		if(channelId != null) {
			return filterChannelTitleAsc(m_cms, new Integer(getSubId()), getContentClass(), channelId);
		}
		return new Vector();
	}

	public String getChannelResourceFromName(String channelName) {
		// Joins the root channel path from getParams()[0] and the channel name with exactly one
		// slash, and adds a trailing slash. Root "/news" with "sport" or "/sport" both give
		// "/news/sport/". getParams must return at least one element.
		String path = this.getParams()[0];
		if(!path.endsWith("/"))
			path = path + "/";
		if(channelName.startsWith("/"))
			channelName = channelName.substring(1);
		path = path + channelName;
		if(!path.endsWith("/"))
			path = path + "/";
		return path;
	}

	public String getChannelIdFromName(String channelName) {
		// Trims the name, reads the channel folder under the /channels site root while ignoring
		// expiry, and returns its resource id as text. Any failure returns an empty string. The
		// finally block restores the caller's site root on both paths.
		String path = this.getChannelResourceFromName(channelName.trim());
		m_cms.getRequestContext().saveSiteRoot();
		m_cms.getRequestContext().setSiteRoot("/channels");
		String id = "";
		try {
			CmsFolder folder = m_cms.readFolder(path,
					org.opencms.file.CmsResourceFilter.IGNORE_EXPIRATION);
			id = folder.getResourceId().toString();
		} catch(Exception exc) {
			return id;
		} finally {
			m_cms.getRequestContext().restoreSiteRoot();
		}
		return id;
	}

	public CmsChannelContent getChannel() {
		return m_selectedChannel;
	}

	public void setSelectedChannel(String channelName) {
		// Reads the channel resource only when nothing is cached or the name differs. Repeated
		// calls with the same name reuse the cached object. Read failures are swallowed, and
		// finally restores the site root.
		if(m_selectedChannel == null
				|| !channelName.equals(m_selectedChannelName)) {
			m_selectedChannelName = channelName;
			try {
				m_cms.getRequestContext().saveSiteRoot();
				m_cms.getRequestContext().setSiteRoot("/channels");
				String name = this.getChannelResourceFromName(channelName);
				CmsResource res = m_cms.readResource(name);
				m_selectedChannel = new CmsChannelContent(m_cms, res);
			} catch(Exception exc) {
				return;
			} finally {
				m_cms.getRequestContext().restoreSiteRoot();
			}
		}
	}

	public String getDateLastModifiedString() {
		return m_dateFormat.format(new Date(getDateLastModified()));
	}

	public String getCreatedDateString() {
		return m_dateFormat.format(new Date(getDateCreated()));
	}
	
	/**
	 * Pairs index by index with getFieldNames: title goes with getTitle, created_by with
	 * getOwnerName, and so on, so both lists must keep the same order. A missing getter is printed
	 * and ends the list at that point, so the list can come back shorter than the names.
	 */
	public static Vector getFieldMethods(CmsObject cms, Class contentClass) {
		Vector fieldMethods = new Vector();
		try {
			fieldMethods.add(contentClass.getMethod("getTitle", null));
			fieldMethods.add(contentClass.getMethod("getOwnerName", null));
			fieldMethods.add(contentClass.getMethod("getPublicationDateString", null));
			fieldMethods.add(contentClass.getMethod("getLastModifiedByName", null));
			fieldMethods.add(contentClass.getMethod("getDateLastModifiedString", null));
		} catch(NoSuchMethodException exc) {
			exc.printStackTrace(System.err);
		}
		return fieldMethods;
	}

	public static Vector getFieldNames(CmsObject cms) {
		Vector columns = new Vector();
		columns.add("title");
		columns.add("created_by");
		columns.add("publication_date");
		columns.add("last_modified_by");
		columns.add("last_modified_date");
		return columns;
	}

	public static boolean isLockable() {
		return true;
	}

	protected static String[] updateParams(
			CmsObject cms,
			int id,
			Class contentClass,
			String module,
			String root,
			CmsDbAccess dBAccessObject)
			throws CmsException {
		// Returns the root channel in [0], three filter defaults in [1], [2] and [4], and the
		// media select box text in [3], which uses the "name:position;" form that
		// computeMediaLookupMap parses.
		String ret[] = new String[5];
		CmsModule mod = OpenCms.getModuleManager().getModule(module);
		ret[0] = mod.getParameter("rootChannel", root);
		ret[1] = mod.getParameter("defaultParamFilterAll", "1-25");
		ret[2] = mod.getParameter("defaultParamFilterChannel", "1-25");
		ret[3] = mod.getParameter("mediaSelectBox", "Attachment:10;");
		ret[4] = mod.getParameter("defaultParamFilterMethod", "1-25");
		// Registers the db access object and the class under this id. The static filter lookups,
		// getDbAccessObj and getCdClass for this id all depend on this step having run.
		CmsMasterContent.registerDbAccessObject(id, dBAccessObject);
		dBAccessObject.setRootChannel(ret[0]);
		idMap.put(new Integer(id), contentClass);
		return ret;
	}

	/**
	 * Returns null for an id that updateParams never registered.
	 */
	public static Class getCdClass(int id) {
		return (Class) idMap.get(new Integer(id));
	}

	public abstract String[] getParams();

	public abstract String getMediaSelectBoxValue();
	
	/**
	 * Normalises loosely typed input before parsing. "5.3.24 9:5" becomes "05.03.24 09:05". A date
	 * with only day and month, such as "7.4", gets the current year appended. A time with no colon
	 * uses "." as separator, so "9.5" becomes "09:05". A time with three parts such as "9:05:30"
	 * is kept as typed.
	 */
	protected long convertDate(String date) throws IllegalArgumentException {
		long result = Long.MAX_VALUE;
		StringTokenizer tok = new StringTokenizer(date, " ");
		if(tok.countTokens() == 1 || tok.countTokens() == 2) {
			String datePart = tok.nextToken();
			String timePart = null;
			if(tok.hasMoreTokens())
				timePart = tok.nextToken();
			tok = new StringTokenizer(datePart, ".");
			// Input with more than two space-separated tokens, or a date part without two or three
			// dot-separated fields, such as "2024-03-05", reaches the parsers unchanged.
			if(tok.countTokens() == 2 || tok.countTokens() == 3) {
				String day = tok.nextToken();
				if(day.length() < 2)
					day = "0" + day;
				String month = tok.nextToken();
				if(month.length() < 2)
					month = "0" + month;
				String year = null;
				if(tok.hasMoreTokens()) {
					year = tok.nextToken();
					if(year.length() < 2)
						year = "0" + year;
				} else {
					year = "" + Calendar.getInstance().get(Calendar.YEAR);
				}
				String newDate = day + "." + month + "." + year;
				String newTime = "";
				if(timePart != null) {
					String separator = timePart.indexOf(':') >= 0 ? ":" : ".";
					tok = new StringTokenizer(timePart, separator);
					if(tok.countTokens() == 1 || tok.countTokens() == 2) {
						String hour = tok.nextToken();
						if(hour.length() < 2)
							hour = "0" + hour;
						String minute = null;
						if(tok.hasMoreTokens()) {
							minute = tok.nextToken();
							if(minute.length() < 2)
								minute = "0" + minute;
						} else {
							minute = "00";
						}
						newTime = hour + ":" + minute;
					} else {
						newTime = timePart;
					}
				}
				// Without a time part a trailing space remains. DateFormat.parse(String) reads
				// only the prefix it needs, so the date-only formats still accept it.
				date = newDate + " " + newTime;
			}
		}
		// Formats are tried in this order: two-digit year with time, two-digit year, four-digit
		// year, four-digit year with time. The first success wins. If all fail, the result stays
		// Long.MAX_VALUE.
		m_minuteShortDateFormat.setLenient(false);
		m_minuteDateFormat.setLenient(false);
		m_shortDateFormat.setLenient(false);
		m_veryShortDateFormat.setLenient(false);
		try {
			result = m_minuteShortDateFormat.parse(date).getTime();
		} catch(ParseException e1) {
			try {
				result = m_veryShortDateFormat.parse(date).getTime();
			} catch(ParseException e2) {
				try {
					result = m_shortDateFormat.parse(date).getTime();
				} catch(ParseException e3) {
					try {
						result = m_minuteDateFormat.parse(date).getTime();
					} catch(ParseException e4) {}
				}
			}
		}
		return result;
	}

	/**
	 * Null or empty input sets the current time. Text that can't be parsed leaves the stored date
	 * unchanged, because setPublicationDate ignores Long.MAX_VALUE.
	 */
	public void setPublicationDateString(String value) {
		if(value == null)
			value = "";
		if("".equals(value))
			this.setPublicationDate(System.currentTimeMillis());
		else
			this.setPublicationDate(this.convertDate(value));
	}

	public void setPublicationDate(long value) {
		// Long.MAX_VALUE is convertDate's failure marker, so it is never stored.
		if(value != Long.MAX_VALUE) {
			m_dataSet.m_publicationDate = value;
		}
	}

	public long getPublicationDate() {
		return m_dataSet.m_publicationDate;
	}

	public String getPublicationDateString() {
		return m_dateFormat.format(new Date(m_dataSet.m_publicationDate));
	}

	public String getPublicationDateStringShort() {
		return m_veryShortDateFormat.format(new Date(m_dataSet.m_publicationDate));
	}

	public void setPurgeDateString(String value) {
		if(value == null)
			value = "";
		// m_purgeDate first takes the raw text, and setPurgeDate then replaces it. If parsing
		// fails, the typed text stays as the display string while the data set keeps its old date.
		m_purgeDate = value;
		if("".equals(value))
			this.setPurgeDate(C_PURGE_DEFAULT);
		else
			this.setPurgeDate(this.convertDate(value));
	}

	public void setPurgeDate(long value) {
		if(value != Long.MAX_VALUE) {
			// A value before C_PURGE_DEFAULT is shown in the "dd.MM.yyyy HH:mm" format. The
			// default itself or any later value shows as an empty string.
			m_purgeDate = value < C_PURGE_DEFAULT ? m_dateFormat
					.format(new Date(value)) : "";
			m_dataSet.m_purgeDate = value;
		}
	}

	public long getPurgeDate() {
		return m_dataSet.m_purgeDate;
	}

	public String getPurgeDateString() {
		return m_purgeDate;
	}
	
	// CMS UUID, stored in small data field 39
	public CmsUUID getUUID() {
		// Calls checkUUID first, so the slot always parses here. Reading the UUID can therefore
		// store a newly generated one in the data set.
		this.checkUUID();
		return new CmsUUID( m_dataSet.m_dataSmall[39] );
	}
	protected void setUUID(CmsUUID uuid) {
		m_dataSet.m_dataSmall[39] = uuid.toString();
	}
	/**
	 * Keeps a value in slot 39 that parses as a UUID. A null, empty or unparseable value is
	 * replaced with a newly generated UUID.
	 */
	protected void checkUUID() {
		CmsUUID uuid = null;
		if( (m_dataSet.m_dataSmall[39]) != null && ! "".equals(m_dataSet.m_dataSmall[39])) {
			try{
				uuid = new CmsUUID( m_dataSet.m_dataSmall[39] );
				return;
			} catch(Exception exc) {}
		}
		if(uuid == null) {
			uuid = new CmsUUID();
		}
		this.setUUID(uuid);
	}

	public CmsUUID copy(CmsObject cms) throws Exception {
		// Gives the cloned data set a new UUID, so the copy doesn't share the identity that
		// readContentByUUID and importMaster look up. The original's media and channels go to the
		// db copy, whose CmsUUID is returned.
		CmsMasterDataSet set = (CmsMasterDataSet) super.m_dataSet.clone();
		set.m_dataSmall[39] = (new CmsUUID()).toString();
		CmsDbAccess ad = getDbAccessObject(getSubId());
		return ad.copy(cms, this, set, this.getMedia(), this.getChannels());
	}

	private Map computeMediaLookupMap() 
	{
		// Parses getMediaSelectBoxValue. "Attachment:10;Image:3" gives {10: Attachment, 3: Image}.
		// lastIndexOf lets names contain colons. Entries with no name before the colon, or with a
		// non-numeric or negative position, are skipped. A repeated position keeps the later name.
		Map mediaLookup = new HashMap();
		String values = getMediaSelectBoxValue();
		StringTokenizer tok = new StringTokenizer(values, ";");
		while(tok.hasMoreTokens()) {
			String entry = tok.nextToken().trim();
			int colon = entry.lastIndexOf(':');
			if(colon > 0) {
				String name = entry.substring(0, colon).trim();
				String number = entry.substring(colon + 1).trim();
				int position = -1;
				try {
					position = Integer.parseInt(number);
				} catch(Exception exc) {}
				if(position >= 0)
					mediaLookup.put(new Integer(position), name);
			}
		}
		return mediaLookup;
	}

	public Map getLinkToAttachment() 
	{
		// Maps each medium's configured name to a query string. Sub id 5, content id 12, and a
		// medium at position 10 with id 7 and name a.pdf give "Attachment" mapped to
		// "sid=5&cid=12&mid=7&file=a.pdf". If getMedia fails, the map is empty. Two media at the
		// same position leave only the later one.
		Map mediaLookup = this.computeMediaLookupMap();
		Map result = new HashMap();
		Vector medias = null;
		try {
			medias = getMedia();
		} catch(Exception exc) {}
		if(medias != null) {
			for(Enumeration e = medias.elements(); e.hasMoreElements();) {
				CmsMasterMedia media = (CmsMasterMedia) e.nextElement();
				Integer key = new Integer(media.getPosition());
				String medianame = (String) mediaLookup.get(key);
				if(medianame != null) {
					String link = "sid=" + getSubId() + "&cid=" + getId()
							+ "&mid=" + media.getId() + "&file=" + media.getName();
					result.put(medianame, link);
				}
			}
		}
		return result;
	}

	public Map getAttachment() 
	{
		// Uses the same lookup as getLinkToAttachment, but maps the names to the CmsMasterMedia
		// objects themselves.
		Map mediaLookup = this.computeMediaLookupMap();
		Map result = new HashMap();
		Vector medias = null;
		try {
			medias = getMedia();
		} catch(Exception exc) {}
		if(medias != null) {
			for(Enumeration e = medias.elements(); e.hasMoreElements();) {
				CmsMasterMedia media = (CmsMasterMedia) e.nextElement();
				Integer key = new Integer(media.getPosition());
				String medianame = (String) mediaLookup.get(key);
				if(medianame != null)
					result.put(medianame, media);
			}
		}
		return result;
	}

	public abstract String getSelectValue( );
	public abstract String getSelectOption( );

public void publishResource( CmsObject cms ) throws Exception {
	// Only a manager of the current project may publish. Anyone else gets a CmsSecurityException
	// before the superclass publish runs.
	if( ! cms.isManagerOfProject() ) {
		throw new CmsSecurityException(Messages.get().container("ERR_SECURITY_PROJECTMANAGER_PRIVILEGES_REQUIRED_0"));
	}

	super.publishResource(cms);
}

public static CmsDbAccess getDbAccessObj( int i ) {
	// Returns the db access object registered for a sub id, the same lookup the static filters
	// use.
	return getDbAccessObject( i );
}

public static Vector readAllByChannel( CmsObject cms, String channelId, Integer subId ) {
	Vector channelDatasets = null;
	try {
		// A CmsException becomes a null result, so callers must handle null as well as an empty
		// vector.
		channelDatasets = CmsMasterContent.readAllByChannel( cms, channelId, subId );
	} catch( CmsException e ) { // there will be no suitable exception handling implemented
		channelDatasets = null;
	}
	return channelDatasets;
}

/**
 * @see com.opencms.defaults.master.CmsMasterContent#write(org.opencms.file.CmsObject)
 */
public void write(CmsObject cms) throws CmsException {
	// Makes sure slot 39 holds a valid UUID before the superclass writes, so every stored record
	// carries one.
	this.checkUUID();
	super.write(cms);
}


/**
 * Filter latest N entries from the channel content by
 * date expire in range sorting them in descending order.
 */
public Vector filterChannelOnlyLatestBeforePurgeDateDesc(String theChannelName, int theLatestCount) throws CmsException {
	// Follows the pattern of the other channel wrappers: it selects the channel for getChannel and
	// resolves its id before the query. theLatestCount goes to the db access object unchanged.
	this.setSelectedChannel(theChannelName);
	String channelId = this.getChannelIdFromName(theChannelName);
	if (channelId != null) {
		return filterChannelOnlyLatestBeforePurgeDateDesc(
			m_cms, new Integer(getSubId()), getContentClass(), channelId, theLatestCount);
	}
	return new Vector();
}

/**
 * Filter latest N entries from the channel content by
 * date expire in range sorting them in descending order.
 */
public static Vector filterChannelOnlyLatestBeforePurgeDateDesc(
	CmsObject cms, Integer theContentId, Class theContentClass, String theChannelId, int theLatestCount) throws CmsException {
	// As with every static filter here, the object registered for the sub id must be a
	// CmsDbAccessMaster.
	CmsDbAccessMaster ad = (CmsDbAccessMaster) getDbAccessObject(theContentId);
	return ad.filterChannelOnlyLatestBeforePurgeDateDesc(cms, theContentClass, theContentId, theChannelId, theLatestCount);
}

/**
 * Filter from the channel content all but the latest N entries
 * date expire in range sorting them in descending order.
 */
public Vector filterChannelExcludeLatestBeforePurgeDateDesc(String theChannelName, int theLatestCount) throws CmsException {
	// Selects the channel and resolves its id the same way. The count of latest entries to leave
	// out goes to the query unchanged.
	this.setSelectedChannel(theChannelName);
	String channelId = this.getChannelIdFromName(theChannelName);
	if (channelId != null) {
		return filterChannelExcludeLatestBeforePurgeDateDesc(
			m_cms, new Integer(getSubId()), getContentClass(), channelId, theLatestCount);
	}
	return new Vector();
}
	
/**
 * Filter from the channel content all but the latest N entries
 * date expire in range sorting them in descending order.
 */
public static Vector filterChannelExcludeLatestBeforePurgeDateDesc(
	CmsObject cms, Integer theContentId, Class theContentClass, String theChannelId, int theLatestCount) throws CmsException {
	CmsDbAccessMaster ad = (CmsDbAccessMaster) getDbAccessObject(theContentId);
	return ad.filterChannelExcludeLatestBeforePurgeDateDesc(cms, theContentClass, theContentId, theChannelId, theLatestCount);
}

/**
 * Filter latest N entries from the channel content by
 * date sorting them in descending order.
 */
public Vector filterChannelOnlyLatestDateDesc(String theChannelName, int theLatestCount) throws CmsException {
	// Channel selection and id resolution match the wrappers above. Only the db access method
	// differs.
	this.setSelectedChannel(theChannelName);
	String channelId = this.getChannelIdFromName(theChannelName);
	if (channelId != null) {
		return filterChannelOnlyLatestDateDesc(
			m_cms, new Integer(getSubId()), getContentClass(), channelId, theLatestCount);
	}
	return new Vector();
}

/**
 * Filter latest N entries from the channel content by
 * date sorting them in descending order.
 */
public static Vector filterChannelOnlyLatestDateDesc(
	CmsObject cms, Integer theContentId, Class theContentClass, String theChannelId, int theLatestCount) throws CmsException {
	CmsDbAccessMaster ad = (CmsDbAccessMaster) getDbAccessObject(theContentId);
	return ad.filterChannelOnlyLatestDateDesc(cms, theContentClass, theContentId, theChannelId, theLatestCount);
}

/**
 * Filter from the channel content all but the latest N entries
 * sorting them by date in descending order.
 */
public Vector filterChannelExcludeLatestDateDesc(String theChannelName, int theLatestCount) throws CmsException {
	// Selects the channel first, so getChannel reflects it even when the returned vector is empty.
	this.setSelectedChannel(theChannelName);
	String channelId = this.getChannelIdFromName(theChannelName);
	if (channelId != null) {
		return filterChannelExcludeLatestDateDesc(
			m_cms, new Integer(getSubId()), getContentClass(), channelId, theLatestCount);
	}
	return new Vector();
}
	
/**
 * Filter from the channel content all but the latest N entries
 * sorting them by date in descending order.
 */
public static Vector filterChannelExcludeLatestDateDesc(
	CmsObject cms, Integer theContentId, Class theContentClass, String theChannelId, int theLatestCount) throws CmsException {
	CmsDbAccessMaster ad = (CmsDbAccessMaster) getDbAccessObject(theContentId);
	return ad.filterChannelExcludeLatestDateDesc(cms, theContentClass, theContentId, theChannelId, theLatestCount);
}

	
/**
 * Filter all entries from the channel content by date expire in range sorting them in
 * descending order.
 */
public Vector filterChannelAllBeforePurgeDateDesc(String theChannelName) throws CmsException {
	// Same wrapper shape with no count. A channel name that can't be resolved still reaches the
	// query as an empty id string.
	this.setSelectedChannel(theChannelName);
	String channelId = this.getChannelIdFromName(theChannelName);
	if (channelId != null) {
		return filterChannelAllBeforePurgeDateDesc(m_cms, new Integer(getSubId()), getContentClass(), channelId);
	}
	return new Vector();
}

/**
 * Filter all entries from the channel content by date expire in range sorting them in
 * descending order.
 */
public static Vector filterChannelAllBeforePurgeDateDesc(
	CmsObject cms, Integer theContentId, Class theContentClass, String theChannelId) throws CmsException {
	CmsDbAccessMaster ad = (CmsDbAccessMaster) getDbAccessObject(theContentId);
	return ad.filterChannelAllBeforePurgeDateDesc(cms, theContentClass, theContentId, theChannelId);
}

/**
 * Filter all entries from the channel content after the purge date sorting them in
 * descending order.
 */
public Vector filterChannelAllAfterPurgeDateDesc(String theChannelName) throws CmsException {
	// Same as the wrapper above, delegating to the after-purge-date query.
	this.setSelectedChannel(theChannelName);
	String channelId = this.getChannelIdFromName(theChannelName);
	if (channelId != null) {
		return filterChannelAllAfterPurgeDateDesc(m_cms, new Integer(getSubId()), getContentClass(), channelId);
	}
	return new Vector();
}

/**
 * Filter all entries from the channel content after the purge date sorting them in
 * descending order.
 */
public static Vector filterChannelAllAfterPurgeDateDesc(
	CmsObject cms, Integer theContentId, Class theContentClass, String theChannelId) throws CmsException {
	CmsDbAccessMaster ad = (CmsDbAccessMaster) getDbAccessObject(theContentId);
	return ad.filterChannelAllAfterPurgeDateDesc(cms, theContentClass, theContentId, theChannelId);
}


/**
 * Records the link between this content's id and the channel name through the db access object for
 * this sub id.
 */
protected void saveChannelRelation(String channelName) throws CmsException {
	((CmsDbAccessMaster)this.getDbAccessObject(getSubId())).saveChannelRelation(this.getId(), channelName);
}
	
/**
 * Sets the selected channels of this content.
 * @param channels
 */
public void setContentChannels(String channels) {
	super.setSelectedChannels(channels);
}


/**
 * Filter all entries from the channel sorting them by Sortorder, Title
 */
public Vector filterChannelSortOrderTitle(String theChannelName) throws CmsException {
	// Selects the channel and resolves its id before building the ordered query below.
	this.setSelectedChannel(theChannelName);
	String channelId = this.getChannelIdFromName(theChannelName);
	if (channelId != null) {
		return filterChannelSortOrderTitle(m_cms, new Integer(getSubId()), getContentClass(), channelId);
	}
	return new Vector();
}
	
/**
 * Filter all entries from the channel sorting them by Sortorder, Title
 */
public static Vector filterChannelSortOrderTitle(
	CmsObject cms, Integer theModuleSubId, Class theContentClass, String theChannelId) throws CmsException {
	// Passes the ordering as substitution tokens instead of a dedicated query. The second token
	// starts with its own comma, so it only reads as part of a list when it follows the first.
	HashMap optionalSqlTokens = new HashMap();
	optionalSqlTokens.put("$ORDER_ATTRIBUTE_1", "DATA_INT_9 DESC");
	optionalSqlTokens.put("$ORDER_ATTRIBUTE_2", ", TITLE ASC");
	CmsDbAccessMaster ad = (CmsDbAccessMaster) getDbAccessObject(theModuleSubId);
	return ad.filterChannelOrderedByAttribute(cms, theContentClass, theModuleSubId, theChannelId, optionalSqlTokens);
}
}

/*
 * Runs the SQL reads and one insert for master content, building on the generic database access
 * class it extends. Each query method takes a pooled connection from the inherited m_sqlManager
 * and prepares a statement by query key. It binds channel, sub id, range or attribute values,
 * turns the result set into content objects with createVectorOfCd, and releases everything in a
 * finally block. The broker name read at construction picks a database-specific query key, so
 * range and latest-count queries have a MySQL form and either a generic or an Oracle form.
 * parseUserParam turns a "from - to" text into the offset and row count that the range queries
 * bind.
 */
package com.pelvavel.master.sql;

import com.pelvavel.master.CmsContentMaster;
import com.opencms.defaults.master.genericsql.CmsDbAccess;
import com.opencms.legacy.CmsLegacyException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.StringTokenizer;
import java.util.Vector;

import org.apache.commons.collections.ExtendedProperties;
import org.opencms.file.CmsObject;
import org.opencms.main.CmsException;
import org.opencms.main.OpenCms;
import org.opencms.util.CmsUUID;

/**
 * Adds channel, range, purge-date and attribute filters on top of CmsDbAccess. Query keys ending
 * in a broker name must exist for that broker in the query set that initQueries supplies.
 */
public class CmsDbAccessMaster extends CmsDbAccess {

    /** Debug verbose flag. */
    private static final int DEBUG = 0;
    
   
    /** 
     * Name of the database resource broker, in lower case
     */
    private String m_rbName = null;

    
    
    /**
     * The configuration is read from the file path that OpenCms reports, so OpenCms system info
     * must already be set up before this constructor runs.
     */
    public CmsDbAccessMaster () {
        super ();
        // the configured db pool is obtained from the opencms.properties itself
        ExtendedProperties configuration = null;
        try {
            configuration = new ExtendedProperties(OpenCms.getSystemInfo().getConfigurationFileRfsPath());
        }
        catch (Exception e) {
            if ( OpenCms.getLog( this ).isFatalEnabled() ) {
                OpenCms.getLog( this ).fatal( "Error reading opencms.properties", e );
            }
            throw new IllegalStateException( "Error reading opencms.properties", e );
        }
        
	// init is given the pool named by db.cos.pool. The later m_sqlManager calls rely on the setup
	// that init does.
	String cosPoolUrl = configuration.getString("db.cos.pool");
	init(cosPoolUrl);
	// db.name must be present. ExtendedProperties.getString returns null for a missing key, and
	// the lowercase call on the next line would then throw.
	String rbName = configuration.getString("db.name");
	m_rbName = rbName.toLowerCase();
    }
        
    /**
     * Leaves m_rbName null. Range queries then use the genericsql keys, and the purge-date and
     * latest-count filters throw before they touch the database.
     */
    public CmsDbAccessMaster(String dbPool) {
        super (dbPool);
    }
     
    /**
     * Returns {offset, count} for a 1-based inclusive range. For "1 - 25" it returns {0, 25}, and
     * for "11 - 20" it returns {10, 10}. Any malformed input ends in a CmsLegacyException with
     * code 0 instead of a parse error.
     */
    public int[] parseUserParam(String value) throws CmsException {
        int[] values = new int[2];
        try {
            // The third argument makes the tokenizer return the dash itself as a token, so "1 -
            // 25" yields "1 ", "-" and " 25". "5" alone, "1-2-3" and a leading minus sign all give
            // a count other than three and are rejected.
            StringTokenizer tk = new StringTokenizer(value, "-", true);
            if (tk.countTokens() != 3) {
                throw new Exception();
            }
            String begin = tk.nextToken().trim();
            tk.nextToken();
            String end = tk.nextToken().trim();

            values[0] = Integer.parseInt(begin);
            values[1] = Integer.parseInt(end);

            // The start must be at least 1 and must not exceed the end, so "0 - 5" and "9 - 3"
            // fail. "5 - 5" passes and selects one row.
            if (values[0] <= 0 || values[1] < 0 || values[0] > values[1]) {
                throw new Exception();
            }

            // The row count must be taken after the start has become the zero-based offset. For
            // "11 - 20" the start becomes 10, and 20 - 10 gives 10 rows, which covers 11 through
            // 20 inclusive.
            values[0]--; // because we start with 0.
            values[1] = values[1] - values[0];
            return values;
        }
        catch(Exception e) {
            // Catching Exception also turns NumberFormatException from non-numeric parts into this
            // same message.
            throw new CmsLegacyException("Wrong filter parameter!<br>Parameters must have the form '{number} - {number}' (e.g. '1 - 25')", 
                    0);
        }        
    }
    
    /**
     * Returns one page of content for sub id subId, using the offset and count that parseUserParam
     * derives from userParam.
     */
    public Vector filterRangeDateDesc(CmsObject cms, Class contentDefinitionClass, int subId, String userParam) throws CmsException {
    
        // A null or blank range returns an empty Vector without opening a connection. Any other
        // text must parse, or parseUserParam throws.
        if (userParam == null || userParam.trim().equals("")) {
            return new Vector();
        }
        
        int[] range = parseUserParam(userParam);
        
        PreparedStatement stmnt = null;
        ResultSet res = null;
        Connection con = null;
        
        // Only MySQL gets its own key. Every other broker name, and a null one, falls back to the
        // genericsql form of the query.
        String resourceBroker = "genericsql";
        if ("mysql".equalsIgnoreCase(m_rbName)) {
            resourceBroker = m_rbName;
        }
        
        try {

            con = m_sqlManager.getConnection();

            stmnt = m_sqlManager.sqlPrepare(cms, con, "filter_range_date_desc_master_" + resourceBroker );
            // The bind order is sub id, then offset, then count, matching the {offset, count}
            // array from parseUserParam.
            stmnt.setInt(1, subId);
            stmnt.setInt(2, range[0]);
            stmnt.setInt(3, range[1]);

            res = stmnt.executeQuery();
                           
            // createVectorOfCd reads the whole result set before the finally block closes it, so
            // the returned Vector does not depend on the open cursor.
            return createVectorOfCd(res, contentDefinitionClass, cms, true);
        }
        catch( SQLException e ) {
            OpenCms.getLog( CmsDbAccessMaster.class ).error(e);                
            // Only SQLException is wrapped with code 4. CmsException from sqlPrepare or
            // createVectorOfCd passes up unchanged.
            throw new CmsLegacyException(4, e);
        }      
        finally {
            // closeAll runs after the return value is computed, on success and on failure alike.
            // It receives whatever was opened so far, and the fields never opened are still null.
            m_sqlManager.closeAll( null, con, stmnt, res);  
        }	
    }
    
    /**
     * Same flow as the range query, but with no paging and no broker suffix, so one query key
     * serves every database.
     */
    public Vector filterAllDateDesc(CmsObject cms, Class contentDefinitionClass, int subId) throws CmsException {
    
        PreparedStatement stmnt = null;
        ResultSet res = null;
        Connection con = null;
        
        try {
            con = m_sqlManager.getConnection();
            stmnt = m_sqlManager.sqlPrepare(cms, con, "filter_all_date_desc_master"); 
            stmnt.setInt(1, subId);
            res = stmnt.executeQuery();
            return createVectorOfCd(res, contentDefinitionClass, cms, true);
        }
        catch( SQLException e ) {
            OpenCms.getLog( CmsDbAccessMaster.class ).error(e);               
            // Unlike most methods here, this one wraps the SQLException with a message text as
            // well as code 4.
            throw new CmsLegacyException("Error accessing database.", 4, e);
        }      
        finally {
            m_sqlManager.closeAll( null, con, stmnt, res);  
        }	
    }
    
    /**
     * Uses the same flow as filterAllDateDesc with a different query key.
     */
    public Vector filterAllTitleAsc(CmsObject cms, Class contentDefinitionClass, int subId) throws CmsException {
    
        PreparedStatement stmnt = null;
        ResultSet res = null;
        Connection con = null;
        
        try {
            con = m_sqlManager.getConnection();
            stmnt = m_sqlManager.sqlPrepare(cms, con, "filter_all_title_asc_master"); 
            stmnt.setInt(1, subId);
            res = stmnt.executeQuery();
            return createVectorOfCd(res, contentDefinitionClass, cms, true);
        }
        catch( SQLException e ) {
            OpenCms.getLog( CmsDbAccessMaster.class ).error(e);               
            throw new CmsLegacyException("Error accessing database.", 4, e);
        }      
        finally {
            m_sqlManager.closeAll( null, con, stmnt, res);  
        }	
    }
    
    /**
     * Channel form of filterRangeDateDesc. The channel id is bound first, so the sub id, offset
     * and count each move one position later.
     */
    public Vector filterChannelRangeDateDesc(CmsObject cms, Class contentDefinitionClass, int subId, String channelId, String userParam) throws CmsException {
    
        // A blank range again returns an empty Vector before any parsing or connection.
        if (userParam == null || userParam.trim().equals("")) {
            return new Vector();
        }
        
        int[] range = parseUserParam(userParam);
        
        PreparedStatement stmnt = null;
        ResultSet res = null;
        Connection con = null;
        
        String resourceBroker = "genericsql";
        if ("mysql".equalsIgnoreCase(m_rbName)) {
            resourceBroker = m_rbName;
        }
        
        try {

            con = m_sqlManager.getConnection();

            stmnt = m_sqlManager.sqlPrepare(cms, con, "filter_channel_range_date_desc_master_" + resourceBroker );
            stmnt.setString(1, channelId);
            stmnt.setInt(2, subId);
            stmnt.setInt(3, range[0]);
            stmnt.setInt(4, range[1]);

            res = stmnt.executeQuery();
                           
            return createVectorOfCd(res, contentDefinitionClass, cms, true);
        }
        catch( SQLException e ) {
            OpenCms.getLog( CmsDbAccessMaster.class ).error(e);                
            throw new CmsLegacyException(4, e);
        }      
        finally {
            m_sqlManager.closeAll( null, con, stmnt, res);  
        }	
    }
    
    /**
     * Binds channel then sub id and passes false to createVectorOfCd, as all the channel filters
     * here do.
     */
    public Vector filterChannelDateDesc(CmsObject cms, Class contentDefinitionClass, int subId, String channelId) throws CmsException {
        
        PreparedStatement stmnt = null;
        ResultSet res = null;
        Connection con = null;
        
        try {
            con = m_sqlManager.getConnection();

            stmnt = m_sqlManager.sqlPrepare(cms, con, "filter_channel_date_desc_master"); // not "genericsql" resource broker specific!
            stmnt.setString(1, channelId);
            stmnt.setInt(2, subId);

            res = stmnt.executeQuery();
                           
            return createVectorOfCd(res, contentDefinitionClass, cms, false);
        }
        catch( SQLException e ) {
            OpenCms.getLog( CmsDbAccessMaster.class ).error(e);                
            throw new CmsLegacyException(4, e);
        }      
        finally {
            m_sqlManager.closeAll( null, con, stmnt, res);  
        }	
    }
    
    /**
     * Binds the same parameters as filterChannelDateDesc, but under a different query key.
     */
    public Vector filterChannelDateSortOrderDesc(CmsObject cms, Class contentDefinitionClass, int subId, String channelId) throws CmsException {
        
        PreparedStatement stmnt = null;
        ResultSet res = null;
        Connection con = null;
        
        try {
            con = m_sqlManager.getConnection();

            stmnt = m_sqlManager.sqlPrepare(cms, con, "filter_channel_date_sortorder_desc_master"); // not "genericsql" resource broker specific!
            stmnt.setString(1, channelId);
            stmnt.setInt(2, subId);

            res = stmnt.executeQuery();
                           
            return createVectorOfCd(res, contentDefinitionClass, cms, false);
        }
        catch( SQLException e ) {
            OpenCms.getLog( CmsDbAccessMaster.class ).error(e);                
            throw new CmsLegacyException(4, e);
        }      
        finally {
            m_sqlManager.closeAll( null, con, stmnt, res);  
        }	
    }
    
    /**
     * Uses the same channel-then-sub-id bind order as the other channel filters.
     */
    public Vector filterChannelTitleAsc(CmsObject cms, Class contentDefinitionClass, int subId, String channelId) throws CmsException {
        
        PreparedStatement stmnt = null;
        ResultSet res = null;
        Connection con = null;
        
        try {
            con = m_sqlManager.getConnection();
            stmnt = m_sqlManager.sqlPrepare(cms, con, "filter_channel_title_asc_master"); // not "genericsql" resource broker specific!
            stmnt.setString(1, channelId);
            stmnt.setInt(2, subId);

            res = stmnt.executeQuery();
                           
            return createVectorOfCd(res, contentDefinitionClass, cms, false);
        }
        catch( SQLException e ) {
            OpenCms.getLog( CmsDbAccessMaster.class ).error(e);                
            throw new CmsLegacyException(4, e);
        }      
        finally {
            m_sqlManager.closeAll( null, con, stmnt, res);  
        }	
    }
    
    
    /**
     * Returns a single content object for the given UUID, whose text form is bound as a string.
     */
    public CmsContentMaster readContentByUUID(CmsObject cms, Class contentDefinitionClass, CmsUUID uuid) throws CmsException {
    
        PreparedStatement stmnt = null;
        ResultSet res = null;
        Connection con = null;
        Vector v = null;
      
        try {
            con = m_sqlManager.getConnection();

            stmnt = m_sqlManager.sqlPrepare(cms, con, "read_content_by_uuid");  // not "genericsql" resource broker specific!
            stmnt.setString(1, uuid.toString());

            res = stmnt.executeQuery();
                           
            // v is filled inside the try so that the connection is already closed when the result
            // is checked below.
            v = createVectorOfCd(res, contentDefinitionClass, cms, false);
        }
        catch( SQLException e ) {
            OpenCms.getLog( CmsDbAccessMaster.class ).error(e);                
            throw new CmsLegacyException(4, e);
        }      
        finally {
            m_sqlManager.closeAll( null, con, stmnt, res);  
        }
        
        // Only the first row is used if the query returns several. The cast needs
        // contentDefinitionClass to produce CmsContentMaster instances. No row leads to
        // CmsLegacyException code 2 instead of a null return.
        if (v != null && v.size() >= 1) {
            return (CmsContentMaster)v.get(0);
        }
        else {
            throw new CmsLegacyException(2);
        }
    }
    
    /**
     * Same single-row lookup as readContentByUUID, with email, password and sub id also bound.
     */
    public CmsContentMaster readContentByUUIDEmailPassword(CmsObject cms, Class contentDefinitionClass, int subId, CmsUUID uuid, String contentEmail, String contentPassword) throws CmsException {
    
        PreparedStatement stmnt = null;
        ResultSet res = null;
        Connection con = null;
        Vector v = null;
      
        try {
            con = m_sqlManager.getConnection();

            stmnt = m_sqlManager.sqlPrepare(cms, con, "read_content_by_uuid_email_password");  // not "genericsql" resource broker specific!
            // The bind order is UUID, email, password, sub id. It must match the placeholder order
            // in the read_content_by_uuid_email_password query.
            stmnt.setString(1, uuid.toString());
            stmnt.setString(2, contentEmail);
            stmnt.setString(3, contentPassword);
            stmnt.setInt(4, subId);

            res = stmnt.executeQuery();
                           
            v = createVectorOfCd(res, contentDefinitionClass, cms, false);
        }
        catch( SQLException e ) {
            OpenCms.getLog( CmsDbAccessMaster.class ).error(e);                
            throw new CmsLegacyException(4, e);
        }      
        finally {
            m_sqlManager.closeAll( null, con, stmnt, res);  
        }
        
        if (v != null && v.size() >= 1) {
            return (CmsContentMaster)v.get(0);
        }
        else {
            // When nothing comes back, as in readContentByUUID, this throws code 2 instead of
            // returning null.
            throw new CmsLegacyException(2);
        }
    }
    
    /**
     * Lets the caller choose the filter and sort columns. The two text fragments go into the
     * statement text, and selectionAttributeValues supplies the values that are bound.
     */
    public Vector readContentByAttribute(CmsObject cms, Class theContentDefinitionClass, int theSubId, String selectionAttributes, String[] selectionAttributeValues, String orderAttributes) throws CmsException {
        PreparedStatement preparedStatement = null;
        ResultSet res = null;
        Connection con = null;
        try {
            con = m_sqlManager.getConnection();
                       
            // The map keys are the placeholder names that sqlPrepare receives with the key. The
            // fragments are part of the SQL text, not bound values, so they must be well-formed
            // SQL for this query.
            HashMap optionalSqlTokens = new HashMap();
            optionalSqlTokens.put("$SELECTION_ATTRIBUTES", selectionAttributes);
            optionalSqlTokens.put("$ORDER_ATTRIBUTES", orderAttributes);
            
            preparedStatement = m_sqlManager.sqlPrepare(cms, con, "read_content_by_attribute", optionalSqlTokens);
            
            preparedStatement.setInt(1, theSubId);
            // Values start at parameter 2 because parameter 1 is the sub id. With two values they
            // take positions 2 and 3. The array length must equal the number of placeholders in
            // selectionAttributes, and a null array fails at length.
            for (int i = 0; i < selectionAttributeValues.length; i++) {
                preparedStatement.setString(i+2, selectionAttributeValues[i]);
            }
            res = preparedStatement.executeQuery();                          
            return createVectorOfCd(res, theContentDefinitionClass, cms, true);
        }
        catch( SQLException e ) {
            OpenCms.getLog( CmsDbAccessMaster.class ).error(e);                
            throw new CmsLegacyException(4, e);
        }      
        finally {
            m_sqlManager.closeAll( null, con, preparedStatement, res);  
        }	
    }
    
    /**
     * Special filter functionality for channel content.
     * 
     * @param cms the CmsObject to work with
     * @param theContentClass the content definition class to return a Vector of content from
     * @param theModuleSubId the content definition id
     * @param theChannelId the channel id
     * @param theLatestCount the number of latest entries
     * @return a Vector of content definitions
     */
    public Vector filterChannelOnlyLatestBeforePurgeDateDesc(CmsObject cms, Class theContentClass, int theModuleSubId, String theChannelId, int theLatestCount) throws CmsException {
        // This broker check runs before any connection is taken, so an unsupported or null broker
        // name throws without touching the pool.
        PreparedStatement stmnt = null;
        ResultSet res = null;
        Connection con = null;
        
        String resourceBrokerName = null;
        if ("mysql".equalsIgnoreCase(m_rbName)) {
            resourceBrokerName = "mysql";
        }
        else if ("oracleoci".equalsIgnoreCase(m_rbName) || "oracle".equalsIgnoreCase(m_rbName)) {
            resourceBrokerName = "oracle";
        }
        else {
            throw new CmsLegacyException("[" + this.getClass().getName() + ".filterChannelOnlyLatestBeforePurgeDateDesc()] The resource broker '" + m_rbName + "' is not supported for this SQL operation!");
        }
        
        try {
            con = m_sqlManager.getConnection();
            // Binds channel, sub id and the latest count, and the query key differs only by the
            // broker suffix.
            stmnt = m_sqlManager.sqlPrepare(cms, con, "filter_channel_only_latest_before_purgedate_" + resourceBrokerName);
            
            stmnt.setString(1, theChannelId);
            stmnt.setInt(2, theModuleSubId);
            stmnt.setInt(3, theLatestCount);
            
            res = stmnt.executeQuery();
            return createVectorOfCd(res, theContentClass, cms, false);
        }
        catch(SQLException e) {
            OpenCms.getLog( CmsDbAccessMaster.class ).error(e);                
            throw new CmsLegacyException(4, e); 
        }
        finally {
            m_sqlManager.closeAll(null, con, stmnt, res);
        }	 
    }
    
    /**
     * Special filter functionality for channel content.
     * 
     * @param cms the CmsObject to work with
     * @param theContentClass the content definition class to return a Vector of content from
     * @param theModuleSubId the content definition id
     * @param theChannelId the channel id
     * @param theLatestCount the number of latest entries
     * @return a Vector of content definitions
     */
    public Vector filterChannelExcludeLatestBeforePurgeDateDesc(CmsObject cms, Class theContentClass, int theModuleSubId, String theChannelId, int theLatestCount) throws CmsException {
        // Same broker selection and binding as the only-latest purge-date filter, under the
        // exclude query key.
        PreparedStatement stmnt = null;
        ResultSet res = null;
        Connection con = null;
        
        String resourceBrokerName = null;
        if ("mysql".equalsIgnoreCase(m_rbName)) {
            resourceBrokerName = "mysql";
        }
        else if ("oracleoci".equalsIgnoreCase(m_rbName) || "oracle".equalsIgnoreCase(m_rbName)) {
            resourceBrokerName = "oracle";
        }
        else {
            throw new CmsLegacyException("[" + this.getClass().getName() + ".filterChannelExcludeLatestBeforePurgeDateDesc()] The resource broker '" + m_rbName + "' is not supported for this SQL operation!");
        }
        
        try {
            con = m_sqlManager.getConnection();
            // The exclude and only-latest variants take identical parameters. They differ only in
            // the query key they prepare.
            stmnt = m_sqlManager.sqlPrepare(cms, con, "filter_channel_exclude_latest_before_purgedate_" + resourceBrokerName);
            
            stmnt.setString(1, theChannelId);
            stmnt.setInt(2, theModuleSubId);
            stmnt.setInt(3, theLatestCount);
            
            res = stmnt.executeQuery();
            return createVectorOfCd(res, theContentClass, cms, false);
        }
        catch(SQLException e) {
            OpenCms.getLog( CmsDbAccessMaster.class ).error(e);                
            throw new CmsLegacyException(4, e); 
        }
        finally {
            m_sqlManager.closeAll(null, con, stmnt, res);
        }	 
    }
    
    /**
     * The same latest-count filter without the purge-date part of the key. It follows the same
     * broker rule: mysql, or oracle for oracle and oracleoci.
     */
    public Vector filterChannelOnlyLatestDateDesc(CmsObject cms, Class theContentClass, int theModuleSubId, String theChannelId, int theLatestCount) throws CmsException {
        PreparedStatement stmnt = null;
        ResultSet res = null;
        Connection con = null;
        
        String resourceBrokerName = null;
        if ("mysql".equalsIgnoreCase(m_rbName)) {
            resourceBrokerName = "mysql";
        }
        else if ("oracleoci".equalsIgnoreCase(m_rbName) || "oracle".equalsIgnoreCase(m_rbName)) {
            resourceBrokerName = "oracle";
        }
        else {
            throw new CmsLegacyException("[" + this.getClass().getName() + ".filterChannelOnlyLatestDateDesc()] The resource broker '" + m_rbName + "' is not supported for this SQL operation!");
        }
        
        try {
            con = m_sqlManager.getConnection();
            // theLatestCount is bound as is. Unlike the range methods, no parsing or range check
            // is done here.
            stmnt = m_sqlManager.sqlPrepare(cms, con, "filter_channel_only_latest_" + resourceBrokerName);
            
            stmnt.setString(1, theChannelId);
            stmnt.setInt(2, theModuleSubId);
            stmnt.setInt(3, theLatestCount);
            
            res = stmnt.executeQuery();
            return createVectorOfCd(res, theContentClass, cms, false);
        }
        catch(SQLException e) {
            OpenCms.getLog( CmsDbAccessMaster.class ).error(e);                
            throw new CmsLegacyException(4, e); 
        }
        finally {
            m_sqlManager.closeAll(null, con, stmnt, res);
        }	
    }
    
    /**
     * Uses the exclude query key with the same three bind values as
     * filterChannelOnlyLatestDateDesc.
     */
    public Vector filterChannelExcludeLatestDateDesc(CmsObject cms, Class theContentClass, int theModuleSubId, String theChannelId, int theLatestCount) throws CmsException {
        PreparedStatement stmnt = null;
        ResultSet res = null;
        Connection con = null;
        
        String resourceBrokerName = null;
        if ("mysql".equalsIgnoreCase(m_rbName)) {
            resourceBrokerName = "mysql";
        }
        else if ("oracleoci".equalsIgnoreCase(m_rbName) || "oracle".equalsIgnoreCase(m_rbName)) {
            resourceBrokerName = "oracle";
        }
        else {
            // The method name in the message lets a log reader tell which of the broker-specific
            // filters rejected the broker.
            throw new CmsLegacyException("[" + this.getClass().getName() + ".filterChannelExcludeLatestDateDesc()] The resource broker '" + m_rbName + "' is not supported for this SQL operation!");
        }
        
        try {
            con = m_sqlManager.getConnection();
            stmnt = m_sqlManager.sqlPrepare(cms, con, "filter_channel_exclude_latest_" + resourceBrokerName);
            
            stmnt.setString(1, theChannelId);
            stmnt.setInt(2, theModuleSubId);
            stmnt.setInt(3, theLatestCount);
            
            res = stmnt.executeQuery();
            return createVectorOfCd(res, theContentClass, cms, false);
        }
        catch(SQLException e) {
            OpenCms.getLog( CmsDbAccessMaster.class ).error(e);                
            throw new CmsLegacyException(4, e); 
        }
        finally {
            m_sqlManager.closeAll(null, con, stmnt, res);
        }	
    }
    
    /**
     * Special filter functionality for channel content.
     * 
     * @param cms the CmsObject to work with
     * @param theContentClass the content definition class to return a Vector of content from
     * @param theModuleSubId the content definition id
     * @param theChannelId the channel id
     * @return a Vector of content definitions
     */
    public Vector filterChannelAllBeforePurgeDateDesc(CmsObject cms, Class theContentClass, int theModuleSubId, String theChannelId) throws CmsException {
        // Like the latest-count purge-date filters, but with only channel and sub id bound and no
        // count.
        PreparedStatement stmnt = null;
        ResultSet res = null;
        Connection con = null;
        
        String resourceBrokerName = null;
        if ("mysql".equalsIgnoreCase(m_rbName)) {
            resourceBrokerName = "mysql";
        }
        else if ("oracleoci".equalsIgnoreCase(m_rbName) || "oracle".equalsIgnoreCase(m_rbName)) {
            resourceBrokerName = "oracle";
        }
        else {
            throw new CmsLegacyException("[" + this.getClass().getName() + ".filterChannelAllBeforePurgeDateDesc()] The resource broker '" + m_rbName + "' is not supported for this SQL operation!");
        }
        
        try {
            con = m_sqlManager.getConnection();
            // Only the mysql and oracle suffixes are ever built here, so those two query keys are
            // the only ones needed.
            stmnt = m_sqlManager.sqlPrepare(cms, con, "filter_channel_all_before_purgedate_" + resourceBrokerName);
            
            stmnt.setString(1, theChannelId);
            stmnt.setInt(2, theModuleSubId);
            
            res = stmnt.executeQuery();
            return createVectorOfCd(res, theContentClass, cms, false);
        }
        catch(SQLException e) {
            OpenCms.getLog( CmsDbAccessMaster.class ).error(e);                
            throw new CmsLegacyException(4, e); 
        }
        finally {
            m_sqlManager.closeAll(null, con, stmnt, res);
        }	 
    }
    
    /**
     * Special filter functionality for channel content.
     * 
     * @param cms the CmsObject to work with
     * @param theContentClass the content definition class to return a Vector of content from
     * @param theModuleSubId the content definition id
     * @param theChannelId the channel id
     * @return a Vector of content definitions
     */
    public Vector filterChannelAllAfterPurgeDateDesc(CmsObject cms, Class theContentClass, int theModuleSubId, String theChannelId) throws CmsException {
        // Mirrors filterChannelAllBeforePurgeDateDesc under the after-purge-date query key.
        PreparedStatement stmnt = null;
        ResultSet res = null;
        Connection con = null;
        
        String resourceBrokerName = null;
        if ("mysql".equalsIgnoreCase(m_rbName)) {
            resourceBrokerName = "mysql";
        }
        else if ("oracleoci".equalsIgnoreCase(m_rbName) || "oracle".equalsIgnoreCase(m_rbName)) {
            resourceBrokerName = "oracle";
        }
        else {
            throw new CmsLegacyException("[" + this.getClass().getName() + ".filterChannelAllAfterPurgeDateDesc()] The resource broker '" + m_rbName + "' is not supported for this SQL operation!");
        }
        
        try {
            con = m_sqlManager.getConnection();
            stmnt = m_sqlManager.sqlPrepare(cms, con, "filter_channel_all_after_purgedate_" + resourceBrokerName);
            
            stmnt.setString(1, theChannelId);
            stmnt.setInt(2, theModuleSubId);
            
            res = stmnt.executeQuery();
            return createVectorOfCd(res, theContentClass, cms, false);
        }
        catch(SQLException e) {
            OpenCms.getLog( CmsDbAccessMaster.class ).error(e);                
            throw new CmsLegacyException(4, e); 
        }
        finally {
            m_sqlManager.closeAll(null, con, stmnt, res);
        }	 
    }
    
    /**
     * Inserts one offline channel row for the master id. It uses getPreparedStatement without a
     * CmsObject, unlike the reads, and returns nothing.
     */
    public void saveChannelRelation(CmsUUID masterId, String channelName) throws CmsException {
        
        PreparedStatement stmnt = null; 
        Connection con = null;
        
        try {
            con = m_sqlManager.getConnection();   
            stmnt = m_sqlManager.getPreparedStatement(con, "insert_channel_offline");
            stmnt.setString(1, masterId.toString());
            // The second column is always bound to -1 by this method.
            stmnt.setInt(2, -1);
            stmnt.setString(3, channelName);
            // A failed insert surfaces as CmsLegacyException code 4, after the connection and
            // statement are closed.
            stmnt.executeUpdate();
        }
        catch(SQLException e){
            OpenCms.getLog( CmsDbAccessMaster.class ).error(e);                
            throw new CmsLegacyException(4, e);
        }
        finally {
            // null is passed for the result set because an update opens none.
            m_sqlManager.closeAll(null, con, stmnt, null);	
        }
    }
    
    /**
     * Combines the paging of filterRangeDateDesc with caller-supplied SQL tokens passed to
     * sqlPrepare. A blank range returns an empty Vector.
     */
    public Vector filterOrderedByAttributeRange(CmsObject cms, Class theContentDefinitionClass, int theSubId, String theRange, HashMap theOptionalSqlTokens) throws CmsException {
        if (theRange == null || theRange.trim().equals("")) {
            return new Vector();
        }
        
        int[] range = parseUserParam(theRange);
        
        PreparedStatement preparedStatement = null;
        ResultSet res = null;
        Connection con = null;
        String resourceBroker = "genericsql";
        if ("mysql".equalsIgnoreCase(m_rbName)) {
            resourceBroker = m_rbName;
        }
        try {
            con = m_sqlManager.getConnection();
            // Only the paged form has a broker suffix. MySQL gets its own key, and every other
            // broker uses genericsql.
            preparedStatement = m_sqlManager.sqlPrepare(cms, con, "filter_ordered_by_attribute_range_master_" + resourceBroker, theOptionalSqlTokens );
            preparedStatement.setInt(1, theSubId);
            preparedStatement.setInt(2, range[0]);
            preparedStatement.setInt(3, range[1]);
            
            res = preparedStatement.executeQuery();
            return createVectorOfCd(res, theContentDefinitionClass, cms, true);
        }
        catch(SQLException e) {
            OpenCms.getLog(CmsDbAccessMaster.class).error(e);                
            throw new CmsLegacyException(4, e);
        }
        finally {
            m_sqlManager.closeAll(null, con, preparedStatement, res);
        }
    }
    
    /**
     * Channel filter whose ordering comes from the caller's token map. It binds channel then sub
     * id, with no paging and no broker suffix.
     */
    public Vector filterChannelOrderedByAttribute(CmsObject cms, Class theContentClass, int theModuleSubId, String theChannelId, HashMap theOptionalSqlTokens) throws CmsException {
        PreparedStatement stmnt = null;
        ResultSet res = null;
        Connection con = null;
        
        try {
            con = m_sqlManager.getConnection();
            stmnt = m_sqlManager.sqlPrepare(cms, con, "filter_channel_ordered_by_attribute_master", theOptionalSqlTokens);
            
            stmnt.setString(1, theChannelId);
            stmnt.setInt(2, theModuleSubId);
            
            res = stmnt.executeQuery();
            return createVectorOfCd(res, theContentClass, cms, false);
        }
        catch(SQLException e) {
            OpenCms.getLog( CmsDbAccessMaster.class ).error(e);                
            throw new CmsLegacyException(4, e); 
        }
        finally {
            m_sqlManager.closeAll(null, con, stmnt, res);
        }	 
    }
    
    /**
     * Supplies the query manager from this package. The return type names the genericsql manager
     * in full because the short name in the body resolves to this package's CmsSqlManager, which
     * must be compatible with it.
     */
    public com.opencms.defaults.master.genericsql.CmsSqlManager initQueries(String dbPoolUrl, Class currentClass) {
        return new CmsSqlManager( dbPoolUrl, currentClass);
    }
}

package com.pelvavel.master;

import com.pelvavel.mail.Mail;
import com.pelvavel.mail.MailDelivery;
import com.opencms.legacy.CmsLegacyException;
import com.opencms.legacy.CmsXmlTemplateLoader;

import java.io.IOException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;

import org.opencms.file.CmsResource;
import org.opencms.i18n.CmsEncoder;
import org.opencms.jsp.CmsJspActionElement;
import org.opencms.main.CmsException;
import org.opencms.main.OpenCms;
import org.opencms.util.CmsStringUtil;
import org.opencms.util.CmsUUID;

/**
 * JSP acces to the editable content.<p>
 * 
 * Methods which general ready to use mechanisms to display the content.
 * 
 */
public class CmsEditableContentJspController {

    /** Action element to access the OpenCms VFS. */
    private CmsJspActionElement m_cmsJsp = null;

    /** The content item to show and edit. */
    private CmsEditableContentMaster m_contentItem = null;

    /** Name of the form where the content is rendered. */
    private String m_formName = null;

    /** Id of the content being edited. */
    private CmsUUID m_editId;

    /** True if full preview is shown. */
    private boolean m_previewMode = false;

    /** Buffers validation result, null if not yet validated. */
    private java.lang.Boolean m_isOk = null;

    /** The current display state of the page. */
    private boolean m_inputState = false;

    /** Flag to indicate if the content is locked by another user. */
    private boolean m_lockedState = false;

    /** Boolean flag for access to the backoffice mode. */
    private java.lang.Boolean m_isBackOfficeMode = null;

    /**
     * Stores the name of the confirmation jsp page (for non-backoffice mode),
     * this must be a <code>String</code>.
     */
    private String m_pageConfirmInput;

    /** Stores the name of the page for the email template. */
    private String m_pageEmail;

    /** Stores the name of the jsp page containing the content preview. */
    private String m_pagePreview;

    /**
     * Default Constructor.<p>
     */
    public CmsEditableContentJspController() {

        super();
    }

    /**
     * Constructor.<p>
     * 
     * @param cmsJsp cmsJsp the Opencms acions element, used to access the OpenCms VFS
     */
    public CmsEditableContentJspController( final CmsJspActionElement cmsJsp ) {

        super();
        m_cmsJsp = cmsJsp;
        try {
            CmsXmlTemplateLoader.initLegacyRequest( m_cmsJsp.getCmsObject(), cmsJsp.getRequest(), cmsJsp.getResponse() );
        } catch( CmsException e ) {
            OpenCms.getLog( CmsEditableContentJspController.class ).error( "Error while creating a new instance of CmsEditableContentJspController/1", e );
        }
    }

    /**
     * Constructor for using content and page item management with specific preview and e-mail
     * confirmation templates.<p>
     * 
     * It is possible to pre-set the URL of the page that shows the content preview before
     * submitting.
     * 
     * @param cmsJsp the Opencms acions element, used to access the OpenCms VFS
     * 
     * @param pagePreview the non-backoffice preview page
     * @param pageConfirmInput the non-backoffice confirmation page
     * @param pageEmail the non-backoffice notifications e-mail
     */
    public CmsEditableContentJspController( final CmsJspActionElement cmsJsp, final String pagePreview,
        final String pageConfirmInput, final String pageEmail ) {

        super();
        m_pageConfirmInput = pageConfirmInput;
        m_pageEmail = pageEmail;
        m_pagePreview = pagePreview;

        m_cmsJsp = cmsJsp;
        try {
            CmsXmlTemplateLoader.initLegacyRequest( m_cmsJsp.getCmsObject(), cmsJsp.getRequest(), cmsJsp.getResponse() );
        } catch( CmsException e ) {
            OpenCms.getLog( CmsEditableContentJspController.class ).error( "Error while creating a new instance of CmsEditableContentJspController/2", e );
        }
    }

    /**
     * Initializes the Controller before it can be used.<p>
     * 
     * @param contentItem the content to display and use for user input
     * 
     * @return the ID of the content element
     * 
     * @throws JspException if inclusion of the page fails
     * @throws Exception if something goes wrong
     */
    public CmsUUID init( final CmsEditableContentMaster contentItem ) throws Exception {

        return init( null, contentItem, "content" );
    }

    /**
     * Protected initializer for content edit form, this should be called only once on a page.<p>
     * 
     * Arguments that are <code>null</code> keep the previously set values; the edit form is only
     * initialized if action element, content and form name are all available.<p>
     * 
     * @param cmsJsp the action element to access the OpenCms VFS
     * @param contentItem the content to display and use for user input
     * @param formName the name of the form the content is rendered in
     * 
     * @return the content id of the item for further editing
     * 
     * @throws Exception if something goes wrong
     */
    protected CmsUUID init( final CmsJspActionElement cmsJsp, final CmsEditableContentMaster contentItem,
        final String formName ) throws Exception {

        if( cmsJsp != null ) {
            m_cmsJsp = cmsJsp;
        }
        if( contentItem != null ) {
            m_contentItem = contentItem;
        }
        if( formName != null ) {
            m_formName = formName;
        }
        if( ( m_cmsJsp != null ) && ( m_contentItem != null ) && ( m_formName != null ) ) {
            m_editId = CmsUUID.getNullUUID();
            m_inputState = false;
            m_lockedState = false;
            m_isBackOfficeMode = null;
            m_isOk = null;
            m_previewMode = false;
            try {
                CmsXmlTemplateLoader.initLegacyRequest( m_cmsJsp.getCmsObject(), m_cmsJsp.getRequest(),
                    m_cmsJsp.getResponse() );
            } catch( CmsException e ) {
                OpenCms.getLog( CmsEditableContentJspController.class ).error( "Error while callin init on CmsEditableContentJspController", e );
            }
            return initEditForm();
        }
        return CmsUUID.getNullUUID();
    }

    /**
     * Initialize the edit form for this content.<p>
     * 
     * This form is used for preview and to save the content.
     * In backoffice mode, a non-empty value of the request parameter <code>idedit</code>
     * selects the content with this uuid. Otherwise the content is read using the
     * <code>cos-id</code>, <code>cos-email</code> and <code>cos-password</code> parameters.
     * 
     * @return the current instance of the <code>CmsUUID</code>, or a <code>null</code> UUID if no instance is given
     * 
     * @throws JspException if including the necessary resources fails
     * @throws CmsException if a security violation occurs during read of the content
     */
    private CmsUUID initEditForm() throws CmsException, JspException {

        HttpServletRequest request = m_cmsJsp.getRequest();

        m_contentItem.setCmsObject( m_cmsJsp.getCmsObject() );

        String moduleName = m_contentItem.getClass().getPackage().getName();

        String paramIdEdit;
        String paramId;
        String paramEmail;
        String paramPassword;

        CmsUUID editId = CmsUUID.getNullUUID();

        if( isBackofficeMode() ) {

            // backoffice mode only uses idedit param, cannot use the other params for login
            paramIdEdit = request.getParameter( "idedit" );
            if( paramIdEdit != null ) {
                try {
                    editId = new CmsUUID( paramIdEdit );
                    m_contentItem.setContentId( editId );
                } catch( Exception e ) {
                    OpenCms.getLog( CmsEditableContentJspController.class ).error( "Error in initEditForm/1", e );
                }
            }

            // always initialize for backoffice mode, use empty content parameters
            m_contentItem.init();

            // put mode-dependent content and parameters to the request
            request.setAttribute( "__formName", m_formName );
            request.setAttribute( "__contentId", "" + editId );
            try {
                request.setAttribute( "__backofficeInstance", Class.forName( moduleName + ".CmsBackoffice" ).newInstance() );
            } catch( Exception e ) {
                throw new CmsLegacyException(
                    "Unable to create reqired instance of class '" + moduleName + ".CmsBackoffice'", e );
            }
            request.setAttribute( "__contentInstance", m_contentItem );

            // include the execution code of the backoffice library
            m_cmsJsp.include( "/system/modules/com.pelvavel.master/action/administration_head_jsp_backoffice.html" );

        } else {

            paramId = request.getParameter( "cos-id" );
            paramEmail = request.getParameter( "cos-email" );
            paramPassword = request.getParameter( "cos-password" );

            try {
                m_contentItem.setModuleProject( m_cmsJsp.getCmsObject(), moduleName );

                if( ( paramId != null ) && ( paramEmail != null ) && ( paramPassword != null ) ) {
                    // init using content params
                    try {
                        m_contentItem.init( paramId, paramEmail, paramPassword );
                        editId = m_contentItem.getId();
                    } catch( Exception e ) {
                        m_contentItem.init();
                    }
                } else {
                    m_contentItem.init();
                }
            } catch( Exception e ) {
                OpenCms.getLog( CmsEditableContentJspController.class ).error( "Error in initEditForm/2", e );
            } finally {
                m_contentItem.resetModuleProject( m_cmsJsp.getCmsObject() );
            }
        }
        m_inputState = true;
        m_editId = editId;
        return m_editId;
    }

    /**
     * Prints the channel selector for this list.<p>
     * 
     * @throws JspException if including the necessary resources fails
     */
    public void printChannelSelector() throws JspException {

        if( isBackofficeMode() ) {
            m_cmsJsp.getRequest().setAttribute( "__formName", m_formName );
            m_cmsJsp.getRequest().setAttribute( "__contentInstance", m_contentItem );
            m_cmsJsp.include( "/system/modules/com.pelvavel.master/action/administration_content_jsp_channelselection.html" );
        }
    }

    /**
     * Checks if currently is running in the CMS backoffice.<p>
     * 
     * @return <code>true</code> if running in the backoffice, <code>false</code> otherwise
     */
    public boolean isBackofficeMode() {

        if( m_isBackOfficeMode == null ) {
            m_isBackOfficeMode = new Boolean( m_cmsJsp.getRequestContext().getUri().startsWith( "/system/modules/" ) );
        }

        return m_isBackOfficeMode;
    }

    /**
     * Returns <code>true</code> if the content must be displayed in the locked state,
     * that is if it is locked by another user.<p>
     * 
     * @return <code>true</code> if the content must be displayed in the locked state, <code>false</code> otherwise
     */
    public boolean showLockedPage() {

        return m_lockedState;
    }

    /**
     * Checks if the save button can be shown, that is if the content validates and
     * we are not in backoffice mode.<p>
     *  
     * @return <code>true</code> if the save button can be shown, <code>false</code> otherwise
     */
    public boolean showSaveButton() {

        return isOk() && ( showPreviewButton() );
    }

    /**
     * Checks if we are not in backoffice mode.<p>
     * 
     * @return <code>true</code> if we are not in backoffice mode, <code>false</code> otherwise
     */
    public boolean showPreviewButton() {

        return !isBackofficeMode();
    }

    /**
     * Checks if the confirmation page must be displayed.<p>
     * 
     * The confirmation page must be displayed if we are not in backoffice mode,
     * a save action was requested, the form passed validation and the content
     * is new or not locked by another user.
     *  
     * @return <code>true</code> if the confirmation page must be displayed
     */
    public boolean showConfirmPage() {

        String paramAction = m_cmsJsp.getRequest().getParameter( "action" );
        if( isBackofficeMode() ) {
            return false;
        }
        return ( "save".equals( paramAction ) || "saveExit".equals( paramAction ) )
            && ( isOk() && ( m_editId.isNullUUID() || !m_contentItem.isLockedByAnotherUser() ) );
    }

    /**
     * Executes validation of the current content and caches the result.<p>
     * 
     * @return <code>true</code> if no error messages have been collected, <code>false</code> else
     */
    protected boolean isOk() {

        if( m_isOk == null ) { // validate content only once
            m_isOk = new java.lang.Boolean( m_contentItem.validate() );
        }
        return m_isOk.booleanValue();
    }

    /**
     * Validates the current content and returns the validation result as a <code>List</code>.<p>
     * 
     * An empty list is returned if no content is edited and no preview is shown,
     * or if the content is valid.<p>
     *
     * @return the <code>List</code> of error codes or an empty <code>List</code> if the content was accepted
     */
    public List validateContent() {

        if( ( !m_editId.isNullUUID() || m_previewMode ) && !isOk() ) {
            List result = m_contentItem.getErrorKeys();
            return result != null ? result : new ArrayList();
        } else {
            return new ArrayList();
        }
    }

    /**
     * Checks if the input form can be displayed.<p>
     * 
     * Handles the requested preview or save action before.
     * 
     * @return <code>true</code> if the input page must be displayed
     * 
     * @throws JspException if including the necessary resources fails
     * @throws CmsException if a security violation occurs while validating the content
     */
    public boolean showInputForm() throws CmsException, JspException {

        String paramAction = m_cmsJsp.getRequest().getParameter( "action" );
        if( "preview".equals( paramAction ) ) {
            showPreview( m_pagePreview );
        } else if( "save".equals( paramAction ) || "saveExit".equals( paramAction ) ) {
            if( isBackofficeMode() ) {
                showPreview( m_pagePreview );
            }
            showConfirm( m_pageConfirmInput, m_pageEmail );
        }

        return ( m_inputState );
    }

    /**
     * Utility method that can be used to include the content preview.<p>
     * 
     * @param previewTemplateUri  the path to a JSP page which outputs preview data
     * 
     * @throws JspException if including the necessary resources fails
     */
    public void showPreview( final String previewTemplateUri ) throws JspException {

        m_previewMode = true;
        // check if there is a corresponding preview template
        if( isOk() && ( previewTemplateUri != null ) && !"".equals( previewTemplateUri ) ) {
            // show the current element
            m_inputState = true;
            m_cmsJsp.getRequest().setAttribute( "__contentInstance", m_contentItem );
            m_cmsJsp.getRequest().setAttribute( "__contentPreview", "true" );
            m_cmsJsp.include( previewTemplateUri );
        }
    }

    /**
     * Shows the confirmation page after save and preview.<p>
     * 
     * In backoffice mode, the current entry is only written.<p>
     * 
     * Otherwise the entry is written, a notification e-mail is sent and the confirmation page is printed.<p>
     * 
     * @param pageConfirm jsp page to be used for input confirmation (only if not backoffice of course)
     * @param pageEmail jsp page to be used for email preview (only if not backoffice of course)
     * 
     * @throws CmsException if a security violation occurs 
     * @throws JspException if including the necessary resources fails 
     */
    protected void showConfirm( final String pageConfirm, final String pageEmail ) throws CmsException, JspException {

        if( isOk() ) {
            // validation was positive, content can be written now
            if( isBackofficeMode() ) {
                // write changes to cmsObject in backoffice
                m_contentItem.write( m_cmsJsp.getCmsObject() );
            } else {
                // in standard mode (=client mode): write changes to db
                m_inputState = false;
                if( !m_editId.isNullUUID() && m_contentItem.isLockedByAnotherUser() ) {
                    // this user cannot save his changes
                    m_lockedState = true;
                } else {
                    // fill in the user data
                    String password;

                    password = m_contentItem.getPassword();
                    if( ( password == null ) || "".equals( password ) ) {
                        // if password is not already set, create a new password
                        password = CmsEditableContentMaster.createRandomString( 8, new SecureRandom() );
                        m_contentItem.setPassword( password );
                    }

                    // write data to VFS
                    String moduleName = m_contentItem.getClass().getPackage().getName();
                    try {
                        boolean isNew = m_contentItem.getId().isNullUUID();
                        m_contentItem.setModuleProject( m_cmsJsp.getCmsObject(), moduleName );
                        m_contentItem.lock( false );
                        m_contentItem.write( m_cmsJsp.getCmsObject() );
                        m_contentItem.unlock( true );
                        if( isNew ) {
                            // this wasn't an already existing but a new element, so write the channel relation
                            String channel = m_contentItem.getModuleDefaultChannel( m_cmsJsp.getCmsObject(), moduleName );
                            m_contentItem.saveChannelRelation( channel );
                        }
                    } catch( CmsException e ) {
                        OpenCms.getLog( CmsEditableContentJspController.class ).error( "Error in showConfirm", e );
                        // the item was not saved as asked: release its lock and send neither mail nor confirm
                        m_contentItem.unlock( true );
                        throw e;
                    } finally {
                        m_contentItem.resetModuleProject( m_cmsJsp.getCmsObject() );
                    }

                    // construct edit url for constructing preview and preview link
                    String editUrl = getEditUrl( m_contentItem, "content_login" );
                    m_cmsJsp.getRequest().setAttribute( "__contentInstance", m_contentItem );
                    m_cmsJsp.getRequest().setAttribute( "__editUrl", editUrl );

                    // send notification email
                    String mailBody = m_cmsJsp.getContent( pageEmail );
                    String mailFrom = m_cmsJsp.property( "MailFrom", "search.element.uri" );
                    String mailTo = m_cmsJsp.property( "MailTo", "search.element.uri" );
                    String mailSubject = m_cmsJsp.property( "MailSubject", "search.element.uri" );
                    boolean mailDebug = m_cmsJsp.property( "MailDebug", "search.element.uri" ) != null;

                    if( ( mailFrom == null ) || ( mailTo == null ) || ( mailSubject == null ) ) {
                        throw new CmsLegacyException( "Required mail data not set on element" );
                    }

                    Mail notificationMail = new Mail();
                    notificationMail.setFrom( mailFrom );
                    notificationMail.addRecipient( m_contentItem.getEmail() );
                    notificationMail.addBccRecipient( mailTo );
                    notificationMail.setSubject( mailSubject );
                    notificationMail.setContentType( "text/html" );
                    notificationMail.setBody( mailBody );

                    // initialize mail session with the mail delivery
                    MailDelivery mailDelivery = MailDelivery.getInstance();
                    mailDelivery.setHost( OpenCms.getSystemInfo().getMailSettings().getDefaultMailHost().getHostname() );
                    mailDelivery.setDebugSession( mailDebug );

                    // send the mail
                    mailDelivery.sendMail( notificationMail );
                    m_cmsJsp.getRequest().setAttribute( "__contentInstance", m_contentItem );
                    m_cmsJsp.getRequest().setAttribute( "__editUrl", editUrl );

                    printPageConfirm( pageConfirm );
                }
            }
        }
    }

    /**
     * The page printing the confirm page.<p>
     * 
     * @param pageConfirm the name of the confirm page without leading slash
     * 
     * @throws JspException if current Action Element fails to include content
     */
    protected void printPageConfirm( final String pageConfirm ) throws JspException {

        // this assumes that the text is in the folder of the current resource
        String contentInput = CmsResource.getFolderPath( m_cmsJsp.getRequestContext().getUri() ) + pageConfirm;
        m_cmsJsp.includeSilent( contentInput, "confirm_starttext" );

        // control data
        m_cmsJsp.getRequest().setAttribute( "__contentPreview", "true" );
        m_cmsJsp.include( m_pagePreview );

        // general user login data
        m_cmsJsp.includeSilent( contentInput, "confirm_middletext" );
        m_cmsJsp.include( "/system/modules/com.pelvavel.master/pages/jsp_code/login_data_code.jsp" );

        // final text
        m_cmsJsp.includeSilent( contentInput, "confirm_finaltext" );
    }

    /**
     * Reads the content instance of the class set in the <code>content_class</code> property
     * using the given login data.<p>
     * 
     * @param uuid the id of the content
     * @param email the e-mail address of the content
     * @param password the password of the content
     * 
     * @return the content instance if valid login data are given, <code>null</code> else
     */
    public CmsEditableContentMaster loginFormInit( final String uuid, final String email, final String password ) {

        String contentData = m_cmsJsp.property( "content_class", "search" );
        CmsEditableContentMaster content = null;
        CmsEditableContentMaster result = null;

        try {
            Class contentClass = Class.forName( contentData );
            String moduleName = contentClass.getPackage().getName();
            content = (CmsEditableContentMaster)contentClass.newInstance();
            content.setModuleProject( m_cmsJsp.getCmsObject(), moduleName );

            result = content.readContentByUUIDEmailPassword(
                m_cmsJsp.getCmsObject(),
                contentClass,
                new CmsUUID( uuid ),
                email,
                password );

        } catch( Exception e ) {
            if( CmsStringUtil.isEmpty( uuid ) || CmsStringUtil.isEmpty( email ) || CmsStringUtil.isEmpty( password ) ) {
                if( OpenCms.getLog( CmsEditableContentJspController.class ).isInfoEnabled() ) {
                    OpenCms.getLog( CmsEditableContentJspController.class ).info( "No COS login form data provided", e );
                }
            } else {
                OpenCms.getLog( CmsEditableContentJspController.class ).error( "Error in loginFormInit/1", e );
            }
        } finally {
            if( content != null ) {
                try {
                    content.resetModuleProject( m_cmsJsp.getCmsObject() );
                } catch( CmsException e ) {
                    OpenCms.getLog( CmsEditableContentJspController.class ).warn( "Error in loginFormInit/2", e );
                }
            }
        }
        return result;
    }

    /**
     * Fetches the content form URI from resource's property for a given content and redirects
     * client to this address.<p>
     * 
     * @param content the contents to redirect to
     * 
     * @throws IOException if the redirected fails doing a redirect
     */
    public void loginFormRedirect( final CmsEditableContentMaster content ) throws IOException {

        String formURI = getContentUri( content, "content_form" );
        m_cmsJsp.getResponse().sendRedirect( formURI );
    }

    /**
     * Fetches a property for the content URI and adds the correct parameters to an URI.<p>
     * 
     * @param content the content for which the preview shall be shown
     * @param property the property to get the URI
     * 
     * @return the URI for the contents preview
     */
    private String getContentUri( final CmsEditableContentMaster content, final String property ) {

        String contentUri = m_cmsJsp.link( m_cmsJsp.property( property, "search" ) );

        if( contentUri == null ) {
            // property not set
            OpenCms.getLog( CmsEditableContentJspController.class ).error(
                "Required property " + property + " not set on resource "
                    + m_cmsJsp.getRequestContext().getUri() );
        }
        contentUri = contentUri + "?cos-id=" + content.getUUID() + "&cos-email=" + CmsEncoder.encode( content.getEmail() )
            + "&cos-password=" + CmsEncoder.encode( content.getPassword() );

        return contentUri;
    }

    /**
     * Fetches the content preview URI from resource's property for a given content
     * and returns the preview address.<p>
     * 
     * @param content the contents to redirect to
     * @param propertyLoginPage  the OpenCms property to use to read the URI from
     * 
     * @return the contents preview URL address
     */
    public String getEditUrl( final CmsEditableContentMaster content, final String propertyLoginPage ) {

        HttpServletRequest request = m_cmsJsp.getRequest();
        String editUrl = request.getScheme() + "://" + request.getServerName() + ":" + request.getServerPort();
        editUrl = editUrl + getContentUri( content, propertyLoginPage );
        return editUrl;
    }

    /**
     * Prints the start of the input form for this content.<p>
     * 
     * The form contains hidden fields for the action, the id of the edited content
     * and the login data passed in the request.
     * 
     * @throws IOException if writing to the <code>m_cmsJspCtx.getOut()</code> stream fails
     */
    public void inputFormInit() throws IOException {

        JspWriter out = m_cmsJsp.getJspContext().getOut();

        HttpServletRequest request = m_cmsJsp.getRequest();
        CmsUUID editId = CmsUUID.getNullUUID();
        try {
            editId = m_contentItem.getId();
        } catch( Exception e ) {
            OpenCms.getLog( CmsEditableContentJspController.class ).error( "Error in inputFormInit", e );
        }

        out.println( "<form action=\"" + m_cmsJsp.link( m_cmsJsp.getRequestContext().getUri() ) + "\" method=\"POST\" name=\""
            + m_formName + "\">\n" + "<input type=\"hidden\" name=\"action\" value=\"\">\n"
            + "<input type=\"hidden\" name=\"idedit\" value=\"" + editId + "\">\n"
            + "<input type=\"hidden\" name=\"cos-id\" value=\"" + CmsEncoder.escapeXml( request.getParameter( "cos-id" ) ) + "\">\n"
            + "<input type=\"hidden\" name=\"cos-email\" value=\"" + CmsEncoder.escapeXml( request.getParameter( "cos-email" ) ) + "\">\n"
            + "<input type=\"hidden\" name=\"cos-password\" value=\"" + CmsEncoder.escapeXml( request.getParameter( "cos-password" ) ) + "\">" );

    }

    /**
     * Prints the end tags for the begun input form.<p>
     * 
     * (must only be used after a call to {@link #inputFormInit()},
     * used in backoffice mode and non-backoffice mode.)<br>
     * 
     * @throws IOException if writing to the <code>m_cmsJspCtx.getOut()</code> stream fails
     * @throws JspException if including the necessary resources fails
     * 
     */
    public void inputFormEnd() throws JspException, IOException {

        printChannelSelector();
        JspWriter out = m_cmsJsp.getJspContext().getOut();
        out.println( "<script type=\"text/javascript\" language=\"JavaScript\">\n<!--\n" + "function setAction( action ) { "
            + "document." + m_formName + ".action.value = \"\" + action; }\n" + "// -->\n" + "</script>\n"
            + "</form>" );
    }

    /**
     * Prints a full Preview button for this hidden lists input controls. If any of the parameters
     * parameter is <code>null</code>, appropiate default parameters are used.
     * 
     * <p>
     * (must only be used after a call to {@link #inputFormInit()},
     * used in backoffice mode and non-backoffice mode.)<br>
     * 
     * @param iValue the value of the button as string
     * @param iAttributes the atttibutes of the button as string
     * 
     * @return formatted String that represents the Preview button.
     */
    public String inputFormPreviewButton( final String iValue, final String iAttributes ) {

        String value = iValue;
        String attributes = iAttributes;

        if( value == null ) {
            value = "preview";
        }
        if( attributes == null ) {
            attributes = "";
        }

        return "<input type=\"submit\" value=\"" + value + "\" " + attributes + " name=\"preview\" "
            + "onClick=\"setAction('preview')\">";
    }

    /**
     * Prints a full Save button for this hidden lists input controls. If any of the parameters
     * parameter is <code>null</code>, appropiate default parameters are used.
     * 
     * <p>
     * (must only be used after a call to {@link #inputFormInit()},
     * used in backoffice mode and non-backoffice mode.)<br>
     * 
     * @param iValue the value of the button as string
     * @param iAttributes the atttibutes of the button as string
     * 
     * @return formatted string that represents the Save button.
     */
    public String inputFormSaveButton( final String iValue, final String iAttributes ) {

        String value = iValue;
        String attributes = iAttributes;

        if( value == null ) {
            value = "save";
        }
        if( attributes == null ) {
            attributes = "";
        }

        return "<input type=\"submit\" value=\"" + value + "\" " + attributes + " name=\"save\" "
            + "onClick=\"setAction('save')\">";
    }

}

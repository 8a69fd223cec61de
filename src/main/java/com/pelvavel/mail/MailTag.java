package com.pelvavel.mail;

import java.util.StringTokenizer;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.BodyContent;
import javax.servlet.jsp.tagext.BodyTag;
import javax.servlet.jsp.tagext.Tag;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * An instance of this class represents a MailTag element in a JSP page.<p>
 *
 * A&nbsp;mail tag must contain the following attributes at least: <code>To</code>,
 * <code>Host</code>, <code>From</code>, <code>Subject</code>. Do not use a
 * closing mail tag.<p>
 *
 * A&nbsp;minimal mail tag looks like this:<br>
 * <pre>&lt;mail:mail To=&quot;mail user &lt;to.mail.user@mailserver.example&gt;&quot; Host=&quot;mailserver.example&quot; From=&quot;mail user &lt;from.mail.user@another.mailserver.example&gt;&quot; Subject=&quot;an email&quot;&gt;testmail&lt;/mail:mail&gt;</pre><p>
 *
 * A&nbsp;typical mail tag looks like this:<br>
 * <pre>&lt;mail:mail To=&quot;mail user &lt;to.mail.user@mailserver.example&gt;&quot; Host=&quot;mailserver.example&quot; From=&quot;mail user &lt;from.mail.user@another.mailserver.example&gt;&quot; Subject=&quot;an email&quot; ContentType=&quot;text/plain&quot; User=&quot;&quot; Password=&quot;&quot; Protocol=&quot;smtp&quot; DebugSession=&quot;false&quot;&gt;test&lt;/mail:mail&gt;
</pre>
 * Multiple mail addresses in the <code>To</code>, <code>Cc</code>, and
 * <code>Bcc</code> attributes can be separated by ";". Again, do not
 * use a closed XML-style mail tag.<p>
 *
 * For more info to the mail and protocol strings, see
 * <a href="http://java.sun.com/products/javamail">http://java.sun.com/products/javamail</a>.<p>
 *
 * It is reccomended that you use a <code>&lt;jsp:useBean&gt;</code> in
 * front of a MailTag, and set the desired values for <code>To</code>, <code>Cc</code>,
 * <code>Bcc</code>,<code>Host</code>, <code>From</code>, <code>Subject</code>, and additionally
 * <code>Password</code>, if needed.<br>
 * Then, use an empty, reusable MailTag and leave out the attributes you
 * specified in the mail tag bean.<p>
 *
 * Typically, you want to display a successful web page after
 * sending a mail, and an error page upon failure. The following example
 * illustrates how to do this:<br>
 * <pre>
 * &lt;jsp:useBean id=&quot;myTagBean&quot; class=&quot;com.pelvavel.mail.MailTag&quot; scope=&quot;application&quot;&gt;
 *         &lt;% // set some mail params for the tag bean
 *         myTagBean.setTo (&quot;mail user, joen doe &lt;&quot; + to + &quot;&gt;&quot;);
 *         myTagBean.setFrom (&quot;mail user, joen doe &lt;&quot; + from + &quot;&gt;&quot;);
 *         myTagBean.setSubject (&quot;An email with &quot; + subject);
 *         myTagBean.setHost (&quot;mailserver.example&quot;);
 *         myTagBean.setDebugSession(&quot;false&quot;);  // &quot;true&quot; turns on JavaMail debugging
 * %&gt;
 * &lt;/jsp:useBean&gt;
 *
 * &lt;h1&gt;
 * &lt;mail:mail Protocol=&quot;&quot; User=&quot;&quot; Password=&quot;&quot;&gt;I love comments.&lt;/mail:mail&gt;
 *
 * &lt;% if (&quot;0&quot;.equals(pageContext.getAttribute(&quot;statusCode&quot;))) { %&gt;
 * Thanks for sending your comment, {to.mail.user}!
 * &lt;% } else { %&gt;
 * Sorry, {to.mail.user}, your comment was lost, because:&lt;br&gt;
 * &lt;%=pageContext.getAttribute(&quot;statusCode&quot;)%&gt;: &lt;%=pageContext.getAttribute(&quot;statusDescription&quot;)%&gt;
 * &lt;% } %&gt;
 * &lt;/h1&gt;
 *</pre>
 *<p>
 *
 * A&nbsp;MailTag implements the BodyTag interface.
 * The {@link javax.servlet.jsp.tagext.BodyTag} interface is
 * called "normal" or "classic" iteration, and allows tag instances to
 * manipulate the content ("body") they enclose. For more information on
 * how to write custom tags, see <a href="http://java.sun.com/products/jsp/tutorial/TagLibrariesTOC.html">http://java.sun.com/products/jsp/tutorial/TagLibrariesTOC.html</a>.
 *
 * <p>
 *
 */
public class MailTag extends Mail implements BodyTag {
    
    /**
     * This is the shared MailDelivery singleton. The host set through any tag applies to every
     * holder of MailDelivery.getInstance(); user, password, protocol and debug stay on the tag
     * until its send.
     */
    private MailDelivery m_MailDelivery;
    private String m_User = "";
    private String m_Password = "";
    private String m_Protocol = "smtp";
    private boolean m_DebugSession;
    private BodyContent m_BodyContent;
	private Tag m_ParentTag;    
	private PageContext m_PageContext;

    /**
     * Creates a new MailTag instance.<p>
     */
    public MailTag() {
        // The subject starts as an empty string rather than null, for tags that leave out the
        // Subject attribute.
        super.setContentType("text/plain");  
        super.setSubject("");
        
        m_MailDelivery = MailDelivery.getInstance();
    }
           
	/**
	 * Parses an individual mail recipient or a group of mail recipients from the
	 * provided String and adds the addresses to the mail instance.
	 * <p>
	 * Use <code>;</code> to separate multiple recipients in one string.
	 * <p>
	 * @param theRecipient a single email or a group of emails to uses as recipients
     * @see Mail#addRecipient(String)
	 */
	public void setTo (String theRecipient) {
        // Clearing first makes a repeated setTo replace the list instead of adding to it, which
        // matters when a tag instance is reused.
        super.clearRecipients();
        
	    if (theRecipient.indexOf(";") != 0) {
            StringTokenizer strTok = new StringTokenizer(theRecipient, ";");
            
			while (strTok.hasMoreTokens()) {
     			super.addRecipient(strTok.nextToken());        
			}
		} else {
			super.addRecipient(theRecipient);
		}
	} 
    
	/**
	 * Parses an individual "Cc:" mail recipient ("carbon copy") or a group of 
	 * mail recipients from the provided String and adds the addresses to the 
	 * mail instance.<p>
	 * 
	 * Use <code>;</code> to separate multiple recipients in one string.
	 * 
	 * @param theCcRecipient a single email or a group of emails to uses as recipients
     * @see Mail#addCcRecipient(String)
	 */
	public void setCc (String theCcRecipient) {
	    // Clearing first makes a repeated setCc replace the list instead of adding to it.
	    super.clearCcRecipients();
        
	    if (theCcRecipient.indexOf(";") != 0) {
            // Split the same way as setTo: empty tokens are skipped and spaces are kept.
            StringTokenizer strTok = new StringTokenizer(theCcRecipient, ";");
            
			while (strTok.hasMoreTokens()) {
     			super.addCcRecipient(strTok.nextToken());        
			}
		} else {
			super.addCcRecipient(theCcRecipient);
		}
	}    
       
	/**
	 * Parses an individual "Bcc:" mail recipient ("blind carbon copy") or a 
     * group of mail recipients from the provided String and adds the addresses 
     * to the mail instance.<p>
	 * 
	 * Use <code>;</code> to separate multiple recipients in one string.
	 * 
	 * @param theBccRecipient a single email or a group of emails to uses as recipients
     * @see Mail#addBccRecipient(String)
	 */
	public void setBcc (String theBccRecipient) {
        // Clearing first makes a repeated setBcc replace the list instead of adding to it.
        super.clearBccRecipients();
        
	    if (theBccRecipient.indexOf(";") != 0) {
            // Split the same way as setTo: empty tokens are skipped and spaces are kept.
            StringTokenizer strTok = new StringTokenizer(theBccRecipient, ";");
            
			while (strTok.hasMoreTokens()) {
     			super.addBccRecipient(strTok.nextToken());        
			}
		} else {
			super.addBccRecipient(theBccRecipient);
		}
    }    
            
	/**
	 * Sets the user to send mail on the mailserver as.<p>
	 * 
	 * @param theUser 		the user to use when connecting to the host
	 */
	public void setUser (String theUser) {
	    m_User = theUser;   
	}   
    
	/**
	 * Returns the user used to send mail as.<p>
	 * 
	 * @return			the user to use when connecting to the host
	 */
	public String getUser () {
		return m_User;
	}    
		
	/**
	 * Sets the password for the mail session.<p>
	 * 
	 * @param thePassword		the password used to connect to the mailserver
	 */
	public void setPassword (String thePassword) {
	    m_Password = thePassword;  
	} 
	
	/**
	 * Returns the password currently set to authenticate the mail user session.<p>
	 * 
	 * @return						the current password used for mail use authentication
	 */
	public String getPassword () {
		return m_Password;
	}
        
	/**
	 * Sets the protocol the mail system will use. By default, "smtp" is used
     * if no protocol is explicitly set. 
	 * <p>
	 * 
	 * @param theProtocol		the mail protocol to use
	 */
	public void setProtocol (String theProtocol) {
	    // Takes effect only if the shared session has not been built yet, because the protocol is
	    // read only then.
	    m_Protocol = theProtocol;  
	} 
	
	/**
	 * Returns the protocol the mail system will use. By default, "smtp" is used
     * if no protocol is explicitly set. 
	 * <p>
	 * 
	 * @return		the currently used mail protocol 
	 */
	public String getProtocol () {
		return m_Protocol;
	} 	

    /**
    * Switches debugging for the current mail session on or off. 
    * The debug info goes to System.out.<p>
    * Allowed values are <code>true</code> or <code>false</code>.<p>
    *
    * @param theValue   <code>true</code> to switch debugging on, otherwise <code>false</code>. 
    */
    public void setDebugSession (String theValue) {
		// The same rules as MailDelivery.setDebugSession(String) apply: only a trimmed,
		// case-insensitive "true" turns debugging on.
		m_DebugSession = theValue.trim().equalsIgnoreCase("true");
	}    

	/**
     * Returns &quot;true&quot; if session debugging is on, otherwise
     * &quot;false&quot;.<p>
     *
	 * @return		&quot;true&quot; if session debugging is on, otherwise &quot;false&quot;
	 */
	public String getDebugSession () {
        // Returned as a String to mirror the String setter used from tag attributes.
        if (m_DebugSession) {
            return "true";
        } else {
            return "false";
        }
	}
              
	/**
	 * Sets the outgoing mail host for all emails sent by this MailTag.<p>
     * @param theHost the fully qualified mail host (host name or IP)
	 */
	public void setHost (String theHost) {
	    // This writes to the shared MailDelivery and changes the host for every sender.
	    m_MailDelivery.setHost(theHost);   
	}     
    
	/**
	 * Returns the name (or IP) of the outgoing mailserver.<p>
	 * 
	 * @return		the fully qualified mail host name
	 */
	public String getHost () {
		return m_MailDelivery.getHost(); 
	}   
    
	/**
	 * Sets the content of the tag's body.<p>
	 * 
     * @param theBodyContent the content of the taag element in jsp
     */
    public void setBodyContent(BodyContent theBodyContent) {
        m_BodyContent = theBodyContent;
    }   
    
	/**
	 * Returns the cumulative buffer of the tagbody.<p>
	 * 
	 * @return the current body content
     */
    public BodyContent getBodyContent() {
        return m_BodyContent;
    }   
    
	/**
	 * Invoked only once per action invocation,
	 * during the invocation of the action.<p>
	 * 
	 * No action is taken.
     * @throws JspException if anything goes wrong
	 */
	public void doInitBody() throws JspException {
	}   
        
    /**
    * Invoked one or more times per action invocation after <code>doInitBody()</code>.<p>
    *
    * Sends the mail with the trimmed tag body as mail body. The result is stored
    * in page context attributes for success or error messages.
    * Possible attribute keys are:
    * <ul><li><em>statusDescription</em> = the status description, as String attribute</li>
    * <li><em>statusCode</em> = the status code, as String attribute which can be parsed to a int</li></ul></p>
    * <p>
    * 
    * @return TagSupport.SKIP_BODY
    * @see TagSupport#SKIP_BODY
    */
    public int doAfterBody() {
        String mailBody = null;
		// Under the JSP tag protocol this method runs only when the tag has a body, so
		// getBodyContent is set. An empty tag sends nothing and sets no status attributes. The
		// trim strips whitespace around the tag's text.
		mailBody = this.getBodyContent().getString().trim();
		super.setBody(mailBody);     
                
        // The tag is itself the Mail, so its recipients, subject, content type and the body just
        // set are what gets sent. The tag's settings and its status are handed over and read under
        // the shared delivery's lock, so another tag's send cannot come between them.
        synchronized (m_MailDelivery) {
            m_MailDelivery.setUser(m_User);
            m_MailDelivery.setPassword(m_Password);
            m_MailDelivery.setProtocol(m_Protocol);
            m_MailDelivery.setDebugSession(m_DebugSession);
            m_MailDelivery.sendMail(this);      
            m_PageContext.setAttribute("statusDescription", m_MailDelivery.getStatusDescription());
            // Stored in page scope as a String, so "0" means C_STATUS_OK; the example in the class
            // comment compares against that.
            m_PageContext.setAttribute("statusCode", "" +m_MailDelivery.getStatusCode());
        }
        
        // SKIP_BODY keeps the body from being evaluated again, so each tag invocation sends at
        // most one mail.
        return TagSupport.SKIP_BODY;    
    }
    
    /**
    * Invoked only once per action invocation.<p>
    *
    * No action is taken.<p>
    *
    * @throws JspException is necessary for any action tag
    * @return EVAL_BODY_BUFFERED
    *
    * @see BodyTag#EVAL_BODY_BUFFERED
	*/
	public int doStartTag() throws JspException {
	    // Buffering is needed so the container fills a BodyContent that doAfterBody can read.
	    return BodyTag.EVAL_BODY_BUFFERED;
    }
       
    /**
    * Invoked only once per action invocation.<p>
    *
    * No action is taken.<p>
    *
    * @throws JspException is necessary for any action tag
    * @return EVAL_PAGE
    *
    * @see TagSupport#EVAL_PAGE
	*/    
    public int doEndTag() throws JspException {
        // The rest of the page is always evaluated, whatever the send result, so the page can read
        // the status attributes.
        return TagSupport.EVAL_PAGE;
    }    
    
    /**
    * Sets the parent tag for this tag.<p>
    *
    *<p>
    * @param theParentTag the parent tag, or null
	*/	    
    public void setParent(Tag theParentTag) {
        this.m_ParentTag = theParentTag;
    }
    
    /**
    * Gets the parent tag for this tag.<p> 
    * @return Tag the parent tag, or null
	*/	
    public Tag getParent() {
        return m_ParentTag;
    }
        
    /**
    * Release any resources that this tag has allocated; nothing is released here.<p>
    */	    
    public void release() {
    }    
    
    /**
	* Set the page context. 
    * Called by the JSP compiler to allow the handler to retrieve the page context 
    * of the JSP page.<p>
    * 
    * @param thePageContext the page context for the mail tag
    */
    public void setPageContext(PageContext thePageContext) {
        // doAfterBody writes the status attributes into this context, so it must be set before the
        // body is processed.
        m_PageContext = thePageContext;
    }    
    
	/**
	 * Returns the pagecontext of this instance.<p>
	 * 
	 * @return       the pagecontext the mail tag belongs to
	 */
	public PageContext getPageContext() {
		return m_PageContext;
	}
}

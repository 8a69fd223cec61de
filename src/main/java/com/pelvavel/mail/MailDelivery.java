package com.pelvavel.mail;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Properties;

import javax.mail.AuthenticationFailedException;
import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.NoSuchProviderException;
import javax.mail.PasswordAuthentication;
import javax.mail.SendFailedException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

import org.opencms.main.OpenCms;

/** 
 * Singleton. This is an "expensive" object
 * (takes at least one "connection") to send an e-mail via a mail server (host).
 * So all mail-sending should be done thru <b>one</b> mail delivery object
 * per <b>one</b> mail server, this way:
 *        <ul><li>a) the application doesnt allocate an unnecessary lot of RAM
 *            <li>b) the mail objects can share one instance of the mail server,
 *                   this means we have a great performance benefit in saving
 *                   connection overhead
 *        </ul>
 *
 * <p>
 *
 * So - rule of thumb - use one MailDelivery object per one mail server.
 * Use the various <b>get</b> and <b>set</b> methods to apply data to 
 * an instance.
 * <p>
 */
public class MailDelivery {  
             
    /** Status code that indicates everything was ok, the mailserver could be reached etc. */
    public static final int C_STATUS_OK = 0;
    
    /** Status code that indicates that no mailserver definition was found. */
    public static final int C_STATUS_NO_MAILSERVER_SPECIFIED = 1;  
    
    /** Status code that indicates the mailbody might be <code>null</code>. */
    public static final int C_STATUS_NO_MAILBODY_SPECIFIED = 2;   
    
    /** Status code that indicates no recipients were specified in the e-mail. */
    public static final int C_STATUS_NO_RECIPIENTS_SPECIFIED = 3;   

    /** Status code that indicates the mail server could not be reached. */
    public static final int C_STATUS_UNREACHABLE_MAILSERVER = 4; 
    
    /** Status code that indicates the mail could not be sent to one or more recipients. */
    public static final int C_STATUS_FAILED_TO_SEND = 5;  
    
    /** Status code that indicates the mail server protocol is not supported. */
    public static final int C_STATUS_NO_SUCH_PROTOCOL = 6; 
    
	/** Status code that indicates a general error occured. */
    public static final int C_STATUS_GENERAL_EXCEPTION = 7;    
    
    /** Status code that indicates an authentification failure. */
    public static final int C_STATUS_AUTHENTICATION_ERROR = 8;       
    
    /**
     * Created lazily by getInstance. Host, credentials, session, transport and status are
     * therefore shared by every caller, including every MailTag.
     */
    private static MailDelivery sharedInstance = null;
    
    private boolean m_DebugSession;
    private String m_Host;
    private String m_Protocol;
    /**
     * m_Session and m_Transport are built together on the first send that passes the early checks
     * and finds its transport, and are then reused by every later send.
     */
    private Session m_Session;
    private Transport m_Transport;
    private String m_User;
    private String m_Password; 
    /**
     * The status fields are overwritten by every sendMail call, including calls that return early,
     * so they describe only the most recent attempt.
     */
    private int m_StatusCode;
    private String m_StatusDescription;
        
    /**
    * Creates a new MailDelivery object, but <em>no</em> initial 
    * mail host is specified.
    *
    * <p>
    *
    * By default, an empty <code>user</code> and <code>password</code> 
    * String is used, the protocol is <code>smtp</code>,
    * and session debugging is switched on. <p>
    */
    private MailDelivery() {
        // Debugging starts switched on; MailTag and main switch it off.
        this.setProtocol("smtp");
        this.setUser("");
        this.setPassword("");
        this.setDebugSession(true);
    }
    
    /**
    * Sets the outgoing mail host (either by name or by IP) for all 
    * emails that are sent via this MailDelivery object.
    *
    * <p>
    *
    * @param theHost      the host name, a fully qualified domain name (or IP)
    */    
    public void setHost (String theHost) {
        m_Host = theHost; 
    }    

    /**
    * Returns the currently set mail host name used by this MailDelivery object.
    *
    * <p>
    *
    * @return        the fully qualified mail host name
    */  
    public String getHost () {
        return m_Host;   
    }     
              
    /**
    * Sets the protocol used for the mail host. By default "smtp" is used
    * if no protocol is explicitly set.<p>
    *
    * @param theProtocol        the protocl of the mailserver
    */   
    public void setProtocol (String theProtocol) {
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
    * The debug info goes to <code>System.out</code>.<p>
    *
    * Allowed values are <code>true</code> or <code>false</code>.<p>
    *
    * @param theValue   <code>true</code> to switch debugging on, otherwise <code>false</code>. 
    */
    public void setDebugSession (String theValue) {
        // The value is trimmed and compared without regard to case; anything other than "true"
        // turns debugging off. A null value throws NullPointerException.
        if (theValue.trim().equalsIgnoreCase("true")) {
            m_DebugSession = true;
        } else {
            m_DebugSession = false;
        }

        // An already built session is updated at once, because the debug flag is otherwise read
        // only when the session is created.
        if (m_Session != null) {
            m_Session.setDebug (m_DebugSession);
        }
    }

    /**
    * Switches debugging for the current mail session on or off. 
    * The debug info goes to <code>System.out</code>.<p>
    *
    * @param theDebugMode       the new debug mode
    */
    public void setDebugSession (boolean theDebugMode) {
        m_DebugSession = theDebugMode;

        // An already built session is updated at once, because the debug flag is otherwise read
        // only when the session is created.
        if (m_Session != null) {
            m_Session.setDebug (m_DebugSession);
        }
    }
    
    /**
    * Returns the current debug mode for this session.<p>
    *
    * @return true if session debugging is on, otherwise false
    */
    public boolean getDebugSession () {
        return m_DebugSession;
    }    
    
	/**
	 * Sets the user to send mail on the mailserver as.<p>
	 * 
	 * Typically, every mail host has different configuration
     * that specifies which user may send mail.<p>
     * @param theUser 				the user to use when connecting to the host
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
	 * @param theMailPassword		the password used to connect to the mailserver
	 */
	public void setPassword (String theMailPassword) {
	    m_Password = theMailPassword;  
	} 
	
	/**
	 * Returns the password currently set to authenticate the mail use session.<p>
	 * 
	 * @return						the current password used for mail use authentication
	 */
	public String getPassword () {
		return m_Password;
	} 	  	 
    
	/**
	 * Sets a status code for the last run sendMail() method.<p>
	 * 
	 * @param theStatusCode		the status code of the last run sendMail() method
	 */
	public void setStatusCode (int theStatusCode) {
	    m_StatusCode = theStatusCode;    
	}    
	
	/**
	 * Returns the status code of the last run sendMail() method.<p>
	 * 
	 * @return				the status code of the last run sendMail() method
	 */
	public int getStatusCode () {
		return m_StatusCode;
	}	
	
	/**
	 * Sets a textual description for the current status code in this
	 * MailDelivery object.<p>
     * 
     * @param theStatusDescription the description of the current status code
     * 
     * @see #getStatusDescription()
     */
    public void setStatusDescription (String theStatusDescription) {
        m_StatusDescription = theStatusDescription;
        
    }    
    
	/**
	 * Returns a textual description for the current status code in this
	 * MailDelivery object.<p>
     * 
     * @return the description of the current status code
     * 
     * @see #setStatusDescription(String);
     */
    public String getStatusDescription() {
        return m_StatusDescription;
    }	    
    
	/**
	 * Sends a mail to the specified recipients, using the content type
	 * set in the mail.<p>
	 *
	 * This method can be used to send a mail programmatically, without
	 * using a MailTag. You can reuse the mail host settings in this MailDelivery
     * object. Simply add a Mail bean and let this method do the rest for you.
	 * 
     * @param theMail the mail to send
     */
    public synchronized void sendMail(Mail theMail) {
		String descr = null;
        Properties properties = null;

		// boolean mail host specified or not
        if (this.getHost() == null) {
			// The checks run in this order: host, then body, then "To:" count. The first one that
			// fails sets the status and returns. These returns come before the try, so the finally
			// block does not close the transport. A null theMail throws NullPointerException to
			// the caller.
			this.setStatusCode(C_STATUS_NO_MAILSERVER_SPECIFIED);
            this.setStatusDescription("No mail host specified");
			return;
        } 
        
        // boolean mail body specified or not
		if (theMail.getBody() == null) {
			this.setStatusCode(C_STATUS_NO_MAILBODY_SPECIFIED);
			this.setStatusDescription("No mail body specified!");
			return;                                                   
        }  
                
        // boolean recipients specified or not
		if (theMail.getRecipientCount() == 0) {
			this.setStatusCode(C_STATUS_NO_RECIPIENTS_SPECIFIED);
            this.setStatusDescription("No recipients specified!");
			return;                                                   
        } 
                   		
		try {
            // Protocol, host, user and password are copied into properties only here, when the
            // session is first built. Changing them later affects the null-host check and the
            // status text, but not this session.
            if (m_Session == null) {
                properties = new Properties();
                properties.setProperty("mail.transport.protocol", this.getProtocol());
                properties.setProperty("mail.smtp.host", this.getHost());
                properties.setProperty("mail.user", this.getUser() );
                properties.setProperty("mail.password",this.getPassword());
                // A set password makes the session log in with the user and password.
                properties.setProperty("mail.smtp.auth", "" + (this.getPassword().length() > 0));

                // Session.getInstance gives this object its own session rather than the shared
                // default session, so these properties are not mixed with other users of the mail
                // library.
                Session session = Session.getInstance(properties, this.getAuthenticator());
                session.setDebug(this.getDebugSession());  
                // The transport is chosen by mail.transport.protocol. An unknown protocol throws
                // NoSuchProviderException, which is caught below while properties is still set;
                // the session is kept only once its transport is found, so the next send tries again.
                m_Transport = session.getTransport();
                m_Session = session;
            }  
            
            Message mimeMessage = new MimeMessage(m_Session);
            mimeMessage.setFrom(new InternetAddress(theMail.getFrom()));
            // A malformed address throws AddressException. That is a MessagingException, so it
            // lands in the catch that sets C_STATUS_UNREACHABLE_MAILSERVER.
            mimeMessage.setRecipients(Message.RecipientType.TO, theMail.getRecipients());
            
            // check for CC receipients and add - if necessary
            if (theMail.getCcRecipientCount() > 0) {                
                // Cc and Bcc are set only when present, so an empty list never reaches
                // setRecipients.
                mimeMessage.setRecipients(Message.RecipientType.CC, theMail.getCcRecipients());
            }
            
            // check for Bcc receipients and add - if necessary
            if (theMail.getBccRecipientCount() > 0) {
                mimeMessage.setRecipients(Message.RecipientType.BCC, theMail.getBccRecipients());
            }            

            // finally, set subject and body and send the mail
            mimeMessage.setSubject(theMail.getSubject());
            // The body and content type come straight from the mail; the default content type is
            // text/plain.
            mimeMessage.setContent(theMail.getBody(), theMail.getContentType());                                    
            mimeMessage.setSentDate(new Date());

            // Connecting first means bad credentials or an unreachable host fail here, before
            // anything is sent.
            if (!m_Transport.isConnected()) {
                m_Transport.connect();
            }              
            
            // A server rejecting one or more addresses surfaces as SendFailedException.
            Transport.send(mimeMessage);
            
            // Success is recorded only after send returns without an exception.
            this.setStatusCode(C_STATUS_OK);
			this.setStatusDescription("no errors"); 


        // authenication failed
		} catch (AuthenticationFailedException ae) {
			// AuthenticationFailedException, SendFailedException and NoSuchProviderException all
			// extend MessagingException. They must be caught before it, or the compiler rejects
			// them as unreachable.
			descr = "Authentication failed: wrong username and/or password.";
			this.setStatusCode(C_STATUS_AUTHENTICATION_ERROR); 
			this.setStatusDescription(descr);

			if (OpenCms.getLog(this).isErrorEnabled()) {
                OpenCms.getLog (this).error(descr, ae);		
            }
            
            // This is printed to System.err whether or not error logging is enabled.
            System.err.println(ae.toString());                     

        // failed to send to recipients
		} catch (SendFailedException se) {
			descr = "Failed to send e-mail to one or more recipients.\n";
			descr += se.getMessage();
			this.setStatusCode(C_STATUS_FAILED_TO_SEND); 
			this.setStatusDescription(descr);

			if (OpenCms.getLog(this).isErrorEnabled()) {
                OpenCms.getLog (this).error(descr, se);		
            }
            
            System.err.println(se.toString());                     

        // failed to find protocol or mail host
        } catch (NoSuchProviderException pe) {
            // leave the password out of the description and the log
            Properties loggedProperties = (Properties) properties.clone();
            // The password is removed from a copy, so the description and log leave it out while
            // the original properties stay as they were.
            loggedProperties.remove("mail.password");
			descr = "The property mail.smtp.host needs to ";
			descr += "refer to a valid SMTP server, either by ";
			descr += "host name, or IP address: ";
			descr += loggedProperties.toString();
			this.setStatusCode(C_STATUS_NO_SUCH_PROTOCOL); 
			this.setStatusDescription(descr);

			if (OpenCms.getLog(this).isErrorEnabled()) {
                OpenCms.getLog (this).error(descr, pe);		
            }
                         
            System.err.println(pe.toString());       
            
        // mail could not be sent
		} catch (MessagingException me) {
			// The host is taken from the current field, which may differ from the one the session
			// was built with.
			descr = "Failed to send e-mail, pls. check the mail host setting: ";
			descr += this.getHost();
			this.setStatusCode(C_STATUS_UNREACHABLE_MAILSERVER); 
			this.setStatusDescription(descr);

			if (OpenCms.getLog(this).isErrorEnabled()) {
                OpenCms.getLog (this).error(descr, me);		
            }
                         
            System.err.println(me.toString());       
            
        // a general exception has occured
		} catch (Exception e) {
			// Catches runtime errors as well, such as a NullPointerException, so sendMail(Mail)
			// itself never throws from inside the try.
			descr = "General exception: " + e.getMessage();
			this.setStatusCode(C_STATUS_GENERAL_EXCEPTION); 
			this.setStatusDescription(descr);

			if (OpenCms.getLog(this).isErrorEnabled()) {
                OpenCms.getLog (this).error(descr, e);		
            }
            
            System.err.println(e.toString());                     
            
			
        } finally {
            try {
                // Runs after every attempt that reached the try. Errors while closing, including
                // those from a transport that was never created, are swallowed so they cannot
                // replace the status set above.
                m_Transport.close();                    
            } catch (Exception e) {
                // do nothing, just clean up
            }            
        }      
    }
    
    
	/**
	 * Sends a mail to the recipients (in "To:" in the message). The mail content 
	 * type will be "text/plain".<p>
	 *
	 * @param theSender 			the e-mail address of the sender
	 * @param theRecipients			the e-mail addresses of the recipients
	 * @param theSubject			the mail's subject
	 * @param theMailBody			the mail content (aka "body")
	 * @return					boolean if e-mail was sent or not
	 */
	public synchronized boolean sendMail (String theSender, ArrayList theRecipients, String theSubject, String theMailBody) {
	    // Same as the five-argument form with the content type fixed to text/plain.
	    return this.sendMail(theSender, theRecipients, theSubject, theMailBody, "text/plain");
	}
    
	/**
	 * Sends a mail to the recipients (in "To:" in the mail message).<p>
	 *
	 * @param theSender 			the e-mail address of the sender
	 * @param theRecipients			the e-mail addresses of the recipients
	 * @param theSubject			the mail's subject
	 * @param theMailBody			the mail content (aka "body")
	 * @param theContentType		the mail content type info
	 *
	 * @return					boolean if e-mail was sent or not
	 */
	public synchronized boolean sendMail (String theSender, ArrayList theRecipients, String theSubject, String theMailBody, String theContentType) {
		// theRecipients must not be null: size() is called before the try, so a null list throws
		// to the caller instead of setting a status.
		String descr = null;
        Properties properties = null;

		// boolean mail host specified or not
        if (this.getHost() == null) {
			this.setStatusCode(C_STATUS_NO_MAILSERVER_SPECIFIED);
            this.setStatusDescription("No mail host specified");
			return false;
        } 
        
        // boolean mail body specified or not
		if (theMailBody== null) {
			this.setStatusCode(C_STATUS_NO_MAILBODY_SPECIFIED);
			this.setStatusDescription("No mail body specified!");
			return false;                                                   
        }  
                
        // boolean recipients specified or not
		if (theRecipients.size() == 0) { 
			this.setStatusCode(C_STATUS_NO_RECIPIENTS_SPECIFIED);
            this.setStatusDescription("No recipients specified!");
			return false;                                                   
        } 

		try {
            if (m_Session == null) {
                // Protocol, host, user and password are copied only when the session is first
                // built, exactly as in sendMail(Mail).
                properties = new Properties();
                properties.setProperty("mail.transport.protocol", this.getProtocol());
                properties.setProperty("mail.smtp.host", this.getHost());
                properties.setProperty("mail.user", this.getUser() );
                properties.setProperty("mail.password",this.getPassword());
                properties.setProperty("mail.smtp.auth", "" + (this.getPassword().length() > 0));

                Session session = Session.getInstance(properties, this.getAuthenticator());
                session.setDebug(this.getDebugSession());  
                m_Transport = session.getTransport();
                m_Session = session;
            }     
            
            Message mimeMessage = new MimeMessage(m_Session);
            mimeMessage.setFrom(new InternetAddress(theSender));
            
            Iterator allRecipients = theRecipients.iterator();
            while (allRecipients.hasNext()) {
                // Each element must be a String; any other type throws ClassCastException, which
                // ends as C_STATUS_GENERAL_EXCEPTION. Recipients are appended one at a time, so
                // their order is kept.
                mimeMessage.addRecipient(Message.RecipientType.TO, new InternetAddress((String)allRecipients.next()));
            }
            
            mimeMessage.setSubject(theSubject);
            mimeMessage.setContent(theMailBody, theContentType);                         
            mimeMessage.setSentDate(new Date());
                        
            if (!m_Transport.isConnected()) {
                m_Transport.connect();
            }              
            
            // A server rejecting one or more addresses surfaces as SendFailedException.
            Transport.send(mimeMessage);
            
            this.setStatusCode(C_STATUS_OK);
            this.setStatusDescription("no errors");

        // authenication failed
		} catch (AuthenticationFailedException ae) {
			descr = "Authentication failed: wrong username and/or password.";
			this.setStatusCode(C_STATUS_AUTHENTICATION_ERROR); 
			this.setStatusDescription(descr);

			if (OpenCms.getLog(this).isErrorEnabled()) {
                OpenCms.getLog (this).error(descr, ae);		
            }
            
            System.err.println(ae.toString());   
            
            // Every catch returns false after setting the status; the finally block still runs
            // first.
            return false;

        // failed to send to recipients
		} catch (SendFailedException se) {
			descr = "Failed to send e-mail to one or more recipients.\n";
			descr += se.getMessage();
			this.setStatusCode(C_STATUS_FAILED_TO_SEND); 
			this.setStatusDescription(descr);

			if (OpenCms.getLog(this).isErrorEnabled()) {
                OpenCms.getLog (this).error(descr, se);		
            }
            
            System.err.println(se.toString()); 
            
            return false;                
            
        // failed to find protocol or mail host
        } catch (NoSuchProviderException pe) {
            // leave the password out of the description and the log
            Properties loggedProperties = (Properties) properties.clone();
            // The password is removed from a copy, so the description and log leave it out.
            loggedProperties.remove("mail.password");
			descr = "The property mail.smtp.host needs to ";
			descr += "refer to a valid SMTP server, either by ";
			descr += "host name, or IP address: ";
			descr += loggedProperties.toString();
			this.setStatusCode(C_STATUS_NO_SUCH_PROTOCOL); 
			this.setStatusDescription(descr);

			if (OpenCms.getLog(this).isErrorEnabled()) {
                OpenCms.getLog (this).error(descr, pe);		
            }
                         
            System.err.println(pe.toString());   
            
            return false;           
            
        // mail could not be sent
		} catch (MessagingException me) {
			descr = "Failed to send e-mail, pls. check the mail host setting ";
			descr += this.getHost();
			this.setStatusCode(C_STATUS_UNREACHABLE_MAILSERVER); 
			this.setStatusDescription(descr);

			if (OpenCms.getLog(this).isErrorEnabled()) {
                OpenCms.getLog (this).error(descr, me);		
            }
                         
            System.err.println(me.toString());   
            
            return false;            
            
        // a general exception has occured
		} catch (Exception e) {
			descr = "General exception: " + e.getMessage();
			this.setStatusCode(C_STATUS_GENERAL_EXCEPTION); 
			this.setStatusDescription(descr);

			if (OpenCms.getLog(this).isErrorEnabled()) {
                OpenCms.getLog (this).error(descr, e);		
            }
            
            System.err.println(e.toString());         
            
            return false;            
			
        } finally {
            try {
                // Runs after every attempt that reached the try. Errors while closing are
                // swallowed.
                m_Transport.close();                    
            } catch (Exception e) {   
                // do nothing, just clean up
            }            
        }   
        
        // Reached only when the try completed, so true means Transport.send returned normally.
        return true;
    }

    /**
     * Returns the authenticator of a new session, which answers the mail server with the user
     * and password set now.<p>
     *
     * @return the authenticator of a new session
     */
    private Authenticator getAuthenticator() {
        final PasswordAuthentication login = new PasswordAuthentication(this.getUser(), this.getPassword());
        return new Authenticator() {
            protected PasswordAuthentication getPasswordAuthentication() {
                return login;
            }
        };
    }

    /**
    * Implements the singleton factory; creates one MailDelivery object
    * or returns the previously created and shared instance of the
    * MailDelivery object.
    *
    * <p>
    *
    * @return         a MailDelivery object
    */
    public static synchronized MailDelivery getInstance() {
        // After the first call, the same instance is always returned.
        if (sharedInstance == null) {
            sharedInstance = new MailDelivery();
        }

        return sharedInstance;
    } 
    
    /**
    * This main method sends a pre-fined text to a hard-coded e-mail address.
    * Its used to test the MailDelivery object. Please change <code>myHost</code>, <code>myFrom</code>,
    * and <code>myTo</code> accordingly.
    *
    * <p>
    *
    * @param argv     # commandline arguments
    */
        public static void main (String[] argv) {
            MailDelivery mailDelivery = null;
            Mail mail = null;
		
			final String myHost = "mailhost.example";
			final String myFrom = "sender@mailhost.example";
			final String myTo   = "recipient@mailhost.example";
			final String mySubject = "MailDelivery test";
			final String myBody = "This is a comment. I love comments.";
			
            mailDelivery = MailDelivery.getInstance();
            mailDelivery.setHost(myHost);   
            // Switches off the debug output the constructor turned on.
            mailDelivery.setDebugSession(false);   
            
			mail = new Mail();
			mail.addRecipient(myTo);
			mail.setFrom(myFrom);
			mail.setSubject(mySubject);
			mail.setBody(myBody);
			
			mailDelivery.sendMail (mail);  
										  				
			// sendMail(Mail) returns nothing, so success is read from the status code.
			if (mailDelivery.getStatusCode() != C_STATUS_OK) {
				System.err.println(mailDelivery.getStatusDescription());
			}             
		}  

}

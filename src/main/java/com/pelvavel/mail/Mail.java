package com.pelvavel.mail;

import java.io.Serializable;

import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;

/**
 * An instance of this class represents a Mail that can be send via a mail server using {@link com.pelvavel.mail.MailDelivery}.
 *
 * <p>
 *
 * A Mail consists of the following attributes:
 *      <ul><li>a <strong>mandatory</strong> From address: <code>theFrom</code></li>
 *          <li>one or more <strong>mandatory</strong> To addresses: <code>theRecipient0 ... theRecipientN</code></li>
 *          <li>zero or more <em>optional</em> CC addresses: <code>theCcRecipient0 ... theCcRecipientN</code></li>
 *          <li>zero or more <em>optional</em> BCC addresses: <code>theBccRecipient0 ... theBccRecipientN</code></li>
 *          <li>a <strong>mandatory</strong> mail subject: <code>theSubject</code></li>
 *          <li>a <strong>mandatory</strong> mail body: <code>theBody</code></li>
 *          <li>content type of the mail: <code>theContentType</code></li>
 *      </ul>
 *
 * Use the various "add/set" methods to apply data to a Mail object, and the various "getXXXX" methods to retrieve it.<p>
 *
 */
public class Mail implements Cloneable, Serializable {

    /** The minimum recipient buffer count (increase to 10 or 20 in case of big receipient numbers). */ 
    private static final int C_MIN_RECIPIENT_COUNT = 5; 
    
    /** The "To:" receipients, always empty after instantiation. */
    private String[] m_Recipients;
    
    /**
     * The recipient count.
     * Internally, we do not move array elements around to close the gaps,
     * so it makes no sense to derive the number of receipients by checking 
     * the array's length as the array is enlarged on demand, NOT shrinked.
     */
    private int m_RecipientCount;
    
    /** The "Cc:" recipients, always empty after instantiation. */
    private String[] m_CcRecipients;
    
    /**
     * The "Cc:" recipient count.
     * Internally, we do not move array elements around to close the gaps,
     * so it makes no sense to derive the number of receipients by checking 
     * the array's length as the array is doubled in size on demand.
     */    
    private int m_CcRecipientCount;
    
    /** The "Bcc:" recipients, always empty after instantiation. */
    private String[] m_BccRecipients;   
    
    /**
     * The "Bcc:" recipient count.
     * Internally, we do not move array elements around to close the gaps,
     * so it makes no sense to derive the number of receipients by checking 
     * the array's length as the array is doubled in size on demand.
     */    
    private int m_BccRecipientCount;
            
    /** The mail "From:" address. */            
    private String m_From;
            
    /** The mail's subject. */
    private String m_Subject;  
            
    /** The mail body. */ 
    private String m_Body;        

    /** The type of content, by default "text/plain". */    
    private String m_ContentType; 

    /** 
     * Instantiates a new, empty mail object.
     */    
    public Mail() {
        // Nothing here enforces the fields the class comment calls mandatory;
        // MailDelivery.sendMail only rejects a null body or a "To:" count of zero. The content
        // type starts as text/plain so a mail that never calls setContentType still has one for
        // MimeMessage.setContent.
        this.setContentType("text/plain");     
        // Each list starts with C_MIN_RECIPIENT_COUNT (5) slots and only ever grows. The matching
        // count, not the array length, says how many entries hold addresses.
        m_Recipients         = new String[C_MIN_RECIPIENT_COUNT];
        m_RecipientCount     = 0;
        m_CcRecipients       = new String[C_MIN_RECIPIENT_COUNT];
        m_CcRecipientCount   = 0;        
        m_BccRecipients      = new String[C_MIN_RECIPIENT_COUNT];
        m_BccRecipientCount  = 0;            
    }
    
    /** 
     * Overridden finalize method.
     * Sets the "To:" recipients to <code>null</code> to make garbage collection work.
     * @see java.lang.Object#finalize()
     */
    protected void finalize() throws Throwable {
        // The catch makes sure super.finalize() is still reached whatever happens in the try.
        try {
            m_Recipients = null;
        } catch (Throwable e) {
            // do nothing
        }
        
        super.finalize();
    }    
            
    /** 
     * Adds the provided email address to the list of "To:" recipients.
     * <b>This is a mandatory field.</b><p>
     * 
     * @param theRecipientMailAddress the mail address to add to the "To:" recipients list
     */  
    public void addRecipient(String theRecipientMailAddress) {
        // boolean there is an empty receipient space left or not
        if (m_RecipientCount + 1 >= m_Recipients.length) {
            // The list grows when the next add would fill the last free slot, so one slot always
            // stays free. For example, with 5 slots and 4 addresses, the 5th add doubles the array
            // to 10 before storing at index 4.
            String[] newRecipients = new String[m_Recipients.length * 2];
            System.arraycopy(m_Recipients, 0, newRecipients, 0, m_RecipientCount);
            m_Recipients = newRecipients;            
        } 
        
        // The count is also the index of the next free slot, so it is incremented only after the
        // store. Null, empty and duplicate addresses are kept as given; checking happens later, in
        // getRecipients.
        m_Recipients[m_RecipientCount++] = theRecipientMailAddress;
    }
    
    /** 
     * Clears the list of "To:" recipients, this is normally not used on a Mail object.
     */      
    protected void clearRecipients() {
        // The list is replaced rather than nulled, so capacity drops back to 5 and later adds
        // still have an array to write into.
        m_Recipients = new String[C_MIN_RECIPIENT_COUNT];
        m_RecipientCount = 0;
    }  
    
    /** Returns an array of the current recipient addresses, build from the 
     * mail addresses added using the <code>addRecipient()</code> method.<p>
     * 
     * @return an array of InternetAddresses, which in turn are mail addresses
     * @throws AddressException is thrown if one of the recipient addresses
     *         provided is syntactically incorrect
     */   
    public InternetAddress[] getRecipients() throws AddressException {
        // Only the first m_RecipientCount slots are read. With no recipients the result is an
        // empty array.
        InternetAddress[] recipientAddresses = new InternetAddress[m_RecipientCount];        
        for (int i = 0; i < m_RecipientCount; i++) {
            // Addresses are parsed here, not when added. The first malformed one throws
            // AddressException, and no partial array is returned.
            recipientAddresses[i] = new InternetAddress(m_Recipients[i]);    
        }
        
        return recipientAddresses;
    }
    
    /** Returns the number of specified recipient addresses.<p>
     * 
     * @return the number of specified recipient addresses
     */    
    public int getRecipientCount() {
        // Both MailDelivery and getRecipients depend on this count; the array length can be
        // larger.
        return m_RecipientCount;
    }
    
    /** 
     * Adds the provided email address to the list of "Cc:" recipients.
     * <b>This is an optional field.</b><p>
     * 
     * @param theCcRecipientMailAddress the mail address to add to the "Cc:" recipients list
     */  
    public void addCcRecipient(String theCcRecipientMailAddress) {
        // boolean there is an empty cc receipient space left or not
        if (m_CcRecipientCount + 1 >= m_CcRecipients.length) {
            // Grows the same way as the "To:" list: doubles when only one free slot would be left.
            String[] newCcRecipients = new String[m_CcRecipients.length * 2];
            System.arraycopy(m_CcRecipients, 0, newCcRecipients, 0, m_CcRecipientCount);
            m_CcRecipients = newCcRecipients;            
        }         
        
        // Stores first and then increments, as in addRecipient; duplicates are kept.
        m_CcRecipients[m_CcRecipientCount++] = theCcRecipientMailAddress;  
    }
    
    /** 
     * Clears the list of "Cc:" recipients, this is normally not used on a Mail object.
     */  
    protected void clearCcRecipients() {
        // Resets to 5 slots and a count of zero.
        m_CcRecipients = new String[C_MIN_RECIPIENT_COUNT];
        m_CcRecipientCount = 0;
    }      

    /** Returns an array of the current "Cc:" recipient addresses, build from the 
     * mail addresses added using the <code>addCcRecipient()</code> method.<p>
     * 
     * @return an array of InternetAddresses, which in turn are mail addresses
     * @throws AddressException is thrown if one of the recipient addresses
     *         provided is syntactically incorrect
     */  
    public InternetAddress[] getCcRecipients() throws AddressException {   
        InternetAddress[] ccRecipientAddresses = 
            new InternetAddress[m_CcRecipientCount];        
        for (int i = 0; i < m_CcRecipientCount; i++) {
            // A malformed "Cc:" address throws AddressException here, not in addCcRecipient.
            ccRecipientAddresses[i] = new InternetAddress(m_CcRecipients[i]);    
        }
        
        return ccRecipientAddresses;
    } 
    
    /** Returns the number of specified Cc recipient addresses.<p>
     * 
     * @return the number of specified Cc recipient addresses
     */                 
    public int getCcRecipientCount() {
        return m_CcRecipientCount;
    } 
      
    /** 
     * Adds the provided email address to the list of "Bcc:" recipients.
     * <b>This is an optional field.</b><p>
     * 
     * @param theBccRecipientMailAddress the mail address to add to the "Bcc:" recipients list
     */  
    public void addBccRecipient(String theBccRecipientMailAddress) {
        // boolean there is an empty bcc receipient space left or not
        if (m_BccRecipientCount + 1 >= m_BccRecipients.length) {
            // Grows the same way as the "To:" list: doubles when only one free slot would be left.
            String[] newBccRecipients = new String[m_BccRecipients.length * 2];
            System.arraycopy(m_BccRecipients, 0, newBccRecipients, 0, m_BccRecipientCount);
            m_BccRecipients = newBccRecipients;            
        }         
        
        // Stores first and then increments, as in addRecipient; duplicates are kept.
        m_BccRecipients[m_BccRecipientCount++] = theBccRecipientMailAddress; 
    }    
    
    /** 
     * Clears the list of "Bcc:" recipients, this is normally not used on a Mail object.
     */  
    protected void clearBccRecipients() {
        // Resets to 5 slots and a count of zero.
        m_BccRecipients = new String[C_MIN_RECIPIENT_COUNT];
        m_BccRecipientCount = 0;
    } 
    
    /** Returns an array of the current "Bcc:" recipient addresses, build from the 
     * mail addresses added using the <code>addBccRecipient()</code> method.<p>
     * 
     * @return an array of InternetAddresses, which in turn are mail addresses
     * 
     * @throws AddressException is thrown if one of the recipient addresses
     *         provided is syntactically incorrect
     */  
    public InternetAddress[] getBccRecipients() throws AddressException {   
        InternetAddress[] bccRecipientAddresses = 
            new InternetAddress[m_BccRecipientCount];        
        for (int i = 0; i < m_BccRecipientCount; i++) {
            // A malformed "Bcc:" address throws AddressException here, not in addBccRecipient.
            bccRecipientAddresses[i] = new InternetAddress(m_BccRecipients[i]);    
        }
        
        return bccRecipientAddresses;
    }
    
    /** Returns the number of specified Bcc recipient addresses.<p>
     * 
     * @return the number of specified Bcc recipient addresses
     */                 
    public int getBccRecipientCount() {
        return m_BccRecipientCount;
    }     
            
    /** Sets the "From:" address of the mail.
     * <b>This is a mandatory field.</b><p>
     * 
     * @param theFromMailAddress the mail's "From:" address
     */   
    public void setFrom(String theFromMailAddress) {
        m_From = theFromMailAddress;
    }  
    
    /** Returns the "From:" address of the mail.<p>
     * 
     * @return the "From:" address of the mail
     */      
    public String getFrom() {
        return m_From;
    } 
    
    /** Sets the subject of the mail.
     * <b>This is a mandatory field.</b><p>
     * 
     * @param theSubject the mail's subject
     */    
    public void setSubject(String theSubject) {
        m_Subject = theSubject;
    }  
    
    /** Returns the subject of the mail.<p>
     * 
     * @return the subject of the mail
     */    
    public String getSubject() {
        return m_Subject;
    }
    
    /** Sets the body of the mail.
     * <b>This is a mandatory field.</b><p>
     * 
     * @param theBody the mail's body
     */    
    public void setBody(String theBody) {
        m_Body = theBody;
    }  
    
    /** Returns the body of the mail.<p>
     * 
     * @return the body of the mail
     */    
    public String getBody() {
        return m_Body;
    }  
    
    /** Sets the content type of the mail.<br>
     * Defaults to <code>text/plain</code> if you don't use this method.<p>
     * 
     * @param theContentType the mail's content type
     */    
    public void setContentType(String theContentType) {
        m_ContentType = theContentType;
    }

    /** Returns the content type of the mail.<p>
     * 
     * @return the content type of the mail
     */    
    public String getContentType() {
        return m_ContentType;
    }
    
    /** 
     * Tests if the provided recipient address is a valid internet mail address.<p>
     * 
     * Note that this method does <b>not</b> make a DNS check.
     * 
     * Use this method before adding recipients to a mail instance.<p>
     * 
     * @param theAddress the mail address to check
     * @return boolean if it is or not
     */    
    public static boolean isValidEmailAddress(String theAddress) {        
        if (theAddress.lastIndexOf(".") < (theAddress.length() - 2) 
            && theAddress.indexOf("@") >= 0
            && theAddress.lastIndexOf(".") > theAddress.indexOf("@")) {
            // there must be an "@", and the last "." must be more than 2 chars before the end of the string and after the "@"
            return true;
        }
                                
        return false;        
    }
    
}

/*
 * Tests the shared MailDelivery instance against a GreenMail SMTP server on the loopback address.
 * Each test builds a Mail, sends it, and checks the status code the delivery records and the
 * messages the server received. Because every test uses the same object, a method run before and
 * after each test restores host, protocol and empty credentials and clears the cached session and
 * transport by reflection, so settings or a broken session from one test cannot reach the next.
 */
package com.pelvavel.mail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.icegreen.greenmail.configuration.GreenMailConfiguration;
import com.icegreen.greenmail.junit.GreenMailRule;
import com.icegreen.greenmail.util.ServerSetup;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;

import javax.mail.internet.MimeMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;

public class MailDeliveryTest {

    /**
     * The rule starts the server before each test and stops it afterwards; its one configured user
     * and password is the only login the authentication test expects to succeed.
     */
    @Rule
    public final GreenMailRule smtp = new GreenMailRule(new ServerSetup(25, "127.0.0.1", ServerSetup.PROTOCOL_SMTP))
        .withConfiguration(GreenMailConfiguration.aConfig().withUser("user", "secret"));

    /**
     * getInstance hands every test the same object, which is why its state is reset around each
     * one.
     */
    private final MailDelivery delivery = MailDelivery.getInstance();

    private Mail mail(String to) {
        Mail mail = new Mail();
        mail.setFrom("sender@example.org");
        mail.addRecipient(to);
        mail.setSubject("subject");
        mail.setBody("<b>body</b>");
        return mail;
    }

    /** The shared delivery builds its session on the first send after this. */
    private void newSession() throws Exception {
        // Both fields are private, so reflection opens them; if MailDelivery renames either field,
        // getDeclaredField throws NoSuchFieldException and every test here fails in its setup.
        for (String name : new String[] {"m_Session", "m_Transport"}) {
            Field field = MailDelivery.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(delivery, null);
        }
    }

    @Before
    @After
    public void defaultSettings() throws Exception {
        delivery.setHost("127.0.0.1");
        delivery.setProtocol("smtp");
        // With an empty user and password the other tests send without logging in.
        delivery.setUser("");
        delivery.setPassword("");
        newSession();
    }

    @Test
    public void aSetPasswordLogsIn() throws Exception {
        delivery.setUser("user");
        delivery.setPassword("wrong");
        // The session is cleared after each credential change, so the next send builds a session
        // that uses the new credentials.
        newSession();
        delivery.sendMail(mail("to@example.org"));
        assertEquals(MailDelivery.C_STATUS_AUTHENTICATION_ERROR, delivery.getStatusCode());
        // Guards that the two constants differ, so the check above cannot pass by matching the
        // wrong failure.
        assertFalse(MailDelivery.C_STATUS_AUTHENTICATION_ERROR == MailDelivery.C_STATUS_NO_RECIPIENTS_SPECIFIED);
        delivery.setPassword("secret");
        newSession();
        delivery.sendMail(mail("to@example.org"));
        assertEquals(MailDelivery.C_STATUS_OK, delivery.getStatusCode());
        // Only the second send reached the server, so exactly one message was received.
        assertEquals(1, smtp.getReceivedMessages().length);
    }

    @Test
    public void anUnknownProtocolIsTriedAgainOnTheNextSend() throws Exception {
        delivery.setProtocol("nosuch");
        newSession();
        delivery.sendMail(mail("to@example.org"));
        assertEquals(MailDelivery.C_STATUS_NO_SUCH_PROTOCOL, delivery.getStatusCode());
        // No newSession here: the test expects a failed protocol lookup not to be kept, so the
        // next send tries again with the new protocol.
        delivery.setProtocol("smtp");
        delivery.sendMail(mail("to@example.org"));
        assertEquals(MailDelivery.C_STATUS_OK, delivery.getStatusCode());
    }

    @Test
    public void sendsToCcAndBccWithTheContentType() throws Exception {
        delivery.setHost("127.0.0.1");
        Mail mail = mail("to@example.org");
        mail.addCcRecipient("cc@example.org");
        // The server stores a copy for each of the three recipients, hence a length of three.
        mail.addBccRecipient("hidden@bcc.example");
        mail.setContentType("text/html");
        delivery.sendMail(mail);
        assertEquals(MailDelivery.C_STATUS_OK, delivery.getStatusCode());
        // The OK status carries the description "no errors".
        assertEquals("no errors", delivery.getStatusDescription());
        MimeMessage[] received = smtp.getReceivedMessages();
        assertEquals(3, received.length);
        assertTrue(received[0].getContentType().startsWith("text/html"));
        assertEquals("cc@example.org", received[0].getHeader("Cc")[0]);
    }

    @Test
    public void earlyStatusPaths() {
        // Every failure in this test is reported before anything reaches the server, so the final
        // count stays zero.
        Mail noBody = mail("to@example.org");
        noBody.setBody(null);
        delivery.setHost("127.0.0.1");
        delivery.sendMail(noBody);
        assertEquals(MailDelivery.C_STATUS_NO_MAILBODY_SPECIFIED, delivery.getStatusCode());
        Mail noRecipient = mail("to@example.org");
        noRecipient.clearRecipients();
        delivery.sendMail(noRecipient);
        assertEquals(MailDelivery.C_STATUS_NO_RECIPIENTS_SPECIFIED, delivery.getStatusCode());
        // A malformed recipient address is reported as an unreachable mail server, not as a
        // recipient error.
        delivery.sendMail(mail("not an <address"));
        assertEquals(MailDelivery.C_STATUS_UNREACHABLE_MAILSERVER, delivery.getStatusCode());
        // A null host gives the no-mailserver status.
        delivery.setHost(null);
        delivery.sendMail(mail("to@example.org"));
        assertEquals(MailDelivery.C_STATUS_NO_MAILSERVER_SPECIFIED, delivery.getStatusCode());
        assertEquals(0, smtp.getReceivedMessages().length);
    }

    @Test
    public void sendsToAListOfRecipients() throws Exception {
        delivery.setHost("127.0.0.1");
        // The list overloads return true on success; two recipients and two sends give four
        // messages, the first plain text because the four-argument form sets no content type, the
        // last html.
        ArrayList recipients = new ArrayList(Arrays.asList(new String[] {"a@example.org", "b@example.org"}));
        assertTrue(delivery.sendMail("sender@example.org", recipients, "list", "text"));
        assertTrue(delivery.sendMail("sender@example.org", recipients, "list", "<p>html</p>", "text/html"));
        MimeMessage[] received = smtp.getReceivedMessages();
        assertEquals(4, received.length);
        assertTrue(received[0].getContentType().startsWith("text/plain"));
        assertTrue(received[3].getContentType().startsWith("text/html"));
        delivery.setHost(null);
        // With no host the list overload returns false and records the same status that
        // sendMail(Mail) would.
        assertFalse(delivery.sendMail("sender@example.org", recipients, "list", "text"));
        assertEquals(MailDelivery.C_STATUS_NO_MAILSERVER_SPECIFIED, delivery.getStatusCode());
    }
}

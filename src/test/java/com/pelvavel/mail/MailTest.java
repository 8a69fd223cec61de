/*
 * Tests the recipient lists of Mail and its static address check.
 */
package com.pelvavel.mail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class MailTest {

    @Test
    public void keepsMoreThanFiveRecipientsOfEachKind() throws Exception {
        Mail mail = new Mail();
        // Twelve addresses of each kind, checked at index 11, show that every list grows past five
        // entries and keeps insertion order.
        for (int i = 0; i < 12; i++) {
            mail.addRecipient("to" + i + "@example.org");
            mail.addCcRecipient("cc" + i + "@example.org");
            mail.addBccRecipient("bcc" + i + "@example.org");
        }
        assertEquals(12, mail.getRecipients().length);
        assertEquals("to11@example.org", mail.getRecipients()[11].getAddress());
        assertEquals("cc11@example.org", mail.getCcRecipients()[11].getAddress());
        assertEquals("bcc11@example.org", mail.getBccRecipients()[11].getAddress());
    }

    @Test
    public void validEmailAddresses() {
        // A one-letter top-level domain, a host without a dot and a bare name are all rejected.
        assertTrue(Mail.isValidEmailAddress("user@example.org"));
        assertFalse(Mail.isValidEmailAddress("user@example.o"));
        assertFalse(Mail.isValidEmailAddress("first.last@example"));
        assertFalse(Mail.isValidEmailAddress("user"));
    }
}

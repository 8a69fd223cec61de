/*
 * Tests the mail tag through a rendered JSP page, and that separate tag instances keep their own
 * settings.
 */
package com.pelvavel.mail;

import static com.pelvavel.master.HostTestSupport.page;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.icegreen.greenmail.junit.GreenMailRule;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;
import com.pelvavel.master.HostTestSupport;

import org.junit.Rule;
import org.junit.Test;

public class MailTagTest {

    @Rule
    public final GreenMailRule smtp = new GreenMailRule(new ServerSetup(25, "127.0.0.1", ServerSetup.PROTOCOL_SMTP));

    @Test
    public void tagSendsItsBodyAndShowsTheStatus() throws Exception {
        HostTestSupport.start();
        // The to parameter holds two addresses joined by an encoded semicolon, so one render sends
        // two messages and prints status code 0.
        String sent = page("/news/mail.jsp", "to=a%40example.org%3Bb%40example.org&from=me%40example.org&subject=Tag&body=Hello+tag&host=127.0.0.1");
        assertTrue(sent.contains("<span class=\"statusCode\">0</span>"));
        assertEquals(2, smtp.getReceivedMessages().length);
        assertEquals("Hello tag", GreenMailUtil.getBody(smtp.getReceivedMessages()[0]));
        // Without a host parameter the tag prints status 1 and sends nothing, so the count stays
        // at two.
        String failed = page("/news/mail.jsp", "to=a%40example.org&from=me%40example.org&subject=Tag&body=Hello");
        assertTrue(failed.contains("<span class=\"statusCode\">1</span>"));
        assertEquals(2, smtp.getReceivedMessages().length);
    }

    @Test
    public void aNewTagLeavesTheSettingsOfAnotherAlone() {
        // The assertion fails if tag settings live in state shared between instances, since the
        // second tag would reset the first.
        MailTag tag = new MailTag();
        tag.setPassword("secret");
        new MailTag();
        assertEquals("secret", tag.getPassword());
    }
}

/*
 * Drives the news pages of the running host over HTTP and checks their effects in the content
 * tables and in the mail caught by an SMTP server on the loopback address. Each test starts the
 * host, which happens only once per JVM, and empties the content, media and channel-relation
 * tables first. It then posts a form to edit.jsp or login.jsp and inspects the returned page, the
 * stored items and the received mail.
 */
package com.pelvavel.master;

import static com.pelvavel.master.HostTestSupport.page;
import static com.pelvavel.master.HostTestSupport.request;
import static com.pelvavel.master.MasterTestSupport.DAY;
import static com.pelvavel.master.MasterTestSupport.cms;
import static com.pelvavel.master.MasterTestSupport.list;
import static com.pelvavel.master.MasterTestSupport.titles;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.icegreen.greenmail.junit.GreenMailRule;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;

import example.news.CmsNews;

import java.net.HttpURLConnection;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.mail.internet.MimeMessage;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.opencms.file.CmsUser;

public class CmsEditableContentJspControllerTest {

    /**
     * A valid URL-encoded news form whose "@" is sent as %40 and whose purge date is empty; tests
     * prepend the action and may append login fields.
     */
    private static final String FORM = "title=Hello&person=Ann&email=ann%40example.org&sortorder=1&published=1.12.2026&purge=";

    /**
     * Catches every message the host sends during a test, so the tests can assert how many mails
     * arrived, including none.
     */
    @Rule
    public final GreenMailRule smtp = new GreenMailRule(new ServerSetup(25, "127.0.0.1", ServerSetup.PROTOCOL_SMTP));

    /**
     * Clearing the tables keeps items written by earlier tests out of the listings and counts.
     */
    @Before
    public void start() throws Exception {
        HostTestSupport.start();
        MasterTestSupport.clear();
    }

    /**
     * Gives the first capture group of the first match; a missing match fails the test with the
     * regex as its message.
     */
    private static String find(String regex, String text) {
        Matcher matcher = Pattern.compile(regex).matcher(text);
        assertTrue(regex, matcher.find());
        return matcher.group(1);
    }

    @Test
    public void newItemIsSavedMailedAndConfirmed() throws Exception {
        // A save without login fields creates a new item, and the confirmation page shows its
        // generated password and id.
        String confirm = page("/news/edit.jsp", "action=save&" + FORM);
        assertTrue(confirm.contains("Thank you, your news item was saved"));
        String password = find("class=\"cos-password\">(\\w+)<", confirm);
        String uuid = find("class=\"cos-id\">([-\\w]+)<", confirm);
        // The saved item must be the only one in the "general" channel listing, read as admin.
        assertEquals(list("Hello"), titles(new CmsNews(cms(CmsUser.ADMIN)).filterChannelDateDesc("general")));
        MimeMessage[] mails = smtp.getReceivedMessages();
        // Two mails are expected, but only the first is inspected: it must go to the form's
        // address and carry the password and id from the page.
        assertEquals(2, mails.length);
        assertEquals("ann@example.org", mails[0].getAllRecipients()[0].toString());
        String body = GreenMailUtil.getBody(mails[0]);
        assertTrue(body.contains("Password: " + password) && body.contains("Id: " + uuid));
    }

    @Test
    public void invalidInputShowsItsErrorKeysAndSavesNothing() throws Exception {
        // An empty title and an address with no dot after "@" give their error keys verbatim, no
        // save button and no stored item.
        String form = page("/news/edit.jsp", "action=preview&title=&person=Ann&email=ann%40example&sortorder=&published=&purge=");
        assertTrue(form.contains("<p class=\"error\">no_title</p>"));
        assertTrue(form.contains("<p class=\"error\">contact_email_invalid</p>"));
        assertFalse(form.contains("name=\"save\""));
        assertTrue(new CmsNews(cms(CmsUser.ADMIN)).filterAllDateDesc().isEmpty());
    }

    @Test
    public void itemLockedByAnotherUserShowsTheLockedPage() throws Exception {
        CmsNews item = MasterTestSupport.write("Locked", 1, System.currentTimeMillis(), DAY, "/news/general/");
        new CmsNews(cms(CmsUser.ADMIN), item.getId()).lock(false);
        String login = "&cos-id=" + item.getUUID() + "&cos-email=locked%40example.org&cos-password=secret";
        // The locked page comes back, the title stays "Locked" instead of becoming "Hello", and no
        // mail is sent.
        String page = page("/news/edit.jsp", "action=save&" + FORM + login);
        assertTrue(page.contains("class=\"locked\""));
        assertEquals("Locked", new CmsNews(cms(CmsUser.ADMIN), item.getId()).getTitle());
        assertEquals(0, smtp.getReceivedMessages().length);
    }

    @Test
    public void aSaveThatFailsSendsNeitherMailNorConfirm() throws Exception {
        CmsNews item = MasterTestSupport.write("Stale", 1, System.currentTimeMillis(), DAY, "/news/general/");
        // Here the lock is taken through a guest CmsObject, and the save must end in status 500.
        // request is used instead of page so that the status can be read.
        new CmsNews(cms(CmsUser.GUEST), item.getId()).lock(false);
        String login = "&cos-id=" + item.getUUID() + "&cos-email=stale%40example.org&cos-password=secret";
        HttpURLConnection save = request("/news/edit.jsp", "action=save&" + FORM + login);
        assertEquals(500, save.getResponseCode());
        assertEquals("Stale", new CmsNews(cms(CmsUser.ADMIN), item.getId()).getTitle());
        assertEquals(0, smtp.getReceivedMessages().length);
    }

    @Test
    public void loginWithTheMailedDataOpensTheItem() throws Exception {
        CmsNews item = MasterTestSupport.write("Mine+news", 1, System.currentTimeMillis(), DAY, "/news/general/");
        HttpURLConnection login = request("/news/login.jsp?cos-id=" + item.getUUID() + "&cos-email=mine%2Bnews@example.org&cos-password=secret", null);
        // Redirects are not followed, so the 302's Location is fetched separately; the form there
        // must show the item's title and id.
        assertEquals(302, login.getResponseCode());
        String form = page(login.getHeaderField("Location"), null);
        assertTrue(form.contains("name=\"title\" value=\"Mine+news\""));
        assertTrue(form.contains("name=\"idedit\" value=\"" + item.getId() + "\""));
        // A wrong password answers 200 with an error text instead of redirecting.
        HttpURLConnection wrong = request("/news/login.jsp?cos-id=" + item.getUUID() + "&cos-email=mine%2Bnews@example.org&cos-password=wrong", null);
        assertEquals(200, wrong.getResponseCode());
        assertTrue(new String(HostTestSupport.bytes(wrong), "UTF-8").contains("Wrong login data"));
    }
}

/*
 * Checks the validation and static helpers of the content classes without the host: the error keys
 * that validate reports, the random strings, the checked marker for channel paths and the marker
 * filter. Each CmsNews is built on a guest CmsObject and only filled through setters.
 */
package com.pelvavel.master;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import example.news.CmsNews;

import java.util.Arrays;
import java.util.Random;
import java.util.Vector;

import org.junit.Test;
import org.opencms.file.CmsObject;
import org.opencms.file.CmsProject;
import org.opencms.file.CmsRequestContext;
import org.opencms.file.CmsUser;

public class CmsEditableContentMasterTest {

    /**
     * A guest request context in the online project at the root URI; no test here writes through
     * it.
     */
    private final CmsObject cms = new CmsObject(new CmsRequestContext(CmsUser.GUEST, CmsProject.ONLINE, "/", ""));

    private CmsNews news(String title, String email, String person) {
        CmsNews news = new CmsNews(cms);
        news.setTitle(title);
        news.setEmail(email);
        news.setContactPerson(person);
        return news;
    }

    /**
     * Builds a string of length x characters, used to exceed the field limits.
     */
    private static String text(int length) {
        char[] chars = new char[length];
        Arrays.fill(chars, 'x');
        return new String(chars);
    }

    @Test
    public void validContentValidates() {
        CmsNews news = news("Title", "person@example.org", "Person");
        assertTrue(news.validate());
        assertTrue(news.getErrorKeys().isEmpty());
    }

    @Test
    public void invalidContentFailsWithItsKeys() {
        // Empty title, email and person each give their "no_" key, in the order title, email,
        // person.
        CmsNews empty = news("", "", "");
        assertFalse(empty.validate());
        assertEquals(Arrays.asList(new String[] {"no_title", "no_contact_email", "no_contact_person"}), empty.getErrorKeys());
        // A 100-character title, a 132-character address and a 128-character person are all
        // rejected as too long, in the same key order.
        CmsNews tooLong = news(text(100), text(120) + "@example.org", text(128));
        assertFalse(tooLong.validate());
        assertEquals(Arrays.asList(new String[] {"title_too_long", "contact_email_too_long", "contact_person_too_long"}),
            tooLong.getErrorKeys());
        // Only the missing dot after "@" fails, so exactly one key is reported.
        CmsNews badEmail = news("Title", "person@example", "Person");
        assertFalse(badEmail.validate());
        assertEquals(Arrays.asList(new String[] {"contact_email_invalid"}), badEmail.getErrorKeys());
    }

    @Test
    public void randomStringsUseTheCharset() {
        // A seeded Random makes the result repeatable, but only its length and the
        // lowercase-letter-and-digit charset are asserted; a length of zero gives "".
        String random = CmsEditableContentMaster.createRandomString(8, new Random(1));
        assertEquals(8, random.length());
        assertTrue(random.matches("[a-z0-9]{8}"));
        assertEquals("", CmsEditableContentMaster.createRandomString(0, new Random()));
    }

    @Test
    public void isCheckedIgnoresCase() {
        // "Sport" in the path matches "sport" and gives "checked"; an empty channel or a null path
        // gives "".
        assertEquals("checked", CmsEditableContentMaster.isChecked("/news/Sport/", "sport"));
        assertEquals("", CmsEditableContentMaster.isChecked("/news/general/", "sport"));
        assertEquals("", CmsEditableContentMaster.isChecked("/news/", ""));
        assertEquals("", CmsEditableContentMaster.isChecked(null, "sport"));
    }

    @Test
    public void filterByMarkerKeepsTheFirstOfEachMarker() {
        CmsNews a = news("a", "", "");
        a.setMarker("m1");
        CmsNews b = news("b", "", "");
        b.setMarker("m1");
        CmsNews c = news("c", "", "");
        c.setMarker("m2");
        Vector expired = new Vector();
        // a and b share m1, so a is kept and b goes into the expired vector; c has its own marker
        // and is kept.
        Vector current = CmsEditableContentMaster.filterByMarker(new Vector(Arrays.asList(new Object[] {a, b, c})), null, expired);
        assertEquals(Arrays.asList(new Object[] {a, c}), current);
        assertEquals(1, expired.size());
        assertSame(b, expired.get(0));
        // A null input gives an empty vector and adds nothing to the expired vector.
        assertTrue(CmsEditableContentMaster.filterByMarker(null, current, expired).isEmpty());
    }
}

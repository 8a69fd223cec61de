/*
 * Tests how CmsNews parses and formats its publication and purge date strings, including parsing
 * from several threads at once.
 */
package com.pelvavel.master;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import example.news.CmsNews;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.opencms.file.CmsObject;
import org.opencms.file.CmsProject;
import org.opencms.file.CmsRequestContext;
import org.opencms.file.CmsUser;

public class CmsContentMasterDatesTest {

    /**
     * No test here stores an item, so a plain guest context in the online project is used.
     */
    private static final CmsObject CMS = new CmsObject(new CmsRequestContext(CmsUser.GUEST, CmsProject.ONLINE, "/", ""));

    private final CmsNews news = new CmsNews(CMS);

    @Test
    public void looseDatesAreCompleted() {
        // Missing parts are filled in: no year takes the current year, a two-digit year gains its
        // century and no time gives midnight, with day, month, hour and minute padded to two
        // digits.
        news.setPublicationDateString("1.2 9.5");
        assertEquals("01.02." + Calendar.getInstance().get(Calendar.YEAR) + " 09:05", news.getPublicationDateString());
        news.setPublicationDateString("1.2.26");
        assertEquals("01.02.2026 00:00", news.getPublicationDateString());
        news.setPublicationDateString("1.2.2026 12:30");
        assertEquals("01.02.2026 12:30", news.getPublicationDateString());
    }

    @Test
    public void itemsInThreadsKeepTheirOwnDates() throws Exception {
        final List wrong = Collections.synchronizedList(new ArrayList());
        Thread[] threads = new Thread[4];
        for (int t = 0; t < threads.length; t++) {
            // Each thread uses its own date already in the output format, so any value read back
            // that differs shows state shared between threads; 2000 rounds make such a clash
            // likely to show.
            final String date = "0" + (t + 1) + ".0" + (t + 1) + ".202" + t + " 1" + t + ":0" + t;
            threads[t] = new Thread(() -> {
                try {
                    CmsNews item = new CmsNews(CMS);
                    for (int i = 0; i < 2000; i++) {
                        item.setPublicationDateString(date);
                        if (!date.equals(item.getPublicationDateString())) {
                            wrong.add(item.getPublicationDateString());
                        }
                    }
                } catch (RuntimeException e) {
                    wrong.add(e);
                }
            });
            threads[t].start();
        }
        // Joining every thread makes the final check see all their results.
        for (int t = 0; t < threads.length; t++) {
            threads[t].join();
        }
        assertEquals(0, wrong.size());
    }

    @Test
    public void unparsableTextKeepsTheDateAndEmptyTextTakesNow() {
        news.setPublicationDateString("3.4.2025 10:00");
        // Unparsable text leaves the previous date as it was, while empty text sets the current
        // time, so the date is at least the time read before the call.
        news.setPublicationDateString("no date");
        assertEquals("03.04.2025 10:00", news.getPublicationDateString());
        long before = System.currentTimeMillis();
        news.setPublicationDateString("");
        assertTrue(news.getPublicationDate() >= before);
    }

    @Test
    public void purgeDateStringShowsOnlyDatesBeforeTheDefault() {
        // Only purge dates before the default are shown: an early date appears, while a later one
        // and empty input both give the empty string.
        assertEquals("", news.getPurgeDateString());
        news.setPurgeDateString("1.2.2009");
        assertEquals("01.02.2009 00:00", news.getPurgeDateString());
        news.setPurgeDateString("1.2.2030");
        assertEquals("", news.getPurgeDateString());
        news.setPurgeDateString("");
        assertEquals("", news.getPurgeDateString());
    }
}

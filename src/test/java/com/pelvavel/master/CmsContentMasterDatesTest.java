package com.pelvavel.master;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import example.news.CmsNews;

import java.util.Calendar;

import org.junit.Test;
import org.opencms.file.CmsObject;
import org.opencms.file.CmsProject;
import org.opencms.file.CmsRequestContext;
import org.opencms.file.CmsUser;

public class CmsContentMasterDatesTest {

    private final CmsNews news = new CmsNews(new CmsObject(new CmsRequestContext(CmsUser.GUEST, CmsProject.ONLINE, "/", "")));

    @Test
    public void looseDatesAreCompleted() {
        news.setPublicationDateString("1.2 9.5");
        assertEquals("01.02." + Calendar.getInstance().get(Calendar.YEAR) + " 09:05", news.getPublicationDateString());
        news.setPublicationDateString("1.2.26");
        assertEquals("01.02.2026 00:00", news.getPublicationDateString());
        news.setPublicationDateString("1.2.2026 12:30");
        assertEquals("01.02.2026 12:30", news.getPublicationDateString());
    }

    @Test
    public void unparsableTextKeepsTheDateAndEmptyTextTakesNow() {
        news.setPublicationDateString("3.4.2025 10:00");
        news.setPublicationDateString("no date");
        assertEquals("03.04.2025 10:00", news.getPublicationDateString());
        long before = System.currentTimeMillis();
        news.setPublicationDateString("");
        assertTrue(news.getPublicationDate() >= before);
    }

    @Test
    public void purgeDateStringShowsOnlyDatesBeforeTheDefault() {
        assertEquals("", news.getPurgeDateString());
        news.setPurgeDateString("1.2.2009");
        assertEquals("01.02.2009 00:00", news.getPurgeDateString());
        news.setPurgeDateString("1.2.2030");
        assertEquals("", news.getPurgeDateString());
        news.setPurgeDateString("");
        assertEquals("", news.getPurgeDateString());
    }
}

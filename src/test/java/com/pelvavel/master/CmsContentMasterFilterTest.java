/*
 * Writes three news items once for the class, with different sort orders, publication and purge
 * dates and channels, then checks the order and selection of each CmsContentMaster and CmsNews
 * filter against them. The items never change, so every test shares them, and ranges count
 * one-based positions in the sorted result.
 */
package com.pelvavel.master;

import static com.pelvavel.master.MasterTestSupport.DAY;
import static com.pelvavel.master.MasterTestSupport.GENERAL;
import static com.pelvavel.master.MasterTestSupport.SPORT;
import static com.pelvavel.master.MasterTestSupport.cms;
import static com.pelvavel.master.MasterTestSupport.list;
import static com.pelvavel.master.MasterTestSupport.titles;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import example.news.CmsNews;

import java.util.HashMap;

import org.junit.BeforeClass;
import org.junit.Test;
import org.opencms.file.CmsObject;
import org.opencms.file.CmsUser;

public class CmsContentMasterFilterTest {

    private static final CmsObject CMS = cms(CmsUser.ADMIN);
    /**
     * Boxed once because the static filters take the sub id as an Integer.
     */
    private static final Integer SUB_ID = new Integer(CmsNews.SUB_ID);

    private final CmsNews news = new CmsNews(CMS);

    @BeforeClass
    public static void writeItems() throws Exception {
        MasterTestSupport.clear();
        long now = System.currentTimeMillis();
        // Publication dates run B oldest, then A, then C; A's purge date lies a day in the past
        // while B and C purge in ten days, and only A is in both channels.
        MasterTestSupport.write("B old", 1, now - 3 * DAY, now + 10 * DAY, "/news/general/");
        MasterTestSupport.write("A mid", 3, now - 2 * DAY, now - DAY, "/news/general/;/news/sport/");
        MasterTestSupport.write("C new", 2, now - DAY, now + 10 * DAY, "/news/general/");
    }

    @Test
    public void rangesAndAll() throws Exception {
        // Date descending gives C, A, B, so positions 1-2 are C and A; spaces around the dash are
        // accepted, and a blank range gives an empty result.
        assertEquals(list("C new", "A mid"), titles(CmsContentMaster.filterRangeDateDesc(CMS, SUB_ID, CmsNews.class, "1-2")));
        assertEquals(list("B old"), titles(CmsContentMaster.filterRangeDateDesc(CMS, SUB_ID, CmsNews.class, "3 - 3")));
        assertTrue(CmsContentMaster.filterRangeDateDesc(CMS, SUB_ID, CmsNews.class, " ").isEmpty());
        assertEquals(list("C new", "A mid", "B old"), titles(news.filterAllDateDesc()));
        assertEquals(list("A mid", "B old", "C new"), titles(news.filterAllTitleAsc()));
        HashMap tokens = new HashMap();
        tokens.put("$ORDER_ATTRIBUTE_1", "DATA_INT_9 DESC");
        tokens.put("$ORDER_ATTRIBUTE_2", ", TITLE ASC");
        // Sorted by DATA_INT_9 descending, then title: A (3), C (2), B (1), so positions 1-2 are A
        // and C.
        assertEquals(list("A mid", "C new"),
            titles(CmsContentMaster.filterOrderedByAttributeRange(CMS, tokens, SUB_ID, CmsNews.class, "1-2")));
    }

    @Test
    public void channelsByIdAndName() throws Exception {
        // Sport holds only A, so 1-5 returns just A; general's date order is C, A, B, so positions
        // 2-3 are A and B.
        assertEquals(list("A mid"), titles(CmsContentMaster.filterChannelRangeDateDesc(CMS, SUB_ID, CmsNews.class, SPORT, "1-5")));
        assertEquals(list("A mid", "B old"),
            titles(CmsContentMaster.filterChannelRangeDateDesc(CMS, SUB_ID, CmsNews.class, GENERAL, "2-3")));
        // The name-based filters accept the channel with or without a leading slash.
        assertEquals(list("C new", "A mid", "B old"), titles(news.filterChannelDateDesc("general")));
        assertEquals(list("C new", "A mid", "B old"), titles(news.filterChannelDateSortOrderDesc("/general")));
        assertEquals(list("A mid", "B old", "C new"), titles(news.filterChannelTitleAsc("general")));
        // Sort order descending gives A (3), C (2), B (1).
        assertEquals(list("A mid", "C new", "B old"), titles(news.filterChannelSortOrderTitle("general")));
        assertTrue(news.filterChannelDateDesc("unknown").isEmpty());
        // Takes the channel as a string and finds the single sport item.
        assertEquals(1, CmsContentMaster.readAllByChannel(CMS, SPORT.toString(), SUB_ID).size());
    }

    @Test
    public void latestAndPurgeDates() throws Exception {
        // Only-latest with 2 keeps the first two of C, A, B, and exclude-latest with 1 drops C.
        assertEquals(list("C new", "A mid"), titles(news.filterChannelOnlyLatestDateDesc("general", 2)));
        assertEquals(list("A mid", "B old"), titles(news.filterChannelExcludeLatestDateDesc("general", 1)));
        // Before-purge keeps the items whose purge date is still ahead, C and B, and after-purge
        // the expired A; the latest variants then pick from C, B.
        assertEquals(list("C new", "B old"), titles(news.filterChannelAllBeforePurgeDateDesc("general")));
        assertEquals(list("A mid"), titles(news.filterChannelAllAfterPurgeDateDesc("general")));
        assertEquals(list("C new"), titles(news.filterChannelOnlyLatestBeforePurgeDateDesc("general", 1)));
        assertEquals(list("B old"), titles(news.filterChannelExcludeLatestBeforePurgeDateDesc("general", 1)));
    }
}

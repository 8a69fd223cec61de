/*
 * Drives the news backoffice pages through HostTestSupport, with an empty content table before
 * each test, and checks the stored items by reading them as the administrator. The tests cover
 * editing an item and its channels, the list filters that CmsBackoffice builds, copying and
 * publishing, and importing an item with an attachment, each by posting form parameters to a page.
 */
package com.pelvavel.master;

import static com.pelvavel.master.HostTestSupport.bytes;
import static com.pelvavel.master.HostTestSupport.page;
import static com.pelvavel.master.HostTestSupport.request;
import static com.pelvavel.master.MasterTestSupport.DAY;
import static com.pelvavel.master.MasterTestSupport.cms;
import static com.pelvavel.master.MasterTestSupport.list;
import static com.pelvavel.master.MasterTestSupport.titles;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import example.news.CmsNews;

import java.util.Vector;

import org.junit.Before;
import org.junit.Test;
import org.opencms.file.CmsObject;
import org.opencms.file.CmsUser;

public class CmsBackofficeTest {

    private static final String LIST = "/system/modules/example.news/list.jsp";
    private static final CmsObject ADMIN = cms(CmsUser.ADMIN);
    /**
     * Taken once, so the dates each test writes relative to it order the same way within the test.
     */
    private static final long NOW = System.currentTimeMillis();

    @Before
    public void start() throws Exception {
        // The host is started before the table is cleared, so each test sees only the items it
        // writes.
        HostTestSupport.start();
        MasterTestSupport.clear();
    }

    private static int rows(String page) {
        // A limit of -1 keeps trailing empty pieces, so pieces minus one is the row count: two
        // rows split into three pieces, a page with none gives zero.
        return page.split("<tr class=\"item\">", -1).length - 1;
    }

    @Test
    public void editChangesTheItemAndItsChannels() throws Exception {
        CmsNews item = MasterTestSupport.write("Before", 1, NOW, NOW + DAY, "/news/general/");
        String form = page("/system/modules/example.news/edit.jsp?idedit=" + item.getId(), null);
        // The edit form marks the stored channel as checked and shows the content id.
        assertTrue(form.contains("value=\"/news/general/\" checked"));
        assertTrue(form.contains("<span class=\"contentId\">" + item.getId() + "</span>"));
        // The channel selection flag with a single channel parameter replaces the stored channels,
        // so after saving only the sport channel remains.
        page("/system/modules/example.news/edit.jsp", "idedit=" + item.getId() + "&action=save&title=After&person=Bob"
            + "&email=bob%40example.org&sortorder=4&published=2.12.2026&purge=&__channelselection=true&channel=%2Fnews%2Fsport%2F");
        CmsNews saved = new CmsNews(ADMIN, item.getId());
        assertEquals("After", saved.getTitle());
        assertEquals(list("/news/sport/"), saved.getChannels());
    }

    @Test
    public void eachFilterKindListsItsItems() throws Exception {
        MasterTestSupport.write("Old", 2, NOW - DAY, NOW + DAY, "/news/general/");
        MasterTestSupport.write("New", 1, NOW, NOW + DAY, "/news/sport/");
        // Filter 0 lists all items newest first; filter 1 is labelled for the general channel and
        // lists only its item.
        String all = page(LIST + "?filter=0", null);
        assertTrue(all.contains(">All news</option>"));
        assertEquals(2, rows(all));
        assertTrue(all.indexOf("<td>New</td>") < all.indexOf("<td>Old</td>"));
        String general = page(LIST + "?filter=1", null);
        assertTrue(general.contains(">News of channel /general/</option>"));
        assertEquals(1, rows(general));
        assertTrue(general.contains("<td>Old</td>"));
        // The range counts positions in the sorted list, not sort values: by that column
        // descending Old (2) comes before New (1), so positions 1-1 hold Old.
        String bySortOrder = page(LIST + "?filter=3&param=1-1", null);
        assertEquals(1, rows(bySortOrder));
        assertTrue(bySortOrder.contains("<td>Old</td>"));
        // The range five to one is rejected with an error text instead of rows.
        assertTrue(page(LIST + "?filter=0&param=5-1", null).contains("Wrong filter parameter!"));
    }

    @Test
    public void copyAndPublish() throws Exception {
        CmsNews item = MasterTestSupport.write("Original", 1, NOW, NOW + DAY, "/news/general/");
        // The copy gets its own UUID, so the all filter then holds two items with the same title.
        page(LIST + "?action=copy&id=" + item.getId(), null);
        Vector items = new CmsNews(ADMIN).filterAllDateDesc();
        assertEquals(list("Original", "Original"), titles(items));
        assertNotEquals(((CmsNews)items.get(0)).getUUID(), ((CmsNews)items.get(1)).getUUID());
        page(LIST + "?action=publish&id=" + item.getId(), null);
        // Publishing sets the record's STATE column to 0.
        assertEquals("0", MasterTestSupport.sql("SELECT STATE FROM CMS_MODULE_MASTER WHERE MASTER_ID = '" + item.getId() + "'"));
    }

    @Test
    public void importInsertsThenUpdatesWithItsAttachment() throws Exception {
        String form = "action=import&title=Imported&person=Ivy&email=ivy%40example.org&medianame=n.txt&mediatype=text%2Fplain";
        // An empty id makes the import insert; the second post carries the stored id, so it
        // updates that item, replacing its channel and attachment bytes and leaving one item.
        page(LIST, form + "&id=&channels=%2Fnews%2Fgeneral%2F&media=first");
        CmsNews imported = (CmsNews)new CmsNews(ADMIN).filterAllDateDesc().get(0);
        page(LIST, form + "&id=" + imported.getId() + "&channels=%2Fnews%2Fsport%2F&media=second");
        CmsNews updated = new CmsNews(ADMIN, imported.getId());
        assertEquals(list("/news/sport/"), updated.getChannels());
        assertEquals(1, new CmsNews(ADMIN).filterAllDateDesc().size());
        // The link stored under the Attachment key is the query string for the showmedia servlet,
        // which returns the bytes of the second upload.
        String link = (String)updated.getLinkToAttachment().get("Attachment");
        assertArrayEquals("second".getBytes(), bytes(request("/showmedia?" + link, null)));
    }
}

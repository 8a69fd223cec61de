/*
 * Serves a stored attachment through the showmedia link from the news list page, and checks that
 * bad link parameters get an empty GIF-typed answer instead of an error.
 */
package com.pelvavel.master;

import static com.pelvavel.master.HostTestSupport.bytes;
import static com.pelvavel.master.HostTestSupport.page;
import static com.pelvavel.master.HostTestSupport.request;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.opencms.defaults.master.CmsMasterDataSet;
import com.opencms.defaults.master.CmsMasterMedia;

import java.net.HttpURLConnection;

import org.junit.Before;
import org.junit.Test;

public class CmsShowMediaTest {

    @Before
    public void start() throws Exception {
        HostTestSupport.start();
        MasterTestSupport.clear();
    }

    @Test
    public void listedAttachmentIsDownloaded() throws Exception {
        CmsMasterDataSet dataset = new CmsMasterDataSet();
        // The media goes in through the dataset's pending additions, at position 10, and is
        // inserted together with the item.
        dataset.m_mediaToAdd.add(new CmsMasterMedia(10, "a.txt", "text/plain", "attached".getBytes()));
        long now = System.currentTimeMillis();
        MasterTestSupport.write(dataset, "With media", 1, now, now, "/news/general/");
        String list = page("/news/list.jsp?channel=general", null);
        // The link is cut out of the list page between "/showmedia?" and the attachment anchor,
        // and its "&amp;" escapes are turned back into "&".
        String link = list.substring(list.indexOf("/showmedia?"), list.indexOf("\">Attachment")).replace("&amp;", "&");
        HttpURLConnection media = request(link, null);
        assertEquals(200, media.getResponseCode());
        assertEquals("text/plain", media.getContentType());
        // The attachment is served inline under its stored name and may be cached for 300 seconds.
        assertEquals("inline; filename=a.txt", media.getHeaderField("Content-Disposition"));
        assertEquals("max-age=300", media.getHeaderField("Cache-Control"));
        assertArrayEquals("attached".getBytes(), bytes(media));
    }

    @Test
    public void badParametersGiveAnEmptyBody() throws Exception {
        // A non-numeric sid, an unmatched cid and an id with no stored item each still get status
        // 200, a type of image/gif and zero bytes.
        String[] bad = {"/showmedia?sid=x&cid=y&mid=1", "/showmedia?sid=10001&cid=y&mid=1",
            "/showmedia?sid=10001&cid=00000000-0000-0000-0000-000000000000&mid=1"};
        for (int i = 0; i < bad.length; i++) {
            HttpURLConnection media = request(bad[i], null);
            assertEquals(200, media.getResponseCode());
            assertTrue(media.getContentType().startsWith("image/gif"));
            assertEquals(0, bytes(media).length);
        }
    }
}

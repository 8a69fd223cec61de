/*
 * Exercises the record operations CmsNews inherits: reading by UUID, by e-mail and password, by an
 * SQL condition and from a request, then importing, copying, locking, channel relations,
 * attachments and publishing. Each test starts from an empty content table and writes its own
 * items through MasterTestSupport.
 */
package com.pelvavel.master;

import static com.pelvavel.master.MasterTestSupport.DAY;
import static com.pelvavel.master.MasterTestSupport.cms;
import static com.pelvavel.master.MasterTestSupport.list;
import static com.pelvavel.master.MasterTestSupport.titles;
import static com.pelvavel.master.MasterTestSupport.write;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.pelvavel.master.sql.CmsDbAccessMaster;
import com.opencms.defaults.master.CmsMasterDataSet;
import com.opencms.defaults.master.CmsMasterMedia;
import com.opencms.legacy.CmsLegacyException;
import com.opencms.legacy.CmsLegacySecurityException;

import example.news.CmsNews;

import java.lang.reflect.Proxy;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.junit.Before;
import org.junit.Test;
import org.opencms.file.CmsObject;
import org.opencms.file.CmsUser;
import org.opencms.flex.CmsFlexController;
import org.opencms.main.CmsException;
import org.opencms.security.CmsSecurityException;
import org.opencms.util.CmsUUID;

public class CmsContentMasterRecordTest {

    private static final CmsObject ADMIN = cms(CmsUser.ADMIN);
    private static final long NOW = System.currentTimeMillis();

    @Before
    public void clear() throws Exception {
        MasterTestSupport.clear();
    }

    @Test
    public void readsByUuidEmailPasswordAttributeAndRequest() throws Exception {
        final CmsNews item = write("Read me", 1, NOW, NOW + DAY, "/news/general/");
        CmsNews news = new CmsNews(ADMIN);
        assertEquals("Read me", news.readContentByUUID(ADMIN, CmsNews.class, item.getUUID()).getTitle());
        // A UUID with no record raises CmsLegacyException of type 2 rather than returning null.
        CmsLegacyException missing = assertThrows(CmsLegacyException.class, () -> news.readContentByUUID(ADMIN, CmsNews.class, new CmsUUID()));
        assertEquals(2, missing.getType());

        CmsObject guest = cms(CmsUser.GUEST);
        CmsNews login = new CmsNews(guest);
        // A guest context can load the item by UUID, e-mail and password when the password
        // matches; a wrong password throws.
        login.init(item.getUUID().toString(), "read.me@example.org", "secret");
        assertEquals(item.getId(), login.getId());
        assertThrows(CmsException.class, () -> new CmsNews(guest).init(item.getUUID().toString(), "read.me@example.org", "wrong"));

        // The access object for the sub id comes from the static registry; the condition is an SQL
        // fragment whose placeholder binds the array, here the column holding the e-mail, with
        // results ordered by TITLE.
        CmsDbAccessMaster db = (CmsDbAccessMaster)CmsContentMaster.getDbAccessObj(CmsNews.SUB_ID);
        assertEquals(list("Read me"), titles(db.readContentByAttribute(ADMIN, CmsNews.class, CmsNews.SUB_ID, "DATA_SMALL_37 = ?",
            new String[] {"read.me@example.org"}, "TITLE")));

        final CmsFlexController controller = new CmsFlexController(guest);
        // The proxy answers getAttribute with the flex controller and every other method with the
        // item's id string, which is enough for init(request) to load the item.
        HttpServletRequest request = (HttpServletRequest)Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class[] {HttpServletRequest.class}, (proxy, method, args) -> "getAttribute".equals(method.getName())
                ? controller : item.getId().toString());
        CmsNews fromRequest = new CmsNews();
        fromRequest.init(request);
        assertEquals("Read me", fromRequest.getTitle());
    }

    @Test
    public void importInsertsThenUpdatesWithTheChannelDiff() throws Exception {
        // A dataset without a master id is inserted; setting m_masterId makes the second import
        // update that item, and its channel list replaces the first rather than adding to it.
        CmsMasterDataSet dataset = new CmsMasterDataSet();
        dataset.m_title = "Imported";
        dataset.m_channelToAdd.add("/news/general/");
        new CmsNews(ADMIN, dataset).importMaster();
        CmsNews imported = (CmsNews)new CmsNews(ADMIN).filterAllDateDesc().get(0);
        assertEquals(list("/news/general/"), imported.getChannels());

        CmsMasterDataSet again = new CmsMasterDataSet();
        again.m_masterId = imported.getId();
        again.m_title = "Imported again";
        again.m_channelToAdd.add("/news/sport/");
        new CmsNews(ADMIN, again).importMaster();
        CmsNews updated = new CmsNews(ADMIN, imported.getId());
        assertEquals("Imported again", updated.getTitle());
        assertEquals(list("/news/sport/"), updated.getChannels());
        assertEquals(1, new CmsNews(ADMIN).filterAllDateDesc().size());
    }

    @Test
    public void copyHasItsOwnUuidMediaAndChannels() throws Exception {
        CmsMasterDataSet dataset = new CmsMasterDataSet();
        dataset.m_mediaToAdd.add(new CmsMasterMedia(10, "a.txt", "text/plain", "attached".getBytes()));
        CmsNews original = write(dataset, "Original", 1, NOW, NOW + DAY, "/news/sport/");
        // copy returns the new id; the copy gets its own id and UUID but keeps title, channels and
        // media bytes.
        CmsNews copy = new CmsNews(ADMIN, original.copy(ADMIN));
        assertNotEquals(original.getId(), copy.getId());
        assertNotEquals(original.getUUID(), copy.getUUID());
        assertEquals("Original", copy.getTitle());
        assertEquals(list("/news/sport/"), copy.getChannels());
        assertArrayEquals("attached".getBytes(), ((CmsMasterMedia)copy.getMedia().get(0)).getMedia());
    }

    @Test
    public void lockAndUnlockForTwoUsers() throws Exception {
        CmsNews item = write("Locked", 1, NOW, NOW + DAY, "");
        // A second user with a fresh UUID, so the lock checks can tell the two users apart.
        CmsObject other = cms(new CmsUser(new CmsUUID(), "Editor", "Users"));
        CmsNews mine = new CmsNews(ADMIN, item.getId());
        // After the administrator's lock the item counts as locked by another user for the second
        // user only; a second lock by the administrator and an unlock by the other user both
        // throw.
        mine.lock(false);
        CmsNews theirs = new CmsNews(other, item.getId());
        assertTrue(theirs.isLockedByAnotherUser());
        assertFalse(new CmsNews(ADMIN, item.getId()).isLockedByAnotherUser());
        assertThrows(CmsLegacySecurityException.class, () -> mine.lock(false));
        assertThrows(CmsLegacySecurityException.class, () -> theirs.unlock(false));
        theirs.lock(false);
        // After the other user's lock call the stored lock still belongs to the administrator, and
        // unlock(true) then clears it.
        assertEquals(CmsUser.ADMIN.getId(), new CmsNews(other, item.getId()).getLockstate());
        theirs.unlock(true);
        assertFalse(new CmsNews(other, item.getId()).isLocked());
    }

    @Test
    public void channelRelationShowsTheItemInItsChannel() throws Exception {
        CmsNews item = write("Related", 1, NOW, NOW + DAY, "");
        assertTrue(item.filterChannelDateDesc("sport").isEmpty());
        // The item was written with no channel, so only the saved relation makes it appear in
        // sport.
        item.saveChannelRelation("/news/sport/");
        assertEquals(list("Related"), titles(item.filterChannelDateDesc("sport")));
    }

    @Test
    public void attachmentsByTheMediaSelectBox() throws Exception {
        CmsMasterDataSet dataset = new CmsMasterDataSet();
        dataset.m_mediaToAdd.add(new CmsMasterMedia(10, "a.txt", "text/plain", "attached".getBytes()));
        dataset.m_mediaToAdd.add(new CmsMasterMedia(12, "b.txt", "text/plain", "unnamed".getBytes()));
        // Read back by id so the media come from the store.
        CmsNews item = new CmsNews(ADMIN, write(dataset, "Attached", 1, NOW, NOW + DAY, "").getId());
        CmsMasterMedia media = (CmsMasterMedia)item.getMedia().get(0);
        Map links = item.getLinkToAttachment();
        assertEquals(1, links.size());
        // The link is a query string of sub id, content id, media id and file name, and only the
        // first media gets an entry.
        assertEquals("sid=10001&cid=" + item.getId() + "&mid=" + media.getId() + "&file=a.txt", links.get("Attachment"));
        Map attachments = item.getAttachment();
        // getAttachment maps the same key to the media object itself.
        assertArrayEquals("attached".getBytes(), ((CmsMasterMedia)attachments.get("Attachment")).getMedia());
    }

    @Test
    public void publishNeedsAManager() throws Exception {
        CmsNews item = write("Published", 1, NOW, NOW + DAY, "");
        // A guest cannot publish, and the failed call leaves the record at state 2; the
        // administrator's publish then sets it to 0.
        assertThrows(CmsSecurityException.class, () -> new CmsNews(cms(CmsUser.GUEST), item.getId()).publishResource(cms(CmsUser.GUEST)));
        assertEquals("2", MasterTestSupport.sql("SELECT STATE FROM CMS_MODULE_MASTER"));
        item.publishResource(ADMIN);
        assertEquals("0", MasterTestSupport.sql("SELECT STATE FROM CMS_MODULE_MASTER"));
    }
}

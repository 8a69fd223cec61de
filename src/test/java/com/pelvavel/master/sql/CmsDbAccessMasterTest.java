/*
 * Tests CmsDbAccessMaster on the test database: how parseUserParam turns a "from-to" range into an
 * offset and a count, and which filters answer through generic SQL and which throw.
 */
package com.pelvavel.master.sql;

import static com.pelvavel.master.MasterTestSupport.DAY;
import static com.pelvavel.master.MasterTestSupport.GENERAL;
import static com.pelvavel.master.MasterTestSupport.list;
import static com.pelvavel.master.MasterTestSupport.titles;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.fail;

import com.pelvavel.master.MasterTestSupport;
import com.opencms.legacy.CmsLegacyException;

import example.news.CmsNews;

import java.util.HashMap;

import org.junit.Test;
import org.opencms.file.CmsObject;
import org.opencms.file.CmsUser;
import org.opencms.main.CmsException;

public class CmsDbAccessMasterTest {

    /**
     * Opened on the same pool that MasterTestSupport writes through.
     */
    private final CmsDbAccessMaster db = new CmsDbAccessMaster(MasterTestSupport.POOL);

    @Test
    public void parsesRangesIntoOffsetAndCount() throws Exception {
        // The offset is from minus 1 and the count is to minus from plus 1: "11-20" gives 10 and
        // 10, and "5 - 5" gives 4 and 1. Spaces around the dash are optional.
        assertArrayEquals(new int[] {0, 25}, db.parseUserParam("1 - 25"));
        assertArrayEquals(new int[] {10, 10}, db.parseUserParam("11-20"));
        assertArrayEquals(new int[] {4, 1}, db.parseUserParam("5 - 5"));
    }

    @Test
    public void refusesBadRanges() {
        // A start of zero, a reversed or negative range, three parts, non-numbers, a single number
        // or a missing end must each throw CmsException.
        String[] bad = {"0 - 5", "6 - 5", "-1 - 5", "1 - 2 - 3", "a - b", "15", "1 -"};
        for (int i = 0; i < bad.length; i++) {
            try {
                db.parseUserParam(bad[i]);
                fail(bad[i]);
            } catch (CmsException e) {
                // refused
            }
        }
    }

    @Test
    public void genericSqlVariantsWithoutABrokerName() throws Exception {
        MasterTestSupport.clear();
        long now = System.currentTimeMillis();
        // First has sort order 2 and was published a day ago; Second has sort order 1 and was
        // published now; both purge tomorrow and are in the general channel.
        MasterTestSupport.write("First", 2, now - DAY, now + DAY, "/news/general/");
        MasterTestSupport.write("Second", 1, now, now + DAY, "/news/general/");
        CmsObject cms = MasterTestSupport.cms(CmsUser.ADMIN);
        int sub = CmsNews.SUB_ID;
        String general = GENERAL.toString();
        // Newest first, range 1-1 is Second and range 2-2 is First.
        assertEquals(list("Second"), titles(db.filterRangeDateDesc(cms, CmsNews.class, sub, "1-1")));
        assertEquals(list("First"), titles(db.filterChannelRangeDateDesc(cms, CmsNews.class, sub, general, "2-2")));
        HashMap tokens = new HashMap();
        // The tokens are put into the ordered query; since "1-1" gives First, First's DATA_INT_9
        // sorts above Second's.
        tokens.put("$ORDER_ATTRIBUTE_1", "DATA_INT_9 DESC");
        tokens.put("$ORDER_ATTRIBUTE_2", "");
        assertEquals(list("First"), titles(db.filterOrderedByAttributeRange(cms, CmsNews.class, sub, "1-1", tokens)));

        // These six channel variants must throw CmsLegacyException instead of returning results.
        assertThrows(CmsLegacyException.class, () -> db.filterChannelOnlyLatestBeforePurgeDateDesc(cms, CmsNews.class, sub, general, 1));
        assertThrows(CmsLegacyException.class, () -> db.filterChannelExcludeLatestBeforePurgeDateDesc(cms, CmsNews.class, sub, general, 1));
        assertThrows(CmsLegacyException.class, () -> db.filterChannelOnlyLatestDateDesc(cms, CmsNews.class, sub, general, 1));
        assertThrows(CmsLegacyException.class, () -> db.filterChannelExcludeLatestDateDesc(cms, CmsNews.class, sub, general, 1));
        assertThrows(CmsLegacyException.class, () -> db.filterChannelAllBeforePurgeDateDesc(cms, CmsNews.class, sub, general));
        assertThrows(CmsLegacyException.class, () -> db.filterChannelAllAfterPurgeDateDesc(cms, CmsNews.class, sub, general));
    }
}

package com.pelvavel.master.sql;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.fail;

import org.junit.Test;
import org.opencms.main.CmsException;

public class CmsDbAccessMasterTest {

    private final CmsDbAccessMaster db = new CmsDbAccessMaster("jdbc:mariadb://127.0.0.1:3306/opencms");

    @Test
    public void parsesRangesIntoOffsetAndCount() throws Exception {
        assertArrayEquals(new int[] {0, 25}, db.parseUserParam("1 - 25"));
        assertArrayEquals(new int[] {10, 10}, db.parseUserParam("11-20"));
        assertArrayEquals(new int[] {4, 1}, db.parseUserParam("5 - 5"));
    }

    @Test
    public void refusesBadRanges() {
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
}

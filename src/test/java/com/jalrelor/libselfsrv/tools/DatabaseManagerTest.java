package com.jalrelor.libselfsrv.tools;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.jalrelor.data.trans.MessageInfo;

/** The chat history in selfsrv.db: pages of the newest rows, shown oldest first. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseManagerTest {

    private static List<Long> consIds(List<MessageInfo> messages) {
        List<Long> ids = new ArrayList<Long>();
        for (MessageInfo message : messages) {
            ids.add(message.getConsId());
        }
        return ids;
    }

    @Test
    public void historyPagesGoBackTenAtATimeAndOnlySentRowsCount() throws Exception {
        DatabaseManager db = DatabaseManager.getInstance();
        for (int i = 1; i <= 16; i++) {
            MessageInfo message = new MessageInfo(i, "u1", "u1", "selfsrvcid", "", "<T=\"0\" CD=\"m" + i + "\"/>",
                    String.format("2026-12-01 08:%02d:00", i), "u1", i != 16, (byte) 0);
            message.setUin("selfsrvcid");
            message.setMsgType(1);
            db.insertHistory(message);
        }
        assertEquals("the unsent row does not count", 15, db.getHistoryMaxConsId("u1", "selfsrvcid"));
        assertEquals(1, db.getHistoryMinConsId("u1", "selfsrvcid"));
        List<Long> newest = consIds(db.select("u1", "selfsrvcid", 0, 10, 1));
        assertEquals(6L, (long) newest.get(0));
        assertEquals(15L, (long) newest.get(9));
        assertEquals(java.util.Arrays.asList(1L, 2L, 3L, 4L, 5L), consIds(db.select("u1", "selfsrvcid", 10, 10, 1)));
        db.deletePartHistory("u1", "selfsrvcid", 1, 3, 14);
        assertEquals(java.util.Arrays.asList(1L, 2L, 15L), consIds(db.select("u1", "selfsrvcid", 0, 10, 1)));
    }
}

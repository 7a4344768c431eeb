package com.dranovan.sy.anroid.DBUtility;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.ContentValues;

@RunWith(RobolectricTestRunner.class)
public class ClientSQLiteOpenHelperTest {

    @Test
    public void countsTheTilesThatMatch() {
        ClientSQLiteOpenHelper helper = new ClientSQLiteOpenHelper(RuntimeEnvironment.getApplication());
        for (String show : new String[] {"1", "1", "0"}) {
            ContentValues values = new ContentValues();
            values.put("appName", "tile" + show);
            values.put("selshow", show);
            helper.insert("YXTAPPTABLE", values);
        }
        assertEquals(2, helper.getCount("YXTAPPTABLE", "selshow='1'"));
        assertEquals(3, helper.getCount("YXTAPPTABLE", ""));
    }
}

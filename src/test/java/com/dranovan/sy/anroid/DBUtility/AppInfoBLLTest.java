package com.dranovan.sy.anroid.DBUtility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.Context;

import com.dranovan.android.base.http.HttpUpload;
import com.dranovan.android.base.util.LoginHelper;
import com.dranovan.sy.anroid.jxt.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import stubserver.StubServer;

/** The tile table that the grids show: the seeded defaults, what is shown, and the server's apps. */
@RunWith(RobolectricTestRunner.class)
public class AppInfoBLLTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private static List<String> names(List<JtAppInfo> apps) {
        List<String> names = new ArrayList<String>();
        for (JtAppInfo app : apps) {
            names.add(app.getAppName());
        }
        return names;
    }

    @Test
    public void theDefaultsAreSeededOnceAndOnlyJsgkIsHidden() {
        AppInfoBLL bll = new AppInfoBLL(context);
        bll.AddAppMoRen();
        bll.AddAppMoRen();
        assertEquals(21, bll.GetAllAppData().size());
        List<String> shown = names(bll.GetAllAppDataShow());
        assertEquals(20, shown.size());
        assertFalse(shown.contains(context.getString(R.string.squares_jsgk)));
        assertEquals(context.getString(R.string.squares_jtzy), shown.get(0));
    }

    @Test
    public void theServersAppsAreMergedInHiddenAndLeaveWhenTheServerDropsThem() throws Exception {
        StubServer server = StubServer.startAtSetting();
        try {
            Map<String, String> login = new HashMap<String, String>();
            login.put("username", "parent1");
            login.put("password", LoginHelper.encodePassWord("123456"));
            String token = new JSONObject(HttpUpload.upload("http://mobile.school-portal.example:7009/yxt_mobile/oauth/token", login))
                    .getString("access_token");
            AppInfoBLL bll = new AppInfoBLL(context);
            bll.AddAppMoRen();
            bll.addAppToSqlData(token, "", "2026-12-01 08:00:00");
            assertEquals(22, bll.GetAllAppData().size());
            assertTrue(names(bll.GetAllAppData()).contains("口算练习"));
            assertFalse(names(bll.GetAllAppDataShow()).contains("口算练习"));

            JsonObject unreadable = new JsonObject();
            unreadable.addProperty("appId", "x"); // not a number
            JsonArray apps = new JsonArray();
            apps.add(unreadable);
            server.data.add("apps", apps);
            bll.addAppToSqlData(token, "", "2026-12-01 08:30:00");
            assertTrue("a list that can't be read keeps the stored apps", names(bll.GetAllAppData()).contains("口算练习"));

            server.data.add("apps", new JsonArray());
            bll.addAppToSqlData(token, "", "2026-12-01 09:00:00");
            assertFalse(names(bll.GetAllAppData()).contains("口算练习"));
            assertEquals(21, bll.GetAllAppData().size());
        } finally {
            server.stop();
        }
    }
}

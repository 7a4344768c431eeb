package com.dranovan.sy.anroid.jxt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.LinearLayout;

import stubserver.StubServer;

/** The first-run guide, then the splash, and the update check and APK download at start. */
@RunWith(RobolectricTestRunner.class)
public class ClientWelcomeTest {

    private StubServer server;

    @Before
    public void startServer() throws Exception {
        server = StubServer.startAtSetting();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void theGuideShowsOnceThenTheSplashOpensTheMainScreen() throws Exception {
        ClientWelcome welcome = Robolectric.buildActivity(ClientWelcome.class).setup().get();
        LinearLayout dots = (LinearLayout) welcome.findViewById(R.id.gallery_point_linear);
        assertEquals(8, dots.getChildCount());
        assertEquals(8, welcome.images_ga.getAdapter().getCount());
        View start = welcome.findViewById(R.id.btnStart);
        assertEquals(View.GONE, start.getVisibility());
        Host.run(1500);
        assertNull("the guide waits for its user", shadowOf(welcome).getNextStartedActivity());

        welcome.images_ga.setSelection(7);
        Host.run(100);
        assertEquals(View.VISIBLE, start.getVisibility());
        start.performClick();
        Intent main = Host.next(welcome);
        assertEquals(ClientNineMain.class.getName(), main.getComponent().getClassName());
        assertEquals("1", main.getStringExtra("Login_AutoLoginFlag"));
        SharedPreferences config = welcome.getSharedPreferences("app_config", 0);
        assertEquals("1", config.getString("config.opend", null));
        assertEquals("1.0", config.getString("config.version", null));

        server.data.getAsJsonObject("version").addProperty("latest", "0.9");
        ClientWelcome again = Robolectric.buildActivity(ClientWelcome.class).setup().get();
        assertNull(again.images_ga);
        assertEquals(ClientNineMain.class.getName(), Host.next(again).getComponent().getClassName());
        assertEquals(2, server.received("/yxt_mobile/client/autoUpdate.action").size());
        assertNull("the same or an older version offers no update", ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void offlineOrWithoutAnAnswerTheSplashStillGoesOn() throws Exception {
        ClientWelcome first = Robolectric.buildActivity(ClientWelcome.class).setup().get();
        first.images_ga.setSelection(7);
        Host.run(100);
        first.findViewById(R.id.btnStart).performClick();
        Host.next(first);

        server.stop();
        ClientWelcome noAnswer = Robolectric.buildActivity(ClientWelcome.class).setup().get();
        assertEquals(ClientNineMain.class.getName(), Host.next(noAnswer).getComponent().getClassName());
        assertEquals("检查新版本失败", ShadowToast.getTextOfLatestToast());

        ConnectivityManager cm = (ConnectivityManager) first.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        ClientWelcome offline = Robolectric.buildActivity(ClientWelcome.class).setup().get();
        assertEquals(ClientNineMain.class.getName(), Host.next(offline).getComponent().getClassName());
        assertEquals("请先打开3G网络,否则无法正常使用软件", ShadowToast.getTextOfLatestToast());
        server = StubServer.startAtSetting();
    }

    @Test
    public void aNewerVersionIsDownloadedAndHandedToTheInstaller() throws Exception {
        server.data.getAsJsonObject("version").addProperty("latest", "1.1");
        ClientWelcome welcome = Robolectric.buildActivity(ClientWelcome.class).setup().get();
        AlertDialog offer = null;
        for (int i = 0; i < 100 && offer == null; i++) {
            Host.run(50);
            offer = ShadowAlertDialog.getLatestAlertDialog();
        }
        assertNotNull(offer);
        assertEquals("发现新版本", shadowOf(offer).getTitle().toString());
        assertEquals("修复若干问题\n提升稳定性", shadowOf(offer).getMessage().toString());
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.run(100);
        Dialog progress = ShadowDialog.getLatestDialog();
        assertNotNull(progress);

        Intent install = Host.next(welcome);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("/ext/apk/jxt.apk", server.received.get(server.received.size() - 1).path);
    }
}

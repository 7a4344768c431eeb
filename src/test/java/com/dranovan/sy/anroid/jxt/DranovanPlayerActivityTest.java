package com.dranovan.sy.anroid.jxt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.dranovan.framework.videoplayer.DranovanPlayer;
import com.dranovan.sy.anroid.DBUtility.AppInfoBLL;

import stubserver.StubServer;

/** Camera, live and recorded links play through the native player, within opening hours. */
@RunWith(RobolectricTestRunner.class)
public class DranovanPlayerActivityTest {

    private StubServer server;

    @Before
    public void startServer() throws Exception {
        server = StubServer.startAtSetting();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Builds the player through setup(), so create, start and resume have all run; the link
     * travels in the "url" extra.
     */
    private static DranovanPlayerActivity play(String url) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DranovanPlayerActivity.class).putExtra("url", url);
        return Robolectric.buildActivity(DranovanPlayerActivity.class, intent).setup().get();
    }

    private static String tip(DranovanPlayerActivity player) {
        return ((TextView) player.findViewById(R.id.txtTip)).getText().toString();
    }

    /**
     * getDeclaredField looks only at the owner's own class, so the name must be declared there and
     * not inherited.
     */
    private static Object field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    @Test
    public void aCameraLinkOnAModulePageConnectsThenPlays() throws Exception {
        new AppInfoBLL(RuntimeEnvironment.getApplication()).AddAppMoRen();
        ClientNineMain main = Robolectric.buildActivity(ClientNineMain.class).setup().get();
        LoginTest.logIn(main, "parent1", "123456", main.getString(R.string.login_success));
        main.findViewById(R.id.imageViewtx).performClick();
        ClientPage page = (ClientPage) Host.open(Host.next(main));
        WebView view = ClientPageTest.webView(page);
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "zte://p1/pw/campus1/-/cam1/0/1");
        Intent link = Host.next(page);
        DranovanPlayerActivity player = (DranovanPlayerActivity) Host.open(link);
        // One task at a time, so the first status is read before later tasks replace it.
        while (tip(player).isEmpty()) {
            shadowOf(Looper.getMainLooper()).runOneTask(); // the first state that the player reports
        }
        assertEquals("正在建立连接...", tip(player));
        // At most 100 rounds of 50 ms, about 5 s, for playback to start and hide the status
        // layout.
        for (int i = 0; i < 100 && player.findViewById(R.id.lay_tip).getVisibility() == View.VISIBLE; i++) {
            Host.run(50);
        }
        assertEquals("playing hides the status", View.GONE, player.findViewById(R.id.lay_tip).getVisibility());
        // The opening-hours check sends the fifth slash-separated part of the link as objId, here
        // cam1.
        assertEquals("cam1", server.await("/mobile/client/clientGetData_isValidTimeToPlay.action", 1).params.get("objId"));
        assertTrue(!player.isFinishing());
    }

    @Test
    public void aCameraOutsideItsHoursCloses() throws Exception {
        DranovanPlayerActivity player = play("zte://p1/pw/campus1/-/cam2/0/1");
        for (int i = 0; i < 100 && !player.isFinishing(); i++) {
            Host.run(50);
        }
        assertTrue(player.isFinishing());
        assertEquals("非视频开放时间段,播放中断.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withoutNetworkTheLinkSaysSo() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info, the app sees no connection and reports it before trying to
        // play.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals("连接失败,请检查网络连接", tip(play("zterec://p1/pw/campus1/-/2014-01-01%2008:00/2014-01-01%2009:00")));
    }

    @Test
    public void theThreeLinkFormatsGiveThePlayerItsStream() throws Exception {
        // In a zte link, the third part becomes deviceId and the second becomes channelId, so
        // pass/word/campus9 gives campus9 and word.
        DranovanPlayer zte = (DranovanPlayer) field(play("zte://pass/word/campus9/-/cam1/2/0"), "mcu");
        assertEquals("campus9", field(zte, "deviceId"));
        assertEquals("word", field(zte, "channelId"));
        // In a crearo link, the fourth part is the server address, the first two parts are joined
        // by '?' into deviceId, and the type is 3.
        DranovanPlayer crearo = (DranovanPlayer) field(play("crearo://a/b/pass/ep7/word/-/-/-/cam1"), "mcu");
        assertEquals("ep7", field(crearo, "serverAddress"));
        assertEquals("a?b", field(crearo, "deviceId"));
        assertEquals(3, field(crearo, "deviceType"));
        // In a zterec link, the decoded start time (%20 becomes a space) goes into userName, and
        // the type is 1.
        DranovanPlayer rec = (DranovanPlayer) field(play("zterec://pass/word/campus9/-/2014-01-01%2008:00/2014-01-01%2009:00"), "mcu");
        assertEquals("2014-01-01 08:00", field(rec, "userName"));
        assertEquals(1, field(rec, "deviceType"));
        // Gives the three players time to make their requests before counting them.
        Host.run(200);
        // Two requests, one each for the zte and the crearo link; the zterec recording makes none.
        assertEquals("a recording has no opening hours to ask", 2,
                server.received("/mobile/client/clientGetData_isValidTimeToPlay.action").size());
    }
}

package com.dranovan.sy.anroid.jxt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.dranovan.android.base.DcAndroidContext;
import com.dranovan.android.base.util.LoginHelper;
import com.dranovan.sy.anroid.DBUtility.AppInfoBLL;

import stubserver.StubServer;

/** The main screen, tiles and More apps, JT apps, settings, Yixin groups, attachments. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    private StubServer server;
    private ClientNineMain main;

    @Before
    public void openTheMainScreen() throws Exception {
        server = StubServer.startAtSetting();
        new AppInfoBLL(RuntimeEnvironment.getApplication()).AddAppMoRen(); // as the launcher does
        main = Robolectric.buildActivity(ClientNineMain.class).setup().get();
    }

    @After
    public void stopServer() {
        server.stop();
    }


    /**
     * Each adapter item is a HashMap whose "ItemText" holds the tile's name.
     */
    private List<String> tiles() {
        AdapterView<?> grid = (AdapterView<?>) main.findViewById(R.id.gridViewJxhd);
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            names.add((String) ((HashMap<?, ?>) grid.getAdapter().getItem(i)).get("ItemText"));
        }
        return names;
    }

    private void tapTile(String name) {
        AdapterView<?> grid = (AdapterView<?>) main.findViewById(R.id.gridViewJxhd);
        // The name must be on the grid; indexOf gives -1 otherwise.
        int position = tiles().indexOf(name);
        grid.performItemClick(grid.getChildAt(position), position, position);
    }

    @Test
    public void theTeacherHeaderTabsAndMessageCentre() throws Exception {
        LoginTest.logInAs(main, "teacher1");
        assertEquals("签名:认真教书", ((TextView) main.findViewById(R.id.text_sign)).getText().toString());
        assertEquals(View.VISIBLE, main.findViewById(R.id.relativeLayout4_1).getVisibility());
        main.findViewById(R.id.Imgbtnxxzx).performClick();
        assertEquals(View.VISIBLE, main.findViewById(R.id.LinearLayoutMain1).getVisibility());
        DcAndroidContext session = (DcAndroidContext) main.getApplicationContext();
        // The message centre URL is the server setting, the action path and the session's access
        // token.
        assertEquals(System.getProperty("jxt.server") + "/yxt_mobile/clientjtui/index_doMessageCenterSelect.action?access_token="
                + session.getParam("access_token"), shadowOf(ClientPageTest.webView(main)).getLastLoadedUrl());
        assertTrue("the message centre is shown", ClientPageTest.finishLoading(main).isShown());
        main.findViewById(R.id.Imgbtnaqgl).performClick();
        assertEquals(View.VISIBLE, main.findViewById(R.id.LinearLayoutMain4).getVisibility());

        assertEquals(View.VISIBLE, main.findViewById(R.id.imageViewZifuwu).getVisibility());
        main.findViewById(R.id.imageViewZifuwu).performClick();
        // The self-service icon opens the library's main menu activity.
        assertEquals("com.jalrelor.libselfsrv.activity.SelfServiceMainMenuActivity", Host.next(main).getComponent().getClassName());
        main.findViewById(R.id.imageViewFbzy).performClick();
        Host.next(main);
        // The page's title is left in lasturl for the page that opens.
        assertEquals(main.getString(R.string.squares_fbzy), session.getParam("lasturl"));
    }

    @Test
    public void aHiddenTileLeavesTheGridAndMoreAppsTogglesIt() throws Exception {
        LoginTest.logInAs(main, "parent1");
        main.findViewById(R.id.Imgbtnjxhd).performClick();
        String jtzy = main.getString(R.string.squares_jtzy);
        AdapterView<?> grid = (AdapterView<?>) main.findViewById(R.id.gridViewJxhd);
        int position = tiles().indexOf(jtzy);
        // A long press followed by a tap on the same tile removes it from the grid.
        grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(position), position, position);
        tapTile(jtzy);
        assertFalse(tiles().contains(jtzy));

        // The tile with empty text is the More entry.
        tapTile("");
        ClientMoreApp more = (ClientMoreApp) Host.open(Host.next(main));
        AdapterView<?> all = (AdapterView<?>) more.findViewById(R.id.GridView);
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < all.getAdapter().getCount(); i++) {
            names.add((String) ((HashMap<?, ?>) all.getAdapter().getItem(i)).get("ItemText"));
        }
        // More lists the local apps together with the ones the server sends.
        assertTrue("the servers' apps are merged in", names.contains("口算练习") && names.contains("英语听读"));
        // Tapping a hidden app in More puts it back on the grid.
        all.performItemClick(null, names.indexOf(jtzy), 0);
        more.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Called directly so the grid reloads the stored app list.
        main.onResume();
        assertTrue(tiles().contains(jtzy));
    }

    @Test
    public void specialTilesOpenJtAppsAttachmentsAndAnAppDownload() throws Exception {
        LoginTest.logInAs(main, "parent1");
        main.findViewById(R.id.Imgbtnjxhd).performClick();
        tapTile(main.getString(R.string.squares_msdjt));
        ClientJTApp jt = (ClientJTApp) Host.open(Host.next(main));
        assertEquals("李家长", ((TextView) jt.findViewById(R.id.text_name)).getText().toString());
        assertEquals(2, ((AdapterView<?>) jt.findViewById(R.id.GridView)).getAdapter().getCount());

        File dir = new File(Environment.getExternalStorageDirectory(), "yxt");
        dir.mkdirs();
        // Empty files are enough; only names and extensions are used.
        new FileOutputStream(new File(dir, "课件.ppt")).close();
        new FileOutputStream(new File(dir, "期中试卷.pdf")).close();
        LoginHelper.SearchFile(); // as each login does
        LoginHelper.SearchFile();
        tapTile(main.getString(R.string.squares_zsddq));
        AttachmentListActivity attachments = (AttachmentListActivity) Host.open(Host.next(main));
        ListView list = (ListView) attachments.findViewById(R.id.attach_search_list);
        assertEquals("each file once", 2, list.getAdapter().getCount());
        AdapterView<?> kinds = (AdapterView<?>) attachments.findViewById(R.id.GridView);
        int pdf = -1;
        for (int i = 0; i < kinds.getAdapter().getCount(); i++) {
            // Keeps the last position whose kind is "pdf", or -1 if none.
            pdf = "pdf".equals(((HashMap<?, ?>) kinds.getAdapter().getItem(i)).get("itemText")) ? i : pdf;
        }
        kinds.performItemClick(null, pdf, 0);
        // Choosing the pdf kind leaves only the pdf file in the list.
        assertEquals(1, list.getAdapter().getCount());
        list.performItemClick(null, 0, 0);
        Intent open = shadowOf(attachments).getNextStartedActivity();
        assertTrue(open.getData().getPath().endsWith("yxt/期中试卷.pdf"));
        // The MIME type follows the file's extension.
        assertEquals("application/pdf", open.getType());

        main.onResume();
        main.findViewById(R.id.Imgbtnjxhd).performClick();
        tapTile("");
        ClientMoreApp more = (ClientMoreApp) Host.open(Host.next(main));
        AdapterView<?> all = (AdapterView<?>) more.findViewById(R.id.GridView);
        // Adds the server app to the grid through More.
        for (int i = 0; i < all.getAdapter().getCount(); i++) {
            if ("口算练习".equals(((HashMap<?, ?>) all.getAdapter().getItem(i)).get("ItemText"))) {
                all.performItemClick(null, i, 0);
            }
        }
        more.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        main.onResume();
        tapTile("口算练习");
        // The app is not installed, so tapping its tile offers a download.
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("您的机器还没有安装此软件,是否下载安装？", shadowOf(offer).getMessage().toString());
        offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Accepting opens the app's download URL from the server data.
        assertEquals("http://apps.example:7009/apk/kousuan.apk", Host.next(main).getDataString());
        ((AdapterView<?>) main.findViewById(R.id.gridViewJxhd)).setSelection(tiles().indexOf("口算练习")); // scrolled to
        // Only the tile scrolled into view has its icon fetched, exactly once.
        Host.run(300);
        assertEquals("the tile's icon is fetched", 1, server.received("/icon/kousuan.png").size());
    }

    @Test
    public void settingsClearTheCacheShareCheckAndLogOut() throws Exception {
        LoginTest.logInAs(main, "parent1");
        main.findViewById(R.id.imageViewSetting).performClick();
        SettingConditionActivity settings = (SettingConditionActivity) Host.open(Host.next(main));
        settings.findViewById(R.id.imageViewMain4_3).performClick();
        assertEquals("内部缓存已经清理成功！", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        settings.findViewById(R.id.imageViewMain4_8).performClick();
        Intent share = shadowOf(settings).getNextStartedActivity();
        assertEquals("vnd.android-dir/mms-sms", share.getType());
        assertTrue(share.getStringExtra("sms_body").startsWith("与您分享家校通"));
        settings.findViewById(R.id.imageViewMain4_5).performClick();
        // The update check answers over the network; wait up to 5 s for its toast.
        for (int i = 0; i < 100 && !"当前是最新版本，无需更新".equals(ShadowToast.getTextOfLatestToast()); i++) {
            Host.run(50);
        }
        assertEquals("当前是最新版本，无需更新", ShadowToast.getTextOfLatestToast());
        settings.findViewById(R.id.imageViewMain4_1).performClick();
        assertEquals(ClientPage.class.getName(), Host.next(settings).getComponent().getClassName());
        assertEquals(main.getString(R.string.squares_grzl), ((DcAndroidContext) main.getApplicationContext()).getParam("lasturl"));
    }

    @Test
    public void theYixinTileAsksForAClassThenBroadcasts() throws Exception {
        LoginTest.logInAs(main, "teacher1");
        main.findViewById(R.id.Imgbtnjxhd).performClick();
        tapTile(main.getString(R.string.squares_yxbjq));
        Host.run(100);
        AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(choice);
        // The second class is chosen; the broadcast carries its Yixin team id and the teacher's
        // phone.
        shadowOf(choice).clickOnItem(1);
        Intent broadcast = null;
        // Keeps the last matching broadcast.
        for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if ("im.yixin.intent.action.launcher.SESSION_TEAM".equals(sent.getAction())) {
                broadcast = sent;
            }
        }
        assertNotNull(broadcast);
        assertEquals("yx-c32", broadcast.getStringExtra("im.yixin.intent.extra.launcher.YIXIN_SESSION_TEAM_ID"));
        assertEquals("13800000001", broadcast.getStringExtra("im.yixin.intent.extra.launcher.YIXIN_MOBILE"));
    }
}

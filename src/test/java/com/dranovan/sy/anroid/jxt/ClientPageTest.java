/*
 * Robolectric tests that drive the home-school pages against a StubServer started for each test.
 * After login, a tile tap, a bridge call or a tap on a page's button opens a page. The tests then
 * check the URL its shadow WebView last loaded, the access token added to it, and what the page's
 * WebViewClient, download listener and JavaScript bridges do. The helpers find the activity's web
 * view by walking its view tree. They reach a named JavaScript interface by reflection and can
 * call it from a separate thread, as a page script would.
 */
package com.dranovan.sy.anroid.jxt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Date;
import java.util.HashMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.dranovan.android.base.DcAndroidContext;

import stubserver.StubServer;

/** Module pages, window and moral-education pages, the pages' batch download. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ClientPageTest {

    /**
     * Read from the jxt.server system property; if it is unset, string concatenation yields "null"
     * in every URL built from it.
     */
    private static final String SERVER = System.getProperty("jxt.server");
    private static final String PAGES = SERVER + "/yxt_mobile/clientjtui/";
    private StubServer server;
    private ClientNineMain main;
    private DcAndroidContext session;

    @Before
    public void logIn() throws Exception {
        server = StubServer.startAtSetting();
        new com.dranovan.sy.anroid.DBUtility.AppInfoBLL(RuntimeEnvironment.getApplication()).AddAppMoRen(); // as the launcher does
        main = Robolectric.buildActivity(ClientNineMain.class).setup().get();
        session = (DcAndroidContext) main.getApplicationContext();
    }

    @After
    public void stopServer() {
        server.stop();
    }


    /**
     * Depth-first over the decor view; returns the first WebView in child order, or null when
     * there is none.
     */
    static WebView webView(Activity activity) {
        return find(activity.getWindow().getDecorView());
    }

    private static WebView find(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The page's web view, after it has told the page that its load finished. */
    static WebView finishLoading(Activity activity) {
        WebView view = webView(activity);
        // The shadow web view loads nothing itself, so onPageFinished is invoked by hand with the
        // last loaded URL, as a real load would.
        shadowOf(view).getWebViewClient().onPageFinished(view, loaded(activity));
        return view;
    }

    private static String loaded(Activity activity) {
        // Null when the page never loaded a URL; the expired-token test relies on this.
        return shadowOf(webView(activity)).getLastLoadedUrl();
    }

    /** Taps the tile of the given title in the home-school grid, as a user does. */
    private ClientPage openTile(int title) throws Exception {
        // The button is clicked first so that the home-school grid is the one shown before its
        // items are searched.
        main.findViewById(R.id.Imgbtnjxhd).performClick();
        AdapterView<?> grid = (AdapterView<?>) main.findViewById(R.id.gridViewJxhd);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // Grid items are maps whose "ItemText" must equal the resolved title string exactly.
            if (main.getString(title).equals(((HashMap<?, ?>) grid.getAdapter().getItem(i)).get("ItemText"))) {
                // Position and id are both i; the clicked view is null because the grid's listener
                // is not expected to need it.
                grid.performItemClick(null, i, i);
                // The page the tap started is taken from main through Host and cast, so a tile
                // that opens another activity type fails here.
                return (ClientPage) Host.open(Host.next(main));
            }
        }
        throw new AssertionError("no tile " + main.getString(title));
    }

    /**
     * Calls the first public method, inherited ones included, whose name matches; overloads are
     * not told apart, and arguments go through reflection as given.
     */
    private static Object bridge(Activity activity, String name, String method, Object... args) throws Exception {
        Object bridge = shadowOf(webView(activity)).getJavascriptInterface(name);
        for (java.lang.reflect.Method m : bridge.getClass().getMethods()) {
            if (m.getName().equals(method)) {
                m.setAccessible(true);
                return m.invoke(bridge, args);
            }
        }
        throw new AssertionError("no " + method);
    }

    /** Calls the page's bridge as the page's script does, on the bridge's own thread. */
    private static void fromScript(final Activity activity, final String method, final Object... args) throws Throwable {
        // A one-slot array carries a throwable out of the lambda, whose captured locals must be
        // effectively final.
        final Throwable[] failure = new Throwable[1];
        Thread script = new Thread(() -> {
            try {
                bridge(activity, "toHomeScript", method, args);
            } catch (Throwable e) {
                failure[0] = e;
            }
        });
        script.start();
        // join makes the call synchronous for the test; a failure on the script thread is rethrown
        // here so it fails the test.
        script.join();
        if (failure[0] != null) {
            throw failure[0];
        }
        // After the script thread ends, Host.run(50) gives the page time to act before the caller
        // asserts.
        Host.run(50);
    }

    @Test
    public void aModuleOpensItsFirstPageWithTheTokenAndTheFooterMovesOn() throws Exception {
        LoginTest.logInAs(main, "parent1");
        String token = "access_token=" + session.getParam("access_token");
        ClientPage page = openTile(R.string.squares_jsgg);
        assertEquals(main.getString(R.string.squares_jsgg), ((TextView) page.findViewById(R.id.imageTopText1)).getText().toString());
        // The first page of the module carries the session token as its only query parameter.
        assertEquals(PAGES + "parentReceiveTeacher.action?" + token, loaded(page));
        assertTrue("the loaded page is shown", finishLoading(page).isShown());
        // Footer button 1 switches to the send page, and top view 2 goes back to the receive page,
        // each keeping the token.
        page.findViewById(R.id.imagebuttonfootView1).performClick();
        assertEquals(PAGES + "parentSendTeacher.action?" + token, loaded(page));
        page.findViewById(R.id.imageTopView2).performClick();
        assertEquals(PAGES + "parentReceiveTeacher.action?" + token, loaded(page));
    }

    @Test
    public void teachersGetTheTeacherPagesAndLinksKeepTheToken() throws Exception {
        LoginTest.logInAs(main, "teacher1");
        String token = "access_token=" + session.getParam("access_token");
        ClientPage page = openTile(R.string.squares_xxgg);
        assertEquals(PAGES + "teacherReceiveSchool.action?" + token, loaded(page));
        page.findViewById(R.id.imagebuttonfootView3).performClick();
        assertEquals(PAGES + "teacherReceiveSchool_toMore.action?url=teacherReceiveSchool&" + token, loaded(page));
        WebView view = webView(page);
        // Returning true means the client loads the link itself: a page under PAGES gets the token
        // appended, while the outside link at the next step loads unchanged.
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, PAGES + "examInfoList.action"));
        assertEquals(PAGES + "examInfoList.action?" + token, loaded(page));
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "http://news.example/today.html"));
        assertEquals("http://news.example/today.html", loaded(page));
    }

    @Test
    public void anExpiredTokenClosesThePageWithoutLoadingIt() throws Exception {
        LoginTest.logInAs(main, "parent1");
        // A login time two hours old must count as expired; the page shows the toast and finishes
        // before loading anything.
        session.setParam("logintime", new Date(System.currentTimeMillis() - 2 * 3600 * 1000L));
        main.findViewById(R.id.imageViewtx).performClick();
        ClientPage page = (ClientPage) Host.open(Host.next(main));
        assertEquals("登录已超时,请重新登录.", ShadowToast.getTextOfLatestToast());
        assertTrue(page.isFinishing());
        assertNull(loaded(page));
    }

    @Test
    public void aDownloadLandsInYxtWithTheSessionCookie() throws Exception {
        LoginTest.logInAs(main, "parent1");
        ClientPage page = openTile(R.string.squares_jsgg);
        String url = PAGES + "fileDownload.action?fileName=" + Uri.encode("作业.txt");
        shadowOf(webView(page)).getDownloadListener().onDownloadStart(url, "", "", "text/plain", 0);
        File saved = new File(Environment.getExternalStorageDirectory(), "yxt/作业.txt");
        // Waits up to 100 rounds of 50 ms, five seconds in all, for the done toast before reading
        // the file.
        for (int i = 0; i < 100 && !"文件已下载至sdcard/yxt".equals(ShadowToast.getTextOfLatestToast()); i++) {
            Host.run(50);
        }
        // The saved file keeps the decoded name from the fileName parameter and sits under yxt on
        // external storage.
        assertEquals("第一单元练习：1-10题。", new String(Files.readAllBytes(saved.toPath()), "UTF-8"));
        String elsewhere = "http://files.elsewhere.example/yxt_mobile/clientjtui/fileDownload.action?fileName=" + Uri.encode("通知.txt");
        shadowOf(webView(page)).getDownloadListener().onDownloadStart(elsewhere, "", "", "text/plain", 0);
        // The second request the stub sees at that path is the one from the other host; it must
        // carry no cookie.
        assertNull("another host's download goes without the session cookie",
                server.await("/yxt_mobile/clientjtui/fileDownload.action", 2).cookie);
    }

    @Test
    public void aChosenPhotoComesBackToThePageAsSmallBase64AndTheLoadingMessageShows() throws Throwable {
        LoginTest.logInAs(main, "parent1");
        ClientPage page = openTile(R.string.squares_jsgg);
        // A 400×300 photo at JPEG quality 100 is far over the 5000-byte limit, so passing it shows
        // the page shrinks what it sends back.
        Bitmap photo = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        photo.eraseColor(0xFF3366CC);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        photo.compress(Bitmap.CompressFormat.JPEG, 100, jpeg);
        Uri uri = Uri.parse("content://media/external/images/media/7");
        shadowOf(page.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(jpeg.toByteArray()));
        // Last argument is the script function to call back; the reply arrives as a javascript:
        // URL loaded into the page.
        fromScript(page, "getContentImgUri", uri.toString(), "picked");
        String call = loaded(page);
        assertTrue(call, call.startsWith("javascript:picked('" + uri + "','"));
        // The data runs from just after "','" to three characters before the end; the page's ';'
        // marks stand for line breaks, so they turn back into newlines before Base64 decoding.
        byte[] small = Base64.decode(call.substring(call.indexOf("','") + 3, call.length() - 3).replace(";", "\n"), Base64.DEFAULT);
        assertTrue(small.length > 0 && small.length <= 5000);
        // The loading message is an alert dialog that hideLoadingMsgClient dismisses again.
        fromScript(page, "loadingMsgClient", "正在上传...");
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        fromScript(page, "hideLoadingMsgClient");
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void aWindowPageOpensFromTheHomePageScript() throws Exception {
        LoginTest.logInAs(main, "parent1");
        // Called straight on the test thread, since openwindowpage only starts another activity,
        // whose relative path gets SERVER and the token added.
        bridge(main, "toHomeScript", "openwindowpage", "班级相册", "/yxt_mobile/clientjtui/classPhotoList.action");
        ClientWindowPage window = (ClientWindowPage) Host.open(Host.next(main));
        assertEquals("班级相册", ((TextView) window.findViewById(R.id.imageTopText1)).getText().toString());
        assertEquals(PAGES + "classPhotoList.action?access_token=" + session.getParam("access_token"), loaded(window));
        assertTrue(finishLoading(window).isShown());
    }

    @Test
    public void theMoralEducationTileOpensItsPage() throws Exception {
        // Runs without logging in, so the token in the expected URLs is empty.
        AdapterView<?> grid = (AdapterView<?>) main.findViewById(R.id.gridViewJtkt);
        grid.performItemClick(null, 2, 2);
        ActivityController<ClientPageShow> controller = Robolectric.buildActivity(ClientPageShow.class, Host.next(main)).setup();
        ClientPageShow show = controller.get();
        assertEquals(SERVER + "/?access_token=", loaded(show));
        WebView view = finishLoading(show);
        assertTrue(view.isShown());
        // Following a link changes the page the activity remembers; the pause and resume reload
        // that page, not the first one, with the token added again.
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, SERVER + "/index.html");
        controller.pause().resume(); // back from a video, say
        assertEquals("the page that was open stays", SERVER + "/index.html?access_token=", loaded(show));
    }

    @Test
    public void theBatchDownloadSavesEachFile() throws Exception {
        LoginTest.logInAs(main, "parent1");
        ClientPage page = openTile(R.string.squares_jsgg);
        // Ids and file names are '|'-separated and paired by position; each file is saved as the
        // prefix, an underscore and its name.
        bridge(page, "jxtScript", "downLoadAllByIds", "downloadFile.action", "hw", "1|2", "作业.txt|通知.txt");
        File second = new File(Environment.getExternalStorageDirectory(), "yxt/hw_通知.txt");
        // Waits up to five seconds for the second file; the first one is then checked to exist as
        // well.
        for (int i = 0; i < 100 && !second.exists(); i++) {
            Host.run(50);
        }
        assertEquals("周五下午家长会。", new String(Files.readAllBytes(second.toPath()), "UTF-8"));
        assertTrue(new File(Environment.getExternalStorageDirectory(), "yxt/hw_作业.txt").exists());
    }
}

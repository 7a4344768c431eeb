/*
 * Robolectric tests that drive the self-service main menu against a StubServer that is started
 * fresh for each test. Each test opens a menu item by clicking the view that shows its label. It
 * then works on the page that the activity's adapter reports as current, finding views by resource
 * name through MResource. Background work gets time from run, which advances the paused main
 * looper and also sleeps in real time, so that network threads talking to the stub server can
 * finish. Tests then check what the server received, the intents the activity started, or the
 * page's views.
 */
package com.jalrelor.libselfsrv.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.Settings;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.jalrelor.data.infos.KeyOverhaulInfo;
import com.jalrelor.libselfsrv.tools.FileUtils;

import stubserver.StubServer;

/**
 * The menu, feedback with pictures, surveys, key overhaul, app rating, customer
 * advisory, help.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SelfServiceMainMenuActivityTest {

    /**
     * Path prefix shared by every stub-server route these tests wait for or inspect.
     */
    private static final String BASE = "/SelfService/";
    private StubServer server;
    private SelfServiceMainMenuActivity menu;

    @Before
    public void openTheMenu() throws Exception {
        // The server is started before the activity is built, so any request the menu sends while
        // it is being set up has a server to reach.
        server = StubServer.startAtSetting();
        menu = Robolectric.buildActivity(SelfServiceMainMenuActivity.class).setup().get();
        // Lets start-up tasks posted to the looper, and any background threads, settle before a
        // test begins.
        run(200);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Works in 50 ms slices: each slice idles the main looper 50 ms forward on the fake clock,
     * then sleeps 50 ms in real time. Idling runs posted UI tasks, and sleeping lets real threads,
     * such as HTTP calls to the stub server, make progress. The count rounds up: run(120) takes
     * slices at 0, 50 and 100, so 150 ms in all.
     */
    static void run(long millis) throws Exception {
        for (long waited = 0; waited < millis; waited += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
    }

    /**
     * Depth-first search that returns the first TextView, including subclasses such as Button and
     * EditText, whose whole text equals the given string, or null. Because the match must be
     * exact, a label with different spacing is missed, which is why the survey test tries two
     * spellings.
     */
    static View byText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = byText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Clicks a menu label and returns whatever page is then current. If the label is absent,
     * byText gives null and the click throws a NullPointerException.
     */
    private SelfServiceSlidingMenuPage choose(String item) throws Exception {
        byText(menu.getWindow().getDecorView(), item).performClick();
        run(100);
        return menu.getAdapter().getCurPage();
    }

    /**
     * Looks up the id only on the current page, so it works just after choose has switched to the
     * page that owns the view; an unknown id gives null.
     */
    private View view(String id) {
        return menu.getAdapter().getCurPage().findViewById(MResource.getIdByName(menu, "id", id));
    }

    /**
     * Writes a 64×48 single-colour JPEG at quality 90 into Robolectric's external storage
     * directory and returns its absolute path; reusing a name overwrites the file.
     */
    private static String picture(String name) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), name);
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF2E7D32);
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        return file.getAbsolutePath();
    }

    /**
     * Builds parallel extras, "z" with the paths and "d" with 1-based ids as strings, so pick(a,
     * b) gives z=[a, b] and d=["1", "2"]. These go straight to the page's result handler with
     * 10001 as both codes, with no picker activity started.
     */
    private void pick(String... paths) {
        ArrayList<String> chosen = new ArrayList<String>();
        ArrayList<String> ids = new ArrayList<String>();
        for (int i = 0; i < paths.length; i++) {
            chosen.add(paths[i]);
            ids.add(String.valueOf(i + 1));
        }
        menu.getAdapter().getCurPage().onThisAcivityResult(10001, 10001, new Intent().putExtra("z", chosen).putExtra("d", ids));
    }

    /** Takes a photo from the add tile's popup, as a camera app does: it writes through the link it is handed. */
    private void takePhoto() throws Exception {
        // The static root is pointed at the same external storage directory that picture() writes
        // to, ending in a separator.
        FileUtils.SDCardRoot = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;
        AdapterView<?> grid = (AdapterView<?>) view("result_list");
        // The add tile is taken to be the grid's last position (count - 1); the click passes no
        // view.
        grid.performItemClick(null, grid.getAdapter().getCount() - 1, 0);
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        popup.findViewById(MResource.getIdByName(menu, "id", "pop_tx1")).performClick();
        // The popup choice is expected to launch a capture intent, which is read back here instead
        // of being run.
        Intent capture = shadowOf(menu).getNextStartedActivity();
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("a link that another app may open on Android 7 and later", "content", output.getScheme());
        // Stands in for the camera: the bytes of a fresh JPEG are written through the content URI
        // the page supplied.
        OutputStream out = menu.getContentResolver().openOutputStream(output);
        out.write(Files.readAllBytes(new File(picture("camera.jpeg")).toPath()));
        out.close();
        // The result carries no data intent, so the page has to find the photo through the URI it
        // handed out.
        shadowOf(menu).receiveResult(capture, Activity.RESULT_OK, null);
    }

    @Test
    public void theMenuLandsOnTheVoidPageAndAChoiceHidesIt() throws Exception {
        // The menu starts on its first, empty page with the menu showing; choosing an item hides
        // the menu, and the back key brings it back instead of leaving.
        assertTrue(menu.isFirst());
        assertTrue(menu.getAdapter().getCurPage().isMenuShown());
        assertTrue(choose("用户评分") instanceof SelfServiceAppRatingPage);
        assertFalse(menu.getAdapter().getCurPage().isMenuShown());
        menu.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(menu.getAdapter().getCurPage().isMenuShown());
    }

    @Test
    public void feedbackWithTwoPicturesReachesTheServerLinkedByTime() throws Exception {
        choose("用户意见");
        ((EditText) view("et_content")).setText("希望增加成绩提醒");
        // Confirm is expected to be enabled once the content field has text.
        assertTrue(view("btn_confim").isEnabled());
        pick(picture("a.jpeg"));
        takePhoto();
        view("btn_confim").performClick();
        // Polls for up to 200 rounds of 50 ms (about 10 s) until the form arrives, since the
        // uploads and the form are sent in the background.
        for (int i = 0; i < 200 && server.received(BASE + "option/feedBack").isEmpty(); i++) {
            run(50);
        }
        StubServer.Request form = server.await(BASE + "option/feedBack", 1);
        assertEquals("希望增加成绩提醒", form.params.get("content"));
        assertEquals(2, server.received(BASE + "upload/optionPhotoUpload").size());
        for (StubServer.Request upload : server.received(BASE + "upload/optionPhotoUpload")) {
            // Every upload must carry the same "time" value as the form, which is what ties the
            // pictures to that feedback.
            assertEquals(form.params.get("time"), upload.params.get("time"));
        }
        // After a successful send, the content field is expected to be cleared.
        run(300);
        assertEquals("", ((EditText) view("et_content")).getText().toString());
    }

    @Test
    public void aFailedUploadStopsTheFeedback() throws Exception {
        // Every photo upload now gets a 500 reply with an empty body.
        server.route(BASE + "upload/optionPhotoUpload", request -> new StubServer.Response(500, new byte[0], "text/plain"));
        choose("用户意见");
        ((EditText) view("et_content")).setText("图片发不出去");
        pick(picture("c.jpeg"));
        view("btn_confim").performClick();
        server.await(BASE + "upload/optionPhotoUpload", 1);
        // A 500 ms grace period; in that time the form must not be sent, and the typed text must
        // stay.
        run(500);
        assertEquals(0, server.received(BASE + "option/feedBack").size());
        assertEquals("图片发不出去", ((EditText) view("et_content")).getText().toString());
    }

    @Test
    public void aSurveyFromTheListOpensItsPage() throws Exception {
        choose("调查问卷");
        AdapterView<?> list = (AdapterView<?>) view("pro_list");
        // Waits up to 40 × 50 ms (2 s) for the list to load; the stub data should yield exactly
        // one survey.
        for (int i = 0; i < 40 && list.getAdapter().getCount() == 0; i++) {
            run(50);
        }
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        // The date label is accepted with either two spaces or one after the prefix.
        assertTrue(byText(row, "有效日期至  2027-06-30") != null || byText(row, "有效日期至 2027-06-30") != null);
        list.performItemClick(row, 0, 0);
        Intent open = shadowOf(menu).getNextStartedActivity();
        assertEquals(SelfServiceSurveyActivity.class.getName(), open.getComponent().getClassName());
        // The started intent is replayed into a real SurveyActivity; its WebView must load the
        // page under the host given by the jxt.server system property.
        Activity survey = Robolectric.buildActivity(SelfServiceSurveyActivity.class, open).setup().get();
        android.webkit.WebView web = (android.webkit.WebView) survey.findViewById(MResource.getIdByName(survey, "id", "webview"));
        assertEquals(System.getProperty("jxt.server") + "/SelfService/survey/s1.html", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void theRatingStepsDownOnASecondTapAndIsSent() throws Exception {
        choose("用户评分");
        // A second tap on the same star steps down one level, so two taps on the third star send a
        // score of 2.
        view("rating3").performClick();
        view("rating3").performClick();
        view("commit").performClick();
        assertEquals("2", server.await(BASE + "score/submitScore", 1).params.get("score"));
        // Lets the page handle the server's reply before the server is stopped.
        run(200);
    }

    private List<KeyOverhaulInfo> overhaul() throws Exception {
        // The check has finished once the button reads the re-check label; this waits up to 200 ×
        // 50 ms (about 10 s), then reads every row item from the list adapter.
        for (int i = 0; i < 200 && !"重新检测".equals(((Button) view("check_btn")).getText().toString()); i++) {
            run(50);
        }
        ListAdapter rows = ((ListView) view("pro_list")).getAdapter();
        List<KeyOverhaulInfo> found = new ArrayList<KeyOverhaulInfo>();
        for (int i = 0; i < rows.getCount(); i++) {
            found.add((KeyOverhaulInfo) rows.getItem(i));
        }
        return found;
    }

    @Test
    public void theKeyOverhaulPutsAnOutdatedVersionFirstAndOfflineOffersRecovery() throws Exception {
        // The stub's version data is changed in place, so the app now sees a newer latest version
        // than its own.
        server.data.getAsJsonObject("version").addProperty("latest", "1.1");
        choose("一键检修");
        List<KeyOverhaulInfo> rows = overhaul();
        assertEquals("软件版本", rows.get(0).getTitle());
        // Status 0 marks a failing row and is sorted first, with the latest version as its
        // message; the last row has status 1.
        assertEquals(0, rows.get(0).getStatus());
        assertEquals("1.1", rows.get(0).getMessage());
        assertEquals(1, rows.get(rows.size() - 1).getStatus());

        ConnectivityManager cm = (ConnectivityManager) menu.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Removing every network and clearing the active network info makes the device look
        // offline for the re-check.
        for (android.net.Network network : cm.getAllNetworks()) {
            shadowOf(cm).removeNetwork(network);
        }
        shadowOf(cm).setActiveNetworkInfo(null);
        view("check_btn").performClick();
        rows = overhaul();
        assertEquals("网络连接", rows.get(0).getTitle());
        assertEquals(0, rows.get(0).getStatus());
        assertEquals(View.VISIBLE, view("recovery_btn").getVisibility());
        view("recovery_btn").performClick();
        // Confirming the recovery dialog must open the wireless settings screen.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        run(50);
        Intent settings = shadowOf(menu).getNextStartedActivity();
        assertEquals(Settings.ACTION_WIRELESS_SETTINGS, settings.getAction());
        // Returning from settings, even when cancelled, starts the check again; the device is
        // still offline, so the network row stays on top.
        shadowOf(menu).receiveResult(settings, Activity.RESULT_CANCELED, null);
        assertEquals("coming back checks again", "网络连接", overhaul().get(0).getTitle());
    }

    @Test
    public void customerAdvisoryListsTheCommonProblemsAndDialsTheServiceNumbers() throws Exception {
        choose("客服咨询");
        view("commonproblem").performClick();
        // Each button only starts an activity, so its intent is replayed into a real activity to
        // check that screen as well.
        Activity problems = Robolectric.buildActivity(SelfServiceCommonProblemActivity.class,
                shadowOf(menu).getNextStartedActivity()).setup().get();
        ListView list = (ListView) problems.findViewById(MResource.getIdByName(menu, "id", "list_view"));
        assertEquals(3, list.getAdapter().getCount());
        assertTrue(byText(list.getAdapter().getView(0, null, list), "如何登录？") != null);

        view("contactcustomerservice").performClick();
        Activity contact = Robolectric.buildActivity(SelfServiceContactCustomerServiceActivity.class,
                shadowOf(menu).getNextStartedActivity()).setup().get();
        // call2 must open the dialler with tel:10000 instead of placing a call, and commit must
        // open the call-record screen.
        contact.findViewById(MResource.getIdByName(menu, "id", "call2")).performClick();
        Intent dial = shadowOf(contact).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:10000", dial.getDataString());
        contact.findViewById(MResource.getIdByName(menu, "id", "commit")).performClick();
        assertEquals(SelfServiceCallRecordActivity.class.getName(),
                shadowOf(contact).getNextStartedActivity().getComponent().getClassName());

        view("onlineadvisory").performClick();
        assertEquals(RtxChatActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theHelpListsTheQuestionsAndTheArrowFollowsAGroup() throws Exception {
        choose("使用帮助");
        ExpandableListView list = (ExpandableListView) view("list_id");
        // The help page has three question groups; child 0 of group 1 holds that question's
        // answer.
        assertEquals(3, list.getExpandableListAdapter().getGroupCount());
        assertEquals("在登录窗口点击“忘记密码”，填写用户名和手机号码，密码将以短信发送给您。",
                list.getExpandableListAdapter().getChild(1, 0));
        View group = list.getExpandableListAdapter().getGroupView(1, false, null, list);
        // While every group is collapsed, flat position i is group i, so clicking position 1
        // expands group 1.
        list.performItemClick(group, 1, 1);
        assertTrue(list.isGroupExpanded(1));
    }

    /** The phone's pictures, as the media store lists them. */
    public static class Pictures extends android.content.ContentProvider {
        @Override
        public android.database.Cursor query(android.net.Uri uri, String[] columns, String selection, String[] args, String order) {
            // The cursor takes whatever columns the caller asks for, but each row has two values:
            // an id from 1 to 3 and a path. MatrixCursor rejects a row whose length differs from
            // the column count, so the query must request exactly two columns, id first.
            android.database.MatrixCursor cursor = new android.database.MatrixCursor(columns);
            for (int i = 1; i <= 3; i++) {
                cursor.addRow(new Object[] {i, "/sdcard/DCIM/p" + i + ".jpg"});
            }
            return cursor;
        }

        /**
         * The remaining provider methods do nothing; the tests use only query.
         */
        public boolean onCreate() { return true; }
        public String getType(android.net.Uri uri) { return null; }
        public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues values) { return null; }
        public int delete(android.net.Uri uri, String selection, String[] args) { return 0; }
        public int update(android.net.Uri uri, android.content.ContentValues values, String selection, String[] args) { return 0; }
    }

    @Test
    public void thePictureChoiceStopsAtItsCap() throws Exception {
        // Registered under the "media" authority, so the photo screen's media queries reach these
        // three rows.
        org.robolectric.shadows.ShadowContentResolver.registerProviderInternal("media", new Pictures());
        // Extra "m" is 2, so of the three tapped pictures only p1 and p2 are returned under "z".
        Intent pick = new Intent(menu, SelfServiceShowPhotoActivity.class).putExtra("b", true).putExtra("m", 2).putExtra("r", "完成");
        Activity photos = Robolectric.buildActivity(SelfServiceShowPhotoActivity.class, pick).setup().get();
        android.widget.GridView grid = (android.widget.GridView) photos.findViewById(MResource.getIdByName(menu, "id", "content"));
        assertEquals(3, grid.getAdapter().getCount());
        for (int i = 0; i < 3; i++) {
            grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
        }
        photos.findViewById(MResource.getIdByName(menu, "id", "ok_btn")).performClick();
        Intent chosen = shadowOf(photos).getResultIntent();
        assertEquals(java.util.Arrays.asList("/sdcard/DCIM/p1.jpg", "/sdcard/DCIM/p2.jpg"), chosen.getStringArrayListExtra("z"));
    }

    @Test
    public void aPictureOpensInTheDetailPagerAndItsDeleteMarkComesBack() throws Exception {
        choose("用户意见");
        pick(picture("d.jpeg"), picture("e.jpeg"));
        AdapterView<?> grid = (AdapterView<?>) view("result_list");
        // Tapping the second of two pictures opens the detail pager at that picture, which shows
        // "2 / 2".
        grid.performItemClick(grid.getAdapter().getView(1, null, (android.view.ViewGroup) grid), 1, 1);
        Intent detail = shadowOf(menu).getNextStartedActivity();
        assertEquals(SelfServiceSelectedImgsDetailActivity.class.getName(), detail.getComponent().getClassName());
        Activity pager = Robolectric.buildActivity(SelfServiceSelectedImgsDetailActivity.class, detail).setup().get();
        assertEquals("2 / 2", ((TextView) pager.findViewById(MResource.getIdByName(menu, "id", "name"))).getText().toString());
        // btn_confim marks the current picture, index 1, and back finishes the pager with "r" =
        // [1].
        pager.findViewById(MResource.getIdByName(menu, "id", "btn_confim")).performClick();
        pager.findViewById(MResource.getIdByName(menu, "id", "back")).performClick(); // 返回
        assertTrue(pager.isFinishing());
        Intent marks = shadowOf(pager).getResultIntent();
        assertEquals(java.util.Arrays.asList(1), marks.getIntegerArrayListExtra("r"));
        // The marks are handed back under code 10002, and the grid's count is then checked.
        menu.getAdapter().getCurPage().onThisAcivityResult(10002, 10002, marks);
        assertEquals(2, grid.getAdapter().getCount());
    }
}

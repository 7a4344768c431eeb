package com.jalrelor.libselfsrv.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import stubserver.StubServer;

/** S1 the menu, S2 feedback with pictures, S3 surveys, S5 app rating. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SelfServiceMainMenuActivityTest {

    private static final String BASE = "/SelfService/";
    private StubServer server;
    private SelfServiceMainMenuActivity menu;

    @Before
    public void openTheMenu() throws Exception {
        server = StubServer.startAtSetting();
        menu = Robolectric.buildActivity(SelfServiceMainMenuActivity.class).setup().get();
        run(200);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    static void run(long millis) throws Exception {
        for (long waited = 0; waited < millis; waited += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
    }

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

    private SelfServiceSlidingMenuPage choose(String item) throws Exception {
        byText(menu.getWindow().getDecorView(), item).performClick();
        run(100);
        return menu.getAdapter().getCurPage();
    }

    private View view(String id) {
        return menu.getAdapter().getCurPage().findViewById(MResource.getIdByName(menu, "id", id));
    }

    private static String picture(String name) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), name);
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF2E7D32);
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        return file.getAbsolutePath();
    }

    private void pick(String... paths) {
        ArrayList<String> chosen = new ArrayList<String>();
        ArrayList<String> ids = new ArrayList<String>();
        for (int i = 0; i < paths.length; i++) {
            chosen.add(paths[i]);
            ids.add(String.valueOf(i + 1));
        }
        menu.getAdapter().getCurPage().onThisAcivityResult(10001, 10001, new Intent().putExtra("z", chosen).putExtra("d", ids));
    }

    @Test
    public void theMenuLandsOnTheVoidPageAndAChoiceHidesIt() throws Exception {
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
        assertTrue(view("btn_confim").isEnabled());
        pick(picture("a.jpeg"), picture("b.jpeg"));
        view("btn_confim").performClick();
        for (int i = 0; i < 200 && server.received(BASE + "option/feedBack").isEmpty(); i++) {
            run(50);
        }
        StubServer.Request form = server.await(BASE + "option/feedBack", 1);
        assertEquals("希望增加成绩提醒", form.params.get("content"));
        assertEquals(2, server.received(BASE + "upload/optionPhotoUpload").size());
        for (StubServer.Request upload : server.received(BASE + "upload/optionPhotoUpload")) {
            assertEquals(form.params.get("time"), upload.params.get("time"));
        }
        run(300);
        assertEquals("", ((EditText) view("et_content")).getText().toString());
    }

    @Test
    public void aFailedUploadStopsTheFeedback() throws Exception {
        server.route(BASE + "upload/optionPhotoUpload", request -> new StubServer.Response(500, new byte[0], "text/plain"));
        choose("用户意见");
        ((EditText) view("et_content")).setText("图片发不出去");
        pick(picture("c.jpeg"));
        view("btn_confim").performClick();
        server.await(BASE + "upload/optionPhotoUpload", 1);
        run(500);
        assertEquals(0, server.received(BASE + "option/feedBack").size());
        assertEquals("图片发不出去", ((EditText) view("et_content")).getText().toString());
    }

    @Test
    public void aSurveyFromTheListOpensItsPage() throws Exception {
        choose("调查问卷");
        AdapterView<?> list = (AdapterView<?>) view("pro_list");
        for (int i = 0; i < 40 && list.getAdapter().getCount() == 0; i++) {
            run(50);
        }
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertTrue(byText(row, "有效日期至  2027-06-30") != null || byText(row, "有效日期至 2027-06-30") != null);
        list.performItemClick(row, 0, 0);
        Intent open = shadowOf(menu).getNextStartedActivity();
        assertEquals(SelfServiceSurveyActivity.class.getName(), open.getComponent().getClassName());
        Activity survey = Robolectric.buildActivity(SelfServiceSurveyActivity.class, open).setup().get();
        android.webkit.WebView web = (android.webkit.WebView) survey.findViewById(MResource.getIdByName(survey, "id", "webview"));
        assertEquals(System.getProperty("jxt.server") + "/SelfService/survey/s1.html", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void theRatingStepsDownOnASecondTapAndIsSent() throws Exception {
        choose("用户评分");
        view("rating3").performClick();
        view("rating3").performClick();
        view("commit").performClick();
        assertEquals("2", server.await(BASE + "score/submitScore", 1).params.get("score"));
        run(200);
    }
}

package com.dranovan.sy.anroid.jxt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.InputStream;
import java.time.Duration;
import java.util.Properties;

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
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.webkit.CookieManager;
import android.widget.RadioButton;
import android.widget.EditText;
import android.widget.TextView;

import com.dranovan.android.base.DcAndroidContext;

import stubserver.StubServer;

/**
 * Login from the main screen, password recovery, the new-message poll, logout,
 * the smart-campus cookie and the SIM login.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    private StubServer server;
    private ClientNineMain main;

    @Before
    public void openTheMainScreen() throws Exception {
        server = StubServer.startAtSetting();
        main = Robolectric.buildActivity(ClientNineMain.class).setup().get();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** As a user: a tab that needs login opens the dialog; type, tap Login, wait for the toast. */
    static Dialog logIn(ClientNineMain main, String user, String password, String toast) throws Exception {
        // This tab needs a login, so tapping it while logged out shows the login dialog.
        main.findViewById(R.id.Imgbtnxxzx).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ((EditText) dialog.findViewById(R.id.txtPassport)).setText(user);
        ((EditText) dialog.findViewById(R.id.txtPassword)).setText(password);
        dialog.findViewById(R.id.btnLogin).performClick();
        awaitToast(toast);
        return dialog;
    }

    /** Lets the app go on (10 s at most) until it shows the toast. */
    static void awaitToast(String toast) throws Exception {
        // Only the latest toast is compared, so an identical earlier toast satisfies this at once.
        for (int i = 0; i < 200 && !toast.equals(ShadowToast.getTextOfLatestToast()); i++) {
            Host.run(50);
        }
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    /** Logs in from the main screen with the stand-in's password, and lets the app go on. */
    static void logInAs(ClientNineMain main, String user) throws Exception {
        logIn(main, user, "123456", main.getString(R.string.login_success));
        // Lets the requests made after login finish before the caller goes on.
        Host.run(200);
    }

    @Test
    public void aParentLogsInAndSeesTheProfileAndTheNewestMessages() throws Exception {
        logIn(main, "parent1", "123456", main.getString(R.string.login_success));
        DcAndroidContext dc = (DcAndroidContext) main.getApplicationContext();
        assertEquals("5", dc.getParam("userType"));
        assertNotNull(dc.getParam("access_token"));
        // The expiry is kept as a Long; an Integer 3600 would not be equal.
        assertEquals(3600L, dc.getParam("expires_in"));
        assertNotNull(dc.getParam("token"));
        assertEquals("李家长", ((TextView) main.findViewById(R.id.text_name1)).getText().toString());
        assertEquals("三年级一班", ((TextView) main.findViewById(R.id.text_name)).getText().toString());
        assertEquals("王老师", ((TextView) main.findViewById(R.id.main1Item_text1)).getText().toString());
        // The JT app list is fetched exactly once per login.
        assertEquals("1", server.received("/yxt_mobile/client/clientGetData_doGetJtAppInfos.action").size() + "");

        Properties remembered = new Properties();
        InputStream in = main.openFileInput("jxt.properties");
        remembered.load(in);
        in.close();
        assertEquals("parent1", remembered.getProperty("userName"));
        server.await("/yxt_mobile/headpic/parent1.png", 1);
        // The avatar path is saved only after the picture downloads; wait up to 5 s for it.
        for (int i = 0; i < 100 && "".equals(main.getSharedPreferences("jxt.userpic", 0).getString("userpicurl", "")); i++) {
            Host.run(50);
        }
        assertTrue("the avatar is saved", new java.io.File(main.getSharedPreferences("jxt.userpic", 0).getString("userpicurl", "")).isFile());
    }

    @Test
    public void aWrongPasswordOrAnEmptyFieldIsRefused() throws Exception {
        // An empty password is refused locally; the next line checks that no token request was
        // sent.
        logIn(main, "parent1", "", main.getString(R.string.need_username_password));
        assertEquals(0, server.received("/yxt_mobile/oauth/token").size());
        logIn(main, "parent1", "wrong", main.getString(R.string.login_failded_pws));
        // A failed login leaves no user type in the session.
        assertNull(((DcAndroidContext) main.getApplicationContext()).getParam("userType"));
        main.findViewById(R.id.Imgbtnjxhd).performClick();
        assertTrue("the tab still asks for login", ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aForgottenPasswordIsSentForAMatchingUserOnly() throws Exception {
        main.findViewById(R.id.Imgbtnxxzx).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnForget).performClick();
        ClientFindPwd find = (ClientFindPwd) Host.open(Host.next(main));
        find.findViewById(R.id.login_button).performClick();
        // Asserted without waiting: empty fields are refused on the spot with a toast.
        assertEquals(find.getString(R.string.findpwd_need), ShadowToast.getTextOfLatestToast());

        ((EditText) find.findViewById(R.id.username)).setText("teacher1");
        ((EditText) find.findViewById(R.id.userphone)).setText("13800000001");
        ((RadioButton) find.findViewById(R.id.radioButton2)).setChecked(true);
        assertEquals(find.getString(R.string.findpwd_success), recover(find));
        assertEquals("1", server.received("/app/system/findpassord.action").get(0).params.get("usertype"));

        ((RadioButton) find.findViewById(R.id.radioButton1)).setChecked(true);
        // The same name and phone under the other user type fail, so the match includes the type.
        assertEquals(find.getString(R.string.findpwd_failded), recover(find));
    }

    private static String recover(ClientFindPwd find) throws Exception {
        // The dialog is compared by identity, because two answers may carry the same message.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        find.findViewById(R.id.login_button).performClick();
        for (int i = 0; i < 200 && ShadowAlertDialog.getLatestAlertDialog() == before; i++) {
            Host.run(50);
        }
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void aNewMessageIsNotifiedEvery58SecondsAndAFailedPollGoesOn() throws Exception {
        logIn(main, "parent1", "123456", main.getString(R.string.login_success));
        Host.run(200);
        NotificationManager notifications = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        // Moves the main looper clock; at 57 s no poll has gone out yet, and the 58th second
        // triggers the first.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(57));
        assertEquals(0, server.received("/app_mobile/client/clientGetUserSms.action").size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("parent1", server.await("/app_mobile/client/clientGetUserSms.action", 1).params.get("userName"));
        // The new-message notification uses id 2.
        Notification notification = shadowOf(notifications).getNotification(2);
        assertNotNull(notification);
        assertEquals("老师留言", ((DcAndroidContext) main.getApplicationContext()).getParam("lasturl"));
        assertEquals(ClientPage.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());

        server.stop();
        notifications.cancelAll();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(58));
        assertNull(shadowOf(notifications).getNotification(2));
        server = StubServer.startAtSetting();
        // A poll 58 s after the failed one succeeds, so the timer was scheduled again despite the
        // failure.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(58));
        server.await("/app_mobile/client/clientGetUserSms.action", 1);
        assertNotNull("the poll goes on after a failure", shadowOf(notifications).getNotification(2));
    }

    @Test
    public void backTwiceLogsOutStopsThePollAndClosesEveryScreen() throws Exception {
        logIn(main, "teacher1", "123456", main.getString(R.string.login_success));
        Host.run(200);
        DcAndroidContext dc = (DcAndroidContext) main.getApplicationContext();
        // Finishing is asserted only after the second press.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(main.isFinishing());
        assertEquals(true, dc.getParam("logoutFlag"));
        assertEquals(BackRunService.class.getName(), shadowOf(main.getApplication()).getNextStoppedService().getComponent().getClassName());
        assertTrue(server.await("/SelfService/behavior/submitBehaviorLog", 2).params.get("logs").contains("logout"));
    }

    @Test
    public void aSecondUserWithoutASmartCampusIdKeepsNoCookieOfTheFirst() throws Exception {
        logIn(main, "teacher1", "123456", main.getString(R.string.login_success));
        Host.run(200);
        DcAndroidContext dc = (DcAndroidContext) main.getApplicationContext();
        // teacher1's smart-campus id s1001 becomes this cookie and is also set in the WebView's
        // cookie store.
        assertEquals("njgt_zhxy_ckey=s1001", dc.getParam("cookie"));
        assertTrue(CookieManager.getInstance().getCookie(System.getProperty("jxt.server")).contains("njgt_zhxy_ckey=s1001"));

        server.data.getAsJsonArray("users").get(1).getAsJsonObject().addProperty("smartId", ""); // parent1
        main.findViewById(R.id.imageViewSetting).performClick();
        SettingConditionActivity settings = (SettingConditionActivity) Host.open(Host.next(main));
        // This settings entry shows the login dialog again for another user.
        settings.findViewById(R.id.imageViewMain4_0).performClick();
        // Without the reset, the first login's identical toast would end awaitToast at once.
        ShadowToast.reset();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.txtPassport)).setText("parent1");
        ((EditText) dialog.findViewById(R.id.txtPassword)).setText("123456");
        dialog.findViewById(R.id.btnLogin).performClick();
        awaitToast(main.getString(R.string.login_success));
        assertNull(dc.getParam("cookie"));
        // getCookie returns null when no cookie is left; String.valueOf turns that into "null" so
        // contains() can be called.
        assertFalse(String.valueOf(CookieManager.getInstance().getCookie(System.getProperty("jxt.server"))).contains("njgt_zhxy_ckey"));
    }

    @Test
    public void aSimWithALineNumberLogsInByItself() throws Exception {
        TelephonyManager phone = (TelephonyManager) main.getSystemService(Context.TELEPHONY_SERVICE);
        // The subscriber id is the key under which the line number is saved in jxt.phonenum.
        shadowOf(phone).setSubscriberId("460001234567890");
        shadowOf(phone).setLine1Number("13800000002");
        // A main screen created after the SIM values are set logs in by itself from the line
        // number.
        ClientNineMain started = Robolectric.buildActivity(ClientNineMain.class).setup().get();
        assertEquals("13800000002", started.getSharedPreferences("jxt.phonenum", 0).getString("460001234567890", null));
        // The server maps the line number 13800000002 to parent1.
        assertEquals("parent1", server.await("/yxt_mobile/oauth/token", 1).params.get("username"));
        awaitToast(main.getString(R.string.login_success));
        assertEquals("5", ((DcAndroidContext) main.getApplicationContext()).getParam("userType"));
    }
}

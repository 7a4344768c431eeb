package com.dranovan.sy.anroid.jxt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.InputStream;
import java.util.Properties;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import com.dranovan.android.base.DcAndroidContext;

import stubserver.StubServer;

/** J4: login from the main screen's dialog, with the profile, the tokens and the remembered user. */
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
        main.findViewById(R.id.Imgbtnxxzx).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ((EditText) dialog.findViewById(R.id.txtPassport)).setText(user);
        ((EditText) dialog.findViewById(R.id.txtPassword)).setText(password);
        dialog.findViewById(R.id.btnLogin).performClick();
        for (int i = 0; i < 200 && !toast.equals(ShadowToast.getTextOfLatestToast()); i++) {
            Host.run(50);
        }
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
        return dialog;
    }

    @Test
    public void aParentLogsInAndSeesTheProfileAndTheNewestMessages() throws Exception {
        logIn(main, "parent1", "123456", main.getString(R.string.login_success));
        DcAndroidContext dc = (DcAndroidContext) main.getApplicationContext();
        assertEquals("5", dc.getParam("userType"));
        assertNotNull(dc.getParam("access_token"));
        assertEquals(3600L, dc.getParam("expires_in"));
        assertNotNull(dc.getParam("token"));
        assertEquals("李家长", ((TextView) main.findViewById(R.id.text_name1)).getText().toString());
        assertEquals("三年级一班", ((TextView) main.findViewById(R.id.text_name)).getText().toString());
        assertEquals("王老师", ((TextView) main.findViewById(R.id.main1Item_text1)).getText().toString());
        assertEquals("1", server.received("/yxt_mobile/client/clientGetData_doGetJtAppInfos.action").size() + "");

        Properties remembered = new Properties();
        InputStream in = main.openFileInput("jxt.properties");
        remembered.load(in);
        in.close();
        assertEquals("parent1", remembered.getProperty("userName"));
    }

    @Test
    public void aWrongPasswordOrAnEmptyFieldIsRefused() throws Exception {
        logIn(main, "parent1", "", main.getString(R.string.need_username_password));
        assertEquals(0, server.received("/yxt_mobile/oauth/token").size());
        logIn(main, "parent1", "wrong", main.getString(R.string.login_failded_pws));
        assertNull(((DcAndroidContext) main.getApplicationContext()).getParam("userType"));
        main.findViewById(R.id.Imgbtnjxhd).performClick();
        assertTrue("the tab still asks for login", ShadowDialog.getLatestDialog().isShowing());
    }
}

package com.jalrelor.libselfsrv.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;

import com.jalrelor.data.infos.UpdateInfo;
import com.jalrelor.libselfsrv.activity.MResource;
import com.jalrelor.libselfsrv.activity.SelfServiceImageViewActivity;
import com.jalrelor.libselfsrv.tools.FileUtils;

import stubserver.StubServer;

/** S11: the APK download service, as the image view screen starts it. */
@RunWith(RobolectricTestRunner.class)
public class DownloadServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private StubServer server;

    @Before
    public void startServer() throws Exception {
        server = StubServer.startAtSetting();
        // each test has its own storage; the library keeps the root it saw first
        FileUtils.SDCardRoot = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the service for the update and returns the broadcast that ends its download. */
    private Intent download(String size) throws Exception {
        UpdateInfo update = new UpdateInfo("1.1", size, "");
        update.setDownloadUrl("http://apk.download.example/ext/apk/jxt.apk");
        Intent start = new Intent(app, DownloadService.class).putExtra("updateInfo", update);
        Robolectric.buildService(DownloadService.class, start).create().startCommand(0, 1);
        for (int i = 0; i < 200; i++) {
            for (Intent sent : shadowOf(app).getBroadcastIntents()) {
                if ("com.ailk.youxin.download.action".equals(sent.getAction())) {
                    return sent;
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no broadcast");
    }

    @Test
    public void theImageViewScreenStartsTheDownloadService() {
        String root = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;
        ShadowStatFs.registerStats(root, 100000, 50000, 50000);
        Activity screen = Robolectric.buildActivity(SelfServiceImageViewActivity.class).setup().get();
        screen.findViewById(MResource.getIdByName(screen, "id", "myButton1")).performClick();
        Intent started;
        do {
            started = shadowOf(app).getNextStartedService();
        } while (!DownloadService.class.getName().equals(started.getComponent().getClassName()));
        assertEquals("最新版本:3.13", ((UpdateInfo) started.getSerializableExtra("updateInfo")).getVersion());
    }

    @Test
    public void aCompleteDownloadIsRenamedAndAnnounced() throws Exception {
        Intent done = download("8192");
        assertTrue(done.getBooleanExtra("SUCC", false));
        assertTrue(new File(Environment.getExternalStorageDirectory(), ".selfsrv/youxin_1.1.apk").isFile());
        assertNotNull(shadowOf(DownloadService.mNotificationManager).getNotification(0));
    }

    @Test
    public void aSizeMismatchFailsAndRemovesThePart() throws Exception {
        Intent done = download("100");
        assertFalse(done.getBooleanExtra("SUCC", true));
        assertFalse(new File(Environment.getExternalStorageDirectory(), ".selfsrv/youxin_1.1.apk_tmp").exists());
        assertFalse(new File(Environment.getExternalStorageDirectory(), ".selfsrv/youxin_1.1.apk").exists());
    }
}

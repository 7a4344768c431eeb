package com.jalrelor.libselfsrv.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.math.BigInteger;
import java.security.MessageDigest;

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

/** The APK download service, as the image view screen starts it, and the chat's file download service. */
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
        // The second argument is the expected size. The download succeeds only if it equals the
        // bytes served: "8192" passes and "100" does not.
        UpdateInfo update = new UpdateInfo("1.1", size, "");
        update.setDownloadUrl("http://apk.download.example/ext/apk/jxt.apk");
        Intent start = new Intent(app, DownloadService.class).putExtra("updateInfo", update);
        // Flags 0, start id 1.
        Robolectric.buildService(DownloadService.class, start).create().startCommand(0, 1);
        return broadcast("com.ailk.youxin.download.action");
    }

    /** Waits (10 s at most) for the first broadcast of the action. */
    private Intent broadcast(String action) throws Exception {
        for (int i = 0; i < 200; i++) {
            // Scans every broadcast sent so far, so an earlier one with the same action would be
            // returned first.
            for (Intent sent : shadowOf(app).getBroadcastIntents()) {
                if (action.equals(sent.getAction())) {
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
        // Gives the storage root 100000 blocks, 50000 of them free and available.
        ShadowStatFs.registerStats(root, 100000, 50000, 50000);
        Activity screen = Robolectric.buildActivity(SelfServiceImageViewActivity.class).setup().get();
        screen.findViewById(MResource.getIdByName(screen, "id", "myButton1")).performClick();
        Intent started;
        do {
            // Services are taken in start order, skipping any that are not the download service.
            started = shadowOf(app).getNextStartedService();
        } while (!DownloadService.class.getName().equals(started.getComponent().getClassName()));
        // The version string carries its label along with the number.
        assertEquals("最新版本:3.13", ((UpdateInfo) started.getSerializableExtra("updateInfo")).getVersion());
    }

    @Test
    public void aCompleteDownloadIsRenamedAndAnnounced() throws Exception {
        Intent done = download("8192");
        assertTrue(done.getBooleanExtra("SUCC", false));
        // On success the part is renamed to youxin_<version>.apk under .selfsrv.
        assertTrue(new File(Environment.getExternalStorageDirectory(), ".selfsrv/youxin_1.1.apk").isFile());
        // The service posts its notification under id 0.
        assertNotNull(shadowOf(DownloadService.mNotificationManager).getNotification(0));
    }

    @Test
    public void aSizeMismatchFailsAndRemovesThePart() throws Exception {
        Intent done = download("100");
        assertFalse(done.getBooleanExtra("SUCC", true));
        // A size mismatch removes both the _tmp part and any final file.
        assertFalse(new File(Environment.getExternalStorageDirectory(), ".selfsrv/youxin_1.1.apk_tmp").exists());
        assertFalse(new File(Environment.getExternalStorageDirectory(), ".selfsrv/youxin_1.1.apk").exists());
    }

    @Test
    public void aChatFileIsSavedUnderItsMd5AndAnnounced() throws Exception {
        byte[] content = "第一单元练习：1-10题。".getBytes("UTF-8"); // 作业.txt, that the stand-in holds
        // The hex string is zero-padded to 32 lowercase digits, so a digest starting with byte
        // 0x0a still begins with "0a".
        String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(content)));
        Intent start = new Intent(app, DownloadFileService.class).putExtra("filename", "作业.txt").putExtra("md5", md5)
                .putExtra("ct", "1765000000000").putExtra("fp", "fs1_chat-files").putExtra("size", content.length + "");
        Robolectric.buildService(DownloadFileService.class, start).create().startCommand(0, 1);
        Intent done = broadcast("com.ailk.youxin.downloadfile.action");
        assertTrue(done.getBooleanExtra("SUCC", false));
        assertEquals("100", done.getStringExtra("rate"));
        assertEquals(md5, done.getStringExtra("md5"));
        // The file is named by its MD5, keeping the extension of the given file name.
        File saved = new File(Environment.getExternalStorageDirectory(), ".selfsrv/file/" + md5 + ".txt");
        for (int i = 0; i < 100 && !saved.isFile(); i++) {
            Thread.sleep(50); // the progress broadcast can come before the part is renamed
        }
        assertEquals("第一单元练习：1-10题。", new String(java.nio.file.Files.readAllBytes(saved.toPath()), "UTF-8"));
    }
}

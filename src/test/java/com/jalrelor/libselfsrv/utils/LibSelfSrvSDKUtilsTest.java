/*
 * A single test sends three background reports from the SDK to a StubServer that is shared by the
 * whole class and checks what arrives. First comes a behaviour log, then a crash report. The crash
 * report is made by calling AppHandler's private handleException through reflection, so the
 * process is not ended; the test also waits for the error record to appear in the local database.
 * Last comes a device login, which returns null at once while its upload is sent in the
 * background.
 */
package com.jalrelor.libselfsrv.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Method;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


import com.jalrelor.data.trans.AppErrorInfoDao;
import com.jalrelor.libselfsrv.app.handler.AppHandler;
import com.jalrelor.libselfsrv.service.NetService;

import stubserver.StubServer;

/** Background reporting. */
@RunWith(RobolectricTestRunner.class)
public class LibSelfSrvSDKUtilsTest {

    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.startAtSetting();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void behaviourCrashAndDeviceLoginReachTheServer() throws Exception {
        // the host's part: the service that the SDK asked for
        Robolectric.setupService(NetService.class);

        // Expected to arrive with appId 1 and a JSON logs field that holds the given content.
        LibSelfSrvSDKUtils.submitBehaviorLog("app init", "login");
        StubServer.Request log = server.await("/SelfService/behavior/submitBehaviorLog", 1);
        assertEquals("1", log.params.get("appId"));
        assertTrue(log.params.get("logs").contains("\"content\":\"app init\""));

        // the crash handler's report, without the end of the process that follows it
        Method report = AppHandler.class.getDeclaredMethod("handleException", Throwable.class);
        // handleException is private, so access has to be opened before invoke.
        report.setAccessible(true);
        report.invoke(AppHandler.getInstance(), new IllegalStateException("boom"));
        StubServer.Request crash = server.await("/SelfService/appError/errorUpload", 1);
        assertEquals("java.lang.IllegalStateException: boom", crash.params.get("errNo"));
        AppErrorInfoDao dao = AppErrorInfoDao.getDBProxy(RuntimeEnvironment.getApplication());
        // The record is written in the background, so this polls up to 100 × 50 ms (about 5 s) for
        // exactly one stored error for the current user and app 1.
        for (int i = 0; i < 100 && dao.findAppError(LibSelfSrvSDKUtils.userID, "1").isEmpty(); i++) {
            Thread.sleep(50);
        }
        assertEquals(1, dao.findAppError(LibSelfSrvSDKUtils.userID, "1").size());

        // sysLogin returns before the server answers, so the immediate result is null; the upload
        // then carries deviceType 1 and the SDK's app version.
        assertNull("no success before the server answers", LibSelfSrvSDKUtils.sysLogin());
        StubServer.Request login = server.await("/SelfService/deviceInfo/uploadInfo", 1);
        assertEquals("1", login.params.get("deviceType"));
        assertEquals(LibSelfSrvSDKUtils.appVersion, login.params.get("AppVersion"));
    }
}

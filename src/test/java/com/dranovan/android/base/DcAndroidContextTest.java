package com.dranovan.android.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.app.Application;
import android.content.Intent;

import com.jalrelor.libselfsrv.app.handler.AppHandler;
import com.jalrelor.libselfsrv.service.NetService;
import com.jalrelor.libselfsrv.tools.DatabaseManager;
import com.jalrelor.libselfsrv.utils.LibSelfSrvSDKUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

/** The manifest's application starts the self-service SDK. */
@RunWith(RobolectricTestRunner.class)
public class DcAndroidContextTest {

    @Test
    public void theApplicationStartsTheSdk() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof DcAndroidContext);
        assertNotNull(DatabaseManager.getInstance());
        assertTrue(LibSelfSrvSDKUtils.messageSaver.isAlive());
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(NetService.class.getName(), service.getComponent().getClassName());
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof AppHandler);
        assertTrue(ImageLoader.getInstance().isInited());
        assertEquals("4001234567", LibSelfSrvSDKUtils.appCustSrvPhoneNum);
        assertEquals("10000", LibSelfSrvSDKUtils.chargeCustSrvPhoneNum);
        assertEquals("1", LibSelfSrvSDKUtils.applicationID);
        assertEquals("1.0", LibSelfSrvSDKUtils.appVersion);
    }
}

package com.dranovan.sy.anroid.jxt;

import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import stubserver.StubServer;

/**
 * The start: the app run under Robolectric as its host, against the stand-in server. It launches
 * the manifest's launcher, runs the main looper so that the app goes on by itself, starts the
 * services that the app asks for, and prints the visible texts of each screen it reaches, with a
 * PNG of it in target/. Run: mvn test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    private final Application app = RuntimeEnvironment.getApplication();
    private int screens;

    @Test
    public void start() throws Exception {
        StubServer server = StubServer.startAtSetting();
        try {
            Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
            ResolveInfo launcher = app.getPackageManager().queryIntentActivities(launch, 0).get(0);
            launch.setClassName(app, launcher.activityInfo.name);
            Activity activity = Host.open(launch);
            while (activity != null && screens < 8) {
                Host.run(4000);
                show(activity);
                if (activity instanceof ClientWelcome && ((ClientWelcome) activity).images_ga != null) {
                    // a first run: as its user, page to the last guide page and tap Start
                    ClientWelcome welcome = (ClientWelcome) activity;
                    welcome.images_ga.setSelection(7);
                    Host.run(200);
                    show(activity);
                    welcome.findViewById(R.id.btnStart).performClick();
                    Host.run(2000);
                }
                Intent next = shadowOf(activity).getNextStartedActivity();
                activity = next == null ? null : Host.open(next);
            }
        } finally {
            server.stop();
        }
    }

    private void show(Activity activity) throws Exception {
        screens++;
        View root = activity.getWindow().getDecorView();
        StringBuilder texts = new StringBuilder();
        collect(root, texts);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            texts.append(" | dialog:");
            collect(dialog.getWindow().getDecorView(), texts);
        }
        System.out.println("[screen " + screens + "] " + activity.getClass().getSimpleName() + ":" + texts);
        int width = root.getWidth() > 0 ? root.getWidth() : 480;
        int height = root.getHeight() > 0 ? root.getHeight() : 800;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target", "screen-" + screens + "-" + activity.getClass().getSimpleName() + ".png");
        FileOutputStream out = new FileOutputStream(png);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
    }

    private static void collect(View view, StringBuilder texts) {
        if (!view.isShown() || view.getWidth() == 0) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append(" [").append(((TextView) view).getText()).append(']');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}

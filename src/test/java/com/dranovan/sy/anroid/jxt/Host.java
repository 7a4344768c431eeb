package com.dranovan.sy.anroid.jxt;

import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;

/** The host's part that Robolectric leaves out: time passing on the main looper, and services. */
final class Host {

    private Host() {
    }

    /** Runs the main looper for the given time, as a device would, and starts asked-for services. */
    static void run(long millis) throws Exception {
        // Steps of 50 ms, so a time that is not a multiple of 50 rounds up: 120 runs three steps,
        // 150 ms.
        for (long waited = 0; waited < millis; waited += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            // idleFor only moves the fake clock; the real sleep gives background threads, such as
            // HTTP calls to the stub server, time to answer.
            Thread.sleep(50);
            Intent service;
            // Drains every pending start, including services started by a service created in this
            // loop.
            while ((service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
                Class<?> type = Class.forName(service.getComponent().getClassName());
                Robolectric.buildService(type.asSubclass(Service.class), service).create().startCommand(0, 0);
            }
        }
    }

    /** Runs until the activity starts another one (10 s at most) and returns that intent. */
    static Intent next(Activity activity) throws Exception {
        for (int i = 0; i < 200; i++) {
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            run(50);
        }
        // Null after 200 rounds; the caller then fails when it uses the intent.
        return null;
    }

    /**
     * The intent must name a component; its class is built and taken through setup().
     */
    static Activity open(Intent intent) throws Exception {
        Class<?> type = Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type.asSubclass(Activity.class), intent).setup().get();
    }
}

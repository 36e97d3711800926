/*
 * AppTest is the base of the Robolectric tests. launch seeds ANDROID_ID, runs MainActivity through
 * create, start and resume with setup, then reads the engine from MainActivity's static
 * nativeAndroid field by reflection. The tests watch the app through ShadowLog: each value the app
 * sends back to the game is a log line under the engine's TAG of the form "to game <name>:
 * <value>", and answer and logs read these lines. await drives the main looper for work that
 * finishes asynchronously.
 */
package com.quadavo.mxxy.outcenternative;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.provider.Settings;

import java.lang.reflect.Field;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/** Starts MainActivity as Android does and reads what the game got back through the engine. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /** The device's ANDROID_ID, which a real device has and Robolectric's lacks. */
    static final String DEVICE_ID = "5f2b9c41d7e0a386";

    ActivityController<MainActivity> controller;
    MainActivity activity;
    EgretNativeAndroid engine;

    void launch() throws ReflectiveOperationException {
        // The value is seeded before the activity exists, so every later read of ANDROID_ID, from
        // creation through a guest login, sees it.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, DEVICE_ID);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // get(null) works only because the field is static; if it became an instance field, this
        // call would throw NullPointerException.
        Field nativeAndroid = MainActivity.class.getDeclaredField("nativeAndroid");
        nativeAndroid.setAccessible(true);
        engine = (EgretNativeAndroid) nativeAndroid.get(null);
    }

    /** The messages logged under tag that start with prefix, without the prefix. */
    static List<String> logs(String tag, String prefix) {
        // ShadowLog keeps every line from the current test, so this filters by prefix and then
        // strips the prefix; for example, "to game x: 1" with prefix "to game x: " gives "1".
        return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).filter(msg -> msg.startsWith(prefix))
                .map(msg -> msg.substring(prefix.length())).collect(Collectors.toList());
    }

    /** The last value the app answered the game under name, or null. */
    static String answer(String name) {
        List<String> answers = logs(EgretNativeAndroid.TAG, "to game " + name + ": ");
        // The newest line wins, so a name the app answers twice gives the second value.
        return answers.isEmpty() ? null : answers.get(answers.size() - 1);
    }

    /** Runs the main looper until done holds, for five seconds at most. */
    static void await(BooleanSupplier done) throws InterruptedException {
        // 500 rounds of 10 ms sleep make about five seconds plus the time spent idling. Each round
        // runs the tasks posted to the main looper, and the sleep lets background threads, such as
        // HTTP calls, move on.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(10);
        }
        // The condition is checked once more, so a timeout fails the test here instead of passing
        // silently.
        assertTrue(done.getAsBoolean());
    }
}

/*
 * LaunchTest checks startup and the lifecycle. The window keeps the screen on, and the engine
 * starts with the game's page plus a numeric v query. The engine's root FrameLayout becomes the
 * content view, with a splash image and a progress bar on top that fill over LOAD_MILLIS and are
 * then removed. The splash comes from the splash server when one is running, and every lifecycle
 * hook reaches DevSdk, while the engine pauses only when no SDK screen is up.
 */
package com.quadavo.mxxy.outcenternative;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.kyzh.sdk2.R;
import com.sun.net.httpserver.HttpServer;

import java.time.Duration;

import localservers.LocalServers;
import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.junit.Test;

public class LaunchTest extends AppTest {

    @Test
    public void launchStartsTheGameBehindThePackagedSplashUntilItRuns() throws Exception {
        launch();
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        // The v value must match [0-9.E-]+, which accepts a number's plain or scientific string
        // form.
        assertTrue(logs(EgretNativeAndroid.TAG, "initialize ").get(0)
                .matches("http://game\\.example/client/normal_gh_1/index_zf108\\.html\\?v=[0-9.E-]+"));
        FrameLayout root = engine.getRootFrameLayout();
        assertSame(root, ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0));
        // This relies on the child order: the image is child 0, and child 1 is a group whose first
        // child is the bar.
        ImageView image = (ImageView) root.getChildAt(0);
        ProgressBar bar = (ProgressBar) ((ViewGroup) root.getChildAt(1)).getChildAt(0);
        await(() -> image.getDrawable() != null);
        // With no splash server running, the image must be the drawable packaged in the app.
        assertEquals(R.drawable.launch_screen, shadowOf(image.getDrawable()).getCreatedFromResId());

        // idleFor moves the looper's clock forward. At 100 ms before LOAD_MILLIS the bar must be
        // at least 98 and visible; at LOAD_MILLIS it must be exactly 99, not 100; 200 ms later the
        // bar must be gone and the image removed, so indexOfChild gives -1.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(EgretNativeAndroid.LOAD_MILLIS - 100));
        assertTrue(bar.getProgress() >= 98);
        assertEquals(View.VISIBLE, bar.getVisibility());
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(99, bar.getProgress());
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(View.GONE, bar.getVisibility());
        assertEquals(-1, root.indexOfChild(image));
    }

    @Test
    public void launchShowsTheSplashServersImage() throws Exception {
        HttpServer splash = LocalServers.startSplash();
        try {
            launch();
            ImageView image = (ImageView) engine.getRootFrameLayout().getChildAt(0);
            await(() -> image.getDrawable() != null);
            // A width of 48 px tells the served image apart from the packaged one.
            assertEquals(48, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
        } finally {
            // stop(0) closes at once, which frees port 80 for the next test.
            splash.stop(0);
        }
    }

    @Test
    public void lifecycleReachesTheSdkAndPausesTheEngineUnlessAnSdkScreenIsUp() throws Exception {
        launch();
        // After SDKLogin, the next pause must not pause the engine. The resume log count is 2
        // because setup's resume counts too, and a pause after that resume must pause the engine
        // once.
        engine.callFromGame("SDKLogin", "");
        controller.pause();
        assertEquals(0, logs(EgretNativeAndroid.TAG, "pause").size());
        controller.resume();
        assertEquals(2, logs(EgretNativeAndroid.TAG, "resume").size());
        controller.pause();
        assertEquals(1, logs(EgretNativeAndroid.TAG, "pause").size());
        controller.stop().restart().resume().newIntent(new Intent());
        activity.onActivityResult(1, 2, null);
        controller.pause().stop().destroy();
        // Each hook must have left at least one DevSdk line that starts with "----DevSdk." and the
        // hook's name.
        for (String hook : new String[] {"onCreate", "onStart", "onResume", "onPause", "onStop", "onRestart",
                "onNewIntent", "onActivityResult", "onDestroy"}) {
            assertFalse(hook, logs("DevSdk", "----DevSdk." + hook).isEmpty());
        }
    }
}

/*
 * Launches StartActivity and checks that it starts HomeActivityUtil and finishes, then runs the
 * home screen from that same intent and saves a picture of it to target/start.png. GraphicsMode
 * NATIVE makes Robolectric draw real pixels, which screenshot needs in order to produce an image.
 * screenshot measures, lays out and draws the decor view itself, because the test never puts the
 * window on a screen.
 */
package com.app.lt.scores;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.provider.Settings;
import android.view.View;

import com.app.lt.scores.lt_Activities.HomeActivityUtil;
import com.app.lt.scores.lt_Activities.StartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import backend.Backend;

/**
 * The start, and the README's start command: the launcher opens the home screen, whose picture is
 * saved to target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

    @Test
    public void launcherOpensHomeScreen() throws Exception {
        Backend.ensureStarted();
        // A fixed ANDROID_ID gives the home screen a device id to register with.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "start-device");
        // setupActivity runs the launcher to resumed, and its shadow records the intent it
        // started.
        StartActivity start = Robolectric.setupActivity(StartActivity.class);
        Intent next = shadowOf(start).getNextStartedActivity();
        assertEquals(HomeActivityUtil.class.getName(), next.getComponent().getClassName());
        assertTrue(start.isFinishing());

        // The home screen is built from the exact intent the launcher sent, extras included.
        HomeActivityUtil home = Robolectric.buildActivity(HomeActivityUtil.class, next).setup().get();
        Ui.settle(500);
        // After 500 ms of settling, the loading view must no longer be visible.
        assertTrue(home.findViewById(R.id.loading).getVisibility() != View.VISIBLE);
        File png = new File("target/start.png");
        screenshot(home, png);
        System.out.println("Home screen: " + png.getAbsolutePath());
    }

    static void screenshot(Activity activity, File file) throws Exception {
        View root = activity.getWindow().getDecorView();
        // EXACTLY specs force the full 1080x1920 size, whatever size the content would ask for.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        // The bitmap matches the laid-out size, so the whole window is drawn into it.
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}

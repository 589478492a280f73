/*
 * Drives the app the way a user starts it, inside Robolectric. main runs the start test through
 * JUnitCore and turns its result into the exit code. start brings up the stub server, goes through
 * launch to the screen the splash hands over to, waits for the home icon, then prints the visible
 * texts and writes a PNG. launch, start and waitFor are shared with other tests that need the same
 * state; waitFor lets background work land by advancing the main looper's clock and also sleeping
 * in real time. The stub server is stopped in a finally block, so a failed step still frees it.
 */
package com.obsavex.clear;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import server.StubServer;

/**
 * The start command (README "Start"): starts the stub config server, then the app from the
 * launcher its manifest names, lets the splash hand over, prints the main screen's visible texts
 * and saves target/start.png. Run through exec (it is no surefire test); its helpers serve the
 * start tests too.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(StartApp.class);
        for (Failure failure : result.getFailures()) {
            // Only the trace of each failure is printed; a passing run shows just the test's own
            // output.
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        StubServer server = StubServer.start();
        try {
            Activity main = launch();
            // The result isn't checked: if the icon doesn't show in time, the texts and screenshot
            // are still taken of whatever is on screen.
            waitFor(() -> {
                View luck = main.findViewById(R.id.home_item_luck);
                return luck != null && luck.isShown();
            }, 5000);
            System.out.println("Main screen: " + main.getClass().getName());
            for (String text : visibleTexts(main.getWindow().getDecorView())) {
                System.out.println("  " + text);
            }
            File png = new File("target/start.png");
            screenshot(main.getWindow().getDecorView(), png);
            System.out.println("Screenshot: " + png.getAbsolutePath());
        } finally {
            server.stop();
        }
    }

    /**
     * Starts the launcher activity named in the manifest, lets its second pass and starts the
     * activity it hands over to, which is returned.
     */
    public static Activity launch() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertNotNull("no launcher in the manifest", launcher);
        Activity splash = start(launcher);
        // One second of looper time is all the splash gets to finish and start its successor; the
        // two assertions below fail otherwise.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue("splash still open", splash.isFinishing());
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertNotNull("splash opened nothing", next);
        return start(next);
    }

    public static Activity start(Intent intent) throws Exception {
        // The class comes from the intent's component name, and asSubclass throws if it isn't an
        // Activity; setup() takes the activity through create, start and resume so its views
        // exist.
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Runs the main looper (and its clock) until the condition holds; background threads post to it. */
    public static boolean waitFor(BooleanSupplier condition, long millis) throws InterruptedException {
        // The deadline is wall-clock time, while each pass also advances the looper's clock by 50
        // ms; with 5000 ms that is at most about 100 passes, so roughly 5 s of looper time too.
        // The condition is checked before the deadline, so one met on the last pass still returns
        // true; callers passing () -> false use this as a plain delay.
        long end = System.currentTimeMillis() + millis;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            // The real sleep gives background threads time to post their results to the looper.
            Thread.sleep(50);
        }
    }

    /** Texts of the TextViews (tab labels included) that are on screen. */
    public static List<String> visibleTexts(View view) {
        List<String> texts = new ArrayList<>();
        // A hidden view, or one with no visible area, is cut off with its whole subtree, so texts
        // under an invisible parent are not collected.
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return texts;
        }
        // Empty texts are skipped; the order is depth-first, a parent's text before its
        // children's.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                texts.addAll(visibleTexts(group.getChildAt(i)));
            }
        }
        return texts;
    }

    private static void screenshot(View root, File file) throws Exception {
        // createBitmap throws on a zero width or height, so an unlaid-out decor view is reported
        // here instead.
        assertTrue("main screen not laid out", root.getWidth() > 0 && root.getHeight() > 0);
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Creates target/ if it is missing; quality 100 has no effect on PNG, which is lossless,
        // and a false from compress fails the run.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            assertEquals(true, bitmap.compress(Bitmap.CompressFormat.PNG, 100, out));
        }
    }
}

/*
 * Builds screens directly with Robolectric instead of through the launcher. The first test gives
 * the splash a full-screen ad config and clear extras and, after four seconds of looper time,
 * expects it to finish with RESULT_OK without opening another screen. The second opens the
 * MainActivity of the com.obsavex.clear package, answers its storage request as cancelled, then
 * checks that a video page and several other screens open without finishing. It also drives two
 * splash variants through their countdown and hand-over.
 */
package com.obsavex.clear.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.obsavex.clear.R;
import com.obsavex.clear.entity.http.ADConfig;
import com.obsavex.clear.ui.ad.DemoListActivity;
import com.obsavex.clear.ui.home.VideoActivity;
import com.obsavex.clear.ui.set.SettingActivity;
import com.obsavex.clear.ui.start.StartUpActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Method;
import java.time.Duration;

/** The full-screen ad round trip of the splash screen, and the screens that open on their own. */
@RunWith(RobolectricTestRunner.class)
public class StandaloneScreensTest {

    @Test
    public void fullScreenAdWithoutFillReturnsOkToTheCleanScreen() {
        ADConfig config = new ADConfig();
        config.ab_type = "pangolin";
        config.zoneid = 945000002L;
        Intent intent = new Intent(Intent.ACTION_VIEW).setClassName("com.obsavex.clear", StartUpActivity.class.getName())
                .putExtra("isclear", true).putExtra("request", 1110).putExtra("fulllScreenAD", config);
        Activity splash = Robolectric.buildActivity(StartUpActivity.class, intent).setup().get();
        // Four seconds of looper time let the splash's delayed work run before its state is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertTrue(splash.isFinishing());
        ShadowActivity shadow = shadowOf(splash);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals(null, shadow.getNextStartedActivity());
    }

    @Test
    public void standaloneScreensOpen() throws Exception {
        // Fully qualified because this MainActivity and Test are the com.obsavex.clear ones, not
        // classes of this test's own package, and Test also clashes with org.junit.Test.
        Activity root = Robolectric.buildActivity(com.obsavex.clear.MainActivity.class).setup().get();
        assertEquals(4, ((ViewPager) root.findViewById(R.id.view_pager)).getAdapter().getCount());
        // The system cancels the storage request: the answer has empty arrays.
        root.onRequestPermissionsResult(shadowOf(root).getLastRequestedPermission().requestCode, new String[0], new int[0]);
        assertFalse(root.isFinishing());

        Intent web = new Intent().putExtra("url", "http://web.clear.example/clear.html");
        assertNotNull(Robolectric.buildActivity(VideoActivity.class, web).setup().get().findViewById(R.id.linearlayout));
        com.obsavex.clear.ui.Test splash = Robolectric.buildActivity(com.obsavex.clear.ui.Test.class).setup().get();
        assertNotNull(splash.findViewById(R.id.start_up_image));
        splash.test();
        assertEquals("5", ((TextView) splash.findViewById(R.id.ad_time)).getText().toString());
        // dispatchOnPreDraw returns false when a registered listener cancels the draw.
        assertFalse("draw cancelled", splash.getWindow().getDecorView().getViewTreeObserver().dispatchOnPreDraw());
        for (Class<? extends Activity> cls : new Class[]{FullScreenADActivity.class, GuideActivity.class,
                DemoListActivity.class, com.obsavex.clear.Test.class, SettingActivity.class}) {
            assertFalse(cls.getName(), Robolectric.buildActivity(cls).setup().get().isFinishing());
        }
        // The start of com.obsavex.clear.Test: after two seconds it opens the main screen.
        com.obsavex.clear.Test old = Robolectric.buildActivity(com.obsavex.clear.Test.class).setup().get();
        // oncreat is private, so it is called through reflection after setup has run.
        Method oncreat = com.obsavex.clear.Test.class.getDeclaredMethod("oncreat");
        oncreat.setAccessible(true);
        oncreat.invoke(old);
        // Two seconds of looper time cover the delay before the main screen is opened.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(com.obsavex.clear.MainActivity.class.getName(), shadowOf(old).getNextStartedActivity().getComponent().getClassName());
    }
}

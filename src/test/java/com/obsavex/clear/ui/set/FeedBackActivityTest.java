/*
 * Robolectric tests for the feedback screen, which posts through the app's own networking code to
 * a local stub server. The server is started before each test and stopped afterwards. The tests
 * submit text, run the main looper until the expected toast appears, and then check the character
 * counter, what the server received and whether the screen is closing.
 */
package com.obsavex.clear.ui.set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.obsavex.clear.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import server.StubServer;

/**
 * Feedback, posted through the app's own code to the local feedback server replacement.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedBackActivityTest {
    private StubServer server;
    /**
     * Built fresh for each test once the stub server is running.
     */
    private FeedBackActivity activity;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        activity = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Lets the posting thread run, handing its UI work to the main looper, until the toast shows
     * (other toasts, e.g. from SDKs started by the application, may come in between).
     */
    private boolean toastShown(String text) throws InterruptedException {
        // Polls for at most 200 × 25 ms, about five seconds, and runs the main looper on each
        // pass.
        for (int i = 0; i < 200 && !ShadowToast.showedToast(text); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return ShadowToast.showedToast(text);
    }

    private void submit(String text) {
        ((EditText) activity.findViewById(R.id.feed_back_et)).setText(text);
        // Tapping commit submits whatever text is in the field at that moment.
        activity.findViewById(R.id.feed_back_commit).performClick();
    }

    @Test
    public void countsCharactersRefusesEmptyTextThenPostsAndCloses() throws Exception {
        // Three spaces count as three characters in the counter, but the text is still refused as
        // empty.
        submit("   ");
        assertTrue(toastShown("请输入反馈信息"));
        assertEquals("3/200", ((TextView) activity.findViewById(R.id.feed_back_tv)).getText().toString());

        submit("扫描太慢 & 希望加快");
        // 11 is the character count of the text: four characters, a space, "&", a space and four
        // characters.
        assertEquals("11/200", ((TextView) activity.findViewById(R.id.feed_back_tv)).getText().toString());
        assertTrue(toastShown("反馈成功，感谢您的建议"));
        // The server received exactly one entry, and its text, including the "&", arrives
        // unchanged.
        assertEquals(Collections.singletonList("扫描太慢 & 希望加快"), server.getFeedback());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void serverDownSaysSubmitFailed() throws Exception {
        // Stopping the server first makes the post fail.
        server.stop();
        submit("你好");
        assertTrue(toastShown("提交失败，请检查网络"));
        // A failed post leaves the screen open so the text can be sent again.
        assertFalse(activity.isFinishing());
    }
}

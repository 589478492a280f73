/*
 * Robolectric tests for the settings list, which is hosted as a support fragment in a bare
 * AppCompat activity. setUp adds the fragment, runs the main looper and lays the RecyclerView out
 * by hand so that every row has a view holder. The tests check the six rows' texts, the page each
 * row starts, the toast from the profile row, and that the update check leaves the host running
 * after its delayed work.
 */
package com.obsavex.clear.ui.set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.obsavex.clear.R;
import com.obsavex.clear.ui.whitelist.WhiteListActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * The settings tab, hosted the way MainActivity hosts it (a support fragment in an AppCompat activity).
 */
@RunWith(RobolectricTestRunner.class)
public class SettingFragmentTest {
    private AppCompatActivity host;
    private RecyclerView list;

    @Before
    public void setUp() {
        host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // commitNow attaches the fragment right away, so its views exist before the list is looked
        // up.
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, SettingFragment.Companion.newInstance()).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        list = host.findViewById(R.id.recycler_view);
        // An exact 480 × 2000 size, measured and then laid out, gives all six rows view holders;
        // without this, row() would find none.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
    }

    /**
     * Fails with the row's position if the row has no view holder.
     */
    private View row(int position) {
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("row " + position, holder);
        return holder.itemView;
    }

    private String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void listShowsSixRowsWithTheAppVersion() {
        // Row 0 is the profile header and rows 1 to 5 are titled entries.
        assertEquals(6, list.getAdapter().getItemCount());
        assertEquals("未登录", text(row(0), R.id.setting_item_head_name));
        String[] titles = {"加速白名单", "用户服务协议", "意见反馈", "关于我们", "检查更新"};
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], text(row(i + 1), R.id.setting_item_title));
        }
        // Only the last row shows the version; the others hide it, as row 1 shows.
        TextView version = row(5).findViewById(R.id.setting_item_version);
        assertEquals(View.VISIBLE, version.getVisibility());
        assertEquals("1.0.0", version.getText().toString());
        assertEquals(View.GONE, row(1).findViewById(R.id.setting_item_version).getVisibility());
    }

    @Test
    public void eachEntryOpensItsPage() {
        // The storage permissions are granted before any row is tapped.
        shadowOf(host.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        // Rows 1 to 4 in order; row 5, the update check, has its own test.
        Class<?>[] pages = {WhiteListActivity.class, AgreementActivity.class, FeedBackActivity.class,
                AboutUsActivity.class};
        for (int i = 0; i < pages.length; i++) {
            row(i + 1).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // Takes the next started intent, so each pass of the loop sees only the page its own
            // tap started.
            Intent next = shadowOf(host).getNextStartedActivity();
            assertNotNull("row " + (i + 1), next);
            assertEquals(pages[i].getName(), next.getComponent().getClassName());
        }
        // The agreement page's two rows open the two agreements.
        AgreementActivity agreement = Robolectric.buildActivity(AgreementActivity.class).setup().get();
        // The row with id agreement_private carries the second title checked here.
        assertEquals("隐私政策", text(agreement.findViewById(R.id.agreement_private), R.id.setting_item_title));
        // As asserted here, agreement_privacy starts the user-service page and agreement_private
        // starts the privacy page.
        agreement.findViewById(R.id.agreement_privacy).performClick();
        assertEquals(UserServiceAgreementActivity.class.getName(),
                shadowOf(agreement).getNextStartedActivity().getComponent().getClassName());
        agreement.findViewById(R.id.agreement_private).performClick();
        assertEquals(PrivateActivity.class.getName(),
                shadowOf(agreement).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void profileRowSaysWeChatIsMissing() {
        // The test expects the toast asking for the chat app to be installed, and the header still
        // shows no login.
        row(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowToast.showedToast("请先安装微信"));
        assertEquals("未登录", text(row(0), R.id.setting_item_head_name));
    }

    @Test
    public void updateCheckSaysUpToDateAndKeepsRunning() {
        row(5).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowToast.showedToast("当前已是最新版本"));
        // BugClass().bug() runs one second later; it must not throw.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // After two seconds of looper time, which covers the delayed call, the host is still not
        // finishing.
        assertFalse(host.isFinishing());
    }
}

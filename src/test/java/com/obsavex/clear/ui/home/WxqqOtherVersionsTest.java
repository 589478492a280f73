package com.obsavex.clear.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;

import com.obsavex.clear.R;
import com.obsavex.clear.ui.clean.CleanTesting;
import com.obsavex.clear.ui.deep.DeepClearGridFragment2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J24: the ui/home versions of the WeChat, QQ, short-video and deep clean screens open. */
@RunWith(RobolectricTestRunner.class)
public class WxqqOtherVersionsTest {

    @Test
    public void otherVersionScreensOpen() {
        CleanTesting.sdcard();
        Intent noAd = new Intent().putExtras(new Bundle());
        for (Class<? extends Activity> screen : new Class[]{ClearWXActivity.class, ClearQQActivity.class}) {
            Activity activity = Robolectric.buildActivity(screen, noAd).setup().get();
            assertNotNull(activity.findViewById(R.id.clear_recycler));
        }
        assertNotNull(Robolectric.buildActivity(LoadShortVideoActivity.class).setup().get().findViewById(R.id.recycler_view));
        Activity deep = Robolectric.buildActivity(DeepClearActivity.class, new Intent().putExtra("type", 5)).setup().get();
        assertEquals(5, ((ViewPager) deep.findViewById(R.id.container)).getAdapter().getCount());

        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        DeepClearGridFragment2 grid = DeepClearGridFragment2.getInstance(host.getString(R.string.deep_picture), 4);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, grid).commitNow();
        assertNotNull(grid.getView().findViewById(R.id.deep_clear_recyclerview));
    }
}

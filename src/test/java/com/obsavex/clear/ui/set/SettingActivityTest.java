package com.obsavex.clear.ui.set;

import static org.junit.Assert.assertNotNull;

import com.obsavex.clear.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * J24: the other version's settings screen opens and shows its layout.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class) // TODO until MyApplication is in the build
public class SettingActivityTest {

    @Test
    public void opens() {
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertNotNull(activity.findViewById(R.id.toolbar));
    }
}

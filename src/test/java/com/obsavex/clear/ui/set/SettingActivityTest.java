package com.obsavex.clear.ui.set;

import static org.junit.Assert.assertNotNull;

import com.obsavex.clear.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * J24: the other version's settings screen opens and shows its layout.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    @Test
    public void opens() {
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertNotNull(activity.findViewById(R.id.toolbar));
    }
}

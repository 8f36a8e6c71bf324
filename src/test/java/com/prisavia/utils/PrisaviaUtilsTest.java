/*
 * Checks that after PrisaviaUtils.init, ActivityManager.getTopActivity returns the very activity
 * Robolectric has just set up and taken to the resumed state.
 */
package com.prisavia.utils;

import static org.junit.Assert.assertSame;

import android.app.Activity;

import com.prisavia.utils.android.ActivityManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PrisaviaUtilsTest {

    @Test
    public void activityManagerNamesResumedActivityAfterInit() {
        PrisaviaUtils.init(RuntimeEnvironment.getApplication());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertSame(activity, ActivityManager.getTopActivity());
    }
}

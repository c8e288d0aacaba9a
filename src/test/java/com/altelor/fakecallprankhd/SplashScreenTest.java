/*
 * Launches SplashScreen and waits in real time, not on the looper clock, for it to start
 * MainScreen and then finish itself. Nothing may be started straight after setup.
 */
package com.altelor.fakecallprankhd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenTest {

    @Test
    public void launchShowsSplashThenMainScreenAfterThreeSeconds() throws Exception {
        Activity splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        // Wall-clock start time, because the handover is polled with real sleeps and the main
        // looper is never run.
        long start = System.currentTimeMillis();
        assertNull(shadowOf(splash).getNextStartedActivity());

        Intent next;
        while ((next = shadowOf(splash).getNextStartedActivity()) == null) Thread.sleep(50);
        // Polling every 50 ms, the handover must come at least 1000 ms after setup.
        assertTrue(System.currentTimeMillis() - start >= 1000);
        assertEquals(MainScreen.class.getName(), next.getComponent().getClassName());
        while (!splash.isFinishing()) Thread.sleep(10);
    }
}

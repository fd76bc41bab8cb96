/*
 * Checks the splash screen's two outcomes under Robolectric: with no user signed in beforehand it
 * starts LoginActivity within a few seconds, and pressing back while it shows leaves no activity
 * started.
 */
package com.renvavel.questionbank.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

    @Test
    public void splashOpensLoginWithoutSavedUser() throws Exception {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        Intent next = null;
        // Polls up to 50 times at 100 ms, so the delayed start has about 5 seconds to appear
        // before next is still null and the assert fails.
        for (int i = 0; i < 50 && next == null; i++) {
            Thread.sleep(100);
            next = shadowOf(welcome).getNextStartedActivity();
        }
        assertNotNull(next);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void leavingTheSplashOpensNothing() throws Exception {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        welcome.onBackPressed();
        // Sleeping 2.5 s gives any pending start time to run, so the null result shows that
        // leaving the splash stopped it.
        Thread.sleep(2500);
        assertNull(shadowOf(welcome).getNextStartedActivity());
    }
}

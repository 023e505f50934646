/*
 * Checks that SplashActivity, with no saved login, starts LoginActivity and finishes itself.
 */
package com.obvetor.kindergarten.module;

import com.obvetor.kindergarten.StubbedAppRule;
import com.obvetor.kindergarten.module.user.LoginActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The launcher leads to the login screen when no login is saved. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Rule
    public StubbedAppRule app = new StubbedAppRule();

    @Test
    public void theLauncherOpensTheLoginScreen() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(LoginActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        // The splash must be finishing after it has started the login screen.
        assertTrue(splash.isFinishing());
    }
}

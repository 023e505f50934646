/*
 * Builds the about screen directly and checks that its version label uses the installed package's
 * versionName, that the introduction row starts the introduction screen loading its page, and that
 * the version row shows no new dialog and starts no service.
 */
package com.obvetor.kindergarten.module.user;

import android.app.Dialog;
import android.webkit.WebView;
import android.widget.TextView;

import com.obvetor.kindergarten.R;
import com.obvetor.kindergarten.StubbedAppRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static com.obvetor.kindergarten.StubbedAppRule.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The about screen (nothing in the app starts it): its introduction link and version check. */
@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

    @Rule
    public StubbedAppRule app = new StubbedAppRule();

    @Test
    public void theIntroductionOpensAndTheUpdateCheckFindsNone() throws Exception {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        // The version is read from the package manager, so the expectation follows whatever
        // versionName the build declares.
        String version = about.getPackageManager().getPackageInfo(about.getPackageName(), 0).versionName;
        assertEquals("糖果园-安全接送系统   " + version, ((TextView) about.findViewById(R.id.about_version_text)).getText().toString());

        about.findViewById(R.id.about_function_introduction).performClick();
        IntroductionActivity introduction = open(shadowOf(about).getNextStartedActivity());
        assertEquals("http://test.teacher.app.example/fundesc.html",
                shadowOf((WebView) introduction.findViewById(R.id.user_activity_function_introduction_web)).getLastLoadedUrl());

        // The newest dialog is kept before the tap; finding the same one afterwards means the tap
        // showed no dialog.
        Dialog before = ShadowDialog.getLatestDialog();
        about.findViewById(R.id.linear_about_version).performClick();
        assertEquals(before, ShadowDialog.getLatestDialog());
        assertNull(shadowOf(about).getNextStartedService());
    }
}

package com.obvetor.kindergarten.module.user;

import com.obvetor.kindergarten.R;
import com.obvetor.kindergarten.StubbedAppRule;
import com.obvetor.kindergarten.module.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.obvetor.kindergarten.StubbedAppRule.mainScreen;
import static com.obvetor.kindergarten.StubbedAppRule.open;
import static org.robolectric.Shadows.shadowOf;

/** The personal centre that the main screen's 设置 button opens, and its rows. */
@RunWith(RobolectricTestRunner.class)
public class PersonalCenterActivityTest {

    @Rule
    public StubbedAppRule app = new StubbedAppRule();

    /** Logs in as the seed teacher and taps 设置 on the main screen. */
    static PersonalCenterActivity personalCentre() throws Exception {
        MainActivity main = mainScreen();
        main.findViewById(R.id.main_setting).performClick();
        return open(shadowOf(main).getNextStartedActivity());
    }

    /** Taps a row of the personal centre and opens the screen it starts. */
    static <T extends android.app.Activity> T tapRow(PersonalCenterActivity centre, int row) throws Exception {
        centre.findViewById(row).performClick();
        return open(shadowOf(centre).getNextStartedActivity());
    }

    @Test
    public void opens() throws Exception {
        personalCentre();
    }
}

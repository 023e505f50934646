/*
 * Drives the screen reached from the personal centre's service row and checks each child's service
 * switch against the stubbed backend. children waits for the stub's five rows and builds their
 * views. switches turns each row's background resource into "on", "off" or "?" so a whole list
 * compares as one string. One test turns a switch on and another off, each through its confirm
 * dialog, then reopens the screen to see both changes kept by the stub. The other test makes the
 * session stale first and expects the login screen instead.
 */
package com.obvetor.kindergarten.module.user;

import android.app.Dialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.obvetor.kindergarten.R;
import com.obvetor.kindergarten.StubbedAppRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static com.obvetor.kindergarten.StubbedAppRule.logInElsewhere;
import static com.obvetor.kindergarten.StubbedAppRule.waitUntil;
import static com.obvetor.kindergarten.module.user.PersonalCenterActivityTest.personalCentre;
import static com.obvetor.kindergarten.module.user.PersonalCenterActivityTest.tapRow;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Each child's service switch, from the personal centre's 服务开通 row. */
@RunWith(RobolectricTestRunner.class)
public class ServiceProvisionActivityTest {

    @Rule
    public StubbedAppRule app = new StubbedAppRule();

    private static ListView children(ServiceProvisionActivity screen) throws Exception {
        ListView list = (ListView) screen.findViewById(R.id.serviceprovision_student_info_list);
        // The adapter is filled when the stub replies, so populateItems must wait for all five
        // items; run earlier, it would build fewer child views and getChildAt would come back
        // short.
        waitUntil(() -> list.getAdapter().getCount() == 5);
        shadowOf(list).populateItems();
        return list;
    }

    private static View serviceSwitch(ListView list, int row) {
        return list.getChildAt(row).findViewById(R.id.serviceprovision_item_btn);
    }

    /** The switches' pictures, "on" or "off" for each row. */
    private static String switches(ListView list) {
        StringBuilder states = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            // getCreatedFromResId is the drawable resource the background was loaded from, which
            // is how a row's picture is told apart; a resource other than the two switch pictures
            // reads "?".
            int picture = shadowOf(serviceSwitch(list, i).getBackground()).getCreatedFromResId();
            states.append(picture == R.drawable.setting_btn_open ? "on " : picture == R.drawable.setting_btn_close ? "off " : "? ");
        }
        // Each state carries a trailing space, and trim drops the last one so five rows read like
        // "on off on off off".
        return states.toString().trim();
    }

    @Test
    public void aConfirmedSwitchChangesTheServiceInTheStubAndOnTheScreen() throws Exception {
        PersonalCenterActivity centre = personalCentre();
        ListView list = children(tapRow(centre, R.id.service_provisioning_layout));
        // The seed starts with rows 0 and 2 on and the rest off.
        assertEquals("on off on off off", switches(list));

        // Tapping a switch changes nothing by itself; it opens a confirm dialog, and only its sure
        // button sends the change.
        serviceSwitch(list, 1).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("开通后，李小红的服务将立即生效，且即时扣费！(如本月非首次开通，不再扣费)",
                ((TextView) confirm.findViewById(R.id.quit_content)).getText().toString());
        confirm.findViewById(R.id.sure).performClick();
        // The switch is redrawn only after the stub answers, so the test polls rather than
        // asserting at once.
        waitUntil(() -> switches(list).equals("on on on off off"));

        // Turning a service off goes through the same confirm dialog as turning it on.
        serviceSwitch(list, 0).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.sure).performClick();
        waitUntil(() -> switches(list).equals("off on on off off"));

        // A freshly opened screen reloads from the stub, so the same string shows that the changes
        // were stored and not only drawn.
        assertEquals("off on on off off", switches(children(tapRow(centre, R.id.service_provisioning_layout))));
    }

    @Test
    public void aStaleSessionGoesBackToTheLoginScreen() throws Exception {
        PersonalCenterActivity centre = personalCentre();
        logInElsewhere();
        ServiceProvisionActivity screen = tapRow(centre, R.id.service_provisioning_layout);
        // The redirect follows the stub's refusal, which arrives asynchronously, so the test polls
        // until an activity has been started.
        waitUntil(() -> shadowOf(screen).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}

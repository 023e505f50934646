/*
 * Opens the binding screen from the personal centre and checks the class's children, each child's
 * nested list of parents, and the call dialogs that their phone numbers and pictures open. call
 * taps a number and then the single entry in the dialog, and returns the intent that results. The
 * last test shows that a login made elsewhere before the screen loads leads back to the login
 * screen.
 */
package com.obvetor.kindergarten.module.user;

import android.app.Dialog;
import android.content.Intent;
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

/** The class's children with their parents' phones, from the personal centre's 幼儿绑定 row. */
@RunWith(RobolectricTestRunner.class)
public class BindingActivityTest {

    @Rule
    public StubbedAppRule app = new StubbedAppRule();

    /** Taps the phone number in a view and then the number in the call dialog it opens. */
    private static Intent call(BindingActivity screen, TextView phone) {
        // The tap opens a dialog whose list must hold exactly one number; tapping that entry
        // starts the call, and the started intent is returned for the caller to check.
        phone.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView numbers = (ListView) dialog.findViewById(R.id.list);
        assertEquals(1, numbers.getAdapter().getCount());
        shadowOf(numbers).performItemClick(0);
        return shadowOf(screen).getNextStartedActivity();
    }

    @Test
    public void theChildrenAndTheirParentsAreListedAndAPhoneNumberCalls() throws Exception {
        BindingActivity screen = tapRow(personalCentre(), R.id.information_binding_layout);
        TextView title = (TextView) screen.findViewById(R.id.kindergarten_title);
        // The title's count comes from the server, so the test polls until it reads five children.
        waitUntil(() -> "已绑定学生(5)人".equals(title.getText().toString()));
        ListView list = (ListView) screen.findViewById(R.id.list);
        // populateItems lays out the ListView's rows; without it getChildAt finds no children to
        // read.
        shadowOf(list).populateItems();
        assertEquals(5, list.getAdapter().getCount());

        // Row index 1 is the list's second child, whose phone is expected to be 13900000003.
        TextView phone = (TextView) list.getChildAt(1).findViewById(R.id.phone);
        assertEquals("13900000003", phone.getText().toString());
        Intent dial = call(screen, phone);
        assertEquals(Intent.ACTION_CALL, dial.getAction());
        assertEquals("tel:13900000003", dial.getDataString());
        // The parent's picture opens with the number, which calls too.
        list.getChildAt(1).findViewById(R.id.picture_icon).performClick();
        Dialog picture = ShadowDialog.getLatestDialog();
        assertEquals("13900000003", ((TextView) picture.findViewById(R.id.phonenumber)).getText().toString());
        picture.findViewById(R.id.call).performClick();
        assertEquals("tel:13900000003", shadowOf(screen).getNextStartedActivity().getDataString());

        // Each child row holds its own ListView of parents, which also has to be laid out before
        // its rows can be read.
        ListView parents = (ListView) list.getChildAt(0).findViewById(R.id.list);
        shadowOf(parents).populateItems();
        assertEquals("张小明爸爸", ((TextView) parents.getChildAt(1).findViewById(R.id.patriarch_name)).getText().toString());
        assertEquals("tel:13900000002", call(screen, (TextView) parents.getChildAt(1).findViewById(R.id.phone)).getDataString());
    }

    @Test
    public void aStaleSessionGoesBackToTheLoginScreen() throws Exception {
        PersonalCenterActivity centre = personalCentre();
        logInElsewhere();
        BindingActivity screen = tapRow(centre, R.id.information_binding_layout);
        // The login screen is started asynchronously once the server refuses the session, so the
        // test polls with peek, which leaves the intent in place for the next line to read.
        waitUntil(() -> shadowOf(screen).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}

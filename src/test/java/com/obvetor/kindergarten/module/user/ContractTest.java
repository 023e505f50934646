/*
 * Starts the rule with the two CONTRACT fragments, TRUE and FALSE, and checks that a login with
 * the seed teacher's credentials ends in a dialog saying the service has ended, with no next
 * screen started.
 */
package com.obvetor.kindergarten.module.user;

import android.widget.EditText;
import android.widget.TextView;

import com.obvetor.kindergarten.R;
import com.obvetor.kindergarten.StubbedAppRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static com.obvetor.kindergarten.StubbedAppRule.waitUntil;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** A kindergarten whose service contract has ended cannot log in. */
@RunWith(RobolectricTestRunner.class)
public class ContractTest {

    @Rule
    public StubbedAppRule app = new StubbedAppRule("\"CONTRACT\": \"TRUE\"", "\"CONTRACT\": \"FALSE\"");

    @Test
    public void anEndedContractStopsTheLogin() throws Exception {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.login_uid)).setText("13800000001");
        ((EditText) activity.findViewById(R.id.login_pwd)).setText("123456");
        activity.findViewById(R.id.user_login_btn).performClick();
        // Each step of the chain checks for null because other dialogs without the message view
        // can be the newest one while the login is still running.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.common_dialog_message) != null
                && "服务已终止，请联系园长！".equals(((TextView) ShadowDialog.getLatestDialog()
                        .findViewById(R.id.common_dialog_message)).getText().toString()));
        // No screen was started, so the teacher stays on the login screen.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}

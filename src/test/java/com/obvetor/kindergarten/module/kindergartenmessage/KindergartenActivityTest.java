/*
 * Opens my-kindergarten from the main screen's KINDERGARTEN tab and checks the kindergarten and
 * class names from the stub's seed. It then checks that each of its two entries starts the
 * expected screen. The news entry also passes the logged-in user as a serialized LoginBean extra,
 * identified here by its teacher ID.
 */
package com.obvetor.kindergarten.module.kindergartenmessage;

import android.content.Intent;
import android.widget.TextView;

import com.obvetor.kindergarten.R;
import com.obvetor.kindergarten.StubbedAppRule;
import com.obvetor.kindergarten.common.bean.LoginBean;
import com.obvetor.kindergarten.module.kindergartenmessage.dynamic.KindergartenDynamicActivity;
import com.obvetor.kindergarten.module.notification.NotificationActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.obvetor.kindergarten.StubbedAppRule.mainScreen;
import static com.obvetor.kindergarten.StubbedAppRule.open;
import static com.obvetor.kindergarten.StubbedAppRule.tapTab;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** My kindergarten: its names, and the way on to the news and the notices centre. */
@RunWith(RobolectricTestRunner.class)
public class KindergartenActivityTest {

    @Rule
    public StubbedAppRule app = new StubbedAppRule();

    @Test
    public void showsTheKindergartenAndClassAndOpensNewsAndNotices() throws Exception {
        // tapTab gives what the tab starts, and open launches it as a KindergartenActivity.
        KindergartenActivity activity = open(tapTab(mainScreen(), "KINDERGARTEN"));
        assertEquals("阳光幼儿园", ((TextView) activity.findViewById(R.id.kindergarten_name_tv)).getText().toString());
        assertEquals("中一班", ((TextView) activity.findViewById(R.id.kindergarten_class_tv)).getText().toString());

        activity.findViewById(R.id.kindergarten_dynamic_tv).performClick();
        Intent news = shadowOf(activity).getNextStartedActivity();
        assertEquals(KindergartenDynamicActivity.class.getName(), news.getComponent().getClassName());
        // The news screen gets the user through the "userInfo" extra; teacher T01 is the seed's
        // logged-in teacher.
        assertEquals("T01", ((LoginBean) news.getSerializableExtra("userInfo")).getData().getTEACHER_ID());

        activity.findViewById(R.id.kindergarten_notice_tv).performClick();
        // The notices entry starts NotificationActivity without the extra checks made for news.
        assertEquals(NotificationActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}

/*
 * Checks the MICRO_CHAT tab's list of dialogs against the stub's seed. It covers newest-first
 * order, each row's name, last-message preview and unread badge, and a new dialog added at the top
 * when a parent with no dialog writes. It also checks that opening a dialog clears its badge both
 * on screen and in storage, and that a left swipe reveals a 删除 button that deletes a dialog. The
 * helpers read only visible text, find a TextView by its label and synthesize the swipe.
 */
package com.obvetor.kindergarten.module.chat;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.obvetor.kindergarten.R;
import com.obvetor.kindergarten.common.bean.ChatDialogListBean.ChatDialogList;
import com.obvetor.kindergarten.module.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.ParentClient;

import static com.obvetor.kindergarten.StubbedAppRule.open;
import static com.obvetor.kindergarten.StubbedAppRule.tapTab;
import static com.obvetor.kindergarten.StubbedAppRule.waitUntil;
import static com.obvetor.kindergarten.module.chat.ChatTestSupport.dialogWith;
import static com.obvetor.kindergarten.module.chat.ChatTestSupport.mainWithChat;
import static com.obvetor.kindergarten.module.chat.ChatTestSupport.parent;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The MICRO_CHAT tab's dialog list. */
@RunWith(RobolectricTestRunner.class)
public class ChatDialogListActivityTest {

    /**
     * ChatTestSupport supplies the login, the running chat service, the parent clients and the
     * stored-dialog lookup.
     */
    @Rule
    public ChatTestSupport app = new ChatTestSupport();

    /**
     * A hidden view reads as "", so a hidden badge and an empty one compare the same.
     */
    private static String text(View row, int id) {
        TextView view = (TextView) row.findViewById(id);
        return view.getVisibility() == View.VISIBLE ? view.getText().toString() : "";
    }

    /**
     * Depth-first search that checks the view before its children, returning the first TextView
     * whose text equals label, or null.
     */
    private static TextView labelled(View view, String label) {
        if (view instanceof TextView && label.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = labelled(((ViewGroup) view).getChildAt(i), label);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * DOWN 10 px from the right edge, a MOVE every 20 px leftward while x stays non-negative, then
     * UP at 0, all at the row's vertical middle. With width 480 that is x = 470, 450, ..., 10: 24
     * events before the UP.
     */
    private static void swipeLeft(ListView list, View row) {
        long down = SystemClock.uptimeMillis();
        float y = row.getTop() + row.getHeight() / 2f;
        for (int x = list.getWidth() - 10, action = MotionEvent.ACTION_DOWN; x >= 0; x -= 20, action = MotionEvent.ACTION_MOVE) {
            list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0, y, 0));
    }

    @Test
    public void dialogsShowNewestFirstWithBadgesOpeningClearsOneAndASwipeDeletesOne() throws Exception {
        MainActivity main = mainWithChat();
        // The list reads stored dialogs once as it opens, so it is opened only after both seeded
        // dialogs are stored.
        waitUntil(() -> dialogWith("IMP03") != null && "11".equals(dialogWith("IMP01").getNUMNEWMSG()));
        ChatDialogListActivity screen = open(tapTab(main, "MICRO_CHAT"));
        ListView list = (ListView) screen.findViewById(R.id.list);
        waitUntil(() -> list.getChildCount() == 2);
        assertEquals("张小明妈妈", text(list.getChildAt(0), R.id.children_name));
        assertEquals("[视频]", text(list.getChildAt(0), R.id.children_content));
        assertEquals("11", text(list.getChildAt(0), R.id.count));
        assertEquals("李小红妈妈", text(list.getChildAt(1), R.id.children_name));
        assertEquals("小红的外套忘在教室了", text(list.getChildAt(1), R.id.children_content));
        assertEquals("1", text(list.getChildAt(1), R.id.count));

        try (ParentClient dad = parent("IMP05")) {
            // This parent has no dialog yet; its message adds a third row at the top with a badge
            // of 1.
            dad.send(null, "IMT01", "TEXT", "思思今天穿了新鞋/:微笑", "");
        }
        waitUntil(() -> list.getChildCount() == 3 && "刘思思爸爸".equals(text(list.getChildAt(0), R.id.children_name)));
        assertEquals("1", text(list.getChildAt(0), R.id.count));

        // The new dialog pushed D1's row to index 1.
        list.performItemClick(list.getChildAt(1), 1, 1);
        Intent chat = shadowOf(screen).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("D1", ((ChatDialogList) chat.getSerializableExtra("ChatDialogList")).getDIALOGID());
        waitUntil(() -> "".equals(text(list.getChildAt(1), R.id.count)) && "0".equals(dialogWith("IMP01").getNUMNEWMSG()));

        // Row 2 is now the second seeded dialog. The delete button is tapped only once its parent
        // has moved left, when the swipe has revealed it.
        swipeLeft(list, list.getChildAt(2));
        waitUntil(() -> ((View) labelled(list.getChildAt(2), "删除").getParent()).getTranslationX() < 0);
        labelled(list.getChildAt(2), "删除").performClick();
        waitUntil(() -> list.getChildCount() == 2 && dialogWith("IMP03") == null);
        assertEquals("张小明妈妈", text(list.getChildAt(1), R.id.children_name));
        assertNull(labelled(list, "李小红妈妈"));
    }
}

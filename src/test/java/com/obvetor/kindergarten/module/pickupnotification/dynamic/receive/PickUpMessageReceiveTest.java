/*
 * Drives the app's push handling under Robolectric by passing JSON payloads to
 * StubbedAppRule.jpush, which delivers them to the receiver declared in the manifest. Each test
 * then reads back what the payload left behind: the open arrivals list and its counts, the main
 * screen's tab badges, the posted notification, the texts logged under the SpeechSynthesizer tag,
 * or the chat contacts in the local database. card builds the CARD payloads, and spoken, badge and
 * notice read the results. Some static state carries over between tests in one JVM, so the
 * closed-list test resets PicUpDynameicNoficationActivity.isFront before it pushes.
 */
package com.obvetor.kindergarten.module.pickupnotification.dynamic.receive;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;
import android.widget.GridView;
import android.widget.TextView;

import com.obvetor.kindergarten.R;
import com.obvetor.kindergarten.StubbedAppRule;
import com.obvetor.kindergarten.application.KindergartenApplication;
import com.obvetor.kindergarten.common.bean.MainTabBean;
import com.obvetor.kindergarten.common.db.dao.ChatBookListDao;
import com.obvetor.kindergarten.module.MainActivity;
import com.obvetor.kindergarten.module.everydaymanage.publish.PublishActivity;
import com.obvetor.kindergarten.module.notification.NotificationActivity;
import com.obvetor.kindergarten.module.pickupnotification.PicUpDynameicNoficationActivity;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static com.obvetor.kindergarten.StubbedAppRule.jpush;
import static com.obvetor.kindergarten.StubbedAppRule.logIn;
import static com.obvetor.kindergarten.StubbedAppRule.mainScreen;
import static com.obvetor.kindergarten.StubbedAppRule.open;
import static com.obvetor.kindergarten.StubbedAppRule.tapTab;
import static com.obvetor.kindergarten.StubbedAppRule.waitUntil;
import static com.obvetor.kindergarten.module.pickupnotification.PicUpDynameicNoficationActivityTest.arrivals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** JPush messages as the JPush service delivers them to the manifest's receiver. */
@RunWith(RobolectricTestRunner.class)
public class PickUpMessageReceiveTest {

    @Rule
    public StubbedAppRule app = new StubbedAppRule();

    /** A card swipe of the moment, as the server pushes it to teacher T01. */
    public static JSONObject card(String childId, String name, String machineType, String identity) throws Exception {
        // Only the child id, name, machine type and identity vary between calls. TIME is the epoch
        // milliseconds as a string and CARDTIME is the same moment in local time. TEACHERID is
        // fixed to T01, and a caller that needs another teacher calls put again on the result,
        // because JSONObject.put replaces an existing key.
        return new JSONObject().put("TYPE", "CARD").put("CHILDRENID", childId).put("CHILDRENNAME", name)
                .put("CHILDRENCLASSTEAM", "中一班").put("CHILDRENSTATUS", "NOTLEAVE").put("CHILDRENIMG", "")
                .put("CHILD_CONTACT", new org.json.JSONArray()).put("TIME", String.valueOf(System.currentTimeMillis()))
                .put("CARDTIME", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(System.currentTimeMillis()))
                .put("PRINTCARD", "YES").put("MACHINETYPE", machineType).put("IDENTITY", identity).put("TEACHERID", "T01");
    }

    /** The texts the speech stand-in has spoken. */
    public static List<String> spoken() {
        List<String> texts = new ArrayList<>();
        // Every log item under the tag is collected in log order, so the list covers the whole
        // test and the waits compare its size to count utterances.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("SpeechSynthesizer")) {
            texts.add(item.msg);
        }
        return texts;
    }

    private static String badge(MainActivity main, String tab) {
        GridView grid = (GridView) main.findViewById(R.id.dragGridView);
        // The loop walks the adapter rather than the laid-out children, so a tab is found even if
        // its cell is not on screen; getView with a null convertView builds a fresh row holding
        // the current count.
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (((MainTabBean) grid.getAdapter().getItem(i)).getTABNAME().equals(tab)) {
                TextView count = (TextView) grid.getAdapter().getView(i, null, grid).findViewById(R.id.count);
                // A hidden count view gives "", so a cleared badge compares equal to an empty
                // string whatever text it still holds.
                return count.getVisibility() == android.view.View.VISIBLE ? count.getText().toString() : "";
            }
        }
        // Reached only when no tab has the given TABNAME, which makes a misspelt tab fail loudly
        // instead of reading as an empty badge.
        throw new AssertionError("no tab " + tab);
    }

    private static Notification notice() {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification posted under id 11 is read through the manager's shadow; if nothing was
        // posted the result is null and the caller's extras access fails.
        return shadowOf(manager).getNotification(11);
    }

    @Test
    public void aCardPushUpdatesTheOpenListAndItsCounts() throws Exception {
        // arrivals logs in and opens the pick-up list, so the pushes below reach a screen that is
        // in front.
        PicUpDynameicNoficationActivity list = arrivals("13800000001", "123456");
        jpush(card("S04", "刘思思", "0", "刷卡到园(家长)").toString());
        assertEquals("  已到园4人,未到园1人", list.statistics.getText().toString());
        // The pushed child is expected at index 0 of the list's data, with the state taken from
        // the payload's CHILDRENSTATUS.
        assertEquals("S04", list.dataInfoLists.get(0).getCHILDRENID());
        assertEquals("NOTLEAVE", list.dataInfoLists.get(0).getCHILDRENSTATE());

        // A teacher's own confirmation and a card for another teacher change nothing.
        jpush(card("S05", "周天天", "0", "到园确认(老师)").toString());
        // The second put replaces TEACHERID T01 with T03, so the swipe is addressed to a teacher
        // other than the one logged in.
        jpush(card("S05", "周天天", "0", "刷卡到园(家长)").put("TEACHERID", "T03").toString());
        assertEquals("  已到园4人,未到园1人", list.statistics.getText().toString());
        // Speech is waited for rather than asserted, because the utterance is logged some time
        // after the push is handled.
        waitUntil(() -> spoken().size() == 1);
    }

    @Test
    public void aCardPushWithTheListClosedCountsOnTheMainScreen() throws Exception {
        MainActivity main = mainScreen();
        // No pick-up screen is open (earlier tests in this JVM leave theirs in front).
        PicUpDynameicNoficationActivity.isFront = false;
        jpush(card("S04", "刘思思", "0", "刷卡到园(家长)").toString());
        // With no list in front the card is counted on the NOTIFICATION tab's badge, shown as "1".
        assertEquals("1", badge(main, "NOTIFICATION"));
        waitUntil(() -> spoken().size() == 1);

        open(tapTab(main, "NOTIFICATION"));
        // Opening the tab's screen clears its badge back to hidden.
        assertEquals("", badge(main, "NOTIFICATION"));
    }

    @Test
    public void aMessagePushCountsAndItsNoticeOpensPublishing() throws Exception {
        MainActivity main = mainScreen();
        // A leave MESSAGE payload: ATTENTETRPE LEAVE gives the 请假 label in the notice title, and
        // the two dates form the text's range.
        jpush(new JSONObject().put("TYPE", "MESSAGE").put("ID", "M1").put("CHILDRENNAME", "张小明").put("ATTENTETRPE", "LEAVE")
                .put("LEAVESTARTDATE", "2024-09-05").put("LEAVEENDDATE", "2024-09-06").toString());
        assertEquals("1", badge(main, "MESSAGE"));

        // The main looper is advanced three seconds before the notice is read, so posting work
        // scheduled on it has run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Notification notice = notice();
        assertEquals("张小明[请假]", notice.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("请假时间:2024-09-05至2024-09-06", notice.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // Tapping the notice is expected to open PublishActivity, read from the PendingIntent's
        // saved intent.
        assertEquals(PublishActivity.class.getName(), shadowOf(notice.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void officeNoticesOpenTheNoticesCentre() throws Exception {
        mainScreen();
        // Both office types expect the same title and target screen, and each pass reads id 11
        // again, so the second notice is checked after the first.
        for (String type : new String[] {"PARKS", "SYSTEM"}) {
            jpush(new JSONObject().put("TYPE", type).put("ID", "N-" + type).put("TITLE", type + "明天放假").put("CONTENT", "全园放假一天")
                    .put("ISREAD", "FALSE").put("TIME", "2024-09-05 10:00:00").put("ISURGENT", "FALSE").toString());
            Notification notice = notice();
            assertEquals("你有新通知", notice.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
            assertEquals(type + "明天放假", notice.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
            assertEquals(NotificationActivity.class.getName(), shadowOf(notice.contentIntent).getSavedIntent().getComponent().getClassName());
        }
    }

    @Test
    public void aContactsPushAddsTheParentToTheChatContacts() throws Exception {
        logIn("13800000001", "123456");
        jpush(new JSONObject().put("TYPE", "CONTACTS").put("ID", "IMP07").put("PARENTNAME", "陈乐乐爸爸").put("RELATION", "爸爸")
                .put("HEADIMAGE", "").put("CHILDRENNAMES", "陈乐乐").toString());
        Context context = RuntimeEnvironment.getApplication();
        // The contact is stored asynchronously, so the DAO is polled until one row with ID IMP07
        // exists.
        waitUntil(() -> new ChatBookListDao().querryChatBook(context, "IMP07").size() == 1);
        assertEquals("陈乐乐爸爸", new ChatBookListDao().querryChatBook(context, "IMP07").get(0).getPARENTNAME());
    }
}

/*
 * Tests the chat service that MainActivity starts, using the ChatTestSupport rule with a stub push
 * server and parent clients. mainWithChat brings up the main screen with the service running.
 * dialogWith and storedMessages read the stored conversation for a parent and its messages, and
 * chatBadge reads the main screen's unread count. Polling with waitUntil covers the asynchronous
 * push traffic. The tests cover unread counts, a message missed while logged out, a first message
 * from a contact not yet synced, a notice posted in the background and where tapping it leads, and
 * reconnecting after the server drops.
 */
package com.obvetor.kindergarten.service;

import com.obvetor.kindergarten.framework.NoLoginToast;
import com.obvetor.kindergarten.module.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.obvetor.kindergarten.R;
import com.obvetor.kindergarten.application.KindergartenApplication;
import com.obvetor.kindergarten.module.SplashActivity;
import com.obvetor.kindergarten.module.chat.ChatDialogListActivity;
import com.obvetor.kindergarten.module.chat.ChatTestSupport;

import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

import stub.PushServer;

import stub.ParentClient;

import static com.obvetor.kindergarten.StubbedAppRule.mainScreen;
import static com.obvetor.kindergarten.StubbedAppRule.waitUntil;
import static com.obvetor.kindergarten.module.chat.ChatTestSupport.chatBadge;
import static com.obvetor.kindergarten.module.chat.ChatTestSupport.dialogWith;
import static com.obvetor.kindergarten.module.chat.ChatTestSupport.mainWithChat;
import static com.obvetor.kindergarten.module.chat.ChatTestSupport.parent;
import static com.obvetor.kindergarten.module.chat.ChatTestSupport.runChatService;
import static com.obvetor.kindergarten.module.chat.ChatTestSupport.storedMessages;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The chat service MainActivity starts: parents' messages from the push server, stored and counted. */
@RunWith(RobolectricTestRunner.class)
public class ImPushServiceTest {

    @Rule
    public ChatTestSupport app = new ChatTestSupport();

    @Test
    public void parentsMessagesAreStoredCountedAndMissedOnesArriveOnceAtTheNextLogin() throws Exception {
        MainActivity main = mainWithChat();
        // The seed leaves 11 unread messages in dialog D1 for this parent; the dialog may appear
        // before its count is set, hence both checks.
        waitUntil(() -> dialogWith("IMP01") != null && "11".equals(dialogWith("IMP01").getNUMNEWMSG()));
        assertEquals("张小明妈妈", dialogWith("IMP01").getCHILDRENNAME());
        // Index 9 of the stored messages is a voice message with 3200 as its VOICETIME.
        assertEquals(11, storedMessages("D1").size());
        assertEquals("VOICE", storedMessages("D1").get(9).getMESSAGE_TYPE());
        assertEquals("3200", storedMessages("D1").get(9).getVOICETIME());
        // The badge, 12, is higher than this dialog's 11, so it also counts unread messages from
        // other dialogs.
        waitUntil(() -> "12".equals(chatBadge(main)));

        // try-with-resources closes the parent client, even when an assertion fails.
        try (ParentClient mum = parent("IMP01")) {
            mum.send("D1", null, "TEXT", "老师您好", "");
            waitUntil(() -> "12".equals(dialogWith("IMP01").getNUMNEWMSG()) && "13".equals(chatBadge(main)));
            assertEquals("老师您好", dialogWith("IMP01").getLASTMSG());
            // While the app is in the foreground, a new message updates counts but posts no
            // notification.
            assertEquals(0, shadowOf((NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE)).size());

            // After logout the parent sends once more; that message must arrive at the next login.
            NoLoginToast.Logout(main);
            mum.send("D1", null, "TEXT", "放学我来接", "");
        }
        // Draining the started activities keeps the login screen from being read by later checks.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // the login screen the logout opened
        }
        mainScreen();
        runChatService();
        // The count rises to 13, not higher, so the missed message arrives once.
        waitUntil(() -> "13".equals(dialogWith("IMP01").getNUMNEWMSG()));
        assertEquals("1", dialogWith("IMP03").getNUMNEWMSG());
        assertEquals(13, storedMessages("D1").size());
    }

    @Test
    public void aParentsFirstMessageIsKeptWhenTheContactsSyncHasNotStoredThemYet() throws Exception {
        // The sync that runs beside the push login has brought nobody yet.
        KindergartenApplication.getDefaultSharedPreferencesEditor().putString("T01ContactsDATA", "2099-01-01 00:00:00").commit();
        MainActivity main = mainWithChat();
        try (ParentClient grandma = parent("IMP04")) {
            // Sent with no dialog id but with a teacher id, the message creates a dialog whose id
            // the client returns; the app must store the message under it.
            String dialogId = grandma.send(null, "IMT01", "TEXT", "老师，乐乐今天请假", "");
            waitUntil(() -> dialogWith("IMP04") != null);
            assertEquals(dialogId, dialogWith("IMP04").getDIALOGID());
            assertEquals("老师，乐乐今天请假", storedMessages(dialogId).get(0).getMESSAGE());
        }
        // With the timestamp set back to the epoch, a direct contacts request brings the parent,
        // whose name then fills the dialog stored earlier.
        KindergartenApplication.getDefaultSharedPreferencesEditor().putString("T01ContactsDATA", "1970-01-01 00:00:00").commit();
        main.RequestContacts(KindergartenApplication.getLoginBean(main).getData().getSESSION_ID(), "T01");
        waitUntil(() -> "陈乐乐奶奶".equals(dialogWith("IMP04").getCHILDRENNAME()));
    }

    @Test
    public void inTheBackgroundAMessageIsNotifiedAndItsNoticeBringsTheAppForward() throws Exception {
        MainActivity main = mainWithChat();
        ActivityManager manager = (ActivityManager) main.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(main.getPackageName(), 1, null);
        // IMPORTANCE_CACHED makes the app's only process look like it is in the background, which
        // makes the service post a notice.
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf(manager).setProcesses(Collections.singletonList(process));
        try (ParentClient dad = parent("IMP02")) {
            dad.send(null, "IMT01", "PICTURE", "http://static.kidcampus.example/seed/pic2.png", "");
        }
        NotificationManager notices = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notice is looked up by id 1.
        waitUntil(() -> shadowOf(notices).getNotification(1) != null);
        Notification notice = shadowOf(notices).getNotification(1);
        // A picture message is shown in the notice as "[图片]", not as its URL.
        assertEquals("[图片]", shadowOf(notice).getContentText().toString());

        Application app = RuntimeEnvironment.getApplication();
        // Earlier starts are drained so the next read comes only from the notice's tap.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // the screens opened so far
        }
        notice.contentIntent.send();
        // Idling the main looper runs the start that the pending intent queued.
        shadowOf(Looper.getMainLooper()).idle();
        // With no running tasks set, the tap starts the splash screen.
        assertEquals(SplashActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(app, ChatDialogListActivity.class);
        // With the chat list shown as the top activity of a running task, the next tap brings it
        // forward instead, with FLAG_ACTIVITY_SINGLE_TOP set.
        shadowOf(manager).setTasks(Collections.singletonList(task));
        notice.contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        Intent forward = shadowOf(app).getNextStartedActivity();
        assertEquals(ChatDialogListActivity.class.getName(), forward.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_SINGLE_TOP, forward.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP);
    }

    @Test
    public void aDroppedConnectionAsksToReconnectAndYesLogsInAgain() throws Exception {
        mainWithChat();
        waitUntil(() -> dialogWith("IMP01") != null);
        // Stopping the server drops the connection, and the service then shows a reconnect dialog.
        PushServer.current().stop();
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog ask = ShadowDialog.getLatestDialog();
        // The server is brought back before yes is pressed, so the new login can succeed.
        PushServer.current().up();
        ask.findViewById(R.id.yes).performClick();
        try (ParentClient mum = parent("IMP01")) {
            mum.send("D1", null, "TEXT", "连上了吗", "");
            // A message reaching the dialog after reconnecting shows that the service logged in
            // again.
            waitUntil(() -> "连上了吗".equals(dialogWith("IMP01").getLASTMSG()));
        }
    }
}

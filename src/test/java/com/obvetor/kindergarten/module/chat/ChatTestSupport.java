package com.obvetor.kindergarten.module.chat;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.obvetor.kindergarten.R;
import com.obvetor.kindergarten.StubbedAppRule;
import com.obvetor.kindergarten.application.KindergartenApplication;
import com.obvetor.kindergarten.common.bean.ChatDialogListBean.ChatDialogList;
import com.obvetor.kindergarten.common.bean.MessageInfoBean;
import com.obvetor.kindergarten.common.db.dao.ChatListDao;
import com.obvetor.kindergarten.common.db.dao.MessageInfoDao;
import com.obvetor.kindergarten.module.MainActivity;
import com.obvetor.kindergarten.service.ImPushService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;

import stub.ParentClient;
import stub.State;
import stub.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * StubbedAppRule for the chat tests, with their common steps: the teacher T01 logged in with the
 * chat service MainActivity starts, and seeded parents at the stub's push server (ParentClient).
 */
public class ChatTestSupport extends StubbedAppRule {
    private static ServiceController<ImPushService> imPush;

    @Override
    protected void before() throws Exception {
        super.before();
        imPush = null;
    }

    /** Logs T01 in, shows the main screen and runs the chat service it starts, until that is on the push server. */
    public static MainActivity mainWithChat() throws Exception {
        MainActivity main = mainScreen();
        runChatService();
        return main;
    }

    /** Starts (or, once the app runs it, restarts) ImPushService as MainActivity asked, and waits for its push login. */
    public static ImPushService runChatService() throws Exception {
        KindergartenApplication.setSocketHelper(null);
        Intent started;
        while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (started.getComponent() != null && started.getComponent().getClassName().equals(ImPushService.class.getName())) {
                if (imPush == null) {
                    imPush = Robolectric.buildService(ImPushService.class, started).create();
                }
                imPush.withIntent(started).startCommand(0, 1);
            }
        }
        waitUntil(() -> KindergartenApplication.getSocketHelper() != null);
        return imPush.get();
    }

    /** Closes a dialog in the running stub's state, as the kindergarten's staff would on the server. */
    @SuppressWarnings("unchecked")
    public static void closeOnServer(String dialogId) throws Exception {
        Field running = StubServer.class.getDeclaredField("running");
        running.setAccessible(true);
        Field field = StubServer.class.getDeclaredField("state");
        field.setAccessible(true);
        State state = (State) field.get(running.get(null));
        Method list = State.class.getDeclaredMethod("list", String.class, String.class);
        list.setAccessible(true);
        synchronized (state) {
            for (Map<String, Object> dialog : (List<Map<String, Object>>) list.invoke(state, "chat", "dialogs")) {
                if (dialogId.equals(dialog.get("DIALOGID"))) {
                    dialog.put("ISCLOSE", "TRUE");
                }
            }
        }
    }

    /** A seeded parent (IMP01 .. IMP06) logged in to the push server with its IM_SID. */
    public static ParentClient parent(String uid) throws Exception {
        return new ParentClient(uid, "parent-session-P" + uid.substring(3));
    }

    /** The teacher's stored dialog with that parent, or null. */
    public static ChatDialogList dialogWith(String parentUid) {
        List<ChatDialogList> dialogs = new ChatListDao().querryChat(RuntimeEnvironment.getApplication(), parentUid, "T01");
        return dialogs.isEmpty() ? null : dialogs.get(0);
    }

    /** The messages stored for a dialog, oldest first. */
    public static List<MessageInfoBean> storedMessages(String dialogId) {
        return new MessageInfoDao().querry(RuntimeEnvironment.getApplication(), "DIALOGID = ?", new String[]{dialogId}, "MESSAGE_TIME");
    }

    /** The badge on the main screen's 微聊 tab ("" when hidden). */
    public static String chatBadge(MainActivity main) {
        GridView grid = (GridView) main.findViewById(R.id.dragGridView);
        for (int i = 0; i < grid.getChildCount(); i++) {
            View cell = grid.getChildAt(i);
            if ("微聊".equals(((TextView) cell.findViewById(R.id.item_text)).getText().toString())) {
                TextView count = (TextView) cell.findViewById(R.id.count);
                return count.getVisibility() == View.VISIBLE ? count.getText().toString() : "";
            }
        }
        throw new AssertionError("no 微聊 tab");
    }
}

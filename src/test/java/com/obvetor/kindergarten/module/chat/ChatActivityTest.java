/*
 * Drives the chat screen under Robolectric against the stubbed backend and push server. It checks
 * history paging, text and smiley sending and its length limit, voice clips, gallery, camera and
 * video sends, closed dialogs, resending after a push outage, and opening received media. Each
 * test reaches the screen through openChat, which logs in with the rule's mainWithChat, waits for
 * the seeded dialogs to be stored, taps a row of the dialog list and opens the ChatActivity it
 * starts. Delivery is checked from the other side: a ParentClient logged in as the seeded parent
 * collects what the push server forwards, and lastReceived polls it for the newest message of a
 * type. Sent media bytes are compared with what served returns for the message's MESSAGE value.
 */
package com.obvetor.kindergarten.module.chat;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.obvetor.kindergarten.MediaStoreProvider;
import com.obvetor.kindergarten.R;
import com.obvetor.kindergarten.application.ResultCode;
import com.obvetor.kindergarten.common.bean.ChatDialogListBean;
import com.obvetor.kindergarten.common.support.video.VideoListActivity;
import com.obvetor.kindergarten.common.support.video.VideoPlayActivity;
import com.obvetor.kindergarten.common.util.helper.java.file.FileUtil;
import com.obvetor.kindergarten.framework.PictureBrowerAcitivty;
import com.obvetor.kindergarten.module.MainActivity;
import com.obvetor.kindergarten.service.VoiceService;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stub.ParentClient;
import stub.PushServer;

import static com.obvetor.kindergarten.StubbedAppRule.jpush;
import static com.obvetor.kindergarten.StubbedAppRule.open;
import static com.obvetor.kindergarten.StubbedAppRule.served;
import static com.obvetor.kindergarten.StubbedAppRule.tapTab;
import static com.obvetor.kindergarten.StubbedAppRule.waitForRequests;
import static com.obvetor.kindergarten.StubbedAppRule.waitUntil;
import static com.obvetor.kindergarten.module.chat.ChatTestSupport.closeOnServer;
import static com.obvetor.kindergarten.module.chat.ChatTestSupport.dialogWith;
import static com.obvetor.kindergarten.module.chat.ChatTestSupport.mainWithChat;
import static com.obvetor.kindergarten.module.chat.ChatTestSupport.parent;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A chat with a parent: history, sending text, smileys, voice, pictures and video, and received media. */
@RunWith(RobolectricTestRunner.class)
public class ChatActivityTest {

    /**
     * ChatTestSupport's before clears the cached ImPushService controller, so each test builds the
     * chat service anew.
     */
    @Rule
    public ChatTestSupport app = new ChatTestSupport();

    /** Logs in, waits for the seeded messages and opens row 0 (张小明妈妈, open) or 1 (李小红妈妈, closed) of the dialog list. */
    private static ChatActivity openChat(int row) throws Exception {
        // mainWithChat drains the services MainActivity started, runs ImPushService and returns
        // once the app's socket helper is set, so the push connection is up before the list opens.
        MainActivity main = mainWithChat();
        // The list reads the stored dialogs once as it opens and hears of new messages only after
        // that read, so the seeded messages are stored first.
        waitUntil(() -> dialogWith("IMP03") != null && "11".equals(dialogWith("IMP01").getNUMNEWMSG()));
        ChatDialogListActivity dialogs = open(tapTab(main, "MICRO_CHAT"));
        ListView list = (ListView) dialogs.findViewById(R.id.list);
        // Both seeded dialogs must be laid out before a row can be clicked; getChildAt returns
        // null for rows not yet drawn.
        waitUntil(() -> list.getChildCount() == 2);
        // Position and id are both passed as row; the list answers by starting ChatActivity, which
        // is taken from the shadow's started activities and brought up by open.
        list.performItemClick(list.getChildAt(row), row, row);
        return open(shadowOf(dialogs).getNextStartedActivity());
    }

    /** The row showing the chat's message at that position, scrolled into view. */
    private static View row(ChatActivity chat, int position) {
        // setSelection and getChildAt need different offsets: the first counts adapter positions,
        // header views included, and the second counts visible children. With one header, position
        // 10 and first visible position 5, the child index is 10 + 1 - 5 = 6.
        ListView list = (ListView) chat.findViewById(R.id.chat_list);
        list.setSelection(position + list.getHeaderViewsCount());
        // Idling the main looper runs the layout that the selection requests, so the row exists
        // before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        return list.getChildAt(position + list.getHeaderViewsCount() - list.getFirstVisiblePosition());
    }

    /**
     * Polls the parent's inbox until its newest entry has this MESSAGE_TYPE, so an older message
     * of that type does not count. Each pass replaces the snapshot, and the result is taken from
     * the same snapshot the condition passed on.
     */
    private static Map<String, Object> lastReceived(ParentClient parent, String type) throws Exception {
        List<Map<String, Object>> received = new ArrayList<>();
        waitUntil(() -> {
            received.clear();
            received.addAll(parent.received());
            return !received.isEmpty() && type.equals(received.get(received.size() - 1).get("MESSAGE_TYPE"));
        });
        return received.get(received.size() - 1);
    }

    /**
     * Writes a blank 8x8 PNG, creating missing folders first, and returns the same file so a call
     * can sit inside an expression.
     */
    private static File picture(File file) throws Exception {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /**
     * Opens the smiley panel, idles so that its pages are laid out, then clicks the first cell of
     * the first grid under emoticoLayout.
     */
    private static void selectSmiley(ChatActivity chat) {
        chat.findViewById(R.id.chat_custom).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        GridView grid = firstGrid(chat.findViewById(R.id.emoticoLayout));
        grid.performItemClick(grid.getChildAt(0), 0, 0);
    }

    /**
     * Depth-first search that checks the view itself before its children in child order, returning
     * the first GridView found or null when there is none.
     */
    private static GridView firstGrid(View view) {
        if (view instanceof GridView) {
            return (GridView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                GridView grid = firstGrid(((android.view.ViewGroup) view).getChildAt(i));
                if (grid != null) {
                    return grid;
                }
            }
        }
        return null;
    }

    @Test
    public void historyPagesAndTextWithSmileysReachesTheParentWithinTheLimits() throws Exception {
        // Row 0 is the open seeded dialog with the first parent; its first history page holds 10
        // messages, oldest at index 0.
        ChatActivity chat = openChat(0);
        assertEquals("张小明妈妈", ((TextView) chat.findViewById(R.id.kindergarten_title)).getText().toString());
        waitUntil(() -> chat.mChatAdapter.getCount() == 10);
        assertEquals("小明今天有点咳嗽", chat.mChatAdapter.getItem(0).getMESSAGE());

        ListView list = (ListView) chat.findViewById(R.id.chat_list);
        // Starts at the top, then pulls down with a DOWN and a MOVE every 20 px up to 300 dp,
        // converted by density. At density 1 that is y = 0, 20, ..., 300: one DOWN and 15 MOVEs,
        // followed by the UP at the full distance.
        list.setSelection(0);
        shadowOf(Looper.getMainLooper()).idle();
        long down = SystemClock.uptimeMillis();
        float pull = 300 * list.getResources().getDisplayMetrics().density;
        for (int y = 0, action = MotionEvent.ACTION_DOWN; y <= pull; y += 20, action = MotionEvent.ACTION_MOVE) {
            list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, 100, 50 + y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 100, 50 + pull, 0));
        // The pull loads one older message, which takes index 0 and shifts the rest by one.
        waitUntil(() -> chat.mChatAdapter.getCount() == 11);
        assertEquals("王老师早上好", chat.mChatAdapter.getItem(0).getMESSAGE());

        EditText edit = chat.messageEdit;
        edit.setText("");
        // The send button stays hidden while the input is empty.
        assertEquals("empty text cannot be sent", View.GONE, chat.sendMessage.getVisibility());
        // 171 copies of one character, built by filling a char array and replacing the nulls. The
        // check below requires that a smiley is refused at this length and the text is left
        // unchanged.
        String limit = new String(new char[171]).replace('\0', '好');
        edit.setText(limit);
        selectSmiley(chat);
        assertEquals("no smiley past the length limit", limit, edit.getText().toString());

        edit.setText("好的，会提醒他");
        // The cursor goes to the end so the smiley is added after the text; its code starts with
        // "/:".
        edit.setSelection(edit.length());
        selectSmiley(chat);
        assertEquals(View.VISIBLE, chat.sendMessage.getVisibility());
        String sent = edit.getText().toString();
        assertTrue(sent, sent.startsWith("好的，会提醒他/:"));
        // A send clears the input at once, before delivery is known.
        chat.sendMessage.performClick();
        assertEquals("", edit.getText().toString());
        // The first seeded parent is the other side of dialog D1. Each lastReceived call polls
        // again and returns the newest TEXT message.
        try (ParentClient mum = parent("IMP01")) {
            assertEquals(sent, lastReceived(mum, "TEXT").get("MESSAGE"));
            assertEquals("D1", lastReceived(mum, "TEXT").get("DIALOGID"));
        }
        // After the 10 history messages and the one loaded by the pull, the sent message is index
        // 11; by the time the parent holds it, the local copy is marked TRUE.
        assertEquals("TRUE", chat.mChatAdapter.getItem(11).getSTATE());
    }

    @Test
    public void aVoiceClipHeldOverASecondIsUploadedAndSentAndAShorterOneIsDropped() throws Exception {
        ChatActivity chat = openChat(0);
        waitUntil(() -> chat.mChatAdapter.getCount() == 10);
        // Granted before switching to voice, so pressing the button can start recording.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        chat.findViewById(R.id.voiceSwitchButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View voice = chat.findViewById(R.id.voiceButton);
        assertEquals(View.VISIBLE, voice.getVisibility());
        // The press is dispatched to the activity at the button's on-screen center, so it reaches
        // the button by position, as a finger would.
        int[] at = new int[2];
        voice.getLocationOnScreen(at);
        float x = at[0] + voice.getWidth() / 2f;
        float y = at[1] + voice.getHeight() / 2f;
        File recordings = new File(FileUtil.genrateVoiceTempFilePath(chat));

        long down = SystemClock.uptimeMillis();
        // A press released at once lasts under a second, so the count must stay at the 10 history
        // messages.
        chat.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
        chat.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        assertEquals("under a second nothing is sent", 10, chat.mChatAdapter.getCount());

        // Clears what the short press left in the recordings folder, so the next press's file is
        // the only one and listFiles()[0] is that file.
        for (File old : recordings.listFiles()) {
            old.delete();
        }
        down = SystemClock.uptimeMillis();
        chat.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        File clip = recordings.listFiles()[0];
        byte[] sound = "#!AMR\n recorded".getBytes("UTF-8");
        // The recording is overwritten with known bytes so that the upload can be compared byte
        // for byte with what the stub serves.
        Files.write(clip.toPath(), sound);
        Thread.sleep(1100); // the screen times the hold by the wall clock
        chat.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        // The kept clip is appended at index 10.
        assertEquals("VOICE", chat.mChatAdapter.getItem(10).getMESSAGE_TYPE());

        try (ParentClient mum = parent("IMP01")) {
            Map<String, Object> received = lastReceived(mum, "VOICE");
            // VOICETIME is in milliseconds; the hold above lasted at least 1100, so it must exceed
            // 1000.
            assertTrue(Integer.parseInt((String) received.get("VOICETIME")) > 1000);
            assertArrayEquals(sound, served((String) received.get("MESSAGE")));
        }
    }

    @Test
    @Config(shadows = MediaStoreProvider.Gallery.class)
    public void galleryAndCameraPhotosAndAShortVideoAreUploadedAndSent() throws Exception {
        MediaStoreProvider.install();
        ChatActivity chat = openChat(0);
        waitUntil(() -> chat.mChatAdapter.getCount() == 10);
        // One parent client checks all three sends; each is identified as the newest message of
        // its type.
        try (ParentClient mum = parent("IMP01")) {
            chat.findViewById(R.id.chat_aio_tool).performClick();
            chat.findViewById(R.id.tool_photo).performClick();
            // The photo tool asks for a result with ACTION_PICK; it is answered with a file Uri of
            // a PNG written to the cache directory.
            Intent pick = shadowOf(chat).getNextStartedActivityForResult().intent;
            assertEquals(Intent.ACTION_PICK, pick.getAction());
            File gallery = picture(new File(chat.getCacheDir(), "gallery/drawing.png"));
            shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(gallery)));
            assertArrayEquals(Files.readAllBytes(gallery.toPath()), served((String) lastReceived(mum, "PICTURE").get("MESSAGE")));

            chat.findViewById(R.id.chat_aio_tool).performClick();
            chat.findViewById(R.id.tool_camera).performClick();
            Intent camera = shadowOf(chat).getNextStartedActivityForResult().intent;
            // The camera result carries no data, so the photo is written first under the
            // activity's file_name in the photo folder, where the screen reads it.
            File shot = picture(new File(FileUtil.genrateFilePath(chat), chat.file_name));
            // The previous message was also a PICTURE, so lastReceived alone would return the
            // gallery one at once; waiting for the inbox to grow makes the next check see the
            // camera photo.
            int before = mum.received().size();
            shadowOf(chat).receiveResult(camera, Activity.RESULT_OK, null);
            waitUntil(() -> mum.received().size() > before);
            assertArrayEquals(Files.readAllBytes(shot.toPath()), served((String) lastReceived(mum, "PICTURE").get("MESSAGE")));

            // The clip is written before the video list opens, so the list includes it.
            File video = new File(FileUtil.genrateVideoFilePath(chat), "clip.mp4");
            Files.write(video.toPath(), "a short video".getBytes("UTF-8"));
            chat.findViewById(R.id.chat_aio_tool).performClick();
            chat.findViewById(R.id.tool_video).performClick();
            VideoListActivity videos = open(shadowOf(chat).getNextStartedActivityForResult().intent);
            GridView grid = (GridView) videos.findViewById(R.id.grid_list);
            // The test takes grid cell 1 as the written clip.
            View cell = grid.getChildAt(1);
            // Tapping the cover selects the clip; the touch on its play layout sends it, and the
            // list finishes.
            cell.findViewById(R.id.video_cover).performClick();
            long down = SystemClock.uptimeMillis();
            cell.findViewById(R.id.video_paly_layout).dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 5, 5, 0));
            assertTrue(videos.isFinishing());
            // MOVICE is the type name the sent message carries.
            assertArrayEquals(Files.readAllBytes(video.toPath()), served((String) lastReceived(mum, "MOVICE").get("MESSAGE")));
        }
    }

    @Test
    public void aClosedDialogHidesTheInput() throws Exception {
        // Row 1 is the seeded closed dialog with the second parent.
        ChatActivity chat = openChat(1);
        waitUntil(() -> chat.findViewById(R.id.close_window).getVisibility() == View.VISIBLE);
        // The input is INVISIBLE rather than GONE, and the check requires exactly that.
        assertEquals(View.INVISIBLE, chat.findViewById(R.id.compile_window).getVisibility());
    }

    @Test
    public void leavingAChatOfOneMessageHandsItsLastMessageToTheDialogList() throws Exception {
        ChatActivity chat = openChat(1);
        waitUntil(() -> chat.mChatAdapter.getCount() == 1);
        // The back button finishes with ResultCode.CHAT and returns the dialog as a serializable
        // extra.
        chat.findViewById(R.id.kindergarten_leftbtn).performClick();
        assertEquals(ResultCode.CHAT, shadowOf(chat).getResultCode());
        ChatDialogListBean.ChatDialogList dialog = (ChatDialogListBean.ChatDialogList)
                shadowOf(chat).getResultIntent().getSerializableExtra("ChatDialogList");
        assertEquals("小红的外套忘在教室了", dialog.getLASTMSG());
        // The dialog's only message is its last message; the unread count reads "0" because the
        // chat has been opened.
        assertEquals("0", dialog.getNUMNEWMSG());
    }

    @Test
    public void aDialogClosedOnTheServerIsShownClosedWhenItsPushArrives() throws Exception {
        ChatActivity chat = openChat(0);
        // Waits for the screen's opening requests so that the visible input reflects the server's
        // open state.
        waitForRequests();
        assertEquals(View.VISIBLE, chat.findViewById(R.id.compile_window).getVisibility());
        // The stub's state is closed before the push is sent, so the server already reports the
        // dialog closed when the push arrives.
        closeOnServer("D1");
        jpush(new JSONObject().put("TYPE", "DIALOG").put("DIALOGID", "D1").put("ISCLOSE", "TRUE").toString());
        waitUntil(() -> chat.findViewById(R.id.close_window).getVisibility() == View.VISIBLE);
        assertEquals(View.INVISIBLE, chat.findViewById(R.id.compile_window).getVisibility());
    }

    @Test
    public void aMessageThatFailedWhileThePushServerWasDownIsResentByTappingIt() throws Exception {
        ChatActivity chat = openChat(0);
        waitUntil(() -> chat.mChatAdapter.getCount() == 10);
        // Stopping the push server makes the app show a dialog offering to reconnect; it is kept
        // so that its yes button can be tapped later.
        PushServer.current().stop();
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog reconnect = ShadowDialog.getLatestDialog();
        chat.messageEdit.setText("在吗？");
        chat.sendMessage.performClick();
        // A text sent while offline is appended at index 10 and marked FALSE, and its row shows
        // the error icon.
        waitUntil(() -> "FALSE".equals(chat.mChatAdapter.getItem(10).getSTATE()));
        View failed = row(chat, 10).findViewById(R.id.message_error);
        assertEquals(View.VISIBLE, failed.getVisibility());

        // The server is restarted before reconnecting, and the teacher IMT01 must be online again
        // before the resend; otherwise the tap would fail once more.
        PushServer.current().up();
        reconnect.findViewById(R.id.yes).performClick();
        waitUntil(() -> PushServer.current().isOnline("IMT01"));
        // Tapping the error icon resends the stored message. Success shows as delivery to the
        // parent, a hidden icon and STATE TRUE.
        failed.performClick();
        try (ParentClient mum = parent("IMP01")) {
            assertEquals("在吗？", lastReceived(mum, "TEXT").get("MESSAGE"));
        }
        waitUntil(() -> row(chat, 10).findViewById(R.id.message_error).getVisibility() == View.GONE);
        assertEquals("TRUE", chat.mChatAdapter.getItem(10).getSTATE());
    }

    @Test
    public void receivedVoicePlaysAfterFetchingAndPicturesAndVideosOpen() throws Exception {
        ChatActivity chat = openChat(0);
        waitUntil(() -> chat.mChatAdapter.getCount() == 10);
        String picture = "http://static.kidcampus.example/seed/pic1.png";
        String voice = "http://static.kidcampus.example/seed/voice1.mp3";
        String video = "http://static.kidcampus.example/seed/video1.mp4";

        // Seeded rows 7, 8 and 9 are a received picture, voice clip and video.
        row(chat, 7).findViewById(R.id.left_prcturl).performClick();
        Intent browse = shadowOf(chat).getNextStartedActivity();
        assertEquals(PictureBrowerAcitivty.class.getName(), browse.getComponent().getClassName());
        PictureBrowerAcitivty browser = open(browse);
        // The browser is opened from the captured intent; with one picture in Pic_List, its
        // counter reads 1/1.
        assertEquals("1/1", ((TextView) browser.findViewById(R.id.picture_brower_count)).getText().toString());
        assertEquals(picture, browse.getStringArrayListExtra("Pic_List").get(0));

        // Registers the voice address with ShadowMediaPlayer: 3200 ms long and no preparation
        // delay, so the player can prepare and play it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(voice), new ShadowMediaPlayer.MediaInfo(3200, 0));
        row(chat, 8).findViewById(R.id.left_voice_type).performClick();
        Intent fetchVoice;
        // Started-service intents without a component are skipped until the one naming a class is
        // found.
        do {
            fetchVoice = shadowOf(chat).getNextStartedService();
        } while (fetchVoice.getComponent() == null);
        assertEquals(VoiceService.class.getName(), fetchVoice.getComponent().getClassName());
        assertEquals(voice, fetchVoice.getStringExtra("URL"));
        // Playback of the address starts before any fetch service runs.
        waitUntil(() -> chat.mChatAdapter.mediaPlayer != null && chat.mChatAdapter.mediaPlayer.isPlaying());
        // Robolectric does not run started services, so VoiceService is built with the captured
        // intent and its start command runs here. It stores the clip in the voice folder under the
        // address's last path segment.
        Robolectric.buildService(VoiceService.class, fetchVoice).create().startCommand(0, 1);
        File cached = new File(FileUtil.genrateVoiceFilePath(chat), "voice1.mp3");
        waitUntil(cached::exists);
        assertArrayEquals(served(voice), Files.readAllBytes(cached.toPath()));

        // A tapped video row starts VideoPlayActivity and passes the address as URL, not a cached
        // file.
        row(chat, 9).findViewById(R.id.left_video_layout).performClick();
        Intent play = shadowOf(chat).getNextStartedActivity();
        assertEquals(VideoPlayActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(video, play.getStringExtra("URL"));
    }
}

/*
 * Runs the chat screen for a single dialog. History comes from the local MessageInfoDao a page at
 * a time through BackgroundHandler and is shown in MChatListView via a ChatAdapter that shares
 * mChatList. Text and emoticons are edited here while clicks go to ChatActivityHelper. Voice
 * (press and hold), gallery, camera and video messages are first appended locally with state
 * "TRUE", then uploaded to Qiniu by sendFile. A successful upload calls RequestPublisher, which
 * stores the message and publishes it over the push socket, while failures arrive back as state
 * "FALSE". Incoming messages and dialog open/close changes arrive as EventBus events and update
 * the same list and banners.
 */
package com.obvetor.kindergarten.module.chat;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UploadManager;
import com.obvetor.kindergarten.common.util.helper.android.util.QiNiuUpLoadHelper;
import com.obvetor.gopush.cli.GoPushCliHelper;
import com.obvetor.kindergarten.R;
import com.obvetor.kindergarten.application.ConstantValue;
import com.obvetor.kindergarten.application.KindergartenApplication;
import com.obvetor.kindergarten.application.RequestCode;
import com.obvetor.kindergarten.common.bean.ChatDialogCloseBean;
import com.obvetor.kindergarten.common.bean.ChatDialogListBean;
import com.obvetor.kindergarten.common.bean.LoginBean;
import com.obvetor.kindergarten.common.bean.MessageInfoBean;
import com.obvetor.kindergarten.common.bean.PushIsDialogBean;
import com.obvetor.kindergarten.common.bean.ToKenBean;
import com.obvetor.kindergarten.common.db.dao.MessageInfoDao;
import com.obvetor.kindergarten.common.http.volleyHelper.HttpAPI;
import com.obvetor.kindergarten.common.http.volleyHelper.RequestError;
import com.obvetor.kindergarten.common.util.helper.android.app.PackageManagerHelper;
import com.obvetor.kindergarten.common.util.helper.java.file.FileUtil;
import com.obvetor.kindergarten.common.util.helper.java.util.StringUtil;
import com.obvetor.kindergarten.common.widget.emcico.SmileyParser;
import com.obvetor.kindergarten.common.widget.layout.CustomRootLayout;
import com.obvetor.kindergarten.common.widget.layout.EmcicoLayout;
import com.obvetor.kindergarten.common.widget.layout.PanelLayout;
import com.obvetor.kindergarten.common.widget.mflistview.MChatListView;
import com.obvetor.kindergarten.framework.AbsBaseActivity;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * 聊天窗口
 */
public class ChatActivity extends AbsBaseActivity implements View.OnClickListener, TextWatcher, View.OnFocusChangeListener, EmcicoLayout.OnLayoutEmoticoSelectedListener, MChatListView.OnRefreshListener, View.OnTouchListener, CustomRootLayout.OnKeyboardShowingListener {
    private static final String TAG = ChatActivity.class.getSimpleName();
    MChatListView mChatListView;
    PanelLayout mPanelRoot;
    ImageButton chatAioTool;
    ImageButton chatCustom;
    EditText messageEdit;
    Button sendMessage;
    ImageButton voiceSwitch;
    ImageButton keyBoardSwitch;
    String mChildImg;
    private EmcicoLayout mEmcicoLayout;
    Button voice;
    View panelAioEmoticon;
    View panelAioTool;
    View container;
    ImageView toolCamera;
    ImageView toolPhoto;
    ImageView toolVideo;
    CustomRootLayout mRootLayout;
    int keyboardHeight = 0;
    boolean softInputState = false;
    String mChildName;
    String mDialogId;
    String mUID;
    /**
     * Filled from the default_smiley_texts array the first time onLayoutEmoticoDelete finds a "/:"
     * before the cursor, then compared against the text being deleted.
     */
    private String[] mEmoticoKeys;

    private File voiceFile;// 语音文件路径
    private ImageView voiceHint;

    private MediaRecorder mediaRecorder;
    boolean isVoiceRecording = false;// 是否在语音录制中
    /**
     * Wall-clock marks taken at recorder start and at finger release; their difference in
     * milliseconds becomes the VOICETIME of a voice message and must exceed 1000 for it to be
     * sent.
     */
    private long startTime;
    private long endTime;
    public String picturePath;
    /**
     * Full path of the .amr file for the recording in progress, built from the voice temp
     * directory and a yyyyMMdd_HHmmss time stamp.
     */
    private String fileName;
    String encodeImage;

    /**
     * Set by each history query to the number of rows fetched plus one, or 1 when nothing came
     * back; read by ListViewHandler message 3.
     */
    private int lastPageSize;
    private int pageSize = 10;
    /**
     * Adapter row count taken when a pull-to-refresh starts, so completeBackToTop can tell how
     * many rows the query put in front.
     */
    private int mLastCount;
    /**
     * Vertical translation of the list captured when a refresh completes, reused as the top offset
     * when the old first row is reselected.
     */
    private float mLastTranslationY;

    /**
     * Kept oldest first: history pages are inserted at index 0 and new or sent messages appended
     * at the end. The adapter holds this same list, so every change is followed by
     * notifyDataSetChanged on the UI thread.
     */
    ArrayList<MessageInfoBean> mChatList = new ArrayList<>();
    private MessageInfoDao dao;

    private RelativeLayout colseWindow;
    private RelativeLayout compileWindow;
    /**
     * Mirrors the server's close flag for this dialog; an incoming online message clears it and
     * switches the banners back to the edit window.
     */
    private boolean isDialogClose;

    // 展示录制的音量handler
    private ShowVolumeHandler volumeHandler;
    /**
     * Paging cursor for history: the MESSAGE_TIME of the oldest loaded message, passed as a string
     * bound to querryMessageInfo. Each non-empty page moves it further back.
     */
    private long currentTimeMillis;
    private BackgroundHandler mBackgroundHandler;
    private UIHandler mUIHanler;
    ChatAdapter mChatAdapter;
    private ChatActivityHelper mChatActivityHelper;
    /**
     * Handles what=1 (animated scroll to the end), 2 (jump to the last row) and 3 (select row
     * lastPageSize).
     */
    ListViewHandler listviewHandler;

    /**
     * Dialog being shown, taken from the launching intent or from saved state, and written back
     * out in onSaveInstanceState.
     */
    public ChatDialogListBean.ChatDialogList chatDialogList;

    /**
     * Push connection used to publish uploaded messages; while null, uploads are reported as
     * failures and RequestPublisher does nothing.
     */
    private GoPushCliHelper socketHepler;
    private String session_ID;
    private String teacher_ID;

    // 七牛的token
    private String token;
    LoginBean mLoginBean;
    /**
     * Name of the camera image inside the FileUtil.genrateFilePath directory, read when an
     * OPEN_CAMERA result arrives.
     */
    public String file_name;
    public static final int REQUEST_TAKE_PHOTO = 0;
    public static final int RESULT_LOAD_PHOTO = 1;

    /**
     * Saved state is restored before initUI, initListener and initData run, because initData
     * checks whether mChatList already holds messages to decide if a first history query is
     * needed.
     */
    @Override
    @SuppressLint("InlinedApi")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat_friend_chat_activity);
        EventBus.getDefault().register(this);
        if (savedInstanceState != null) {
            chatDialogList = (ChatDialogListBean.ChatDialogList) savedInstanceState.getSerializable("ChatDialogList");
            mChildName = chatDialogList.getCHILDRENNAME();
            mChildImg = chatDialogList.getCHILDRENIMG();
            mDialogId = chatDialogList.getDIALOGID();
            mUID = chatDialogList.getUID();
            Bundle mBundle = savedInstanceState.getBundle("listBundle");
            mChatList = (ArrayList<MessageInfoBean>) mBundle.getSerializable("mChatList");
        }
        initUI();
        initListener();
        initData();
    }

    /**
     * The adapter's video progress bar and play button are put back to their idle state each time
     * the screen returns, and the chat notification is removed.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (mChatAdapter.mProgressBar != null) {
            mChatAdapter.mProgressBar.setVisibility(View.GONE);
        }
        if (mChatAdapter.mVideoPlay != null) {
            mChatAdapter.mVideoPlay.setVisibility(View.VISIBLE);
        }
        clearNotification();
    }

    /**
     * 清除通知
     */
    private void clearNotification() {
        // Cancelling by id removes a single posted notification and leaves the app's other
        // notifications in place.
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Only the chat message notification is cleared.
        notificationManager.cancel(ConstantValue.NOTIFICATION_MSGID);
    }

    /**
     * Stopping the screen ends any voice playback: the adapter's player is released and dropped,
     * and the voice icon goes back to its resting frame. The left frame is used when the adapter's
     * mType is 2, the right frame otherwise, and isPlaying is cleared so the next tap starts
     * playback anew.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (mChatAdapter.mediaPlayer != null) {
            mChatAdapter.mediaPlayer.release();
            if (mChatAdapter.mType == 2) {
                mChatAdapter.voiceImage.setImageResource(R.drawable.chat_voice_action_3_l);
            } else {
                mChatAdapter.voiceImage.setImageResource(R.drawable.chat_voice_action_3_r);
            }
            mChatAdapter.isPlaying = false;
            mChatAdapter.mediaPlayer = null;
        }
    }

    /**
     * Unregisters from EventBus so subscribers stop firing after destruction, and releases the
     * adapter's media player if one is still held.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (mChatAdapter.mediaPlayer != null) {
            mChatAdapter.mediaPlayer.release();
            mChatAdapter.mediaPlayer = null;
        }
    }

    /**
     * 初始化控件设置监听器
     */
    private void initListener() {
        // Needs the views bound by initUI, so it must run after it. The list gets the refresh
        // callback and the root layout reports keyboard visibility changes.
        messageEdit.setOnClickListener(this);
        messageEdit.addTextChangedListener(this);
        messageEdit.setOnFocusChangeListener(this);
        voice.setOnClickListener(this);
        voiceSwitch.setOnClickListener(this);
        keyBoardSwitch.setOnClickListener(this);
        chatAioTool.setOnClickListener(this);
        chatCustom.setOnClickListener(this);
        sendMessage.setOnClickListener(this);
        toolCamera.setOnClickListener(this);
        toolPhoto.setOnClickListener(this);
        toolVideo.setOnClickListener(this);
        mChatListView.setOnRefreshListener(this);
        mRootLayout.setOnKeyboardShowingListener(this);
        mEmcicoLayout.setOnLayoutEmoticoSelectedListener(this);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // Order matters here. The dialog ids and the login data (upload token, teacher id, session
        // id, icon) must be read before the adapter is built, and the adapter must exist before
        // any handler can trigger a refresh. After that, the server is asked whether the dialog is
        // closed and the history query starts.
        socketHepler = KindergartenApplication.getSocketHelper();
        EventBus.getDefault().register(this);
        Intent intent = getIntent();

        if (intent != null) {
            chatDialogList = (ChatDialogListBean.ChatDialogList) intent.getSerializableExtra("ChatDialogList");
            mChildName = chatDialogList.getCHILDRENNAME();
            mChildImg = chatDialogList.getCHILDRENIMG();
            mDialogId = chatDialogList.getDIALOGID();
            mUID = chatDialogList.getUID();
        }
        mChatActivityHelper = new ChatActivityHelper(this);
        mLoginBean = KindergartenApplication.getLoginBean(getApplicationContext());
        token = mLoginBean.getData().getUPTOKEN();
        LoginBean loginBean = KindergartenApplication.getLoginBean(this);
        teacher_ID = loginBean.getData().getTEACHER_ID();
        session_ID = loginBean.getData().getSESSION_ID();
        String teacher_ICON = loginBean.getData().getTEACHER_ICON();
        dao = new MessageInfoDao();
        mChatAdapter = new ChatAdapter(this, mChatList, mDialogId, teacher_ID, mChildImg, teacher_ICON);
        mChatListView.setPullLoadEnable(false);
        mChatListView.setAdapter(mChatAdapter);
        volumeHandler = new ShowVolumeHandler();
        listviewHandler = new ListViewHandler();
        initTitle();
        RequestDialogClose(session_ID, teacher_ID, mDialogId);
        // The paging cursor starts at Long.MAX_VALUE, so the first query has no upper time bound
        // and returns the newest page. A restored list continues from its oldest message.
        currentTimeMillis = mChatList.isEmpty() ? Long.MAX_VALUE : mChatList.get(0).getMESSAGE_TIME();
        // History queries run on the looper from getWorkLooper; BackgroundHandler hands each
        // result back with runOnUiThread before touching mChatList.
        mBackgroundHandler = new BackgroundHandler(getWorkLooper());
        mUIHanler = new UIHandler();

        // Loads the first page unless a list was restored, and queues a scroll to the end.
        if (mChatList.isEmpty()) {
            mBackgroundHandler.sendEmptyMessage(BackgroundHandler.QUERRY);
        }
        listviewHandler.sendEmptyMessage(1);
    }

    /**
     * Sets the title bar color, shows the child's name and routes the left button's click to
     * onClick, and from there to ChatActivityHelper.
     */
    private void initTitle() {
        InitTile(this, "#dc5664");
        setTitleText(mChildName);
        setLeftVisiable(true);
        setLeftnOnClickListener(this);
    }

    /**
     * 初始化控件
     */
    private void initUI() {
        // Binds every view used later. mPanelRoot and container both refer to the same
        // R.id.container view, so hiding one hides the other.
        mRootLayout = (CustomRootLayout) findViewById(R.id.chat_rootlayout);
        mChatListView = (MChatListView) findViewById(R.id.chat_list);
        mChatListView.setOnTouchListener(this);
        chatAioTool = (ImageButton) findViewById(R.id.chat_aio_tool);
        sendMessage = (Button) findViewById(R.id.sendMessageButton);
        voiceSwitch = (ImageButton) findViewById(R.id.voiceSwitchButton);
        keyBoardSwitch = (ImageButton) findViewById(R.id.keyboardSwitchButton);
        messageEdit = (EditText) findViewById(R.id.messageEditText);
        chatCustom = (ImageButton) findViewById(R.id.chat_custom);
        voice = (Button) findViewById(R.id.voiceButton);
        colseWindow = (RelativeLayout) findViewById(R.id.close_window);
        compileWindow = (RelativeLayout) findViewById(R.id.compile_window);
        panelAioEmoticon = findViewById(R.id.panelAioEmoticon);
        panelAioTool = findViewById(R.id.panelAioTool);
        container = findViewById(R.id.container);
        toolCamera = (ImageView) findViewById(R.id.tool_camera);
        toolPhoto = (ImageView) findViewById(R.id.tool_photo);
        toolVideo = (ImageView) findViewById(R.id.tool_video);
        mPanelRoot = (PanelLayout) findViewById(R.id.container);
        mEmcicoLayout = (EmcicoLayout) findViewById(R.id.emoticoLayout);
    }

    /**
     * Every click registered in initListener, plus the title bar's left button, is handled by
     * ChatActivityHelper.onClickHelper, which switches on the view.
     */
    @Override
    public void onClick(View v) {
        mChatActivityHelper.onClickHelper(v);
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * The send button appears only while the input holds text; an empty input shows the tool
     * button in its place.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (TextUtils.isEmpty(s)) {
            sendMessage.setVisibility(View.GONE);
            chatAioTool.setVisibility(View.VISIBLE);
        } else {
            sendMessage.setVisibility(View.VISIBLE);
            chatAioTool.setVisibility(View.GONE);
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {

    }

    /**
     * Inserts the emoticon key as a smiley span at the cursor. Once the current text is longer
     * than 170 characters, the spanned result is discarded and only the cursor is put back.
     * Example: with the cursor at 5 and a three-character key, the text is replaced and the cursor
     * moves to 8.
     */
    @Override
    public void onLayoutEmoticoSelected(String key) {
        int start = messageEdit.getSelectionStart();
        CharSequence symbol = SmileyParser.getInstance().addSmileySpans(messageEdit, key);
        if (messageEdit.getText().toString().length() > 170) {
            messageEdit.setSelection(start);
        } else {
            messageEdit.setText(symbol);
            messageEdit.setSelection(start + key.length());
        }

    }

    /**
     * Backspace for the emoticon panel. It looks for the last "/:" before the cursor, and if the
     * text from there to the cursor equals one of the default_smiley_texts keys, that whole key is
     * deleted. Otherwise only one character is deleted. Example: with "hi/:ab" and the cursor at
     * 6, it removes "/:ab" if that is a key, and just "b" if it is not.
     */
    @Override
    public void onLayoutEmoticoDelete() {
        int index = messageEdit.getSelectionStart();
        if (index > 0) {
            String mBody = messageEdit.getText().toString();
            if (!TextUtils.isEmpty(mBody)) {
                String str = mBody.substring(0, index);
                String tempStr = str;
                int lastStart = tempStr.lastIndexOf("/:");
                if (lastStart != -1) {
                    CharSequence cs = tempStr.subSequence(lastStart, index);
                    mEmoticoKeys = getResources().getStringArray(R.array.default_smiley_texts);
                    for (String item : mEmoticoKeys) {
                        if (cs.toString().equals(item)) {
                            messageEdit.getEditableText().delete(lastStart, index);
                            return;
                        }
                    }
                }
                // tempStr is the text up to the cursor, so its length minus one is index - 1 and a
                // single character before the cursor is removed.
                messageEdit.getEditableText().delete(tempStr.length() - 1, index);
            }
        }
    }

    /**
     * The row count before loading lets completeBackToTop keep the same message on screen once
     * older rows are put in front of it.
     */
    @Override
    public void onRefresh() {
        mLastCount = mChatListView.getAdapter().getCount();
        mBackgroundHandler.sendEmptyMessage(BackgroundHandler.QUERRY);
    }

    @Override
    public void onLoadMore() {

    }

    /**
     * Any touch on the list hides the keyboard and collapses the panels. It returns false so the
     * list still receives the touch and can scroll.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        hideSoftInput();
        initEditLayout();
        return false;
    }

    /**
     * Collapses the panel container and both panels, and resets the emoticon button to its
     * emoticon icon.
     */
    void initEditLayout() {
        container.setVisibility(View.GONE);
        panelAioEmoticon.setVisibility(View.GONE);
        panelAioTool.setVisibility(View.GONE);
        chatCustom.setImageResource(R.drawable.chat_detail_bq);
    }

    /**
     * When the keyboard opens, the emoticon button shows its emoticon icon again and the list
     * jumps, without animation, to the last row so the newest message stays visible above the
     * keyboard.
     */
    @Override
    public void onKeyboardShowing(boolean isShowing) {
        if (isShowing) {
            chatCustom.setImageResource(R.drawable.chat_detail_bq);
            listviewHandler.sendEmptyMessage(2);
        }
    }

    /**
     * A back press first closes an open emoticon or panel container. Only when both are hidden
     * does ChatActivityHelper.backChatDialogList handle leaving. Back always returns true, so the
     * default back handling is never reached from here.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (panelAioEmoticon.getVisibility() == View.VISIBLE || container.getVisibility() == View.VISIBLE) {
                hideSoftInput();
                initEditLayout();
            } else {
                mChatActivityHelper.backChatDialogList();
            }
        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }

    /**
     * Voice recording is driven from the activity-level touch stream while the voice button is
     * shown, so the gesture is still tracked after the finger slides off the button. Down inside
     * the button starts recording, move switches between the send and cancel hints, and up stops
     * recording and sends only if the finger is still inside.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (voice.getVisibility() == View.GONE) {
            return super.dispatchTouchEvent(ev);
        }
        // Holds the button's screen rectangle as left, top, right, bottom; the last two are
        // derived from the width and height.
        int[] leftTopVoice = new int[4];

        voice.getLocationOnScreen(leftTopVoice);
        leftTopVoice[2] = leftTopVoice[0] + voice.getWidth();
        leftTopVoice[3] = leftTopVoice[1] + voice.getHeight();

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // 开始录制语音
                if (ev.getX() > leftTopVoice[0] && ev.getX() < leftTopVoice[2] && ev.getY() > leftTopVoice[1] && ev.getY() < leftTopVoice[3]) {
                    // Without RECORD_AUDIO permission a toast is shown and the touch is passed on
                    // normally, so no recorder or file is created.
                    if (PackageManagerHelper.Ispermission(this, Manifest.permission.RECORD_AUDIO) == false) {
                        showToast("还没开启录音权限 请在应用程序中设置权限");
                        return super.dispatchTouchEvent(ev);
                    }

                    isVoiceRecording = true;

                    voice.setBackgroundResource(R.drawable.chat_detail_voice_pressed);
                    voice.setTextColor(getResources().getColor(R.color.white));
                    voice.setText("松开 结束");

                    try {
                        findViewById(R.id.voice_hint_layout).setVisibility(View.VISIBLE);
                        TextView voiceHintText = (TextView) findViewById(R.id.voiceHintText);
                        voiceHintText.setText("上滑手指，取消发送");
                        voiceHint = (ImageView) findViewById(R.id.chat_voice_volume);
                        mediaRecorder = new MediaRecorder();
                        String genrateVoiceFilePath = FileUtil.genrateVoiceTempFilePath(this);
                        Date date = new Date();
                        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd_HHmmss");
                        String timeStamp = format.format(date);
                        fileName = genrateVoiceFilePath + "/" + timeStamp + ".amr";
                        voiceFile = new File(fileName);
                        voiceFile.createNewFile();
                        // MediaRecorder requires this order: source, output format, encoder,
                        // output file, prepare, then start. The amplitude thread is started only
                        // after start, because getMaxAmplitude is only meaningful while recording.
                        mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);// 设置音频源(麦克风)
                        // 设置输出格式(AMR_NB)
                        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
                        mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);// 设置声音编码格式
                        mediaRecorder.setOutputFile(fileName);// 设置录制好的音频文件保存路径
                        mediaRecorder.prepare();
                        startTime = System.currentTimeMillis();
                        mediaRecorder.start();
                        thread = new ObtainDecibelThread();
                        thread.start();
                    } catch (IOException e) {
                        e.printStackTrace();
                        mediaRecorder.release();
                        mediaRecorder = null;
                        isVoiceRecording = false;
                        voice.setBackgroundResource(R.drawable.voice_rcd_btn_nor);
                        voice.setTextColor(getResources().getColor(R.color.black));
                        voice.setText("按住 说话");
                        findViewById(R.id.voice_hint_layout).setVisibility(View.GONE);
                    }
                }
                break;
            // Inside the button the hint says slide up to cancel and shows the send layout.
            // Outside it, the hint turns red and the cancel layout is shown, matching what
            // ACTION_UP will do.
            case MotionEvent.ACTION_MOVE:
                if (ev.getX() > leftTopVoice[0] && ev.getX() < leftTopVoice[2] && ev.getY() > leftTopVoice[1] && ev.getY() < leftTopVoice[3]) {
                    TextView voiceHintText = (TextView) findViewById(R.id.voiceHintText);
                    voiceHintText.setText("上滑手指，取消发送");
                    voiceHintText.setBackgroundDrawable(null);
                    findViewById(R.id.voice_hint_send_layout).setVisibility(View.VISIBLE);
                    findViewById(R.id.voice_hint_cancel_layout).setVisibility(View.GONE);
                } else {
                    TextView voiceHintText = (TextView) findViewById(R.id.voiceHintText);
                    voiceHintText.setText("松开手指，取消发送");
                    voiceHintText.setBackgroundResource(R.drawable.red_bg);
                    findViewById(R.id.voice_hint_send_layout).setVisibility(View.GONE);
                    findViewById(R.id.voice_hint_cancel_layout).setVisibility(View.VISIBLE);
                }
                break;
            case MotionEvent.ACTION_UP:
                System.out.println("手指松开");
                // 结束录音并发送
                if (isVoiceRecording) {
                    endTime = System.currentTimeMillis();
                    // The amplitude thread is told to exit before the recorder is released. It
                    // also reads the recorder into a local and stops on IllegalStateException, so
                    // it does not sample a released recorder.
                    if (thread != null) {
                        thread.exit();
                        thread = null;
                    }
                    if (mediaRecorder != null) {
                        try {
                            // MediaRecorder.stop throws a RuntimeException when no valid audio was
                            // captured, for example right after start. It is caught so the
                            // recorder is still released.
                            mediaRecorder.stop();// 停止刻录
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        mediaRecorder.release();// 刻录完成一定要释放资源
                        mediaRecorder = null;

                    }
                    voice.setBackgroundResource(R.drawable.voice_rcd_btn_nor);
                    voice.setTextColor(getResources().getColor(R.color.black));
                    voice.setText("按住 说话");
                    findViewById(R.id.voice_hint_layout).setVisibility(View.GONE);
                    TextView voiceHintText = (TextView) findViewById(R.id.voiceHintText);
                    voiceHintText.setText("上滑手指，取消发送");
                    ((TextView) findViewById(R.id.voiceHintText)).setBackgroundDrawable(null);
                    // Releasing inside the button sends the clip when it lasted more than one
                    // second. Example: 1500 ms gives VOICETIME "1500". The upload key is the
                    // current millis, the teacher id, "_" and the name part taken from the path.
                    // The message is appended with state "TRUE", scrolled into view after 300 ms,
                    // then uploaded.
                    if (ev.getX() > leftTopVoice[0] && ev.getX() < leftTopVoice[2] && ev.getY() > leftTopVoice[1] && ev.getY() < leftTopVoice[3]) {
                        isVoiceRecording = false;
                        if (endTime - startTime > 1000) {
                            String voiceTime = String.valueOf(endTime - startTime);
                            System.out.println("录音完成：路径：" + voiceFile.getAbsolutePath() + "-语音时长：" + voiceTime);
                            String nLocalPath = voiceFile.getAbsolutePath();
                            String key = StringUtil.spiltImageName(nLocalPath);
                            key = System.currentTimeMillis() + teacher_ID + "_" + key;

                            MessageInfoBean info = new MessageInfoBean(mDialogId, mLoginBean.getData().getTEACHER_ID(), nLocalPath, "VOICE", voiceTime, System.currentTimeMillis(), "TRUE");
                            mChatList.add(info);
                            mChatAdapter.notifyDataSetChanged();
                            listviewHandler.sendEmptyMessageDelayed(1, 300);
                            sendFile(nLocalPath, key, info);
                        }
                    } else {
                        System.out.println("语音时长太短");
                    }
                }
                // Cleared on every release, whether the clip was sent, too short or cancelled.
                isVoiceRecording = false;
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Amplitude sampler for the current recording; it is created on ACTION_DOWN and stopped and
     * dropped on ACTION_UP.
     */
    private ObtainDecibelThread thread;

    /**
     * 获取相册或相机的回调方法
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results are handled. A gallery pick is resolved to a file path through
        // the MediaStore DATA column, falling back to the Uri's own path when the query returns no
        // cursor. A camera result uses the file named by file_name.
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == RequestCode.OPEN_MEDIAPHOTO) {
                Uri selectedImage = data.getData();
                if (selectedImage != null) {
                    String[] proj = {MediaStore.Images.Media.DATA};//选择图片数据库
                    Cursor cursor = getContentResolver().query(selectedImage, proj, null, null, null);
                    if (cursor == null) {
                        picturePath = selectedImage.getPath();
                    } else {
                        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                        picturePath = cursor.moveToFirst() ? cursor.getString(column_index) : null;
                        cursor.close();
                    }
                    boolean flag = false;
                    // Only jpg, jpeg, png and gif endings pass, in lower case or as upper-case
                    // GIF, PNG or JPG; any other or null path gets an error toast.
                    if (picturePath != null && (picturePath.endsWith("jpg") || picturePath.endsWith("jpeg") || picturePath.endsWith("png") || picturePath.endsWith("gif") || picturePath.endsWith("GIF") || picturePath.endsWith("PNG") || picturePath.endsWith("JPG"))) {
                        flag = true;
                    } else {
                        flag = false;
                    }
                    if (flag) {
                        // Keeps the extension with its dot. Example: teacher "T1" and ".png" give
                        // a key "T1_<millis>.png".
                        String key = picturePath.substring(picturePath.lastIndexOf("."), picturePath.length());
                        key = teacher_ID + "_" + System.currentTimeMillis() + key;
                        MessageInfoBean messageInfo = new MessageInfoBean(mDialogId, mLoginBean.getData().getTEACHER_ID(), picturePath, "PICTURE", "", System.currentTimeMillis(), "TRUE");
                        mChatList.add(messageInfo);
                        mChatAdapter.notifyDataSetChanged();
                        listviewHandler.sendEmptyMessageDelayed(1, 300);
                        Log.w(TAG, "图片的key" + key);
                        sendFile(picturePath, key, messageInfo);
                    } else {
                        Toast.makeText(this, "图片格式不正确", Toast.LENGTH_LONG).show();
                    }
                }
            } else if (requestCode == RequestCode.OPEN_CAMERA) {
                if (data == null) {
                    Log.w(TAG, "data数据为空");
                }
                // The captured file is registered with the media store so it appears in the
                // gallery, then sent the same way as a gallery picture.
                File f = new File(FileUtil.genrateFilePath(this) + "/" + file_name);
                String key = null;
                try {
                    // Any failure here, such as a missing file, shows a toast, and no message is
                    // added.
                    Uri.parse(MediaStore.Images.Media.insertImage(getContentResolver(), f.getAbsolutePath(), null, null));
                    String absolutePath = f.getAbsolutePath();
                    key = StringUtil.spiltImageName(absolutePath);
                    key = System.currentTimeMillis() + teacher_ID + "_" + key;
                    MessageInfoBean messageInfo = new MessageInfoBean(mDialogId, mLoginBean.getData().getTEACHER_ID(), absolutePath, "PICTURE", "", System.currentTimeMillis(), "TRUE");
                    mChatList.add(messageInfo);
                    mChatAdapter.notifyDataSetChanged();
                    listviewHandler.sendEmptyMessageDelayed(1, 300);
                    sendFile(absolutePath, key, messageInfo);
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(this, "图片发送失败", Toast.LENGTH_LONG).show();
                }
            }
        }
    }


    /**
     * Uploads a local file to Qiniu with the current token under the given key. The message's
     * MESSAGE_TIME doubles as its message id, which is how PushEeeor later finds the row. On
     * success the public file URL is published as the message body. On failure the row is marked
     * "FALSE" and a fresh token is requested for later uploads.
     */
    public void sendFile(String filePath, String key, MessageInfoBean bean) {
        Log.w(TAG, "开始上传");
        String fileType = bean.getMESSAGE_TYPE();
        long msgid = bean.getMESSAGE_TIME();
        String voicetime = bean.getVOICETIME();
        // A new UploadManager is built for each upload, using the zone from QiNiuUpLoadHelper.
        final UploadManager uploadManager = new UploadManager(new Configuration.Builder().zone(QiNiuUpLoadHelper.getZone()).build());
        uploadManager.put(filePath, key, token, new UpCompletionHandler() {

            @Override
            public void complete(String key, ResponseInfo info, JSONObject response) {
                // The public URL of an upload is a fixed base address followed by the upload key.
                String fileUrl = "http://static.media-files.example/" + key;
                // An upload counts as done only with HTTP 200 and an existing push connection. For
                // "MOVICE" messages the publish also needs ".mp4" in the key; otherwise nothing is
                // published and the row keeps its "TRUE" state.
                if (info.statusCode == 200 && socketHepler != null) {
                    if ("MOVICE".equals(fileType)) {
                        // 视频类型发送
                        if (key.contains(".mp4")) {
                            Log.w(TAG, "文件上传成功");

                            RequestPublisher("MESSAGE", fileUrl, mDialogId,fileType , "IM", voicetime, msgid + "", bean.getMESSAGE_TIME());
                        }
                    } else {
                        Log.w(TAG, "文件上传成功");

                        RequestPublisher("MESSAGE", fileUrl, mDialogId, fileType, "IM", voicetime, msgid + "", bean.getMESSAGE_TIME());
                    }

                } else {
                    // The adapter redraws the row as failed, and RequestToken replaces the token,
                    // since a rejected upload may come from an outdated one.
                    bean.setSTATE("FALSE");
                    mChatAdapter.notifyDataSetChanged();
                    RequestToken();
                    System.out.println("上传七牛失败");
                }

            }
        }, null);
    }


    /**
     * 接收到播放上传视频后的视频path
     * @param videoBean
     */
    @Subscriber(tag = "VIDEO_PATH")
    private void updateVideoWithTag(String videoBean) {
        // Receives the local path of a recorded video. It posts true on "FINISH" and builds the
        // upload key from the file name. newVideoPath only serves to derive that name; the
        // original path is what gets uploaded and stored in the message.
        if (videoBean != null) {
            EventBus.getDefault().post(true, "FINISH");
            String dirPath = FileUtil.genrateVideoFilePath ( this );

            String newVideoPath = dirPath + "/" + StringUtil.spiltImageName( videoBean );
            String videokey = StringUtil.spiltImageName(newVideoPath);
            videokey = System.currentTimeMillis() + teacher_ID + "_" + videokey;

            MessageInfoBean info = new MessageInfoBean(mDialogId, mLoginBean.getData().getTEACHER_ID(), videoBean, "MOVICE", "", System.currentTimeMillis(), "TRUE");
            mChatList.add(info);
            mChatAdapter.notifyDataSetChanged();
            listviewHandler.sendEmptyMessageDelayed(1, 200);
            sendFile(videoBean, videokey, info);
        }
    }

    /**
     * 监听在线消息
     */
    @Subscriber(tag = "CHATLINEMSG")
    public void onLineMessage(final MessageInfoBean messageInfo) {
        // Each delivery is handled one second after it arrives, posted in order to the UI
        // thread so that thread is never blocked by the wait.
        mUIHanler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The dialog check drops messages meant for other dialogs. The bottom check is
                // taken before the add, so the list scrolls only if the user was already viewing
                // its end and is not pulled away while reading older messages.
                synchronized (ChatActivity.class) {
                    if (messageInfo.getDIALOGID().equalsIgnoreCase(mDialogId)) {
                        boolean locationBottom = true;
                        Log.w(TAG, "mChatListView.getLastVisiblePosition()：" + mChatListView.getLastVisiblePosition() + "-mChatList.size()：" + mChatList.size());
                        if (mChatListView.getLastVisiblePosition() >= mChatList.size()) {
                            locationBottom = true;
                        } else {
                            locationBottom = false;
                        }

                        mChatList.add(messageInfo);
                        mChatAdapter.notifyDataSetChanged();
                        Log.w(TAG, "在线消息：" + messageInfo.getMESSAGE());
                        if (locationBottom) {
                            listviewHandler.sendEmptyMessage(1);
                            Log.w(TAG, "列表置底");
                        }
                        // A message arriving in a closed dialog reopens it locally: the closed
                        // banner is hidden and the edit window shown.
                        if (isDialogClose) {
                            isDialogClose = false;
                            colseWindow.setVisibility(View.INVISIBLE);
                            compileWindow.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        }, 1000);
    }


    /**
     * A push saying some dialog changed triggers a new close-state request only when it concerns
     * this dialog.
     */
    @Subscriber(tag = "ISDIALOG")
    public void PushColorDiaog(PushIsDialogBean bean) {
        if (mDialogId.equalsIgnoreCase(bean.getDIALOGID())) {
            RequestDialogClose(session_ID, teacher_ID, mDialogId);
        }
    }

    /**
     * Failure reports carry the message id, which for sent messages is MESSAGE_TIME as a string;
     * the first row with a matching time is marked "FALSE".
     */
    @Subscriber(tag = "PushEeeor")
    public void PushEeeor(String messageID) {
        for (int i = 0; i < mChatList.size(); i++) {
            MessageInfoBean messageInfo = mChatList.get(i);
            if (messageID.equals(messageInfo.getMESSAGE_TIME() + "")) {//找到MESSAGEID为messageID的列表项
                messageInfo.setSTATE("FALSE");
                mChatAdapter.notifyDataSetChanged();
                Log.w(TAG, "发送失败+" + messageID);
                break;
            }
        }
    }

    /**
     * The dialog and the loaded messages are stored under the keys onCreate reads back, so a
     * recreated screen skips the first history query.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putSerializable("ChatDialogList", chatDialogList);
        Bundle mBundle = new Bundle();
        mBundle.putSerializable("mChatList", mChatList);
        outState.putBundle("listBundle", mBundle);
        super.onSaveInstanceState(outState);
    }

    /**
     * Back键，或者回退键监听事件
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the release of back is checked here; the press still reaches onKeyDown through
        // super. A visible panel container is hidden and the release is consumed.
        if (event.getAction() == KeyEvent.ACTION_UP && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (container.getVisibility() == View.VISIBLE) {
                container.setVisibility(View.GONE);
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Stores a record of the sent message, with the remote URL as its body and the sender's
     * MESSAGE_TIME, through dao.Addupsert. It then publishes it over the push socket with
     * MessageID as its id. With no push connection nothing is stored or sent.
     */
    public void RequestPublisher(String type, String message, String DIALOGID, String MESSAGE_TYPE, String PLATFORM, String VOICETIME, String MessageID, long MESSAGE_TIME) {
        if (socketHepler != null) {
            MessageInfoBean info = new MessageInfoBean();
            info.setMESSAGE_TIME(MESSAGE_TIME);
            info.setSTATE("TRUE");
            info.setMESSAGE_TYPE(MESSAGE_TYPE);
            info.setMESSAGE(message);
            info.setVOICETIME(VOICETIME);
            info.setCLIENTID(teacher_ID);
            info.setDIALOGID(mDialogId);
            dao.Addupsert(this, info);
            socketHepler.publisher(type, message, DIALOGID, MESSAGE_TYPE, PLATFORM, VOICETIME, MessageID);
        }
    }

    /**
     * Keeps the previously top message in place after older rows are put in front. Example: 12
     * rows before and 22 after gives num 11, which is selected at the saved translation offset.
     * With no new rows, num is 1.
     */
    private void completeBackToTop() {
        mChatListView.setTranslationY(0);
        int num = mChatListView.getAdapter().getCount() - mLastCount + 1;
        Log.v("chat", "num=" + num);
        if (num > 0) {
            mChatListView.setSelectionFromTop(num, (int) mLastTranslationY);
        }
    }

    /**
     * 刷新完成触发此方法
     */
    public void onRefreshComplete() {
        // The translation is read before completeBackToTop resets it to zero.
        mLastTranslationY = mChatListView.getTranslationY();
        completeBackToTop();
    }

    /**
     * Asks the server whether the given dialogs are closed; DialogListener applies the answer to
     * the banners and to isDialogClose.
     */
    private void RequestDialogClose(String SESSION_ID, String TEACHER_ID, String DIALOG_IDS) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("SESSION_ID", SESSION_ID);
        params.put("TEACHER_ID", TEACHER_ID);
        params.put("DIALOG_IDS", DIALOG_IDS);
        HttpAPI.createAndStartPostRequest(KindergartenApplication.getContext(), "round4/IsDialogClose.do", params, null, ChatDialogCloseBean.class, new DialogListener(), new ErrListener());
    }

    /**
     * Requests a new Qiniu upload token with the stored session and teacher ids. TokenListener
     * saves it both in token and in the login bean.
     */
    public void RequestToken() {
        Log.w(TAG, "请求uptoken");
        String session_ID = mLoginBean.getData().getSESSION_ID();
        String teacher_ID = mLoginBean.getData().getTEACHER_ID();
        Map<String, String> params = new HashMap<String, String>();
        params.put("SESSION_ID", session_ID);
        params.put("TEACHER_ID", teacher_ID);
        HttpAPI.createAndStartPostRequest(KindergartenApplication.getContext(), "round3/getQiNiuToken.do", params, null, ToKenBean.class, new TokenListener(), new MyErrListener());
    }

    /**
     * Moves the list by y pixels by calling AbsListView's non-public trackMotionScroll with -y for
     * both arguments, on the UI thread.
     */
    public void scrollVertical(final ListView listView, Activity activity, final int y) {
        if (null != listView) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    invokeMethod(listView, "trackMotionScroll", new Object[]{-y, -y}, new Class[]{int.class, int.class});
                }
            });
        }
    }

    /**
     * Looks for the declared method from the object's runtime class up toward Object, so inherited
     * non-public methods are found. It returns null when the object is null, no class declares the
     * method, or the call throws; exceptions are only printed.
     */
    public Object invokeMethod(Object object, String methodName, Object[] params, Class[] paramTypes) {
        Object returnObj = null;
        if (object != null) {
            Class cls = object.getClass();
            Method method = null;
            while (cls != Object.class) {
                try {
                    method = cls.getDeclaredMethod(methodName, paramTypes);
                } catch (NoSuchMethodException | SecurityException e) {
                    cls = cls.getSuperclass();
                    continue;
                }
                break;
            }
            if (method != null) {
                method.setAccessible(true);
                try {
                    returnObj = method.invoke(object, params);
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                }
                return returnObj;
            }
        }
        return null;
    }

    /**
     * Token request failures are only logged. The token stays unchanged until the next failed
     * upload asks again.
     */
    private class MyErrListener implements Response.ErrorListener {

        @Override
        public void onErrorResponse(VolleyError arg0) {
            Log.w(TAG, "请求uptoken失败：" + arg0.getStackTrace());
        }
    }

    /**
     * Only a RESULT of "OK" (any case) replaces the token; other answers leave it unchanged.
     */
    private class TokenListener implements Response.Listener<ToKenBean> {

        @Override
        public void onResponse(ToKenBean arg0) {
            if (arg0.getRESULT().equalsIgnoreCase("OK")) {
                String uptoken = arg0.getUPTOKEN();
                token = uptoken;
                mLoginBean.getData().setUPTOKEN(uptoken);
                Log.w(TAG, "请求token成功呢");
            }

        }
    }

    /**
     * 请求错误
     */
    public class ErrListener implements Response.ErrorListener {
        /**
         * Errors from the dialog close-state request are handed to RequestError.Error.
         */
        @Override
        public void onErrorResponse(VolleyError arg0) {
            RequestError.Error(arg0);
        }
    }

    /**
     * 获取对话框是否关闭的监听
     */

    public class DialogListener implements Response.Listener<ChatDialogCloseBean> {

        /**
         * Only the first result entry is used. ISCLOSE "FALSE" (any case) shows the edit window,
         * and any other value shows the closed banner and hides the edit window. An empty result
         * or a RESULT other than "OK" changes nothing.
         */
        @Override
        public void onResponse(ChatDialogCloseBean arg0) {
            if (arg0.getRESULT().equalsIgnoreCase("OK")) {
                ArrayList<ChatDialogCloseBean.ChatDialogClose> resultdata = arg0.getRESULTDATA();
                if (resultdata != null && resultdata.size() > 0) {
                    ChatDialogCloseBean.ChatDialogClose chatDialogClose = resultdata.get(0);
                    if (chatDialogClose.getISCLOSE().equalsIgnoreCase("FALSE")) {
                        isDialogClose = false;
                        colseWindow.setVisibility(View.INVISIBLE);
                        compileWindow.setVisibility(View.VISIBLE);
                    } else {
                        isDialogClose = true;
                        colseWindow.setVisibility(View.VISIBLE);
                        compileWindow.setVisibility(View.INVISIBLE);
                    }
                }
            }
        }

    }

    /**
     * UI_UPDATE is sent after each history query is applied. It ends the refresh animation,
     * redraws the list and restores the scroll position through onRefreshComplete.
     */
    @SuppressLint("HandlerLeak")
    class UIHandler extends Handler {
        private static final int UI_UPDATE = 0;

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case UI_UPDATE:
                    System.out.println("更新UI");
                    mChatListView.stopRefresh();
                    mChatAdapter.notifyDataSetChanged();
                    onRefreshComplete();

                    break;
            }
        }

    }

    /**
     * 查询历史消息的Handler
     */
    @SuppressLint("HandlerLeak")
    class BackgroundHandler extends Handler {
        /**
         * QUERRY loads up to pageSize messages for this dialog bounded by currentTimeMillis. The
         * result is applied on the UI thread, where the code treats index 0 as the oldest row: it
         * becomes the new cursor, and the page is inserted at the front of mChatList. Example: 10
         * rows give lastPageSize 11. An empty page sets lastPageSize to 1 and leaves the cursor
         * unchanged.
         */
        private static final int QUERRY = 1;

        public BackgroundHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case QUERRY:
                    MessageInfoDao dao = new MessageInfoDao();
                    final List<MessageInfoBean> querryResource = dao.querryMessageInfo(ChatActivity.this, mDialogId, currentTimeMillis + "", pageSize);
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {

                            if (querryResource.size() == 0) {
                                lastPageSize = 1;
                            } else {
                                currentTimeMillis = querryResource.get(0).getMESSAGE_TIME();
                                lastPageSize = querryResource.size() + 1;
                                mChatList.addAll(0, querryResource);
                            }
                            mUIHanler.sendEmptyMessage(UIHandler.UI_UPDATE);

                        }
                    });

                    break;

                default:
                    break;
            }
        }
    }

    /**
     * 实现Listview动画
     */
    class ListViewHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Case 1 first starts a smooth scroll to the last row, then shifts the list 320
                // pixels through scrollVertical.
                case 1:
                    //滑动到指定位置

                    mChatListView.smoothScrollToPosition(mChatListView.getCount() - 1);
                    //进出动画

                    scrollVertical(mChatListView, ChatActivity.this, 320);
                    break;
                case 2:

                    mChatListView.setSelection(mChatListView.getCount() - 1);
                    break;
                case 3:
                    mChatListView.setSelection(lastPageSize);
                    break;
                default:
                    break;
            }

        }

    }

    /**
     * Shows one of five volume frames on voiceHint for levels 0 to 4 sent by ObtainDecibelThread.
     * It is created in initData and so handles its messages on the UI thread.
     */
    class ShowVolumeHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // 改变音量的大小
            if (msg.what == 0) {
                voiceHint.setBackgroundResource(R.drawable.voicehintamin01);

            } else if (msg.what == 1) {
                voiceHint.setBackgroundResource(R.drawable.voicehintamin02);

            } else if (msg.what == 2) {
                voiceHint.setBackgroundResource(R.drawable.voicehintamin03);

            } else if (msg.what == 3) {
                voiceHint.setBackgroundResource(R.drawable.voicehintamin04);

            } else if (msg.what == 4) {
                voiceHint.setBackgroundResource(R.drawable.voicehintamin05);

            }
        }

    }

    /**
     * Samples the recorder every 200 ms until exit is called, the recorder field is null, or
     * getMaxAmplitude throws. The amplitude x becomes f = 10 * log10(x) and is bucketed in steps
     * of 10 below 30, 40, 50 and 60. Example: x = 5000 gives f = 36 and level 1. A zero amplitude
     * is skipped, as its logarithm is undefined.
     */
    private class ObtainDecibelThread extends Thread {
        private volatile boolean running = true;

        public void exit() {
            running = false;
        }

        @Override
        public void run() {
            while (running) {
                try {
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // The field is read into a local because ACTION_UP on the UI thread can null it
                // between the check and the call.
                MediaRecorder recorder = mediaRecorder;
                if (recorder == null || !running) {
                    break;
                }
                int x;
                try {
                    x = recorder.getMaxAmplitude();
                } catch (IllegalStateException e) {
                    break;
                }
                if (x != 0) {
                    int f = (int) (10 * Math.log(x) / Math.log(10));
                    if (f < 30) {
                        volumeHandler.sendEmptyMessage(0);
                    } else if (f < 40) {
                        volumeHandler.sendEmptyMessage(1);
                    } else if (f < 50) {
                        volumeHandler.sendEmptyMessage(2);
                    } else if (f < 60) {
                        volumeHandler.sendEmptyMessage(3);

                    } else {
                        volumeHandler.sendEmptyMessage(4);
                    }

                }
            }
        }

    }
}

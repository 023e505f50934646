/*
 * Runs the instant-messaging connection as a started service. onStartCommand registers the service
 * on the default EventBus, reads the logged-in teacher and starts a GoPushCliHelper. The helper
 * resumes from the last message id saved in shared preferences under the teacher id plus "MID".
 * The push client reports back through EventBus tags, and each online or offline message goes
 * through SetPush. SetPush saves the message id, updates or creates the chat dialog row, stores
 * the message, posts UI events, bumps the unread counter and notifies when the app is not running.
 * Each arrival also binds PickUpNotificationVoiceService to play a tone, and a "closing" event
 * shows a reconnect dialog.
 */
package com.obvetor.kindergarten.service;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.obvetor.gopush.cli.GoPushCliHelper;
import com.obvetor.gopush.cli.PUSHMESSAGE;
import com.obvetor.gopush.cli.bean.GetdialogMessage;
import com.obvetor.gopush.cli.bean.MessageBean;
import com.obvetor.kindergarten.R;
import com.obvetor.kindergarten.application.ConstantValue;
import com.obvetor.kindergarten.application.KindergartenApplication;
import com.obvetor.kindergarten.common.bean.ChatBookListBean;
import com.obvetor.kindergarten.common.bean.ChatDialogListBean;
import com.obvetor.kindergarten.common.bean.LocalUserBean;
import com.obvetor.kindergarten.common.bean.LoginBean;
import com.obvetor.kindergarten.common.bean.MessageInfoBean;
import com.obvetor.kindergarten.common.db.dao.ChatBookListDao;
import com.obvetor.kindergarten.common.db.dao.ChatListDao;
import com.obvetor.kindergarten.common.db.dao.MessageInfoDao;
import com.obvetor.kindergarten.common.http.volleyHelper.JacksonObjectMapper;
import com.obvetor.kindergarten.common.util.helper.android.app.ActivityManagerHelper;
import com.obvetor.kindergarten.common.util.helper.android.util.ObjectSerializer;
import com.obvetor.kindergarten.common.util.helper.android.util.SettingManagerUtils;
import com.obvetor.kindergarten.common.util.helper.android.view.WindowManagerHelper;
import com.obvetor.kindergarten.common.widget.emcico.SmileyParser;
import com.obvetor.kindergarten.module.MainActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class ImPushService extends Service {
    /**
     * Created in InitIM; handed to the application only after a successful login, and restarted
     * from the reconnect dialog.
     */
    private GoPushCliHelper goPushCli;
    private SettingManagerUtils settingManagerUtils;
    /**
     * Set by InitIM; onStartCommand uses a local of the same name, so SetPush and saveNewestMid2sp
     * rely on InitIM having run first.
     */
    private LoginBean loginBean;
    private ChatListDao dao;
    private MessageInfoDao messageInfoDao;
    /**
     * Dialog rows are queried and saved per teacher, so SetPush needs this set before any message
     * arrives.
     */
    private String teacher_ID;
    /**
     * Filled in only when a binding made by paly connects; speechOnService is called from that
     * callback, so it never runs before this is set.
     */
    PickUpNotificationVoiceService.MyBinder binder;
    /**
     * Action that, together with this package, finds the voice service to bind.
     */
    private static final String ACTION_NAME = "com.obvetor.kindergarten.module.pickupnotification.dynamic.receive.VOICES_ERVICE";

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Registers the @Subscriber methods below so events from the push client reach this
        // service.
        EventBus.getDefault().register(this);
        settingManagerUtils = new SettingManagerUtils(this);
        LoginBean loginBean = KindergartenApplication.getLoginBean(this);
        // Read before InitIM so SetPush can filter and tag dialog rows with this teacher.
        teacher_ID = loginBean.getData().getTEACHER_ID();
        InitIM();
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Opens the push connection for the logged-in user's uid and session id. The saved message id
     * is passed so the client can resume after it, and saveNewestMid2sp keeps that value current.
     * Host and port can be overridden with the kindergarten.im.host and kindergarten.im.port
     * system properties.
     */
    private void InitIM() {
        loginBean = KindergartenApplication.getLoginBean(this);
        String Sid = loginBean.getData().getSESSION_ID();
        String uid = loginBean.getData().getUID();
        dao = new ChatListDao();
        messageInfoDao = new MessageInfoDao();
        SharedPreferences spe = KindergartenApplication.getDefaultSharedPreferences();
        // Same key that saveNewestMid2sp writes; a teacher with nothing saved starts from 0.
        long mid = spe.getLong(loginBean.getData().getTEACHER_ID() + "MID", 0);
        goPushCli = new GoPushCliHelper(System.getProperty("kindergarten.im.host", "203.0.113.10"), Integer.getInteger("kindergarten.im.port", 8390), uid, Sid, 30, mid, 0);
        goPushCli.start();
    }

    @Subscriber(tag = "onOpen")
    public void onOpen(String TOKEN) {
    }

    /**
     * goPush 登录失败
     *
     * @param colse
     */
    @Subscriber(tag = "LoginError")
    public void onLoginError(boolean colse) {
    }

    /**
     * goPush 登录成功
     *
     * @param colse
     */
    @Subscriber(tag = "Login")
    public void onLogin(boolean colse) {
        // The client is published through setSocketHelper only once login succeeds; a failed login
        // leaves the application without it.
        KindergartenApplication.setSocketHelper(goPushCli);
    }

    /**
     * 获取个人聊天列表
     *
     * @param dialogMessagedata
     */
    @Subscriber(tag = "DialogMessage")
    public void dialogMessage(GetdialogMessage.Data dialogMessagedata) {
    }

    /**
     * goPush 关闭聊天
     *
     * @param close
     */

    @Subscriber(tag = "closing")
    public void onClose(boolean close) {
        // Every closing event prompts the user, who can reconnect from the dialog.
        showDialog();
    }

    @Subscriber(tag = "Error")
    public void onError(String exception) {
    }

    @Subscriber(tag = "offLineMsg")
    public void onOffLineMessage(ArrayList<PUSHMESSAGE> OflineMessage) {
        // One tone for the whole batch, not one per message.
        paly();
        // Messages are handled in list order, so the last one's mid is left as the saved resume
        // point.
        for (PUSHMESSAGE message : OflineMessage) {
            SetPush(message);
        }
    }

    @Subscriber(tag = "LineMsg")
    public void onLineMessage(PUSHMESSAGE message) {
        paly();
        SetPush(message);
    }

    /**
     * Handles one pushed message. The mid is saved before parsing, so the resume point advances
     * even when the body is skipped. The body is JSON with TYPE and DATA; only a TYPE of MESSAGE,
     * in any case, is processed, with DATA mapped to a MessageBean. Other types, and any exception
     * in the outer block, are dropped without a trace. The unread counter after the try still
     * rises on every call.
     */
    private void SetPush(PUSHMESSAGE message) {
        long mid = message.getMid();
        saveNewestMid2sp(mid);
        String pushMessage = message.getMsg().getMESSAGE();
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(pushMessage);
            String type = jsonObject.getString("TYPE");
            String data = jsonObject.getString("DATA");
            String uid = message.getMsg().getSENDER().getUID();
            if ("MESSAGE".equalsIgnoreCase(type)) {
                try {
                    MessageBean gomessage = JacksonObjectMapper.getInstance().readValue(data, MessageBean.class);
                    // Finds existing dialog rows for this sender and teacher; each match gets the
                    // new last message, the timestamp and one more unread message.
                    List<ChatDialogListBean.ChatDialogList> querryChat = dao.querryChat(this, uid, teacher_ID);
                    if (querryChat.size() > 0) {
                        for (ChatDialogListBean.ChatDialogList dialog : querryChat) {
                            dialog.setLASTMSG(gomessage.getMESSAGE());
                            // The timestamp is the message id divided by 10000; for example, a MID
                            // of 15000000000000000 gives 1500000000000.
                            dialog.setTIMESTAMP(Long.parseLong(message.getMsg().getMID()) / 10000);
                            // The unread count is kept as a string, so "2" becomes "3". A
                            // non-numeric value throws, and the outer catch skips the rest of the
                            // handling.
                            dialog.setNUMNEWMSG("" + (Integer.parseInt(dialog.getNUMNEWMSG()) + 1));
                        }
                        dao.upsert(this, querryChat);
                    } else {
                        // With no dialog yet, one is built from the sender's first address-book
                        // entry with one unread message. A sender the contacts sync has not stored
                        // yet gets an empty entry; the list query joins its name in later.
                        ChatBookListDao bookListDao = new ChatBookListDao();
                        List<ChatBookListBean.ChatBookList> querryChatBook = bookListDao.querryChatBook(this, uid);
                        if (querryChatBook.size() == 0) {
                            querryChatBook.add(new ChatBookListBean.ChatBookList());
                        }
                        if (querryChatBook.size() > 0) {
                            ChatDialogListBean.ChatDialogList chatDialogList = new ChatDialogListBean.ChatDialogList();
                            chatDialogList.setCHILDRENIMG(querryChatBook.get(0).getHEADIMAGE());
                            chatDialogList.setCHILDRENNAME(querryChatBook.get(0).getPARENTNAME());
                            // The dialog id comes from the push message, not from the address
                            // book.
                            chatDialogList.setDIALOGID(message.getMsg().getDIALOGID());
                            chatDialogList.setLASTMSG(gomessage.getMESSAGE());
                            chatDialogList.setTEACHER_ID(teacher_ID);
                            chatDialogList.setRELATION(querryChatBook.get(0).getRELATION());
                            chatDialogList.setTIMESTAMP(Long.parseLong(message.getMsg().getMID()) / 10000);
                            chatDialogList.setNUMNEWMSG("1");
                            chatDialogList.setUID(uid);
                            // Added to querryChat so that the block below, which posts
                            // querryChat.get(0), also covers the new row.
                            querryChat.add(chatDialogList);
                            dao.upsert(this, querryChat);
                        }
                    }
                    // Only the first dialog row is posted on UPDIALOG, even when several matched.
                    // The message itself is stored once, with CLIENTID set to the sender's uid,
                    // and posted on CHATLINEMSG for an open chat screen.
                    if (querryChat.size() > 0) {
                        EventBus.getDefault().post(querryChat.get(0), "UPDIALOG");
                        MessageInfoBean messageInfoBean = new MessageInfoBean();
                        messageInfoBean.setMESSAGE_TIME(Long.parseLong(message.getMsg().getMID()) / 10000);
                        messageInfoBean.setSTATE("TRUE");
                        messageInfoBean.setMESSAGE_TYPE(gomessage.getMESSAGE_TYPE());
                        messageInfoBean.setMESSAGE(gomessage.getMESSAGE());
                        messageInfoBean.setVOICETIME(gomessage.getVOICETIME());
                        messageInfoBean.setCLIENTID(message.getMsg().getSENDER().getUID());
                        messageInfoBean.setDIALOGID(message.getMsg().getDIALOGID());
                        messageInfoDao.Addupsert(this, messageInfoBean);
                        EventBus.getDefault().post(messageInfoBean, "CHATLINEMSG");
                    }

                    // A system notification is shown only when the helper reports the app's
                    // package as not running; otherwise the events posted above are left to show
                    // the message.
                    boolean running = ActivityManagerHelper.isRunning(KindergartenApplication.getContext().getPackageName(), getApplicationContext());
                    if (!running) {
                        sendnotification(gomessage, message);
                    }
                } catch (JsonParseException e) {
                    e.printStackTrace();
                } catch (JsonMappingException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
        }
        // Runs for every message, whatever its type. The stored chat count rises by one, and the
        // whole user bean is serialized and saved under the teacher id.
        LocalUserBean localUserBean = KindergartenApplication.getLocalUserBean(this);
        int chatCount = localUserBean.getChatCount();
        chatCount++;
        localUserBean.setChatCount(chatCount);
        settingManagerUtils.saveParam(loginBean.getData().getTEACHER_ID(), ObjectSerializer.serialize(localUserBean));
        //该判断表示首页是否在前台显示
        if (MainActivity.isFront) {
            // Only a main screen in front is told to refresh; otherwise the saved count carries
            // the change.
            EventBus.getDefault().post("Chat", "MESSAGE_COUNT_ACTION");
        }
    }

    @Subscriber(tag = "PushEeeor")
    public void PushEeeor(String messageID) {
        // Deletes the stored message with this id when the client reports a push error for it.
        messageInfoDao.DeleteMESSAGE(this, messageID);
    }


    /**
     * The notification text is the message reduced by getMessageType to a short label or
     * smiley-spanned text. Tapping it sends the GoPush broadcast action rather than starting an
     * activity.
     */
    public void sendnotification(MessageBean msg, PUSHMESSAGE message) {
        // getMessageType's result is flattened to a string and passed through
        // SmileyParser.getValue before display.
        CharSequence content = SmileyParser.getInstance().getValue(getMessageType(msg.getMESSAGE()).toString());
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.app_icon)
                .setContentTitle("糖果园")
                .setContentText(content);

        Intent notifyIntent = new Intent("com.obvetor.kindergarten.action.GoPush");
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent for every message
        // notification.
        PendingIntent resultPendingIntent = PendingIntent.getBroadcast(getApplicationContext(), 0, notifyIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        mBuilder.setContentIntent(resultPendingIntent);

        mBuilder.setAutoCancel(true);

// Gets an instance of the NotificationManager service
        NotificationManager mNotificationManager =
                (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification;
// Builds the notification and issues it.
        notification = mBuilder.build();
        // The fixed id makes each new notification replace the previous one instead of stacking.
        mNotificationManager.notify(ConstantValue.NOTIFICATION_MSGID, notification);

    }

    /**
     * The .wav suffix makes the voice service play this tone from assets instead of synthesizing
     * speech.
     */
    private void speechOnService(Context context) {
        binder.startSpeech(context, "warningTone.wav");
    }

    /**
     * Binds to the voice service, creating it if needed. The tone is requested only when the
     * connection arrives, so playback starts after this method returns. Each call makes a new
     * binding with its own connection.
     */
    public void paly() {
        final Intent intentService = new Intent();
        intentService.setAction(ACTION_NAME);
        intentService.setPackage(getPackageName());
        bindService(intentService, new ServiceConnection() {
            @Override
            public void onServiceDisconnected(ComponentName name) {
            }

            @Override
            public void onServiceConnected(ComponentName name,
                                           IBinder service) {
                // Stored in the field so speechOnService can reach the voice service.
                binder = (PickUpNotificationVoiceService.MyBinder) service;
                speechOnService(ImPushService.this);
            }
        }, Service.BIND_AUTO_CREATE);
    }

    /**
     * 保存最新的mid到本地
     *
     * @param Mid mid
     */
    private void saveNewestMid2sp(long Mid) {
        // commit writes synchronously, so the new mid is stored before SetPush goes on to parse
        // the message.
        SharedPreferences.Editor editor = KindergartenApplication.getDefaultSharedPreferencesEditor();
        editor.putLong(loginBean.getData().getTEACHER_ID() + "MID", Mid);
        editor.commit();
    }

    /**
     * Links starting with http: are labelled by extension, matched in all-lower or all-upper case
     * only. A link ending .PNG gets the picture label, but one ending .Png, or an https link,
     * falls through. Anything else is returned with smiley spans added.
     */
    public CharSequence getMessageType(String message) {
        CharSequence defString;
        if (message.startsWith("http:")) {
            if (message.endsWith(".jpg") || message.endsWith(".png") || message.endsWith(".gif") || message.endsWith(".jpeg") || message.endsWith(".GIF") || message.endsWith(".PNG") || message.endsWith(".JPG")) {
                defString = "[图片]";
            } else if (message.endsWith(".mp3") || message.endsWith(".MP3") || message.endsWith(".amr") || message.endsWith(".AMR")) {
                defString = "[语音]";
            } else if (message.endsWith(".mp4") || message.endsWith(".MP4")) {
                defString = "[视频]";
            } else {
                defString = SmileyParser.getInstance().addSmileySpans(message);
            }
        } else {
            defString = SmileyParser.getInstance().addSmileySpans(message);
        }
        return defString;
    }


    /**
     * Builds the reconnect prompt. The no button only dismisses it, leaving the connection closed.
     * The yes button dismisses it and starts the same client again with both flags set.
     */
    private void showDialog() {
        final Dialog dialog = new Dialog(getApplicationContext(), R.style.MyDialog);
        dialog.setContentView(R.layout.chat_gopush_dialog);
        //dialog在这里设置大小
        Window dialogWindow = dialog.getWindow();
        int width = WindowManagerHelper.getDisplayWidth(this);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Width is 80% of the display; for example, a 720 px display gives (int)(576.0) = 576 px.
        lp.width = (int) (width * 0.8);
        dialogWindow.setAttributes(lp);
        // A service has no window token of its own, so the dialog is shown as a system alert.
        dialogWindow.setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        dialog.show();
        Button yes_btn = (Button) dialog.findViewById(R.id.yes);
        Button no_btn = (Button) dialog.findViewById(R.id.no);
        no_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        yes_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                goPushCli.start(true, true);
            }
        });
    }

}

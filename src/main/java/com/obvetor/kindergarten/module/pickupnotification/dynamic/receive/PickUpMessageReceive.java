/*
 * Receives JPush broadcasts and turns custom messages into in-app events, system notifications and
 * spoken alerts. onReceive passes ACTION_MESSAGE_RECEIVED extras to processCustomMessage, which
 * reads the JSON TYPE field and branches on it. CARD records may raise the saved unread count,
 * bind the voice service to read a child's name, and go out on EventBus. MESSAGE raises a counter
 * and shows a badged notification; PARKS or SYSTEM post a notification; CONTACTS upserts a contact
 * in the database; DIALOG is forwarded on EventBus. The context, bean and binder fields are shared
 * with service callbacks that run later, when binding completes, and read whatever the fields hold
 * at that moment.
 */
package com.obvetor.kindergarten.module.pickupnotification.dynamic.receive;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import cn.jpush.android.api.BasicPushNotificationBuilder;
import cn.jpush.android.api.JPushInterface;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.leethink.badger.BadgeUtil;
import com.obvetor.kindergarten.R;
import com.obvetor.kindergarten.application.KindergartenApplication;
import com.obvetor.kindergarten.common.bean.ChatBookListBean;
import com.obvetor.kindergarten.common.bean.GetPickUpMessageBean;
import com.obvetor.kindergarten.common.bean.GetPickUpNotificationBean;
import com.obvetor.kindergarten.common.bean.JpushMessageBean;
import com.obvetor.kindergarten.common.bean.JpushTypeBean;
import com.obvetor.kindergarten.common.bean.LocalUserBean;
import com.obvetor.kindergarten.common.bean.LoginBean;
import com.obvetor.kindergarten.common.bean.PushIsDialogBean;
import com.obvetor.kindergarten.common.db.dao.ChatBookListDao;
import com.obvetor.kindergarten.common.http.volleyHelper.JacksonObjectMapper;
import com.obvetor.kindergarten.common.util.helper.android.util.ObjectSerializer;
import com.obvetor.kindergarten.common.util.helper.android.util.SettingManagerUtils;
import com.obvetor.kindergarten.module.MainActivity;
import com.obvetor.kindergarten.module.everydaymanage.publish.PublishActivity;
import com.obvetor.kindergarten.module.notification.NotificationActivity;
import com.obvetor.kindergarten.module.pickupbusnotification.PickupBusNoficationActivity;
import com.obvetor.kindergarten.module.pickupnotification.PicUpDynameicNoficationActivity;
import com.obvetor.kindergarten.service.PickUpNotificationVoiceService;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

import org.simple.eventbus.EventBus;

public class PickUpMessageReceive extends BroadcastReceiver {
    /**
     * Action used to bind the voice service; it is paired with setPackage so the intent resolves
     * only within this app.
     */
    private static final String ACTION_NAME = "com.obvetor.kindergarten.module.pickupnotification.dynamic.receive.VOICES_ERVICE";
    /**
     * Set by whichever service connection completed last, and used straight away inside that
     * callback.
     */
    PickUpNotificationVoiceService.MyBinder binder;
    Context context;
    /**
     * The last parsed CARD message; speechOnService reads the child name from it when the bind
     * finishes, not when the bind was requested.
     */
    GetPickUpMessageBean bean;
    private SettingManagerUtils settingManagerUtils;
    public static final int NOTIFY_ID = 100;

    public void onReceive(Context context, Intent intent) {
        // Stored so the notification helpers and service callbacks, which take no context of their
        // own, can reach it.
        this.context = context;
        Bundle bundle = intent.getExtras();

        if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
            // registration id is not handled here
        } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            // A parsing failure is printed and that broadcast is dropped.
            try {
                processCustomMessage(context, bundle);
            } catch (JsonParseException e) {
                e.printStackTrace();
            } catch (JsonMappingException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {

            // Registers builder id 1 with JPush for later notifications; nothing else is done with
            // the received intent.
            BasicPushNotificationBuilder builder = new BasicPushNotificationBuilder(context);
            builder.statusBarDrawable = R.drawable.ic_launcher;
            builder.notificationFlags =  17;
            builder.notificationDefaults = 7;
            JPushInterface.setPushNotificationBuilder(1, builder);
        }
    }

    private void processCustomMessage(Context context, Bundle bundle) throws JsonParseException, JsonMappingException, IOException {

        LoginBean loginBean = KindergartenApplication.getLoginBean(context);
        LocalUserBean localUserBean = KindergartenApplication.getLocalUserBean(context);

        // Created before the login check so that it exists for every branch that saves the user.
        settingManagerUtils = new SettingManagerUtils(context);

        // Without a logged-in teacher and local user settings, nothing is parsed or shown.
        if (loginBean == null || localUserBean == null) {
            return;
        }
        if (loginBean.getData().getPOWERDATA() == null) {
            return;
        }

        String message = bundle.getString(JPushInterface.EXTRA_MESSAGE);



        // TYPE is read first through a small bean, and the same message string is parsed again
        // later into the type-specific bean.
        JpushTypeBean mHomeVOTypeBean = JacksonObjectMapper.getInstance().readValue(message, JpushTypeBean.class);
        String jpushjsontype = mHomeVOTypeBean.getTYPE();



        if (jpushjsontype.equalsIgnoreCase("CARD")) {

            // 打卡接送
            bean = JacksonObjectMapper.getInstance().readValue(message, GetPickUpMessageBean.class);
            // 如果是老师端推送，不发送打卡接送信息
            if (bean.getIDENTITY().contains("(老师)")) {
                return;
            }
            Boolean isVoiceOpen = localUserBean.isIsVoiceOpen();
            int messageCount = localUserBean.getMessageCount();


            String teacher_id = loginBean.getData().getTEACHER_ID();

            // Only records whose TEACHERID equals the logged-in teacher's id are handled; all
            // others are ignored without notice.
            if (bean.getTEACHERID() != null && bean.getTEACHERID().equals(teacher_id)) {

                // MACHINETYPE "0" records get counting, voice and events. MACHINETYPE "1" records
                // are only forwarded, and only while a pick-up screen is in front.
                if (bean.getMACHINETYPE().equals("0")) {
                    if (bean.getIDENTITY().contains("家长")) {

                        if (bean.getPRINTCARD().equals("YES")) {
                            //更新消息数量
                            if (!PicUpDynameicNoficationActivity.isFront) {
                                // The unread count rises only for PRINTCARD "YES" while the
                                // dynamic notification screen is not in front. It is saved by
                                // serializing the whole LocalUserBean under the teacher id.
                                messageCount = messageCount + 1;
                                localUserBean.setMessageCount(messageCount);
                                settingManagerUtils.saveParam(loginBean.getData().getTEACHER_ID(), ObjectSerializer.serialize(localUserBean));

                            }

                        }

                        // 过滤旧数据
                        long lTime = 0l;
                        // Holds the record's age in whole minutes through integer division: 899
                        // seconds gives 14 and is voiced, while 900 gives 15 and is not. A future
                        // CARDTIME gives a negative value and is skipped. If parsing fails,
                        // minterval stays 0, which passes the age test.
                        long minterval = 0l;
                        try {
                            SimpleDateFormat simpleDateFormat1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                            java.util.Date d1 = simpleDateFormat1.parse(bean.getCARDTIME()); //转换为date类型
                            lTime = d1.getTime() / 1000;   //转换为时间戳秒为单位
                            long curTime = System.currentTimeMillis() / 1000;
                            minterval = (curTime - lTime) / 60;
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }


                        // Voice needs the user's switch on, a record under 15 minutes old, and
                        // either a child still marked NOTLEAVE or FIRST_BROADCAST equal to "TRUE"
                        // ignoring case. The speech itself happens in conn once the bind
                        // completes.
                        if (isVoiceOpen && (minterval < 15) && minterval >= 0 && (bean.getCHILDRENSTATUS().equalsIgnoreCase("NOTLEAVE") || loginBean.getData().getPOWERDATA().getFIRST_BROADCAST().equalsIgnoreCase("TRUE"))) {
                            Intent intent2Service = new Intent();
                            intent2Service.setAction(ACTION_NAME);
                            intent2Service.setPackage(context.getPackageName());
                            // Binds through the application context, because Android does not let
                            // a receiver's own context bind services.
                            context.getApplicationContext().bindService(intent2Service, conn, Context.BIND_AUTO_CREATE);
                        }

                        if (MainActivity.isFront) {
                            //更新消息数量
                            EventBus.getDefault().post("card", "MESSAGE_COUNT_ACTION");
                        }
                    }

                    // While that screen is in front, every MACHINETYPE 0 record for this teacher
                    // reaches the CARD subscribers, whatever its identity.
                    if (PicUpDynameicNoficationActivity.isFront) {
                        EventBus.getDefault().post(bean, "CARD");
                    }

                } else if (bean.getMACHINETYPE().equals("1") 
                		&& (PickupBusNoficationActivity.isFront || PicUpDynameicNoficationActivity.isFront)) {
                    // Posted under both tags so that both the dynamic and the bus screens receive
                    // it.
                    EventBus.getDefault().post(bean, "CARD");
                    EventBus.getDefault().post(bean, "BUSCARD");
                }
            }

        } else if (jpushjsontype.equalsIgnoreCase("MESSAGE")) {
            // The count is saved before the message is parsed, so the badge number passed on
            // already includes this message.
            int everyMessageCount = localUserBean.getEveryMessageCount();
            everyMessageCount = everyMessageCount + 1;
            localUserBean.setEveryMessageCount(everyMessageCount);
            settingManagerUtils.saveParam(loginBean.getData().getTEACHER_ID(), ObjectSerializer.serialize(localUserBean));

            if (MainActivity.isFront) {
                EventBus.getDefault().post("card", "MESSAGE_COUNT_ACTION");
            }

            //send message notification;

            JpushMessageBean jpushMessage = JacksonObjectMapper.getInstance().readValue(message, JpushMessageBean.class);
            sendmessagenotification(jpushMessage, everyMessageCount);


        } else if (jpushjsontype.equalsIgnoreCase("PARKS") || jpushjsontype.equalsIgnoreCase("SYSTEM")) {
            // The system notification is raised before the bean is forwarded to NOTIFICATION
            // subscribers.
            GetPickUpNotificationBean Notificationbean = JacksonObjectMapper.getInstance().readValue(message, GetPickUpNotificationBean.class);

            sendnotification(Notificationbean);

            if (Notificationbean != null) {
                EventBus.getDefault().post(Notificationbean, "NOTIFICATION");
            }

        } else if (jpushjsontype.equalsIgnoreCase("CONTACTS")) {

            final ChatBookListBean.ChatBookList bookList = JacksonObjectMapper.getInstance().readValue(message, ChatBookListBean.ChatBookList.class);
            // The database write runs on a new thread rather than the receiver's thread; bookList
            // is final so the thread can capture it.
            new Thread() {
                @Override
                public void run() {
                    ChatBookListDao dao = new ChatBookListDao();
                    ArrayList<ChatBookListBean.ChatBookList> objs = new ArrayList<ChatBookListBean.ChatBookList>();
                    objs.add(bookList);
                    dao.Addupsert(context, objs);
                }
            }.start();

        }
        else if (jpushjsontype.equalsIgnoreCase("DIALOG")){
            // Forwarded unchanged under the ISDIALOG tag.
            PushIsDialogBean pushIsDialogBean = JacksonObjectMapper.getInstance().readValue(message, PushIsDialogBean.class);
            EventBus.getDefault().post(pushIsDialogBean, "ISDIALOG");
        }

    }

    /**
     * A single shared connection for CARD voice alerts. It speaks, then unbinds itself right away,
     * so each alert needs a new bind.
     */
    private ServiceConnection conn = new ServiceConnection() {
        public void onServiceConnected(ComponentName name, IBinder service) {
            binder = (PickUpNotificationVoiceService.MyBinder) service;
            speechOnService(context);
            context.getApplicationContext().unbindService(this);
        }

        public void onServiceDisconnected(ComponentName name) {
        }
    };

    private void speechOnService(Context context) {
        binder.startSpeech(context, bean.getCHILDRENNAME());
    }

    /**
     * Plays the tone, then shows a notification that opens NotificationActivity.
     */
    public void sendnotification(GetPickUpNotificationBean bean) {
        paly();
        String TITLE = bean.getTITLE();

        Intent intent = new Intent(context, NotificationActivity.class);

        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and updates it on every
        // call.
        PendingIntent pi = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);

        Notification.Builder builder1 = new Notification.Builder(context);

        builder1.setSmallIcon(R.drawable.app_icon);
        builder1.setContentTitle("你有新通知");
        builder1.setContentText(TITLE);
        builder1.setAutoCancel(true);
        builder1.setContentIntent(pi);
        // Id 11 means a later notification posted with that id replaces this one.
        notificationManager.notify(11, builder1.build());

    }

    /**
     * Builds a notification that opens PublishActivity, with its title chosen by ATTENTETRPE.
     * EXHORT, LEAVE and REPLAY each get a child-name title and a content line; any other value
     * leaves the title and text unset.
     */
    public void sendmessagenotification(JpushMessageBean jpushMessage, final int count) {
        paly();

        Intent intent = new Intent(context, PublishActivity.class);
        

        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent pi = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        try {
            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context.getApplicationContext())
                    .setSmallIcon(context.getApplicationInfo().icon)
                    .setWhen(System.currentTimeMillis())
                    .setAutoCancel(true);


            String ATTENTETRPE = jpushMessage.getATTENTETRPE();
            if (ATTENTETRPE.equals("EXHORT")) {
                mBuilder.setContentTitle(jpushMessage.getCHILDRENNAME() + "[留言]");
                mBuilder.setContentText("留言内容:" + jpushMessage.getCONTENT());
            } else if (ATTENTETRPE.equals("LEAVE")) {
                mBuilder.setContentTitle(jpushMessage.getCHILDRENNAME() + "[请假]");
                mBuilder.setContentText("请假时间:" + jpushMessage.getLEAVESTARTDATE() + "至" + jpushMessage.getLEAVEENDDATE());
            } else if (ATTENTETRPE.equals("REPLAY")) {
                mBuilder.setContentTitle(jpushMessage.getCHILDRENNAME() + "[回复]");
                mBuilder.setContentText("回复内容:" + jpushMessage.getCONTENT());
            }
            mBuilder.setSmallIcon(R.drawable.app_icon);
            mBuilder.setContentIntent(pi);


            final android.app.Notification notification = mBuilder.build();


            // After 3000 ms on the main thread, hands the notification and the count to BadgeUtil
            // under id 11.
            Handler handler = new Handler(context.getMainLooper());
            handler.postDelayed(new Runnable() {
                @Override
                public void run()
                {
                    BadgeUtil.sendBadgeNotification(notification, 11, PickUpMessageReceive.this.context.getApplicationContext(), count, count);
                }
            }, 3000);

        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    /**
     * Binds the voice service only to play the fixed tone file; the connection unbinds itself once
     * startSpeech has been called.
     */
    public void paly() {
        Intent intentService = new Intent();
        intentService.setAction(ACTION_NAME);
        intentService.setPackage(context.getPackageName());
        context.getApplicationContext().bindService(intentService, new ServiceConnection() {

            public void onServiceConnected(ComponentName name, IBinder service) {
                binder = (PickUpNotificationVoiceService.MyBinder) service;
                speechOnnotificationService(context);
                context.getApplicationContext().unbindService(this);
            }

            public void onServiceDisconnected(ComponentName name) {
            }
        }, Context.BIND_AUTO_CREATE);

    }


    /**
     * Reuses startSpeech with a file name in place of a child's name.
     */
    private void speechOnnotificationService(Context context) {
        // 通知铃声
        binder.startSpeech(context, "warningTone.wav");
    }

}

/*
 * Plays pickup announcements and tones one at a time, and sets the JPush alias. Requests come in
 * through MyBinder and are posted to mHandler. For speech, the handler wraps the name in a
 * SpeechRunnable thread and queues it in the static threads list. Only the head of the queue is
 * started. When file playback or synthesis finishes, a completion callback removes the head and
 * starts the next, clearing isSpeech once the queue is empty. Failed alias or tag calls are
 * retried through the same handler while the network is connected.
 */
package com.obvetor.kindergarten.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SynthesizerListener;
import com.obvetor.kindergarten.common.util.helper.android.util.JPushUtil;
import com.obvetor.kindergarten.common.util.helper.android.util.SpeechSynthesisHelper;
import com.obvetor.kindergarten.common.util.helper.java.file.FileUtil;
import com.obvetor.kindergarten.module.pickupnotification.dynamic.AudioPlayer.AudioPlayComplete;
import com.obvetor.kindergarten.module.pickupnotification.dynamic.AudioPlayer.AudioPlayerHelper;

import java.util.LinkedList;
import java.util.Set;

/**
 * 接送通知语音播报服务
 *
 */
public class PickUpNotificationVoiceService extends Service {

    /**
     * Static queue shared by every instance. Its head is the item now playing, so it is removed
     * only on completion.
     */
    private static final LinkedList<Thread> threads = new LinkedList<>();
    /**
     * True while the head is playing; ThreadList.add starts a thread only when this is false.
     */
    private static boolean isSpeech = false;
    private final static int MSG_SET_ALIAS = 1001;
    private final static int MSG_SET_TAGS = 1002;
    private final static int IFLY_SET_SPEECH = 1003;
    /**
     * Folder for cached synthesized audio, set in onCreate.
     */
    private String VoiceFilePath;

    /**
     * Runs when a file finishes playing. It assumes the finished item is still the head, then
     * starts the next one.
     */
    private static AudioPlayComplete playComplete = new AudioPlayComplete() {
        @Override
        public void onComplete() {
            threads.removeFirst();
            if (threads.size() > 0) {
                System.out.println("do...thread id = " + threads.get(0).getId());
                threads.getFirst().start();
            } else
                isSpeech = false;
        }
    };

    /**
     * Only onCompleted moves the queue forward; the other callbacks only log.
     */
    private static SynthesizerListener mTtsListener = new SynthesizerListener() {
        @Override
        public void onSpeakBegin() {
            System.out.println("do...开始播放");
        }

        @Override
        public void onSpeakPaused() {
            System.out.println("do...暂停播放");
        }

        @Override
        public void onSpeakResumed() {

            System.out.println("");
        }

        @Override
        public void onBufferProgress(int percent, int beginPos, int endPos, String info) {
            System.out.println("onBufferProgress");
        }

        @Override
        public void onSpeakProgress(int percent, int beginPos, int endPos) {
            System.out.println("onSpeakProgress");
        }

        // On success the queue advances just as after file playback. On error the head is logged
        // and dropped, and the queue advances as well.
        @Override
        public void onCompleted(SpeechError error) {
            if (error == null) {
                threads.removeFirst();
                if (threads.size() > 0) {
                    System.out.println("do...thread id = " + threads.get(0).getId());
                    threads.getFirst().start();
                } else
                    isSpeech = false;
            } else if (error != null) {
                System.out.println("do...where thread id = " + threads.get(0).getId() + " is error!");
                threads.removeFirst();
                if (threads.size() > 0) {
                    threads.getFirst().start();
                } else
                    isSpeech = false;
            }
        }


        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
            System.out.println("do...onEvent");
        }
    };

    private AudioPlayerHelper playerHelper;
    private MyBinder binder = new MyBinder();

    @Override
    public void onCreate() {
        super.onCreate();
        // Gives the player playComplete so every finished file moves the queue forward.
        playerHelper = new AudioPlayerHelper(getApplicationContext(), playComplete);
        VoiceFilePath = FileUtil.genrateVoiceFilePath(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    /**
     * Empty names are ignored. Other names reach the handler, which queues the request on the
     * thread that created the service.
     */
    private void setSpeech(String name) {
        if (!TextUtils.isEmpty(name))
            mHandler.sendMessage(mHandler.obtainMessage(IFLY_SET_SPEECH, name));
    }

    /**
     * Empty or invalid aliases are dropped before reaching JPush.
     */
    private void setAlias(String alias) {
        if (!TextUtils.isEmpty(alias)) {
            if (!JPushUtil.isValidTagAndAlias(alias)) {
                return;
            }
            mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_ALIAS, alias));
        }
    }

    private ThreadList threadList = new ThreadList();

    private class ThreadList {
        private void add(Thread thread) {
            //每当有一个播放请求时将其加入线程队列，若此时没有正在播放，则开始播放
            threads.add(thread);
            System.out.println("do... add thread id = " + thread.getId() + ",threads size = " + threads.size());
            //标识同一时间只播放一条语音或短信，其他的则放入线程池
            if (!isSpeech) {
                isSpeech = true;
                // Starts the head, which is the thread just added, since the queue was idle.
                threads.getFirst().start();
            }
        }
    }

    /**
     * Sends the empty alias straight to the handler, because setAlias would drop it.
     */
    private void removeAlias() {
        String alias = "";
        mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_ALIAS, alias));
    }

    /**
     * 播放提示音或接送播报语音：已缓存的直接播放，否则先合成
     */
    public class SpeechRunnable extends Thread {
        Context context;
        String name;

        public SpeechRunnable(Context context, String name) {
            this.context = context;
            this.name = name;
        }

        @Override
        public void run() {
            // The cache file is the name plus .pcm in VoiceFilePath, so a name "A" uses
            // VoiceFilePath/A.pcm.
            String AudioName = name + ".pcm";

            String Audio_PATH = VoiceFilePath + "/" + AudioName;
            // .wav names are bundled tones, such as the warning tone requested by ImPushService.
            if (name.endsWith(".wav")) {
                playerHelper.setIsSuccessAssets(name);
            } else if (FileUtil.isExist(Audio_PATH)) {
                playerHelper.setIsSuccess2Path(Audio_PATH);
            } else {
                // Synthesis writes to Audio_PATH, so the next request for the same name plays the
                // cached file instead. The spoken text repeats the arrival announcement three
                // times.
                SpeechSynthesisHelper speech = new SpeechSynthesisHelper(context, mTtsListener, Audio_PATH);
                int code = speech.startSpeek(name + "家长已到园!!!!!!!!!!" + name + "家长已到园!!!!!!!!!!" + name + "家长已到园!!");
                System.out.println("do...code = " + code + ",name = " + name + ";time=" + System.currentTimeMillis());
            }

        }
    }

    /**
     * Handed to bound clients. Each method only forwards to a private method; speech and alias
     * requests then go through mHandler.
     */
    public class MyBinder extends Binder {
        public void startSpeech(Context context, String Name) {
            setSpeech(Name);
        }

        public void setTagOrAlias(String Tid) {
            setAlias(Tid);
        }

        public void removeRagOrAlias() {
            removeAlias();
        }
    }


    /**
     * Code 0 is success. Any other code, 6002 included, re-sends the same alias after 10 seconds
     * when connected; when offline it is not retried.
     */
    private final TagAliasCallback mAliasCallback = new TagAliasCallback() {

        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            System.out.println("do...alias code =" + code);
            switch (code) {
                case 0:
                    break;
                case 6002:
                    if (JPushUtil.isConnected(getApplicationContext())) {
                        mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_SET_ALIAS, alias), 1000 * 10);
                    }
                    break;

                default:
                    if (code != 0 && JPushUtil.isConnected(getApplicationContext())) {
                        mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_SET_ALIAS, alias), 1000 * 10);
                    }
                    break;
            }
        }

    };


    /**
     * Same retry rule as the alias callback, but for tags and after 60 seconds.
     */
    private final TagAliasCallback mTagsCallback = new TagAliasCallback() {
        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            switch (code) {
                case 0:
                    break;
                case 6002:
                    if (JPushUtil.isConnected(getApplicationContext())) {
                        mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_SET_TAGS, tags), 1000 * 60);
                    }
                    break;
                default:
                    if (code != 0 && JPushUtil.isConnected(getApplicationContext())) {
                        mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_SET_TAGS, tags), 1000 * 60);
                    }
                    break;
            }
        }
    };

    /**
     * Created without a Looper, so it runs on the thread that builds the service. All three
     * request kinds pass through it in order.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            SpeechRunnable speech;
            switch (msg.what) {
                case MSG_SET_ALIAS:
                    JPushInterface.setAliasAndTags(getApplicationContext(), (String) msg.obj, null, mAliasCallback);
                    break;
                case MSG_SET_TAGS:
                    JPushInterface.setAliasAndTags(getApplicationContext(), null, (Set<String>) msg.obj, mTagsCallback);
                    break;
                case IFLY_SET_SPEECH:
                    // A new thread object for each request, since a Thread can be started only
                    // once.
                    speech = new SpeechRunnable(getApplicationContext(), (String) msg.obj);
                    threadList.add(speech);
                    break;
            }
        }
    };

}

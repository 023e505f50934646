/*
 * Process-wide Android application that starts the third-party SDKs and keeps global state in
 * static fields. onCreate runs Init first, which fills the shared context and preferences, then
 * records the instance and starts the database, analytics, emoji and camera components. The cached
 * login and local-user objects load lazily from saved settings the first time they are read. Open
 * activities are tracked in a list so they can all be closed together.
 */
package com.obvetor.kindergarten.application;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.preference.PreferenceManager;
import android.support.multidex.MultiDexApplication;

import cn.jpush.android.api.JPushInterface;

import com.iflytek.cloud.SpeechUtility;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obvetor.gopush.cli.GoPushCliHelper;
import com.obvetor.kindergarten.R;
import com.obvetor.kindergarten.common.bean.LocalUserBean;
import com.obvetor.kindergarten.common.bean.LoginBean;
import com.obvetor.kindergarten.common.db.SQLiteHelper;
import com.obvetor.kindergarten.common.http.volleyHelper.VolleyHelper;
import com.obvetor.kindergarten.common.http.volleyImage.ImageLoaderUtils;
import com.obvetor.kindergarten.common.util.helper.android.util.ObjectSerializer;
import com.obvetor.kindergarten.common.util.helper.android.util.SettingManagerUtils;
import com.obvetor.kindergarten.common.util.helper.java.file.FileUtil;
import com.obvetor.kindergarten.common.widget.emcico.SmileyParser;
import com.umeng.analytics.MobclickAgent;
import com.yixia.camera.VCamera;

import io.github.pritavio.sqliteonweb.SQLiteOnWeb;

import java.util.LinkedList;
import java.util.List;

public class KindergartenApplication extends MultiDexApplication {

    /**
     * Cached login data; getLoginBean fills it from stored settings the first time it is read.
     */
    public static LoginBean UserLoginBean;
    private static Context mContext;
    private static SharedPreferences mSharedPreferences;
    private static SharedPreferences.Editor mEditor;
    public static boolean isSave = false;

    /**
     * Two global index counters, both starting at 0.
     */
    public static int BUSIDINDEX = 0;
    public static int SHIFTIDINDEX = 0;

    // 上传计数
    public static int UpLoadingCount = 0;
    public static int UpLoadingsucceed = 0;

    public static LocalUserBean localUserBean;





    /**
     * Returns the cached login data if present; otherwise deserializes it from the settings entry
     * under Constants.UserLoginBeanObj (default "") and caches the result.
     */
    public static LoginBean getLoginBean(Context context) {
        if (UserLoginBean != null)
            return UserLoginBean;
        SettingManagerUtils settingManagerUtils = new SettingManagerUtils(context);
        LoginBean loginBean = (LoginBean) ObjectSerializer.deserialize(settingManagerUtils.getParam(Constants.UserLoginBeanObj, ""));
        UserLoginBean = loginBean;
        return loginBean;
    }

    /**
     * Loads the per-teacher data from a settings entry keyed by the logged-in teacher's id. It
     * returns null when no login data exists, and caches a loaded result for later calls.
     */
    public static LocalUserBean getLocalUserBean(Context context) {
        if (localUserBean != null)
            return localUserBean;
        LoginBean loginBean = getLoginBean(context);
        if (loginBean == null)
            return null;
        SettingManagerUtils settingManagerUtils = new SettingManagerUtils(context);
        LocalUserBean localUserBean = (LocalUserBean) ObjectSerializer.deserialize(settingManagerUtils.getParam(loginBean.getData().getTEACHER_ID(), ""));
        KindergartenApplication.localUserBean = localUserBean;
        return localUserBean;
    }


    private static KindergartenApplication instance;                       // application对象
    /**
     * Activities registered with addActivity, so that exit and exitToLogin can finish all of them.
     */
    public List<Activity> activityList = new LinkedList<Activity>();
    /**
     * Push socket helper; it stays null until setSocketHelper is called.
     */
    private static GoPushCliHelper helper;


    @Override
    public void onCreate() {
        super.onCreate();
        // Init must run first because it sets mContext, which genrateVideoTempFilePath reads a few
        // lines below.
        Init();
        instance = this;
        SQLiteHelper.getInstanceQuerry(getApplicationContext());
        SQLiteHelper.getInstanceUpsert(getApplicationContext());
        // 加密统计数据
        MobclickAgent.enableEncrypt(true);
        MobclickAgent.setDebugMode(true);
        SmileyParser.init(getBaseContext());
        // The video cache path is set before VCamera.initialize.
        String path = FileUtil.genrateVideoTempFilePath(mContext);
        VCamera.setVideoCachePath(path);
        // 初始化拍摄SDK
        VCamera.initialize(this);
        // Starts the SQLiteOnWeb database viewer on port 9000 only when the app is built as
        // debuggable.
        if ((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            SQLiteOnWeb.init(this, 9000).start(); // Start at port 9000
        }
    }

    /**
     * Sets the shared context, preferences and editor, then starts the speech, network, push and
     * image-loader libraries.
     */
    private void Init() {
        mContext = getApplicationContext();
        mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
        mEditor = mSharedPreferences.edit();


        // 初始化语音SDK，参数间使用“,”分隔
        // 设置应用appid
        StringBuffer param = new StringBuffer();
        // Builds a comma-separated parameter string, for example "appid=<id>,force_login=true".
        param.append("appid=" + getString(R.string.app_id));
        param.append(",");
        param.append("force_login=true");
        SpeechUtility.createUtility(getApplicationContext(), param.toString());

        VolleyHelper.getRequestQueue();
        JPushInterface.setDebugMode(false); 	// 关闭日志
        JPushInterface.init(this);     		// 初始化 JPush
        ImageLoader.getInstance().init(ImageLoaderUtils.getImageLoaderConfig(mContext));
    }

    /**
     * 获取全局上下文
     */
    public static Context getContext() {
        // If mContext is still unset but the instance exists, it is filled from the instance's
        // application context.
        if (mContext == null && instance != null && instance.getBaseContext() != null) {
            mContext = instance.getApplicationContext();
        }
        return mContext;
    }

    /**
     * 获取SharedPreferences
     */
    public static SharedPreferences getDefaultSharedPreferences() {
        return mSharedPreferences;
    }

    /**
     * 获取SharedPreferences.Editor
     */
    public static SharedPreferences.Editor getDefaultSharedPreferencesEditor() {
        return mEditor;
    }

    public synchronized static KindergartenApplication getInstance() {
        if (null == instance) {
            instance = new KindergartenApplication();
        }
        return instance;
    }

    /**
     * 添加Activity到容器中
     */
    public void addActivity(Activity activity) {
        activityList.add(activity);
    }

    public void removeActivity(Activity activity) {
        activityList.remove(activity);
    }

    // 遍历所有Activity并finish
    public void exit() {
        // Finishes every tracked activity, then System.exit(0) ends the whole process.
        for (Activity activity : activityList) {
            activity.finish();
        }
        System.exit(0);
    }

    // 遍历所有Activity并finish
    public void exitToLogin() {
        // Finishes the tracked activities but leaves them in the list and keeps the process
        // running.
        for (Activity activity : activityList) {
            activity.finish();
        }
    }


    public static GoPushCliHelper getSocketHelper() {
        return helper;
    }

    public static void setSocketHelper(GoPushCliHelper helper) {
        KindergartenApplication.helper = helper;
    }
}

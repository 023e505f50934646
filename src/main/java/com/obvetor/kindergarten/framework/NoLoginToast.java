/*
 * Forces the user back to the login screen. haveNoLogin shows a warning and runs Logout, which
 * signs out the push socket, cancels notifications and deletes cached status files. Logout then
 * clears saved settings, starts LoginActivity, calls exitToLogin and finishes the calling screen.
 * haveNoJurisdiction shows its own warning and does only the settings, login and finish steps.
 * Each path casts context to Activity, so callers must pass one.
 */
package com.obvetor.kindergarten.framework;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.obvetor.gopush.cli.GoPushCliHelper;
import com.obvetor.kindergarten.application.KindergartenApplication;
import com.obvetor.kindergarten.common.util.helper.android.util.SettingManagerUtils;
import com.obvetor.kindergarten.common.util.helper.java.util.FileUtils;
import com.obvetor.kindergarten.module.user.LoginActivity;

/**
 *@描述 没有登录的推出消息
 */
public class NoLoginToast {

    public static void haveNoLogin(Context context) {
        Toast.makeText(context, "你的账号已在其他地方登陆,请确定是否为本人操作", Toast.LENGTH_LONG).show();
        Logout(context);
    }

    /**
     * 注销退出
     * @param context
     */
    public static void Logout(Context context){
        // The socket helper may be missing, and then sign-out is skipped.
        GoPushCliHelper socketHelper = KindergartenApplication.getSocketHelper();
        if(socketHelper!=null)
            socketHelper.signout();
        clearNotification(context);

    	//清除临时文件
		 String path=context.getCacheDir().getPath()+ "/status/";
		 // The folder cleared is the app cache directory followed by /status/.
		 FileUtils.clearFiles(path);
		
		SettingManagerUtils  settingManagerUtils = new SettingManagerUtils(context) ;
		settingManagerUtils.cancelAll() ;
        // LoginActivity is started before the caller finishes. The cast at the end throws
        // ClassCastException if context is not an Activity.
        Intent intent  = new Intent();
        intent.setClass(context, LoginActivity.class);
        context.startActivity(intent);
        KindergartenApplication.getInstance().exitToLogin();

        ((Activity) context).finish();
    }

    private  static void clearNotification(Context context){
        NotificationManager notificationManager=(NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancelAll();
    }

    /**
     * 限权
     * @param context
     */
    public static void haveNoJurisdiction(Context context) {
        // Unlike haveNoLogin, this skips socket sign-out, notification clearing and cache cleanup.
        Toast.makeText(context, "权限已被禁止,请重新登陆", Toast.LENGTH_LONG).show();
        SettingManagerUtils  settingManagerUtils = new SettingManagerUtils(context) ;
        settingManagerUtils.cancelAll() ;
        Intent intent  = new Intent();
        intent.setClass(context, LoginActivity.class);
        context.startActivity(intent);
        KindergartenApplication.getInstance().exitToLogin();
        ((Activity) context).finish();
    }
}

package com.obvetor.kindergarten.module.chat;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.obvetor.kindergarten.module.SplashActivity;

import java.util.List;

/**
 * @Description: 接收推送消息到app处
 */
public class GoPushReceiver extends BroadcastReceiver {
	public static final String ACTION_BRING_TO_FRONT = "com.obvetor.kindergarten.action.GoPush";

	@Override
	public void onReceive(Context context, Intent intent) {
		ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> appTask = activityManager
				.getRunningTasks(100);
		for (ActivityManager.RunningTaskInfo rti : appTask) {
			if (rti.topActivity.getPackageName().equals(context.getPackageName())) {// 包名相同才会切换activity栈
				String className = rti.topActivity.getClassName();
				Intent resultIntent;
				try {
					resultIntent = new Intent(context, Class.forName(className));
					resultIntent
							.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(resultIntent);
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				}
				return;
			}
		}
		// 没有本应用的任务时从启动页进入
		Intent resultIntent=new Intent(context, SplashActivity.class);
		resultIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
				| Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(resultIntent);
	}

}

/*
 * Shows an about screen with the app's version line, opens an introduction screen, and checks for
 * an update when the version row is tapped. onCreate inflates the layout and then wires the title
 * bar and both rows to the activity's single onClick, which dispatches by view id. A tap on the
 * version row registers an update listener. When an update is reported, updateDialog shows its
 * release note, and confirming starts DownloadUpdataService with the download URL.
 */
package com.obvetor.kindergarten.module.user;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pgyersdk.javabean.AppBean;
import com.pgyersdk.update.PgyUpdateManager;
import com.pgyersdk.update.UpdateManagerListener;
import com.obvetor.kindergarten.R;
import com.obvetor.kindergarten.common.util.helper.android.util.DownloadUpdataService;
import com.obvetor.kindergarten.framework.AbsBaseActivity;

/**
 * 关于界面
 * 
 */
public class AboutActivity extends AbsBaseActivity implements View.OnClickListener {
	private LinearLayout about_function_introduction;
	private LinearLayout linear_about_version;
	private TextView about_version_text;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_activity_about);
		// InitUI has to run after setContentView, because its findViewById calls only find views
		// in the layout that call inflates.
		InitUI();
		InitData();

	}

	private void InitData() {

	}

	private void InitUI() {
		InitTitle();
		linear_about_version = (LinearLayout) findViewById(R.id.linear_about_version);
		about_function_introduction = (LinearLayout) findViewById(R.id.about_function_introduction);
		
		about_function_introduction.setOnClickListener(this);
		linear_about_version.setOnClickListener(this);
		about_version_text = (TextView) findViewById(R.id.about_version_text);
		// The version text is set once, at creation, from getVersion.
		about_version_text.setText(getVersion());
	}

	private void InitTitle() {
		InitTile(this, "#dc5664");
		setTitleText("关于");
		setLeftVisiable(true);
		setRightVisiable(true, null, 1);
		setLeftnOnClickListener(this);
		setrightOnClickListener(this);
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		// The left title button closes the screen.
		case R.id.kindergarten_leftbtn:
			finish();
			break;
		case R.id.about_function_introduction:
			Intent intent = new Intent(this, IntroductionActivity.class);
			startActivity(intent);
			
			break;
		case R.id.linear_about_version:// 版本
			// Each tap registers a new listener with the update manager. When no update is
			// available, onNoUpdateAvailable does nothing, so the user sees no feedback.
			InitPgyUpdate();
			break;
		default:
			break;
		}
	}

	public void InitPgyUpdate() {
		PgyUpdateManager.register(this, new UpdateManagerListener() {
			@Override
			public void onUpdateAvailable(String result) {
				// Converts the update manager's result string into an AppBean that carries the
				// release note and download URL.
				AppBean appBean = getAppBeanFromString(result);
				updateDialog(appBean);
			}

			@Override
			public void onNoUpdateAvailable() {
			}
		});
	}

	public void updateDialog(final AppBean appBean) {
		// The buttons and text are looked up on the dialog after its content view is set, not on
		// the activity.
		final Dialog  dialog= new Dialog(this,R.style.updatatransparentDialog);
		dialog.setContentView(R.layout.pgy_update_dialog);
		TextView tips=(TextView) dialog.findViewById(R.id.umeng_update_content);
		Button bindling_btn=(Button) dialog.findViewById(R.id.umeng_update_id_ok);
		Button cancel_btn=(Button) dialog.findViewById(R.id.umeng_update_id_cancel);
		// Concatenating with "" turns a null release note into the text "null" instead of
		// throwing.
		tips.setText(""+appBean.getReleaseNote());
		bindling_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// The dialog closes before the download starts. The URL reaches the service
				// through the extra key "Url".
				dialog.dismiss();
				String downloadURL = appBean.getDownloadURL();
				Intent downloadSevice = new Intent(AboutActivity.this,
						DownloadUpdataService.class);
				downloadSevice.putExtra("Url", downloadURL);
				startService(downloadSevice);
			}
		});
		cancel_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});
		dialog.show();
		
		
		

	}

	/**
	 * Builds the fixed app name, three spaces and versionName; for example, versionName "1.2"
	 * gives the name followed by "   1.2". If the package lookup throws, only the name is
	 * returned.
	 */
	public String getVersion() {
		try {
			PackageManager manager = this.getPackageManager();
			PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
			String version = info.versionName;
			return "糖果园-安全接送系统"+"   "+version;
		} catch (Exception e) {
			e.printStackTrace();
			return "糖果园-安全接送系统";
		}
	}
}

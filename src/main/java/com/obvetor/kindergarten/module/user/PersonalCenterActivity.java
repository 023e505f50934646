/*
 * Runs the teacher's personal-center screen: it shows the avatar, version label and voice-prompt
 * switch from the logged-in user data, and sends each settings row either to another screen, a
 * dialog or an in-place action. Changing the avatar is a chain of callbacks: the picker dialog
 * starts the gallery or camera, onActivityResult passes the chosen file to the crop screen, and
 * the crop result is decoded into mBitmap and sent to RequestUploadPicQiniu. That request stores
 * uuid and starts the image upload. When update then receives a successful ResponseInfo,
 * RequestIcon sends the new icon with that uuid and mBitmap. Logging out binds to the notification
 * voice service so it can drop its alias, and onDestroy unbinds it.
 */
package com.obvetor.kindergarten.module.user;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.MediaStore;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.pgyersdk.javabean.AppBean;
import com.pgyersdk.update.PgyUpdateManager;
import com.pgyersdk.update.UpdateManagerListener;
import com.qiniu.android.http.ResponseInfo;
import com.obvetor.kindergarten.R;
import com.obvetor.kindergarten.application.KindergartenApplication;
import com.obvetor.kindergarten.application.RequestCode;
import com.obvetor.kindergarten.common.bean.LocalUserBean;
import com.obvetor.kindergarten.common.bean.LoginBean;
import com.obvetor.kindergarten.common.bean.RequestChangeIconBean;
import com.obvetor.kindergarten.common.bean.ResetIconUrlBean;
import com.obvetor.kindergarten.common.bean.ResourceManageBean;
import com.obvetor.kindergarten.common.db.dao.ResourceManageDao;
import com.obvetor.kindergarten.common.http.volleyHelper.HttpAPI;
import com.obvetor.kindergarten.common.http.volleyHelper.RequestError;
import com.obvetor.kindergarten.common.support.clipimage.ClipImageActivity;
import com.obvetor.kindergarten.common.util.helper.android.app.SystemHelper;
import com.obvetor.kindergarten.common.util.helper.android.util.DownloadUpdataService;
import com.obvetor.kindergarten.common.util.helper.android.util.ObjectSerializer;
import com.obvetor.kindergarten.common.util.helper.android.util.QiNiuUpLoadHelper;
import com.obvetor.kindergarten.common.util.helper.android.util.SettingManagerUtils;
import com.obvetor.kindergarten.common.util.helper.android.view.WindowManagerHelper;
import com.obvetor.kindergarten.common.util.helper.java.file.FileUtil;
import com.obvetor.kindergarten.common.util.helper.java.util.DateUtil;
import com.obvetor.kindergarten.common.util.helper.java.util.StringUtil;
import com.obvetor.kindergarten.common.widget.imageview.CircleImageView;
import com.obvetor.kindergarten.framework.AbsBaseActivity;
import com.obvetor.kindergarten.framework.MyObserver;
import com.obvetor.kindergarten.framework.NoLoginToast;
import com.obvetor.kindergarten.module.MainActivity;
import com.obvetor.kindergarten.module.candytreasure.CandyTreasureFromUrlActivity;
import com.obvetor.kindergarten.service.PickUpNotificationVoiceService;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Also acts as a MyObserver, so it can receive upload results through update alongside its click
 * handling.
 */
public class PersonalCenterActivity extends AbsBaseActivity implements
		OnClickListener, MyObserver {
	private RelativeLayout mAboutFunction; // 功能介绍
	private RelativeLayout mLinearVersion; // 版本更新
	private RelativeLayout mChangeIcon; // 修改头像
	private RelativeLayout mChangePwd; // 修改密码
	private RelativeLayout mFeedback; // 意见反馈
	private RelativeLayout mLogout; // 注销
	private RelativeLayout mQuit; // 退出应用
	private RelativeLayout mServiceProvisioning; // 服务条款
	private RelativeLayout mInformationBinding; // 幼儿绑定
	private RelativeLayout mTrtorial; // 使用教程
	private RelativeLayout mCleaCache; // 清除缓存
	Context mContext; // 当前Context
	private LoginBean userInfo; // 老师信息
	private LoginBean.LoginResultData userInfoData; // 老师数据内容
	/**
	 * Intent action used with this app's package name to bind to the pickup-notification voice
	 * service when logging out.
	 */
	private static final String ACTION_NAME = "com.obvetor.kindergarten.module.pickupnotification.dynamic.receive.VOICES_ERVICE";
	private String teacher_id; // 老师id
	private String teacher_icon_url; // 老师头像地址
	private String session_id; // session id
	/**
	 * Request code for the gallery pick; onActivityResult matches results against it.
	 */
	private static int RESULT_LOAD_IMAGE = 1; // 相册选择图片常量
	private static int SELECT_PICTURE;
	private ImageButton mTipsVoice; // 动态播放提示音
	private CircleImageView mPersonIcon; // 老师头像
	/**
	 * Mirrors localUserBean's voice flag; the toggle re-reads the bean instead of trusting this
	 * copy.
	 */
	private Boolean isVoiceOpen; // 语音是否打开
	/**
	 * Static, yet replaced on every InitData call with an instance built on the newest activity.
	 */
	static SettingManagerUtils settingManagerUtils; // 保存语音是否打开的工具类
	PickUpNotificationVoiceService.MyBinder binder; // Binder类
	private TextView mVersion; // 版本号显示
	/**
	 * Optional callback from the launching screen, read from the "change" extra; every use checks
	 * it for null.
	 */
	private MainActivity.ChangeUserPhoto changePhoto;// 改变头像接口
	/**
	 * File name returned by the camera helper, later joined to FileUtil.genrateFilePath to find
	 * the shot photo.
	 */
	private String imageFileName;
	/**
	 * Set by the upload-token response and read by RequestIcon, so RequestIcon must run after
	 * RequestUploadPicQiniu has succeeded.
	 */
	private String uuid; // 七牛UUID
	private LocalUserBean localUserBean; // 本地修改是否语音提示
	/**
	 * Set only once removeAilas has called bindService, so onDestroy unbinds only a connection
	 * that was actually requested.
	 */
	private Boolean isLogout = false; // 是否注销
	/**
	 * Cropped image kept between the crop result and update, then shown directly once resetIcon.do
	 * succeeds.
	 */
	private Bitmap mBitmap; // 上传头像bitmap
	/**
	 * Tags for AnimateFirstDisplayListener: INIT for the first avatar display, UPDATA for a reload
	 * after a server change.
	 */
	private int INIT = 0;
	private int UPDATA = 1;
	private Intent intent;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_activity_personalcenter);
		// Views must be found before InitData, which writes the version text and the voice button
		// background into them.
		InitUI();
		InitData();
		KindergartenApplication.getInstance().addActivity(this);
		// Restored after InitData so a rebuilt activity keeps the same gallery behaviour.
		if (savedInstanceState != null) {
			error_flag = savedInstanceState.getBoolean("photo_error");
		}
	}

	private void InitUI() {
		InitTitle();
		mServiceProvisioning = (RelativeLayout) findViewById(R.id.service_provisioning_layout);
		mInformationBinding = (RelativeLayout) findViewById(R.id.information_binding_layout);
		mTrtorial = (RelativeLayout) findViewById(R.id.information_trtorial_layout);
		mChangeIcon = (RelativeLayout) findViewById(R.id.change_icon);
		mChangePwd = (RelativeLayout) findViewById(R.id.setting_changepwd);
		mFeedback = (RelativeLayout) findViewById(R.id.setting_feedback);
		mAboutFunction = (RelativeLayout) findViewById(R.id.about_function_introduction);
		mLinearVersion = (RelativeLayout) findViewById(R.id.linear_about_version);
		mCleaCache = (RelativeLayout) findViewById(R.id.clea_cache);
		mVersion = (TextView) findViewById(R.id.version);
		mLogout = (RelativeLayout) findViewById(R.id.setting_logout);
		mQuit = (RelativeLayout) findViewById(R.id.setting_quit);
		mPersonIcon = (CircleImageView) findViewById(R.id.person_icon);

		mTipsVoice = (ImageButton) findViewById(R.id.tips_voice);
		mTipsVoice.setOnClickListener(this);

		mServiceProvisioning.setOnClickListener(this);
		mChangeIcon.setOnClickListener(this);
		mChangePwd.setOnClickListener(this);
		mFeedback.setOnClickListener(this);
		mAboutFunction.setOnClickListener(this);
		mLinearVersion.setOnClickListener(this);
		mQuit.setOnClickListener(this);
		mLogout.setOnClickListener(this);
		mInformationBinding.setOnClickListener(this);
		mTrtorial.setOnClickListener(this);
		mCleaCache.setOnClickListener(this);
	}

	private void InitData() {
		// InitData expects a stored login bean: userInfo.getData() is dereferenced with no null
		// check.
		settingManagerUtils = new SettingManagerUtils(PersonalCenterActivity.this);
		changePhoto = (MainActivity.ChangeUserPhoto) getIntent().getSerializableExtra(
				"change");
		userInfo = KindergartenApplication
				.getLoginBean(PersonalCenterActivity.this);
		localUserBean = KindergartenApplication
				.getLocalUserBean(PersonalCenterActivity.this);
		mVersion.setText(getVersion());
		userInfoData = userInfo.getData();
		teacher_id = userInfoData.getTEACHER_ID();
		session_id = userInfoData.getSESSION_ID();
		teacher_icon_url = userInfoData.getTEACHER_ICON();
		// Loads the stored icon URL with a fixed query suffix appended. The INIT tag keeps the
		// first display from being pushed back to changePhoto.
		ImageLoader.getInstance().displayImage(teacher_icon_url + "?imageView2/1/w/200/h/200",
				mPersonIcon, new AnimateFirstDisplayListener(INIT));
		// The stored flag decides the initial open or closed drawable, so the switch shows the
		// saved state at startup.
		isVoiceOpen = localUserBean.isIsVoiceOpen();
		if (isVoiceOpen) {
			mTipsVoice.setBackgroundResource(R.drawable.setting_btn_open);
		} else {
			mTipsVoice.setBackgroundResource(R.drawable.setting_btn_close);
		}
	}

	private void InitTitle() {
		InitTile(this, "#dc5664");
		setTitleText("个人中心");
		setLeftVisiable(true);
		// Shows the right title slot with empty text. The left button shares this activity's
		// onClick and is handled by the kindergarten_leftbtn case.
		setRightVisiable(true, "", 1);
		setLeftnOnClickListener(this);
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.kindergarten_leftbtn:
			finish();
			break;
		case R.id.about_function_introduction:
			Intent intent = new Intent(PersonalCenterActivity.this,
					IntroductionActivity.class);
			startActivity(intent);
			break;
		case R.id.linear_about_version: // 检测更新
			InitPgyUpdate();
			break;
		case R.id.change_icon:
			showPublishDialog();
			break;
		case R.id.setting_changepwd:
			// Both the password and the service-terms screens get the session and teacher ids as
			// extras.
			this.intent = new Intent(this, ChangePwdActivity.class);
			this.intent.putExtra("session_id", session_id);
			this.intent.putExtra("teacher_id", teacher_id);
			startActivity(this.intent);
			break;
		case R.id.information_trtorial_layout: // 使用教程
			Intent Tutorialintent = new Intent(PersonalCenterActivity.this,
					TutorialActivity.class);
			startActivity(Tutorialintent);
			break;
		case R.id.information_binding_layout: // 幼儿绑定
			Intent intent2 = new Intent(PersonalCenterActivity.this,
					BindingActivity.class);
			startActivity(intent2);
			break;
		case R.id.service_provisioning_layout: // 服务条款
			this.intent = new Intent(this, ServiceProvisionActivity.class);
			this.intent.putExtra("session_id", session_id);
			this.intent.putExtra("teacher_id", teacher_id);
			startActivity(this.intent);
			break;
		case R.id.tips_voice: // 设置语音提示
			// Reads the current state again, shows the drawable for the opposite state, and then
			// stores the flipped value. If the flag was open, the button shows closed and the bean
			// saves false.
			isVoiceOpen = localUserBean.isIsVoiceOpen();
			if (isVoiceOpen) {
				// View.setBackground exists only from API 16; older devices use the deprecated
				// setBackgroundDrawable.
				if (Build.VERSION.SDK_INT >= 16) {
					mTipsVoice.setBackground(getResources().getDrawable(
							R.drawable.setting_btn_close));
				} else {
					mTipsVoice.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.setting_btn_close));
				}
			} else {
				if (Build.VERSION.SDK_INT >= 16) {
					mTipsVoice.setBackground(getResources().getDrawable(
							R.drawable.setting_btn_open));
				} else {
					mTipsVoice.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.setting_btn_open));
				}
			}
			localUserBean.setIsVoiceOpen(!isVoiceOpen);
			// The whole bean is serialized and saved under the teacher id, so each teacher on the
			// device keeps a separate voice setting.
			settingManagerUtils.saveParam(userInfo.getData().getTEACHER_ID(),
					ObjectSerializer.serialize(localUserBean));
			break;
		case R.id.setting_feedback:
			this.intent = new Intent();
			this.intent.setClass(this, CandyTreasureFromUrlActivity.class);
			this.intent.putExtra("url", "https://forms.example/f/feedback");
			startActivity(this.intent);
			break;
		case R.id.clea_cache:
			ResourceManageDao saveDao = new ResourceManageDao();
			// 清理所有的文件夹
			String genrateVideoFilePath = FileUtil.genrateVideoTempFilePath(this);
			String genrateVoiceTempFilePath = FileUtil.genrateVoiceTempFilePath(this);
			String genratephotoTempFilePath = FileUtil.genrateFilePath(this);
			FileUtil.deleteFile(genrateVideoFilePath);
			FileUtil.deleteFile(genrateVoiceTempFilePath);
			FileUtil.deleteFile(genratephotoTempFilePath);
			// 对Universal-ImageLoader的清理
			ImageLoader.getInstance().clearDiskCache();
			// 清理数据库
			String beforeDate = DateUtil.getDateBeforeMinute(0);
			List<ResourceManageBean> listResource = saveDao.querryResource(this,beforeDate);
			for (ResourceManageBean list : listResource) {
				String picPath = list.getPICPATH();
				// A database row is removed only when its file was actually deleted, so rows for
				// files that could not be removed stay listed.
				boolean isDelete = FileUtil.deleteSingleFile(picPath);
				if(isDelete){
					saveDao.deleteResource(this, beforeDate, picPath);
				}
			}
			// The confirmation dialog appears after all the deletes above have run on the click
			// thread.
			showClearCacheDialog();
			break;
		case R.id.setting_logout:
			showQuitOrLoginoutDialog("logout");
			break;
		case R.id.setting_quit:
			showQuitOrLoginoutDialog("quit");
			break;
		default:
			break;
		}
	}

	// pgyer检测更新
	public void InitPgyUpdate() {
		// 调用pgyer更新SDK
		PgyUpdateManager.register(PersonalCenterActivity.this,
				new UpdateManagerListener() {
					@Override
					public void onUpdateAvailable(String result) {
						AppBean appBean = getAppBeanFromString(result);
						updateDialog(appBean);
					}

					@Override
					public void onNoUpdateAvailable() {
					}
				});
	}

	public void updateDialog(final AppBean appBean) {
		// Builds the update offer from the AppBean: the release note is shown as text, and
		// confirming hands the download URL to DownloadUpdataService.
		final Dialog dialog = new Dialog(this,
				R.style.updatatransparentDialog);
		dialog.setContentView(R.layout.pgy_update_dialog);
		TextView tips = (TextView) dialog
				.findViewById(R.id.umeng_update_content);
		Button bindling_btn = (Button) dialog
				.findViewById(R.id.umeng_update_id_ok);
		Button cancel_btn = (Button) dialog
				.findViewById(R.id.umeng_update_id_cancel);
		// String concatenation turns a null release note into the text "null" instead of throwing.
		tips.setText(""+appBean.getReleaseNote());
		bindling_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
				String downloadURL = appBean.getDownloadURL();
				// 传统更新方式
				Intent downloadSevice = new Intent(
						PersonalCenterActivity.this,
						DownloadUpdataService.class);
				// The service reads the address from the "Url" extra; the dialog is dismissed
				// before the service starts.
				downloadSevice.putExtra("Url", downloadURL);
				startService(downloadSevice);
			}
		});
		cancel_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	private void showQuitOrLoginoutDialog(String who) {
		// One dialog layout serves both actions; "quit" and "logout" choose the message and the
		// confirm action, and cancel always just dismisses.
		final Dialog dialog = new Dialog(this, R.style.MyDialog);
		dialog.setContentView(R.layout.personalcenter_quit_dialog);
		Window dialogWindow = dialog.getWindow();
		int width = WindowManagerHelper.getDisplayWidth(this);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		// The dialog is 80% of the display width; on a 1080-pixel-wide screen that is 864 pixels.
		lp.width = (int) (width * 0.8);
		dialogWindow.setAttributes(lp);
		TextView content = (TextView) dialog.findViewById(R.id.quit_content);
		Button sure_btn = (Button) dialog.findViewById(R.id.sure);
		Button cancel_btn = (Button) dialog.findViewById(R.id.cancel);
		if (who.equals("quit")) {
			content.setText("退出后,将不会收到新的糖果园消息");
			sure_btn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					KindergartenApplication.getInstance().exit();
				}
			});
		} else if (who.equals("logout")) {
			content.setText("是否确定注销账号?");
			sure_btn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// Binding is asynchronous, so the service drops the alias later, when
					// onServiceConnected fires; the logout screen logic runs right after the bind
					// is requested.
					removeAilas();
					NoLoginToast.Logout(PersonalCenterActivity.this);
					dialog.dismiss();
				}
			});
		}
		cancel_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	private void showPublishDialog() {
		// Shown at 80% of the screen width like the other dialogs; the buttons are wired after
		// show, once the content view exists.
		final Dialog dialog = new Dialog(this, R.style.MyDialog);
		dialog.setContentView(R.layout.personalcenterchangeicondialog);
		Window dialogWindow = dialog.getWindow();
		int width = WindowManagerHelper.getDisplayWidth(this);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.width = (int) (width * 0.8);
		dialogWindow.setAttributes(lp);
		dialog.show();
		Button photo_btn = (Button) dialog.findViewById(R.id.publish_photo_btn);
		Button photograph_btn = (Button) dialog
				.findViewById(R.id.publish_photograph_btn);
		photo_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(Intent.ACTION_PICK,
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				// The gallery result comes back to onActivityResult under RESULT_LOAD_IMAGE.
				startActivityForResult(intent, RESULT_LOAD_IMAGE);
				dialog.dismiss();
			}
		});
		photograph_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The camera helper returns the file name it chose; it is kept so the OPEN_CAMERA
				// result can rebuild the path.
				imageFileName = SystemHelper
						.SystemCamera(PersonalCenterActivity.this);
				dialog.dismiss();
			}
		});
	}

	private void removeAilas() {
		isLogout = true;
		Intent intent = new Intent();
		intent.setAction(ACTION_NAME);
		// The package makes the intent explicit; bindService rejects implicit service intents on
		// Android 5.0 and later.
		intent.setPackage(getPackageName());
		// 绑定服务
		bindService(intent, conn, Context.BIND_AUTO_CREATE);
	}

	ServiceConnection conn = new ServiceConnection() {
		@Override
		public void onServiceDisconnected(ComponentName name) {
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// The binder is cast to the service's MyBinder, so this connection works only with
			// PickUpNotificationVoiceService.
			binder = (PickUpNotificationVoiceService.MyBinder) service;
			if (binder != null) {
				binder.removeRagOrAlias();
			}
		}
	};

	/**
	 * Sends the uploaded icon key as TEACHER_ICON, with the uuid field captured earlier, to
	 * resetIcon.do. On OK it shows the given bitmap if there is one; otherwise it loads the
	 * returned URL with the UPDATA tag, so changePhoto gets the bitmap once it has loaded.
	 */
	public void RequestIcon(String Tid, String Ticon, String Sid,
			final Bitmap bitmap) {
		Map<String, String> params = new HashMap<>();
		params.put("TEACHER_ID", Tid);
		params.put("TEACHER_ICON", Ticon);
		params.put("UUID", uuid);
		params.put("SESSION_ID", Sid);
		HttpAPI.createAndStartPostRequest(
				KindergartenApplication.getContext(),
				"resetIcon.do", params, null, ResetIconUrlBean.class,
				new Response.Listener<ResetIconUrlBean>() {
					@Override
					public void onResponse(ResetIconUrlBean arg0) {
						String result = arg0.getRESULT();
						if (result.equals("OK")) {
							if(bitmap != null){
								mPersonIcon.setImageBitmap(bitmap);
								if(changePhoto != null)
									changePhoto.changePhoto(bitmap);
							}else{
								ImageLoader.getInstance().displayImage(arg0.getURL() + "?imageView2/1/w/200/h/200",
										mPersonIcon, new AnimateFirstDisplayListener(UPDATA));

							}
							// The new URL is reported in both branches, whether or not a local
							// bitmap was available.
							if(changePhoto != null)
								changePhoto.changeURL(arg0.getURL());
							Toast.makeText(PersonalCenterActivity.this, "修改头像成功",
									Toast.LENGTH_SHORT).show();
						} else if (result.equals("ERR")) {
							Toast.makeText(PersonalCenterActivity.this, "修改头像失败",
									Toast.LENGTH_SHORT).show();
						} else if (result.equals("NOLOGIN")) {
							// NOLOGIN means the session has expired; other RESULT values than the
							// three shown are ignored silently.
							NoLoginToast.haveNoLogin(PersonalCenterActivity.this);
						}
					}
				}, new ErrListener());

	}

	/**
	 * Asks the server for one upload slot (PIC_COUNT 1) and uses only the first RESULTDATA entry
	 * for the uuid, target URL and upload token.
	 */
	private void RequestUploadPicQiniu(String Tid, String Sid,
			final String path) {
		Map<String, String> params = new HashMap<>();
		params.put("PIC_COUNT", "1");
		params.put("TEACHER_ID", Tid);
		params.put("SESSION_ID", Sid);
		HttpAPI.createAndStartPostRequest(
				KindergartenApplication.getContext(),
				"uploadPicQiniu.do", params, null,
				RequestChangeIconBean.class,
				new Response.Listener<RequestChangeIconBean>() {
					@Override
					public void onResponse(RequestChangeIconBean arg0) {
						if (arg0.getRESULT().equals("OK")) {
							QiNiuUpLoadHelper qiNiuUpLoadHelper = QiNiuUpLoadHelper
									.getInstance();
							String fileName = StringUtil.spiltImageName(path);
							// Suffix is the text after the last dot: "crop_01.png" gives "png". A
							// name with no dot gives lastIndexOf -1, and -1 + 1 = 0 keeps the
							// whole name.
							String suffix = fileName.substring(fileName
									.lastIndexOf(".") + 1);
							uuid = arg0.getRESULTDATA().get(0).getUUID();
							// Key is URL + uuid + "." + suffix; a URL of "icon/" with uuid "u1"
							// and suffix "png" gives "icon/u1.png".
							String key = arg0.getRESULTDATA().get(0).getURL()
									+ uuid + "." + suffix;
							qiNiuUpLoadHelper.uploadSingleImage(
									PersonalCenterActivity.this, arg0
											.getRESULTDATA().get(0).getUPTOKEN(),
									key, path);

						} else if (arg0.getRESULT().equals("ERR")) {
							Toast.makeText(PersonalCenterActivity.this,
									"图片上传失败", Toast.LENGTH_SHORT).show();
						} else if (arg0.getRESULT().equals("NOLOGIN")) {
							NoLoginToast.haveNoLogin(PersonalCenterActivity.this);
						}
					}
				}, new ErrListener());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every result, including a cancel, first deletes cacheDir/icon.png before the request
		// code is examined.
		String path = this.getCacheDir().getPath() + "/";
		String fileName = "icon.png";
		File file = new File(path, fileName);
		if (file.exists()) {
			file.delete();
		}
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == RESULT_LOAD_IMAGE && resultCode == RESULT_OK && data != null) {
			if (error_flag) {
				showToast("选择图片失败,请重新选择");
			} else {
				// Resolves the picked content URI to a file path through the MediaStore DATA
				// column, because the crop screen takes a path.
				Uri selectedImage = data.getData();
				String[] filePathColumn = { MediaStore.Images.Media.DATA };
				Cursor cursor = getContentResolver().query(selectedImage,
						filePathColumn, null, null, null);
				// With no cursor the URI's own path is used, which yields a file path only for
				// file-style URIs.
				if (cursor == null) {// 无法查询时直接取uri的路径
					String picturePath = selectedImage.getPath();
					startCropImageActivity(picturePath);
				} else {
					String picturePath = null;
					if (cursor.moveToFirst()) {
						int columnIndex = cursor
								.getColumnIndex(filePathColumn[0]);
						// getColumnIndex returns -1 when the column is missing, and then
						// picturePath stays null and the failure toast is shown.
						if (columnIndex >= 0) {
							picturePath = cursor.getString(columnIndex);
						}
					}
					cursor.close();
					if (picturePath != null) {
						startCropImageActivity(picturePath);
					} else {
						showToast("选择图片失败,请重新选择");
					}
				}
			}
		} else if (requestCode == RequestCode.OPEN_CAMERA
				&& resultCode == RESULT_OK) {
			File f = new File(FileUtil.genrateFilePath(this) + "/" + imageFileName);
			try {
				// Copies the shot photo into the media store; the returned URI is parsed but not
				// kept. The crop starts from the original file path.
				Uri.parse(MediaStore.Images.Media.insertImage(
						getContentResolver(), f.getAbsolutePath(), null, null));
				String absolutePath = f.getAbsolutePath();
				startCropImageActivity(absolutePath);
			} catch (OutOfMemoryError e) {
				// ignore
			} catch (FileNotFoundException e) {
				// ignore
			}
		} else if (requestCode == RequestCode.Crop
				&& resultCode == RESULT_OK) {
			// The crop screen returns the cropped file path in "crop_image". It is decoded into
			// mBitmap before the upload starts, so update can use it later.
			String stringExtra = data.getStringExtra("crop_image");
			mBitmap = BitmapFactory.decodeFile(stringExtra);
			RequestUploadPicQiniu(teacher_id, session_id, stringExtra);
		} else if (resultCode == RESULT_OK && requestCode == SELECT_PICTURE) {

		}
	}

	private void startCropImageActivity(String path) {
		// The crop result returns under RequestCode.Crop, which onActivityResult turns into the
		// upload step.
		ClipImageActivity.startActivity(PersonalCenterActivity.this, path,
				RequestCode.Crop);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// unbindService throws for a connection that was never bound, which is why the isLogout
		// guard is checked first.
		if (isLogout) {
			unbindService(conn);
			isLogout = false;
		}

	}

	@Override
	public void update(String pic, ResponseInfo info) {
		// A successful upload result leads to the server icon change with the cropped bitmap. A
		// failed result ends the flow with no message.
		if (info.isOK()) {
			RequestIcon(teacher_id, pic, session_id, mBitmap);
		}
	}

	/**
	 * Decides whether a gallery result is rejected with a toast; it survives recreation through
	 * onSaveInstanceState and onCreate.
	 */
	private boolean error_flag;

	/**
	 * Builds the version label from the package versionName. If the lookup throws, only the app
	 * name is returned.
	 */
	public String getVersion() {
		try {
			PackageManager manager = this.getPackageManager();
			PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
			String version = info.versionName;
			return "糖果园   v" + version;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "糖果园";
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Stores the current error_flag, so an instance rebuilt from saved state keeps the same
		// gallery behaviour.
		outState.putBoolean("photo_error", error_flag);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	private class ErrListener implements Response.ErrorListener {
		@Override
		public void onErrorResponse(VolleyError arg0) {
			// Every Volley failure of the two requests in this class goes to the shared
			// RequestError handler.
			RequestError.Error(arg0);
		}
	}

	/**
	 * The tag decides whether a finished load is forwarded: only UPDATA loads with a non-null
	 * bitmap reach changePhoto.changePhoto.
	 */
	private class AnimateFirstDisplayListener extends SimpleImageLoadingListener {
		private int tag;
		
		public AnimateFirstDisplayListener(int tag){
			this.tag =tag;
		}
       
		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if (loadedImage != null) {
				if(tag == UPDATA && changePhoto != null){
					changePhoto.changePhoto(loadedImage);
				}
			}
		}
	}	
	
	/**
	 * Shown after the cache has already been cleared; its single button only closes it.
	 */
	private void showClearCacheDialog() {
		final Dialog dialog = new Dialog(this, R.style.MyDialog);
		dialog.setContentView(R.layout.personalcenter_clear_cache_dialog);
		Window dialogWindow = dialog.getWindow();
		int width = WindowManagerHelper.getDisplayWidth(this);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.width = (int) (width * 0.8);
		dialogWindow.setAttributes(lp);
		dialog.show();
		Button yes_btn = (Button) dialog.findViewById(R.id.yes);
		yes_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});
	}
}

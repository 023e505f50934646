/*
 * Builds and posts a class "moment": text with emoticons, photos from the camera or a picker, a
 * video, a comment-permission choice, a sync toggle and the set of children whose parents are
 * reminded. On creation it reads session, teacher and class ids from the intent, asks the server
 * for the class's children so all are selected by default, and starts UploadingService. Publishing
 * checks the text, then either posts the moment directly or first posts the media file suffixes.
 * In that second case it stores the returned keys and parameters in the local uploading table,
 * posts an event and finishes with the bean as its result. mImageList and videoList are shared by
 * the grid adapters, the item listeners, publishing and saved state.
 */
package com.obvetor.kindergarten.module.classmanage;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obvetor.kindergarten.R;
import com.obvetor.kindergarten.application.KindergartenApplication;
import com.obvetor.kindergarten.application.RequestCode;
import com.obvetor.kindergarten.application.ResultCode;
import com.obvetor.kindergarten.common.bean.DoAddMomentBean;
import com.obvetor.kindergarten.common.bean.GetChildArchivesBean;
import com.obvetor.kindergarten.common.bean.RequestJson;
import com.obvetor.kindergarten.common.bean.RequestMap;
import com.obvetor.kindergarten.common.bean.UploadingBean;
import com.obvetor.kindergarten.common.db.dao.UploadingDb;
import com.obvetor.kindergarten.common.http.volleyHelper.HttpAPI;
import com.obvetor.kindergarten.common.http.volleyHelper.RequestError;
import com.obvetor.kindergarten.common.http.volleyHelper.VolleyHelper;
import com.obvetor.kindergarten.common.support.video.VideoListActivity;
import com.obvetor.kindergarten.common.support.video.VideoPlayActivity;
import com.obvetor.kindergarten.common.util.helper.android.app.SystemHelper;
import com.obvetor.kindergarten.common.util.helper.android.util.Utils;
import com.obvetor.kindergarten.common.util.helper.android.view.WindowManagerHelper;
import com.obvetor.kindergarten.common.util.helper.java.file.FileUtil;
import com.obvetor.kindergarten.common.util.helper.java.util.StringUtil;
import com.obvetor.kindergarten.common.widget.emcico.SmileyParser;
import com.obvetor.kindergarten.common.widget.layout.CustomRootLayout;
import com.obvetor.kindergarten.common.widget.layout.EmcicoLayout;
import com.obvetor.kindergarten.common.widget.layout.PanelLayout;
import com.obvetor.kindergarten.framework.AbsBaseActivity;
import com.obvetor.kindergarten.framework.PictureBrowerAcitivty;
import com.obvetor.kindergarten.framework.PictureDirSelectedActivity;
import com.obvetor.kindergarten.service.UpQiNiuService;
import com.obvetor.kindergarten.service.UploadingService;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * Every button, layout and title-bar click goes through the single onClick below, which tells them
 * apart by view id; emoticon picks and deletes arrive through the EmcicoLayout callbacks.
 */
public class PublishDynamicActivity extends AbsBaseActivity implements
		View.OnClickListener, EmcicoLayout.OnLayoutEmoticoSelectedListener {
	private static String ACTION_NAME = "com.obvetor.kindergarten.module.QINIU";
	private RelativeLayout mRelayoutAuthorith, mRelayoutParent;
	private TextView mAuthorithType;
	public GridView mGvImage;
	private GridView mGvideo;
	private EditText mDynamicContent;
	/**
	 * Handed, with mUptoken and path, to the binder in speechOnService.
	 */
	private ArrayList<String> mResultdata;
	/**
	 * Both lists are passed by reference to their adapters, so an in-place change needs a
	 * notifyDataSetChanged or a fresh adapter. publish reads only the first video's suffix, but
	 * the path string it saves joins every entry of both lists.
	 */
	private ArrayList<String> mImageList, videoList;
	/**
	 * Name returned by SystemHelper.SystemCamera; onActivityResult joins it with
	 * FileUtil.genrateFilePath to find the photo. It is kept in saved state so it survives if the
	 * activity is recreated while the camera is open.
	 */
	private String mImageFileName;
	/**
	 * Child ids whose parents are reminded. They come from the getChildArchives response, from
	 * NoticeParentActivity's result or from saved state, and publishing joins them with commas.
	 */
	private ArrayList<String> mChildIdList;
	private RelativeLayout mRemindPatriarch;
	private ImageView mIssyn;
	/**
	 * Sync toggle. It is flipped by the remind_patriarch row, mirrored by the mIssyn icon and
	 * passed to both RequestMap builders.
	 */
	private boolean ISSyn;
	private RelativeLayout mPictureSelect, OpenCamera, mVideoBtn;
	public LinearLayout mFileLayout;
	private PublishDynamicImageAdapter DynamicImageAdapter;
	private PublishDynamicVideoAdapter DynamicVideoAdapter;
	private EmcicoLayout mEmcicoLayout;
	private ImageView mEmcico, mKey;
	private PanelLayout panelLayout;
	private CustomRootLayout customRootLayout;
	private RelativeLayout keyLayout, emoticoLayout;
	private RelativeLayout editLayout;
	/**
	 * Loaded from R.array.default_smiley_texts only when onLayoutEmoticoDelete needs to match a
	 * key.
	 */
	private String[] mEmoticoKeys;
	/**
	 * Shows the number of selected children followed by "位".
	 */
	private TextView mSelectCount;

	// 七牛相关
	private UploadingDb uploadingDb;
	/**
	 * Sent to the upload binder together with path and mResultdata once the connection callback
	 * runs.
	 */
	private String mUptoken;
	private UpQiNiuService.QiNiuBinder binder;
	private ArrayList<String> path;

	/**
	 * Optional preloaded photo; when non-empty InitData puts it first in mImageList and shows the
	 * image grid.
	 */
	private String PHOTOURL;
	/**
	 * These three ids come from the launching intent and are sent with every request and to
	 * NoticeParentActivity.
	 */
	private String SESSION_ID;
	private String TEACHER_ID;
	private String CLASS_ID;
	/**
	 * Set only when mChildIdList was restored from saved state, so the later children response
	 * does not append every child again onto the user's restored selection.
	 */
	private boolean mChildIdRestored;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.classmanage_publishdynamic);
		// InitUi must come first, because InitData changes the visibility of mFileLayout and
		// mGvImage and sets their adapters.
		InitUi();
		InitData();
		initService();
		// This runs after InitData, so the saved values overwrite the freshly created lists, file
		// name, sync flag and visibility.
		if (savedInstanceState != null) {
			mImageFileName = savedInstanceState.getString("mImageFileName");
			mChildIdList = savedInstanceState.getStringArrayList("mChildIdList");
			mChildIdRestored = true;
			// InitData may already have added PHOTOURL, so the list is cleared to avoid a
			// duplicate entry; videoList needs no clear because InitData has just created it
			// empty.
			mImageList.clear();
			mImageList.addAll(savedInstanceState.getStringArrayList("mImageList"));
			videoList.addAll(savedInstanceState.getStringArrayList("videoList"));
			// The adapters still hold these same list objects, so a notify is enough to redraw
			// them.
			DynamicImageAdapter.notifyDataSetChanged();
			DynamicVideoAdapter.notifyDataSetChanged();
			ISSyn = savedInstanceState.getBoolean("ISSyn");
			if (ISSyn) {
				mIssyn.setImageResource(R.drawable.classmanage_select);
			}
			mAuthorithType.setText(savedInstanceState.getString("authorith"));
			// When both lists have entries, the video grid is the one shown; the tool layout is
			// hidden once either list has content.
			if (videoList.size() > 0) {
				mGvideo.setVisibility(View.VISIBLE);
				mFileLayout.setVisibility(View.GONE);
			} else if (mImageList.size() > 0) {
				mGvImage.setVisibility(View.VISIBLE);
				mFileLayout.setVisibility(View.GONE);
			}
		}

	}

	/**
	 * Binds the views and attaches listeners; the keyboard listener below keeps the edit bar, the
	 * emoticon button and the keyboard button consistent with what is on screen.
	 */
	private void InitUi() {
		InitTitle();
		mGvImage = (GridView) findViewById(R.id.publishdynamic_selector_image_gridview);
		mGvideo = (GridView) findViewById(R.id.publishdynamic_selector_video_gridview);
		mRelayoutAuthorith = (RelativeLayout) findViewById(R.id.publish_dynamic_select_authority);
		mRelayoutParent = (RelativeLayout) findViewById(R.id.publish_dynamic_select_parent);
		mDynamicContent = (EditText) findViewById(R.id.classmanage_public_dynamic_content);
		mAuthorithType = (TextView) findViewById(R.id.publish_dynamic_authority_type);
		mRemindPatriarch = (RelativeLayout) findViewById(R.id.remind_patriarch);
		mIssyn = (ImageView) findViewById(R.id.issyn_selector);

		mEmcico = (ImageView) findViewById(R.id.emcico);
		mKey = (ImageView) findViewById(R.id.key);
		keyLayout = (RelativeLayout) findViewById(R.id.key_layout);
		emoticoLayout = (RelativeLayout) findViewById(R.id.emcico_layout);
		mVideoBtn = (RelativeLayout) findViewById(R.id.video_layout);

		mFileLayout = (LinearLayout) findViewById(R.id.panelAioTool);
		mPictureSelect = (RelativeLayout) findViewById(R.id.camera_layout);
		OpenCamera = (RelativeLayout) findViewById(R.id.photo_layout);
		panelLayout = (PanelLayout) findViewById(R.id.panelLayout);
		customRootLayout = (CustomRootLayout) findViewById(R.id.root);
		editLayout = (RelativeLayout) findViewById(R.id.editLayout);
		mSelectCount = (TextView) findViewById(R.id.select_count);
		mRelayoutAuthorith.setOnClickListener(this);
		mRelayoutParent.setOnClickListener(this);
		mGvImage.setOnItemLongClickListener(new ImageItemLongClickListener());
		mGvImage.setOnItemClickListener(new ImageItemClickListener());
		mGvideo.setOnItemLongClickListener(new VideoItemLongClickListener());
		mGvideo.setOnItemClickListener(new VideoItemClickListener());
		mEmcico.setOnClickListener(this);
		mKey.setOnClickListener(this);
		mRemindPatriarch.setOnClickListener(this);
		mPictureSelect.setOnClickListener(this);
		OpenCamera.setOnClickListener(this);
		mVideoBtn.setOnClickListener(this);
		customRootLayout.setOnKeyboardShowingListener(new CustomRootLayout.OnKeyboardShowingListener() {
			@Override
			public void onKeyboardShowing(boolean isShowing) {
				// Keyboard up: show the edit bar with the emoticon button. Keyboard down with the
				// panel open means the panel replaced it, so the keyboard button is shown instead.
				if (isShowing) {
					editLayout.setVisibility(View.VISIBLE);
					emoticoLayout.setVisibility(View.VISIBLE);
					keyLayout.setVisibility(View.GONE);
				} else {
					if (panelLayout.getVisibility() == View.VISIBLE) {
						editLayout.setVisibility(View.VISIBLE);
						emoticoLayout.setVisibility(View.GONE);
						keyLayout.setVisibility(View.VISIBLE);
					} else {
						// With neither keyboard nor panel visible, the edit bar is hidden 200 ms
						// later on the main-thread Handler, and the video grid is refreshed.
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								editLayout.setVisibility(View.GONE);
								DynamicVideoAdapter.notifyDataSetChanged();
								hideSoftInput();
							}
						}, 200);
					}
				}
			}

		});
		mEmcicoLayout = (EmcicoLayout) findViewById(R.id.emoticoLayout);
		mEmcicoLayout.setOnLayoutEmoticoSelectedListener(this);
	}

	private void InitTitle() {
		// The left and right title buttons use this activity as listener; onClick receives them as
		// kindergarten_leftbtn (exit check) and kindergarten_rightbtn (publish).
		InitTile(this, "#dc5664");
		setTitleText("发布动态");
		setLeftVisiable(true);
		setRightVisiable(true, "发布", 0);
		setLeftnOnClickListener(this);
		setrightOnClickListener(this);
	}

	private void InitData() {
		// Registers the VIDEO_PATH subscriber below; onDestroy unregisters it.
		EventBus.getDefault().register(this);
		uploadingDb = new UploadingDb();
		SESSION_ID = getIntent().getStringExtra("SESSION_ID");
		TEACHER_ID = getIntent().getStringExtra("TEACHER_ID");
		CLASS_ID = getIntent().getStringExtra("CLASS_ID");
		PHOTOURL = getIntent().getStringExtra("photoUrl");
		path = new ArrayList<String>();
		mChildIdList = new ArrayList<String>();
		mImageList = new ArrayList<String>();
		videoList = new ArrayList<String>();
		if (PHOTOURL != null && PHOTOURL.length() > 0) {
			mFileLayout.setVisibility(View.GONE);
			mGvImage.setVisibility(View.VISIBLE);
			mImageList.add(PHOTOURL);
		}
		DynamicImageAdapter = new PublishDynamicImageAdapter(this, mGvImage,
				mImageList);
		DynamicVideoAdapter = new PublishDynamicVideoAdapter(this, videoList);
		mGvImage.setAdapter(DynamicImageAdapter);
		mGvideo.setAdapter(DynamicVideoAdapter);
		// Runs after the lists exist, because the response handler appends to mChildIdList and
		// reads its size.
		RequestPortrait();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.kindergarten_leftbtn:
			showExitDialog();
			break;
		case R.id.kindergarten_rightbtn:
			publish();
			break;
		case R.id.camera_layout:
			// The returned file name is kept so the OPEN_CAMERA result can locate the photo.
			mImageFileName = SystemHelper.SystemCamera(this);
			break;
		case R.id.photo_layout:
			Intent intent = new Intent(this, PictureDirSelectedActivity.class);
			// The current paths go to the picker; its result list is then merged into mImageList
			// in onActivityResult.
			intent.putExtra("Imagers", mImageList);
			startActivityForResult(intent, RequestCode.OPEN_MEDIAPHOTO);
			break;
		case R.id.video_layout:
			startActivityForResult(
					new Intent(PublishDynamicActivity.this,
							VideoListActivity.class), RequestCode.VIDEO);
			break;
		case R.id.remind_patriarch:
			if (ISSyn) {
				ISSyn = false;
				mIssyn.setImageResource(R.drawable.classmanage_unselect);
			} else {
				ISSyn = true;
				mIssyn.setImageResource(R.drawable.classmanage_select);
			}
			break;
		case R.id.publish_dynamic_select_authority:
			showSelectedAuthorith();
			break;
		case R.id.publish_dynamic_select_parent:
			showPortraitGridView();
			break;
		case R.id.emcico:
			// Emoticon button: if the panel is already up, switch to the keyboard. Otherwise hide
			// the keyboard, open the panel and show the keyboard button in place of the emoticon
			// button.
			if (panelLayout.getVisibility() == View.VISIBLE) {
				showSoftInput();
			} else {
				hideSoftInput();
				panelLayout.setVisibility(View.VISIBLE);
				emoticoLayout.setVisibility(View.GONE);
				keyLayout.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.key:
			// Both branches bring back the keyboard; when the panel was open the emoticon button
			// is also restored.
			if (panelLayout.getVisibility() == View.VISIBLE) {
				showSoftInput();
				emoticoLayout.setVisibility(View.VISIBLE);
				keyLayout.setVisibility(View.GONE);
			}else{
				showSoftInput();
			}
			break;
		default:
		
			break;
			
		}
	}

	/**
	 * Linear search by equals that returns the index of the first match or -1; for example, "b" in
	 * [a, b] gives 1.
	 */
	private int contains(String target, List<String> strs) {
		int index = 0;
		for (String s : strs) {
			if (s.equals(target)) {
				return index;
			}
			index++;
		}
		return -1;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every branch below runs for any non-cancelled result and is chosen by request code.
		if (resultCode != RESULT_CANCELED) {
			ArrayList<String> indexs = new ArrayList<String>();
			ArrayList<Integer> ind = new ArrayList<Integer>();
			// Merges the picker result. Existing images still in the result keep their order, and
			// leftover new paths are appended. For example, mImageList [a, b, c] with result [c,
			// d, a]: a matches and is removed, leaving [c, d]; b is dropped; c matches, leaving
			// [d]. The final list is [a, c, d].
			if (data != null && RequestCode.OPEN_MEDIAPHOTO == requestCode) {
				ArrayList<String> stringArrayListExtra = data
						.getStringArrayListExtra("position_list");
				List<String> newList = new ArrayList<String>();
				for (String imagePath : mImageList) {
					int n = contains(imagePath, stringArrayListExtra);
					if (n >= 0) {
						// Removing each match from the returned list is what leaves only the newly
						// picked paths to append at the end.
						String remove = stringArrayListExtra.remove(n);
						int lastIndexOf = mImageList.lastIndexOf(remove);
						ind.add(lastIndexOf);
						newList.add(imagePath);
					}
				}

				mImageList.removeAll(indexs);
				mImageList.clear();
				mImageList.addAll(newList);
				mImageList.addAll(stringArrayListExtra);
				// A new adapter is created and set instead of notifying the old one.
				DynamicImageAdapter = new PublishDynamicImageAdapter(this,
						mGvImage, mImageList);
				mGvImage.setAdapter(DynamicImageAdapter);
			}
			if (RequestCode.OPEN_CAMERA == requestCode) {
				// Rebuilds the photo's path from the app file directory and the name saved when
				// the camera was launched.
				File f = new File(FileUtil.genrateFilePath(this) + "/"
						+ mImageFileName);
				try {
					// Copies the photo into the system gallery; this throws FileNotFoundException
					// when the file is absent, and then the path is not added to mImageList.
					Uri.parse(MediaStore.Images.Media.insertImage(
							getContentResolver(), f.getAbsolutePath(), null,
							null));
					ArrayList<String> list = new ArrayList<String>();
					String absolutePath = f.getAbsolutePath();
					list.add(absolutePath);
					mImageList.addAll(list);
					DynamicImageAdapter = new PublishDynamicImageAdapter(this,
							mGvImage, mImageList);
					mGvImage.setAdapter(DynamicImageAdapter);
				} catch (OutOfMemoryError e) {
					showToast("照片添加失败");
				} catch (FileNotFoundException e) {
					e.printStackTrace();
					showToast("照片添加失败");
				}
			}
			// The selection is replaced only when both the request and result codes are
			// NoticaParent.
			if (RequestCode.NoticaParent == requestCode
					&& ResultCode.NoticaParent == resultCode) {
				mChildIdList = data.getStringArrayListExtra("mChildIdList");
				mSelectCount.setText(mChildIdList.size() + "位");
			}
			// Checked after every branch, so any non-empty image list brings the image grid
			// forward.
			if (mImageList.size() > 0) {
				mFileLayout.setVisibility(View.GONE);
				mGvImage.setVisibility(View.VISIBLE);
			}
		}
	}

	private ServiceConnection conn = new ServiceConnection() {

		// 服务断开
		public void onServiceDisconnected(ComponentName name) {
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// The binder is kept for speechOnService, which hands it the upload token, paths and
			// result data.
			binder = (UpQiNiuService.QiNiuBinder) service;
			speechOnService();

		}

	};

	/**
	 * Reached by tapping the grid's add cell; offers the camera or the album picker, and both
	 * paths feed onActivityResult.
	 */
	@SuppressWarnings("deprecation")
	private void showSelectedImage() {
		final Dialog dialog = new Dialog(this, R.style.MyDialog);
		dialog.setContentView(R.layout.classmanage_publishdynamic_selected_image);
		dialog.setCanceledOnTouchOutside(true);

		// 获取Dialog窗口的属性
		Window dialogWindow = dialog.getWindow();
		int width = WindowManagerHelper.getDisplayWidth(this);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		// The dialog takes 80% of the display width, for example 864 px on a 1080 px screen.
		lp.width = (int) (width * 0.8); // 宽度
		dialogWindow.setAttributes(lp);

		dialog.show();
		Button cameraBtn = (Button) dialog
				.findViewById(R.id.publish_dynamic_from_camera_btn);
		Button alubmBtn = (Button) dialog
				.findViewById(R.id.publish_dynamic_from_album_btn);
		cameraBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				mImageFileName = SystemHelper
						.SystemCamera(PublishDynamicActivity.this);
			}
		});
		alubmBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				Intent intent = new Intent(PublishDynamicActivity.this,
						PictureDirSelectedActivity.class);
				intent.putExtra("Imagers", mImageList);
				startActivityForResult(intent, RequestCode.OPEN_MEDIAPHOTO);
			}
		});
	}

	/**
	 * Offers the two comment-permission choices "公开" and "禁止". The chosen label is written into
	 * mAuthorithType, and publishing sends OPEN only for the exact text "公开" and CLOSE for
	 * anything else.
	 */
	private void showSelectedAuthorith() {
		final Dialog dialog = createDialog(this,
				R.layout.classmanage_call_dialog);
		dialog.show();
		final ArrayList<HashMap<String, Object>> arrayList = new ArrayList<HashMap<String, Object>>();
		HashMap<String, Object> map1 = new HashMap<String, Object>();
		HashMap<String, Object> map2 = new HashMap<String, Object>();
		map1.put("authorith_type", "公开");
		map2.put("authorith_type", "禁止");
		arrayList.add(map1);
		arrayList.add(map2);
		ListView lv = (ListView) dialog
				.findViewById(R.id.classmanage_call_dialog_listview);
		SimpleAdapter sa = new SimpleAdapter(this, arrayList,
				R.layout.classmanage_call_dialog_listview_item,
				new String[] { "authorith_type" },
				new int[] { R.id.classmange_callnumber });
		lv.setAdapter(sa);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long id) {
				mAuthorithType.setText(arrayList.get(position)
						.get("authorith_type").toString());
				dialog.dismiss();
			}
		});
		TextView tv = (TextView) dialog.findViewById(R.id.classmanage_dialog_title);
		tv.setText("评论权限");

		ImageButton closeBtn = (ImageButton) dialog
				.findViewById(R.id.classmanage_dialog_close_btn);
		closeBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	/****
	 * 上传发布照片或者视屏
	 */
	private void publish() {
		// The 500-character limit is checked on the raw text, before trimming, and so is the empty
		// check below.
		if (mDynamicContent.getText().toString().length() > 500) {
			showToast("内容不能超出500个字符");
		} else {
			if (mDynamicContent.getText().toString().length() > 0) {
				if (Utils.checkNetWork(this)) {
					String PIC_SUFFIX = "";// 图片后缀
					String MV_SUFFIX = "";// 视频后缀
					// This progress dialog stays up until a response listener or the error
					// listener closes it.
					showCannotCacenlProgressDialog("正在发布");

					// Joins the text after the last dot of each image path with commas; for
					// example, ["/a/x.jpg", "/b/y.png"] gives "jpg,png". A path with no dot yields
					// the whole path.
					for (int i = 0; i < mImageList.size(); i++) {
						String suffix = mImageList.get(i).substring(
								mImageList.get(i).lastIndexOf(".") + 1);
						if (i != 0) {
							PIC_SUFFIX = PIC_SUFFIX + "," + suffix;
						} else {
							PIC_SUFFIX = PIC_SUFFIX + suffix;
						}
					}
					// Only the first video is counted here.
					if (videoList != null && videoList.size() > 0) {
						String suffix = videoList.get(0).substring(
								videoList.get(0).lastIndexOf(".") + 1);
						MV_SUFFIX = MV_SUFFIX + suffix;
					}
					postdoAddMomentPicOrMov(PIC_SUFFIX, MV_SUFFIX);
				} else {
					showToast("没有网络连接哦");
				}
			} else {
				showToast("内容不能为空");
			}
		}
	}

	/**
	 * Both posting paths build the content, child ids and permission the same way. This one is
	 * used only when there is media, and otherwise it delegates to postDoAddMoment.
	 */
	private void postdoAddMomentPicOrMov(String PIC_SUFFIX, String MV_SUFFIX) {
		String content = mDynamicContent.getText().toString().trim();
		// The trimmed text passes through StringUtil.replaceMultiplyToSingle and then
		// replaceMultiplyToCoding before it is sent.
		content = StringUtil.replaceMultiplyToCoding(StringUtil
				.replaceMultiplyToSingle(content));
		String childid = "";
		if (mChildIdList != null) {
			// Comma-joins the ids with no trailing comma; for example, [c1, c2, c3] gives
			// "c1,c2,c3".
			for (int i = 0; i < mChildIdList.size(); i++) {
				if (i == 0) {
					childid = mChildIdList.get(i).toString();
				} else {
					childid = childid + "," + mChildIdList.get(i).toString();
				}

			}
		}
		String authorith;
		if (mAuthorithType.getText().toString().equals("公开")) {
			authorith = "OPEN";
		} else {
			authorith = "CLOSE";
		}
		
		// With no media, the plain moment request is sent; the progress dialog shown by publish is
		// closed by that request's listener.
		if (mImageList.size() <= 0 && videoList.size() <= 0) {
			postDoAddMoment();
		} else {
			// The first map is sent now to announce the suffixes. The second is kept for the
			// moment itself, and the success listener completes it with the server's PICTURES and
			// VIDEOS.
			Map<String, String> RequestParams = RequestMap
					.doAddMomentPicOrMov(SESSION_ID, TEACHER_ID, PIC_SUFFIX,
							MV_SUFFIX);
			final Map<String, String> params = RequestMap.doAddMoment(
					SESSION_ID, TEACHER_ID, CLASS_ID, content, childid,
					authorith, ISSyn);
			StringBuffer stringBuffer = new StringBuffer();
			String pathUrls = "";
			// Lists every image path and then every video path, with the trailing comma cut off;
			// for example, [a.jpg] and [v.mp4] give "a.jpg,v.mp4".
			for (String path : mImageList) {
				stringBuffer.append(path + ",");
			}
			for (String path : videoList) {
				stringBuffer.append(path + ",");
			}
			if (stringBuffer.length() > 0) {
				pathUrls = stringBuffer.substring(0, stringBuffer.length() - 1);
			}
			final UploadingBean uploadingBean = new UploadingBean();
			uploadingBean.setModel("false");
			// The UPID built from Utils.getRandomValue(10000) identifies this upload in the
			// database row and in the QINUIAdd event.
			uploadingBean.setUPID("" + Utils.getRandomValue(10000));
			uploadingBean.setTitle(content);
			uploadingBean.setPathURLS(pathUrls);
			HttpAPI.createAndStartPostRequest(
					KindergartenApplication.getContext(),
					"round3/doAddMomentPicOrMov.do", RequestParams, null,
					DoAddMomentBean.class, new DoAddMomentPicOrMovListener(
							uploadingBean, params), new VolleyErrorListener());
		}
	}

	/**
	 * Sends the text-only moment in one request; its parameters are also saved as JSON in the
	 * bean.
	 */
	private void postDoAddMoment() {
		String content = mDynamicContent.getText().toString().trim();
		content = StringUtil.replaceMultiplyToCoding(StringUtil
				.replaceMultiplyToSingle(content));
		String childid = "";
		if (mChildIdList != null) {
			for (int i = 0; i < mChildIdList.size(); i++) {
				if (i == 0) {
					childid = mChildIdList.get(i).toString();
				} else {
					childid = childid + "," + mChildIdList.get(i).toString();
				}
			}
		}
		String authorith;
		if (mAuthorithType.getText().toString().equals("公开")) {
			authorith = "OPEN";
		} else {
			authorith = "CLOSE";
		}
		Map<String, String> params = RequestMap.doAddMomentParams(content,
				SESSION_ID, childid, authorith, TEACHER_ID, CLASS_ID, ISSyn);
		final UploadingBean uploadingBean = new UploadingBean();
		uploadingBean.setModel("false");
		String paramsJson = RequestJson.SaveParams(params);
		uploadingBean.setParams(paramsJson);
		HttpAPI.createAndStartPostRequest(
				KindergartenApplication.getContext(),
				"round3/doAddMoment.do", params, null, DoAddMomentBean.class,
				new DoAddMomentOkListener(uploadingBean), new VolleyErrorListener());
	}

	/**
	 * Completes a media moment once the suffix request succeeds. It turns the response into a
	 * saved uploading record and hands that record back to the caller.
	 */
	private class DoAddMomentPicOrMovListener implements
			Response.Listener<DoAddMomentBean> {

		private UploadingBean uploadingBean;
		private Map<String, String> params;

		public DoAddMomentPicOrMovListener(UploadingBean uploadingBean,
				Map<String, String> params) {
			this.uploadingBean = uploadingBean;
			this.params = params;
		}

		@Override
		public void onResponse(DoAddMomentBean response) {
			// The dialog is closed for any response, but on a non-OK result nothing else happens
			// and the screen stays open.
			dismissDialog();
			if (response.getRESULT().equalsIgnoreCase("OK")) {
				ArrayList<String> resultdata = response.getRESULTDATA();
				StringBuffer stringBuffer = new StringBuffer();
				String keys = "";
				// RESULTDATA entries are joined into the bean's keys; for example, [k1, k2] gives
				// "k1,k2".
				if (resultdata.size() > 0) {
					for (String key : resultdata) {
						stringBuffer.append(key + ",");
					}
					if (stringBuffer.length() > 0) {
						keys = stringBuffer.substring(0,
								stringBuffer.length() - 1);
					}
				}
				uploadingBean.setKeys(keys);
				uploadingBean.setVIDEOS(response.getVIDEOS());
				// The bean is marked with state 2 before it is written to the uploading table.
				uploadingBean.setState(2);
				params.put("PICTURES", response.getPICTURES());
				params.put("VIDEOS", response.getVIDEOS());
				uploadingBean.setParams(RequestJson.SaveParams(params));
				uploadingBean.setCreationDate(System.currentTimeMillis() + "");
				ArrayList<UploadingBean> beans = new ArrayList<UploadingBean>();
				beans.add(uploadingBean);
				// The record is stored before the event and the result, so receivers of QINUIAdd
				// or of the result can find it by UPID.
				uploadingDb
						.upUploading(PublishDynamicActivity.this, beans);

				// The UPID is posted with tag "QINUIAdd"; then the bean is returned with
				// ResultCode.PUBLISH, the screen finishes and the global uploading count goes up.
				EventBus.getDefault().post(uploadingBean.getUPID(),
						"QINUIAdd");
				Intent resultIntent = new Intent();
				resultIntent.putExtra("UploadingBean", uploadingBean);
				setResult(ResultCode.PUBLISH, resultIntent);
				PublishDynamicActivity.this.finish();
				KindergartenApplication.UpLoadingCount++;
			}

			System.out.println(response);
		}

	}

	/**
	 * Handles the text-only post: on OK it finishes with UPDATA_PUBLISH, otherwise it shows the
	 * server's RESULTDESC and leaves the draft in place.
	 */
	private class DoAddMomentOkListener implements Response.Listener<DoAddMomentBean> {

		private UploadingBean uploadingBean;

		public DoAddMomentOkListener(UploadingBean uploadingBean) {
			this.uploadingBean = uploadingBean;
		}

		@Override
		public void onResponse(DoAddMomentBean response) {
			dismissDialog();
			if (response.getRESULT().equalsIgnoreCase("OK")) {
				setResult(ResultCode.UPDATA_PUBLISH);
				PublishDynamicActivity.this.finish();
			} else {
				showToast(response.getRESULTDESC());
			}
		}

	}

	/**
	 * Shared by the children, suffix and moment requests; it closes the progress dialog and passes
	 * the error to RequestError.
	 */
	private class VolleyErrorListener implements Response.ErrorListener {

		@Override
		public void onErrorResponse(VolleyError error) {
			dismissProgressDialog();
			RequestError.Error(error);
		}
	}

	/**
	 * 显示退出的dialog
	 */
	private void showExitDialog() {
		// Only the text is checked, so a draft holding only images or a video closes without
		// confirmation.
		if (mDynamicContent.getText().toString().length() > 0) {
			exitDialog("未发布内容将丢失，确认返回吗?");
		} else {
			finish();
		}
	}

	/**
	 * 确认退出的dialog
	 * 
	 */
	public void exitDialog(String tipsContent) {

		// The buttons are relabelled: bindling_ok shows "取消" and only dismisses, while
		// bindling_cancel shows "确认返回" and closes the screen.
		final Dialog dialog = new Dialog(this, R.style.MyDialog);
		dialog.setContentView(R.layout.isbindlingteacher);

		// 获取Dialog窗口的属性
		Window dialogWindow = dialog.getWindow();
		int width = WindowManagerHelper.getDisplayWidth(this);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.width = (int) (width * 0.8); // 宽度
		dialogWindow.setAttributes(lp);

		TextView tips = (TextView) dialog.findViewById(R.id.tips_content);
		Button bindling_btn = (Button) dialog.findViewById(R.id.bindling_ok);
		Button cancel_btn = (Button) dialog.findViewById(R.id.bindling_cancel);
		tips.setText(tipsContent);
		bindling_btn.setText("取消");
		cancel_btn.setText("确认返回");
		bindling_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		cancel_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				PublishDynamicActivity.this.finish();

			}
		});
		dialog.show();
	}

	/**
	 * Fetches the class's children; GetChildArchivesOKlistener fills the default reminder
	 * selection from the response.
	 */
	public void RequestPortrait() {
		Map<String, String> params = RequestMap.getChildArchivesParams(
				SESSION_ID, TEACHER_ID, CLASS_ID);
		HttpAPI.createAndStartPostRequest(KindergartenApplication.getContext(),
				"round3/getChildArchives.do", params, null,
				GetChildArchivesBean.class, new GetChildArchivesOKlistener(),
				new VolleyErrorListener());
	}

	/**
	 * Unless a saved selection was restored, every child of the class is appended, so by default
	 * all parents are reminded. The count label changes only when the list is non-empty.
	 */
	private class GetChildArchivesOKlistener implements
			Response.Listener<GetChildArchivesBean> {

		@Override
		public void onResponse(GetChildArchivesBean response) {
			if (response.getRESULT().equalsIgnoreCase("OK")) {
				if (!mChildIdRestored) {
					for (int i = 0; i < response.getCHILDREN_LIST().size(); i++) {
						mChildIdList
								.add(response.getCHILDREN_LIST().get(i)
										.getCHILD_ID());
					}
				}
			// The count label is left unchanged when the list is empty.
			if(mChildIdList.size()>0){
				mSelectCount.setText(mChildIdList.size()+"位");
				
			}
			}
		}

	}

	private void showPortraitGridView() {
		// Sends the current selection; the new one comes back in onActivityResult under
		// RequestCode.NoticaParent.
		Intent intent = new Intent(PublishDynamicActivity.this,
				NoticeParentActivity.class);
		intent.putExtra("SESSION_ID", SESSION_ID);
		intent.putExtra("TEACHER_ID", TEACHER_ID);
		intent.putExtra("CLASS_ID", CLASS_ID);
		intent.putStringArrayListExtra("childIdList", mChildIdList);
		startActivityForResult(intent, RequestCode.NoticaParent);
	} // 跳转到选择提醒家长界面

	private void picBrower(Context context, ArrayList<String> list, int pos) {
		// Opens the image browser at the tapped index over the full list.
		Intent intent = new Intent(context, PictureBrowerAcitivty.class);
		intent.putStringArrayListExtra("Pic_List", list);
		intent.putExtra("Pic_Position", pos);
		context.startActivity(intent);
	}

	private class ImageItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, int arg2, long arg3) {

			// A position equal to the list size is treated as the add cell and opens the source
			// chooser; other positions open the browser.
			if (arg2 == mImageList.size()) {
				showSelectedImage();
			} else {
				if (mImageList.size() > 0) {
					picBrower(PublishDynamicActivity.this, mImageList, arg2);
				}
			}
		}
	}

	private class ImageItemLongClickListener implements AdapterView.OnItemLongClickListener {

		@Override
		public boolean onItemLongClick(AdapterView<?> adapterView, View view, int arg2, long arg3) {
			// Long press on the add cell is ignored; the event is consumed in every case.
			if (arg2 != mImageList.size()) {
				showDeleteImageDialog(arg2);
			}
			return true;
		}

	}

	private class VideoItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			Intent intent = new Intent(PublishDynamicActivity.this,
					VideoPlayActivity.class);
			// Plays the tapped video's path in VideoPlayActivity.
			intent.putExtra("URL", videoList.get(arg2));
			startActivity(intent);
		}

	}

	private class VideoItemLongClickListener implements AdapterView.OnItemLongClickListener {

		@Override
		public boolean onItemLongClick(AdapterView<?> adapterView, View view, int arg2, long arg3) {
			// A long press on any video offers to remove all videos, not only the pressed one.
			showDeleteImageDialog();
			return true;
		}

	}

	@SuppressWarnings("deprecation")
	private void showDeleteImageDialog(final int position) {
		final Dialog dialog = createDialog(this, R.layout.common_dialog);
		TextView msg = (TextView) dialog.findViewById(R.id.common_dialog_message);
		Button okBtn = (Button) dialog.findViewById(R.id.common_dialog_right_btn);
		Button cancelBtn = (Button) dialog.findViewById(R.id.common_dialog_left_btn);
		msg.setText("删除该张图片？");
		okBtn.setText("确定");
		cancelBtn.setText("取消");
		okBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// position is the index from the long-press, which excludes the add cell, so it is
				// a valid list index.
				mImageList.remove(position);
				DynamicImageAdapter = new PublishDynamicImageAdapter(
						PublishDynamicActivity.this, mGvImage, mImageList);
				mGvImage.setAdapter(DynamicImageAdapter);
				if (mImageList.size() == 0) {
					mGvImage.setVisibility(View.GONE);
					mFileLayout.setVisibility(View.VISIBLE);
				}
			}
		});

		cancelBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * Clears the whole video list and stops the adapter's player so no playback continues after
	 * the grid is hidden.
	 */
	private void showDeleteImageDialog() {
		final Dialog dialog = createDialog(this, R.layout.common_dialog);
		TextView msg = (TextView) dialog.findViewById(R.id.common_dialog_message);
		Button okBtn = (Button) dialog.findViewById(R.id.common_dialog_right_btn);
		Button cancelBtn = (Button) dialog.findViewById(R.id.common_dialog_left_btn);
		msg.setText("删除该视频？");
		okBtn.setText("确定");
		cancelBtn.setText("取消");
		okBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				videoList.clear();
				DynamicVideoAdapter.notifyDataSetChanged();
				// mediaPlayer belongs to the video adapter and may be null if nothing was played.
				if (DynamicVideoAdapter.mediaPlayer != null) {
					DynamicVideoAdapter.mediaPlayer.pause();
					DynamicVideoAdapter.mediaPlayer.stop();
				}
				mGvideo.setVisibility(View.GONE);
				mFileLayout.setVisibility(View.VISIBLE);

			}
		});

		cancelBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first closes an open edit bar and panel and consumes the key. Otherwise a first,
		// non-repeated Back runs the exit check.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& editLayout.getVisibility() == View.VISIBLE) {
			editLayout.setVisibility(View.GONE);
			panelLayout.setVisibility(View.GONE);
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			showExitDialog();
		}
		return false;
	}

	@Override
	public void onLayoutEmoticoSelected(String key) {
		// The cursor position is read before the text is replaced, so the cursor can be put back
		// after the emoticon key.
		int selectionStart = mDynamicContent.getSelectionStart();
		CharSequence convertContent = SmileyParser.getInstance()
				.addSmileySpans(mDynamicContent, key);
		// Above 170 characters the insertion is dropped and only the cursor is restored. Otherwise
		// the cursor moves past the key: a 4-character key at position 5 puts the cursor at 9.
		if (mDynamicContent.getText().toString().length() > 170) {
			mDynamicContent.setSelection(selectionStart);
		} else {
			mDynamicContent.setText(convertContent);
			mDynamicContent.setSelection(key.length() + selectionStart);
		}
	}

	@Override
	public void onLayoutEmoticoDelete() {
		// Backspace for the emoticon panel. If the text before the cursor ends in a whole emoticon
		// key starting at the last "/:", the key is removed in one step; otherwise one character
		// is removed.
		int selectionStart = mDynamicContent.getSelectionStart();
		if (selectionStart > 0) {
			String body = mDynamicContent.getText().toString();
			if (!TextUtils.isEmpty(body)) {
				String tempStr = body.substring(0, selectionStart);
				// For example, with "hi/:ab" and the cursor at 6, i is 2. If "/:ab" were in the
				// array, characters 2 to 6 would be deleted; if not, only the character at 5 would
				// be.
				int i = tempStr.lastIndexOf("/:");
				if (i != -1) {
					CharSequence cs = tempStr.substring(i, selectionStart);
					this.mEmoticoKeys = getResources().getStringArray(
							R.array.default_smiley_texts);
					for (String keys : mEmoticoKeys) {
						if (cs.toString().equals(keys)) {
							mDynamicContent.getEditableText().delete(i,
									selectionStart);
							return;
						}
					}
				}
				// tempStr has selectionStart characters, so this deletes the single character just
				// before the cursor.
				mDynamicContent.getEditableText().delete(
						tempStr.length() - 1, selectionStart);
			}
		}
	}

	// 接收选择的视频路径
	@Subscriber(tag = "VIDEO_PATH")
	private void updateVideoWithTag(String videoBean) {
		// Receives a chosen video path posted with tag VIDEO_PATH. It posts true with tag FINISH,
		// switches to the video grid and appends the path.
		if (videoBean != null) {
			EventBus.getDefault().post(true, "FINISH");
			mGvideo.setVisibility(View.VISIBLE);
			mFileLayout.setVisibility(View.GONE);
			videoList.add(videoBean);
			DynamicVideoAdapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Undoes the register in InitData, releases the adapter's player and cancels any pending
		// doAddMoment request by its path tag.
		EventBus.getDefault().unregister(this);
		if (DynamicVideoAdapter.mediaPlayer != null) {
			DynamicVideoAdapter.mediaPlayer.stop();
			DynamicVideoAdapter.mediaPlayer.release();
		}
		VolleyHelper.cancelRequest("round3/doAddMoment.do");
	}

	@Override
	protected void onStop() {
		// A playing video is paused when the screen is no longer visible; it is released only in
		// onDestroy.
		if (DynamicVideoAdapter.mediaPlayer != null
				&& DynamicVideoAdapter.mediaPlayer.isPlaying()) {
			DynamicVideoAdapter.mediaPlayer.pause();
		}
		super.onStop();
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// These keys must match the ones read back at the end of onCreate.
		outState.putString("mImageFileName", mImageFileName);
		outState.putStringArrayList("mChildIdList", mChildIdList);
		outState.putStringArrayList("mImageList", mImageList);
		outState.putStringArrayList("videoList", videoList);
		outState.putBoolean("ISSyn", ISSyn);
		outState.putString("authorith", mAuthorithType.getText().toString());
		super.onSaveInstanceState(outState);
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	private void speechOnService() {
		// Passes the upload token, paths and result data to the service binder received in
		// onServiceConnected.
		binder.setUpload(mUptoken, path, mResultdata);
	}

	private void initService() {
		// Starts UploadingService; its binding is not part of this step.
		startService(new Intent(this, UploadingService.class));
	}

	
}

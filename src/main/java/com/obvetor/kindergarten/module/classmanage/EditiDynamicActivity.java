/*
 * Lets a teacher edit an existing class moment: its text, emoticons, pictures or one video,
 * visibility, parent sync flag and notified children, then resubmit it. onCreate fills the form
 * from the ClassMonmentsBean intent extra, or from the saved bundle after recreation. Pickers for
 * pictures, camera, video and parents report back through onActivityResult or the EventBus
 * "VIDEO_PATH" tag into the shared imageList, videoList and childIdList. On publish, a moment with
 * no new local files is posted straight to round3/doUpdateMoment.do. Otherwise upload slots are
 * requested first, and the reply is turned into an UploadingBean that is stored and announced for
 * the background upload.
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
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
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

import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.obvetor.kindergarten.R;
import com.obvetor.kindergarten.application.KindergartenApplication;
import com.obvetor.kindergarten.application.RequestCode;
import com.obvetor.kindergarten.application.ResultCode;
import com.obvetor.kindergarten.common.bean.BaseResponseBean;
import com.obvetor.kindergarten.common.bean.ClassMonmentsBean;
import com.obvetor.kindergarten.common.bean.ClassMonmentsBean.PicBean;
import com.obvetor.kindergarten.common.bean.DoAddMomentBean;
import com.obvetor.kindergarten.common.bean.RequestJson;
import com.obvetor.kindergarten.common.bean.RequestMap;
import com.obvetor.kindergarten.common.bean.UploadingBean;
import com.obvetor.kindergarten.common.db.dao.UploadingDb;
import com.obvetor.kindergarten.common.http.volleyHelper.HttpAPI;
import com.obvetor.kindergarten.common.http.volleyHelper.RequestError;
import com.obvetor.kindergarten.common.support.video.VideoListActivity;
import com.obvetor.kindergarten.common.support.video.VideoPlayActivity;
import com.obvetor.kindergarten.common.util.helper.android.app.SystemHelper;
import com.obvetor.kindergarten.common.util.helper.android.util.Utils;
import com.obvetor.kindergarten.common.util.helper.android.view.WindowManagerHelper;
import com.obvetor.kindergarten.common.util.helper.java.file.FileUtil;
import com.obvetor.kindergarten.common.util.helper.java.util.StringUtil;
import com.obvetor.kindergarten.common.widget.emcico.SmileyParser;
import com.obvetor.kindergarten.common.widget.layout.CustomRootLayout;
import com.obvetor.kindergarten.common.widget.layout.CustomRootLayout.OnKeyboardShowingListener;
import com.obvetor.kindergarten.common.widget.layout.EmcicoLayout;
import com.obvetor.kindergarten.common.widget.layout.EmcicoLayout.OnLayoutEmoticoSelectedListener;
import com.obvetor.kindergarten.common.widget.layout.PanelLayout;
import com.obvetor.kindergarten.framework.AbsBaseActivity;
import com.obvetor.kindergarten.framework.PictureBrowerAcitivty;
import com.obvetor.kindergarten.framework.PictureDirSelectedActivity;
import com.obvetor.kindergarten.service.UpQiNiuService.QiNiuBinder;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * 类描述：编辑动态Activity
 */
public class EditiDynamicActivity extends AbsBaseActivity implements OnClickListener, OnLayoutEmoticoSelectedListener {
	/**
	 * Tapped rows that open the visibility chooser and the parent picker.
	 */
	private RelativeLayout mRelayoutAuthorith, mRelayoutParent;
	private RelativeLayout mKeyLayout, mEmoticoLayout, mVideoBtn;// 键盘与表情
	private EditText mDynamicContent;
	private TextView mAuthorithType;
	private GridView mGvImage, mGVideo;
	private RelativeLayout mOpenCamera, mPictureSelect;
	private ImageView mEmcico, mKeyImage, mIssyn;
	/**
	 * File name returned by SystemHelper.SystemCamera, kept so the camera result can find the
	 * photo; it is saved across recreation.
	 */
	private String imageFileName;
	private PublishDynamicImageAdapter imageAdapter;
	private PublishDynamicVideoAdapter videoAdapter;
	private TextView mSelectCount;
	/**
	 * Parent sync flag, sent with every update request and drawn by mIssyn.
	 */
	private boolean ISSyn;
	private String SESSION_ID, TEACHER_ID, PHOTOURL, CLASS_ID;
	/**
	 * Paths or URLs shown in the picture grid: existing picture URLs first, then local files. An
	 * entry containing "http" counts as already uploaded when publishing.
	 */
	private ArrayList<String> imageList;
	/**
	 * Holds at most the one video that is shown; an entry without "http" is a local file to
	 * upload.
	 */
	private ArrayList<String> videoList;
	private ArrayList<String> path, resultdata;
	private String mToKen;
	private EmcicoLayout mEmcicoLayout;
	private PanelLayout panelLayout;
	private String[] emoticoKeys;
	private RelativeLayout editLayout;
	/**
	 * Child ids of the parents to notify; replaced as a whole by the NoticeParentActivity result.
	 */
	private ArrayList<String> childIdList;
	private CustomRootLayout customRootLayout;
	private LinearLayout mSelectorLayout;
	private UploadingDb uploadingDb;
	private ClassMonmentsBean monmentsBean;
	/**
	 * Handed over together with the token, path and resultdata fields when the upload service
	 * connects.
	 */
	private static String ACTION_NAME = "com.obvetor.kindergarten.module.QINIU";
	private QiNiuBinder binder;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.classmanage_publishdynamic);
		// InitUi must run first because InitData attaches adapters to grids that InitUi looks up,
		// and both run before the lists are filled below.
		InitUi();
		InitData();

		// On restore InitView is skipped. The bean, the child ids, the camera file name, the picked
		// images and video, the sync flag and the visibility come from the bundle.
		if (savedInstanceState != null) {
			imageFileName = savedInstanceState.getString("mImageFileName");
			childIdList = savedInstanceState.getStringArrayList("childIdList");
			// Cleared because InitData may already have added the photoUrl extra, which the saved
			// list already holds.
			imageList.clear();
			imageList.addAll(savedInstanceState.getStringArrayList("imageList"));
			// The adapter built in InitData wraps this same list, so notifying it is enough here,
			// while the picture grid gets a new adapter below.
			videoList.addAll(savedInstanceState.getStringArrayList("videoList"));
			videoAdapter.notifyDataSetChanged();
			ISSyn = savedInstanceState.getBoolean("ISSyn");
			if (ISSyn) {
				mIssyn.setImageResource(R.drawable.classmanage_select);
			}
			mAuthorithType.setText(savedInstanceState.getString("authorith"));
			if (videoList.size() > 0) {
				mSelectorLayout.setVisibility(View.GONE);
				mGVideo.setVisibility(View.VISIBLE);
				mGvImage.setVisibility(View.GONE);
			} else if (imageList.size() > 0) {
				mSelectorLayout.setVisibility(View.GONE);
				mGVideo.setVisibility(View.GONE);
				mGvImage.setVisibility(View.VISIBLE);
			}
			showToast("执行恢复" + imageList.size());
			monmentsBean = (ClassMonmentsBean) savedInstanceState.getSerializable("monmentsBean");
			imageAdapter = new PublishDynamicImageAdapter(EditiDynamicActivity.this, mGvImage, imageList);
			mGvImage.setAdapter(imageAdapter);

		} else {
			InitView();
		}

	}

	private void InitView() {
		// The extra is required: every later step reads the bean.
		monmentsBean = (ClassMonmentsBean) getIntent().getSerializableExtra("ClassMonmentsBean");
		CharSequence convertContent = SmileyParser.getInstance().addSmileySpans(monmentsBean.getCONTENT());
		mDynamicContent.setText(convertContent);
		// Places the caret after the last character.
		mDynamicContent.setSelection(mDynamicContent.getText().toString().length());

		// Any value other than "CLOSE" (in any case), including null, shows as public; publish
		// turns the label back into OPEN or CLOSE.
		String authority_STATUS = monmentsBean.getAUTHORITY_STATUS();
		if (authority_STATUS != null) {
			if (authority_STATUS.equalsIgnoreCase("CLOSE")) {
				mAuthorithType.setText("禁止");
			} else {
				mAuthorithType.setText("公开");
			}
		} else {
			mAuthorithType.setText("公开");
		}

		// Boolean.valueOf gives true only for "true" in any case, so a null or other value leaves
		// sync off.
		ISSyn = Boolean.valueOf(monmentsBean.getISSYN());
		if (ISSyn) {
			mIssyn.setImageResource(R.drawable.classmanage_select);
		}

		// A non-empty video wins: the video grid is shown and the picture grid hidden, though the
		// pictures are still loaded into imageList below.
		if (monmentsBean.getMV() != null && !monmentsBean.getMV().equals("")) {
			mSelectorLayout.setVisibility(View.GONE);
			mGVideo.setVisibility(View.VISIBLE);
			mGvImage.setVisibility(View.GONE);
			String videoPath = new String();
			videoPath = monmentsBean.getMV();
			videoList.add(videoPath);
			videoAdapter.notifyDataSetChanged();
		} else {
			mGVideo.setVisibility(View.GONE);
			if (monmentsBean.getPIC().size() > 0) {
				mSelectorLayout.setVisibility(View.GONE);
				mGvImage.setVisibility(View.VISIBLE);
			} else {
				mSelectorLayout.setVisibility(View.VISIBLE);
				mGvImage.setVisibility(View.GONE);
			}
		}

		ArrayList<PicBean> PicBeans = monmentsBean.getPIC();
		ArrayList<String> pics = new ArrayList<String>();
		// Existing pictures keep the bean's order, so imageList index n matches getPIC() index n
		// when no photoUrl entry comes first. The delete dialog depends on this.
		for (PicBean PicBean : PicBeans) {
			pics.add(PicBean.getPIC());
		}
		imageList.addAll(pics);

		ArrayList<String> child_IDs = monmentsBean.getCHILD_ID();
		childIdList.addAll(child_IDs);
		// Shows the count with a suffix, for example three ids give "3位".
		mSelectCount.setText(childIdList.size() + "位");
		imageAdapter.notifyDataSetChanged();
	}

	private void InitUi() {
		InitTitle();
		mGvImage = (GridView) findViewById(R.id.publishdynamic_selector_image_gridview);
		mGVideo = (GridView) findViewById(R.id.publishdynamic_selector_video_gridview);
		mRelayoutAuthorith = (RelativeLayout) findViewById(R.id.publish_dynamic_select_authority);
		mRelayoutParent = (RelativeLayout) findViewById(R.id.publish_dynamic_select_parent);
		mDynamicContent = (EditText) findViewById(R.id.classmanage_public_dynamic_content);
		mAuthorithType = (TextView) findViewById(R.id.publish_dynamic_authority_type);
		mIssyn = (ImageView) findViewById(R.id.issyn_selector);
		mSelectCount = (TextView) findViewById(R.id.select_count);
		mEmcico = (ImageView) findViewById(R.id.emcico);
		mKeyImage = (ImageView) findViewById(R.id.key);
		mKeyLayout = (RelativeLayout) findViewById(R.id.key_layout);
		mEmoticoLayout = (RelativeLayout) findViewById(R.id.emcico_layout);
		mVideoBtn = (RelativeLayout) findViewById(R.id.video_layout);
		mSelectorLayout = (LinearLayout) findViewById(R.id.panelAioTool);
		mPictureSelect = (RelativeLayout) findViewById(R.id.camera_layout);
		mOpenCamera = (RelativeLayout) findViewById(R.id.photo_layout);
		panelLayout = (PanelLayout) findViewById(R.id.panelLayout);
		customRootLayout = (CustomRootLayout) findViewById(R.id.root);
		editLayout = (RelativeLayout) findViewById(R.id.editLayout);

		mRelayoutAuthorith.setOnClickListener(this);
		mRelayoutParent.setOnClickListener(this);
		mGvImage.setOnItemLongClickListener(new ImageItemLongClickListener());
		mGvImage.setOnItemClickListener(new ImageItemClickListener());
		mGVideo.setOnItemLongClickListener(new VideoItemLongClickListener());
		mGVideo.setOnItemClickListener(new VideoItemClickListener());
		mEmcico.setOnClickListener(this);
		mKeyImage.setOnClickListener(this);
		mIssyn.setOnClickListener(this);
		mPictureSelect.setOnClickListener(this);
		mOpenCamera.setOnClickListener(this);
		mVideoBtn.setOnClickListener(this);

		// Keeps the toolbar in step with the keyboard. When the keyboard opens, the edit bar shows
		// with the emoticon button. When it closes because the emoticon panel took its place, the
		// keyboard button shows instead. When it closes otherwise, the edit bar hides after a 200
		// ms delay.
		customRootLayout.setOnKeyboardShowingListener(new OnKeyboardShowingListener() {

			@Override
			public void onKeyboardShowing(boolean isShowing) {
				if (isShowing) {
					editLayout.setVisibility(View.VISIBLE);
					mEmoticoLayout.setVisibility(View.VISIBLE);
					mKeyLayout.setVisibility(View.GONE);
				} else {
					if (panelLayout.getVisibility() == View.VISIBLE) {
						editLayout.setVisibility(View.VISIBLE);
						mEmoticoLayout.setVisibility(View.GONE);
						mKeyLayout.setVisibility(View.VISIBLE);
					} else {
						// The delay lets the panel's visibility settle before it is checked again.
						// It also refreshes the video grid, whose layout changes when the bar
						// hides.
						new Handler().postDelayed(new Runnable() {

							@Override
							public void run() {
								editLayout.setVisibility(View.GONE);
								videoAdapter.notifyDataSetChanged();
								hideSoftInput();
							}
						}, 200);
					}
				}

			}
		});

		/**
		 * 表情GridView
		 */
		mEmcicoLayout = (EmcicoLayout) findViewById(R.id.emoticoLayout);
		// This activity receives both selected keys and delete presses from the emoticon panel.
		mEmcicoLayout.setOnLayoutEmoticoSelectedListener(this);

	}

	private void InitTitle() {
		/**
		 * 设置标题
		 */
		InitTile(this, "#dc5664");
		setTitleText("编辑动态");
		setLeftVisiable(true);
		setRightVisiable(true, "发布", 0);
		setLeftnOnClickListener(this);
		// Both title buttons go to onClick, which tells them apart by view id (back and publish).
		setrightOnClickListener(this);
	}

	private void InitData() {
		// Registration lets updateVideoWithTag receive the "VIDEO_PATH" event; onDestroy
		// unregisters.
		EventBus.getDefault().register(this);
		uploadingDb = new UploadingDb();
		SESSION_ID = getIntent().getStringExtra("SESSION_ID");
		TEACHER_ID = getIntent().getStringExtra("TEACHER_ID");
		CLASS_ID = getIntent().getStringExtra("CLASS_ID");
		PHOTOURL = getIntent().getStringExtra("photoUrl");
		childIdList = new ArrayList<String>();
		path = new ArrayList<String>();
		imageList = new ArrayList<String>();
		imageAdapter = new PublishDynamicImageAdapter(EditiDynamicActivity.this, mGvImage, imageList);
		if (PHOTOURL != null && PHOTOURL.length() > 0) {
			// An optional photoUrl extra becomes the first picture, before the moment's own
			// pictures are added in InitView.
			imageList.add(PHOTOURL);
		}
		mGvImage.setAdapter(imageAdapter);

		videoList = new ArrayList<String>();
		videoAdapter = new PublishDynamicVideoAdapter(EditiDynamicActivity.this, videoList);
		mGVideo.setAdapter(videoAdapter);
	}

	/*
	 * (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View arg0) {
		// One handler for the title buttons, media pickers, sync toggle, visibility, parents and
		// the emoticon/keyboard switch.
		switch (arg0.getId()) {
		case R.id.kindergarten_leftbtn:
			showExitDialog();
			break;
		case R.id.kindergarten_rightbtn:
			publish();
			break;

		case R.id.camera_layout:
			// The view named mPictureSelect has the camera_layout id and opens the camera;
			// mOpenCamera has photo_layout and opens the album.
			imageFileName = SystemHelper.SystemCamera(this);
			break;

		case R.id.photo_layout:
			Intent intent = new Intent(EditiDynamicActivity.this, PictureDirSelectedActivity.class);
			// Passes the current list so the album can preselect it; the reply replaces imageList
			// in onActivityResult.
			intent.putExtra("Imagers", imageList);// 传入选择的图片
			startActivityForResult(intent, RequestCode.OPEN_MEDIAPHOTO);
			break;
		case R.id.video_layout:
			// The chosen video comes back through the "VIDEO_PATH" event, not through
			// onActivityResult.
			startActivityForResult(new Intent(EditiDynamicActivity.this, VideoListActivity.class), RequestCode.VIDEO);
			break;
		case R.id.issyn_selector:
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
			// Toggles between emoticon panel and keyboard: with the panel open it brings the
			// keyboard back; otherwise it hides the keyboard, opens the panel and shows the
			// keyboard button.
			if (panelLayout.getVisibility() == View.VISIBLE) {
				showSoftInput();
			} else {
				hideSoftInput();
				panelLayout.setVisibility(View.VISIBLE);
				mEmoticoLayout.setVisibility(View.GONE);
				mKeyLayout.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.key:
			if (panelLayout.getVisibility() == View.VISIBLE) {
				showSoftInput();
				mEmoticoLayout.setVisibility(View.VISIBLE);
				mKeyLayout.setVisibility(View.GONE);
			} else {
				showSoftInput();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 进入通知家长界面
	 */
	private void showPortraitGridView() {
		Intent intent = new Intent(EditiDynamicActivity.this, NoticeParentActivity.class);
		intent.putExtra("SESSION_ID", SESSION_ID);
		intent.putExtra("TEACHER_ID", TEACHER_ID);
		intent.putExtra("CLASS_ID", CLASS_ID);
		// Passes the current selection so the picker can start from it.
		intent.putExtra("childIdList", childIdList);
		startActivityForResult(intent, RequestCode.NoticaParent);
	}

	/**
	 * Linear search by equals, giving the first matching index or -1; for example "b" in [a, b, c]
	 * gives 1.
	 */
	private int contains(String str, List<String> strs) {
		int n = 0;

		for (String string : strs) {
			if (string.equals(str)) {
				return n;
			}
			++n;
		}
		return -1;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Zero is Activity.RESULT_CANCELED, so a cancelled picker changes nothing.
		if (resultCode != 0) {
			ArrayList<String> indexs = new ArrayList<String>();
			ArrayList<Integer> ind = new ArrayList<Integer>();
			/**
			 * 获取上次打开相册所留的位置
			 */
			if (data != null && RequestCode.OPEN_MEDIAPHOTO == requestCode) {
				// Merges the album reply with the current list. Entries already in imageList that
				// are still selected keep their order and are taken out of the reply; what is left
				// in the reply is appended as new picks. For example, [a, b] with reply [b, c]
				// gives [b, c].
				ArrayList<String> stringArrayListExtra = data.getStringArrayListExtra("position_list");
				List<String> newList = new ArrayList<String>();
				for (String str : imageList) {
					int n = contains(str, stringArrayListExtra);
					if (n >= 0) {
						String remove = stringArrayListExtra.remove(n);
						int lastIndexOf = imageList.lastIndexOf(remove);
						ind.add(lastIndexOf);
						newList.add(str);
					}
				}
				imageList.removeAll(indexs);
				imageList.clear();
				imageList.addAll(newList);
				imageList.addAll(stringArrayListExtra);
				// A new adapter is set, not just notified, because the list was rebuilt in place.
				imageAdapter = new PublishDynamicImageAdapter(EditiDynamicActivity.this, mGvImage, imageList);
				mGvImage.setAdapter(imageAdapter);
			}
			if (RequestCode.OPEN_CAMERA == requestCode) {
				// Rebuilds the photo path from the saved name, which is why imageFileName has to
				// survive recreation.
				File f = new File(FileUtil.genrateFilePath(this) + "/" + imageFileName);
				try {
					// Adds the photo to the system gallery; insertImage throws
					// FileNotFoundException when the file is missing, which skips adding it to the
					// list.
					Uri.parse(MediaStore.Images.Media.insertImage(getContentResolver(), f.getAbsolutePath(), null, null));
					ArrayList<String> list = new ArrayList<String>();
					String absolutePath = f.getAbsolutePath();
					list.add(absolutePath);

					imageList.addAll(list);

					imageAdapter = new PublishDynamicImageAdapter(EditiDynamicActivity.this, mGvImage, imageList);
					mGvImage.setAdapter(imageAdapter);
				} catch (OutOfMemoryError oom) {
					showToast("图片过大，添加失败");
				} catch (FileNotFoundException e) {
					e.printStackTrace();
					showToast("照片添加失败");
				}
			}
			// The parent list is taken only when the picker also returned its own result code.
			if (RequestCode.NoticaParent == requestCode && ResultCode.NoticaParent == resultCode) {
				childIdList = data.getStringArrayListExtra("mChildIdList");
				mSelectCount.setText(childIdList.size() + "位");
			}
			// Any picture, however it was added, swaps the media selector for the picture grid.
			if (imageList.size() > 0) {
				mSelectorLayout.setVisibility(View.GONE);
				mGvImage.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * 显示选择图片的方式
	 */
	private void showSelectedImage() {
		final Dialog dialog = new Dialog(this, R.style.MyDialog);
		dialog.setContentView(R.layout.classmanage_publishdynamic_selected_image);
		dialog.setCanceledOnTouchOutside(true);
		Window dialogWindow = dialog.getWindow();
		int width = WindowManagerHelper.getDisplayWidth(this);
		android.view.WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		// The dialog is 80% of the display width, for example 864 px on a 1080 px screen.
		lp.width = (int) (width * 0.8);
		dialogWindow.setAttributes(lp);
		dialog.show();

		Button cameraBtn = (Button) dialog.findViewById(R.id.publish_dynamic_from_camera_btn);
		Button alubmBtn = (Button) dialog.findViewById(R.id.publish_dynamic_from_album_btn);

		cameraBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dialog.dismiss();

				imageFileName = SystemHelper.SystemCamera(EditiDynamicActivity.this);
			}
		});

		alubmBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
				Intent intent = new Intent(EditiDynamicActivity.this, PictureDirSelectedActivity.class);
				intent.putExtra("Imagers", imageList);// 传入选择的图片
				startActivityForResult(intent, RequestCode.OPEN_MEDIAPHOTO);

			}
		});

	}

	/**
	 * 可见性权限
	 */
	private void showSelectedAuthorith() {
		final Dialog dialog = createDialog(EditiDynamicActivity.this, R.layout.classmanage_call_dialog);
		dialog.show();

		final ArrayList<HashMap<String, Object>> arrayList = new ArrayList<HashMap<String, Object>>();
		HashMap<String, Object> map1 = new HashMap<String, Object>();
		HashMap<String, Object> map2 = new HashMap<String, Object>();
		map1.put("authorith_type", "公开");
		map2.put("authorith_type", "禁止");

		arrayList.add(map1);
		arrayList.add(map2);

		ListView lv = (ListView) dialog.findViewById(R.id.classmanage_call_dialog_listview);
		// Two rows whose label becomes the visibility text; publish sends OPEN only for the 公开
		// label.
		SimpleAdapter sa = new SimpleAdapter(this, arrayList, R.layout.classmanage_call_dialog_listview_item, new String[] { "authorith_type" }, new int[] { R.id.classmange_callnumber });
		lv.setAdapter(sa);
		lv.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				mAuthorithType.setText(arrayList.get(arg2).get("authorith_type").toString());
				dialog.dismiss();
			}

		});
		((TextView) dialog.findViewById(R.id.classmanage_dialog_title)).setText("评论权限");
		ImageButton closeBtn = (ImageButton) dialog.findViewById(R.id.classmanage_dialog_close_btn);
		closeBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dialog.dismiss();

			}
		});
	}

	private class ImageItemLongClickListener implements OnItemLongClickListener {

		@Override
		public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
			// The position one past the last image is the add cell, which ImageItemClickListener
			// opens instead; returning true stops a click from following the long press.
			if (!(arg2 == imageList.size())) {
				showDeleteImageDialog(arg2);
			}
			return true;
		}
	}

	/**
	 * 删除图片
	 */
	private void showDeleteImageDialog(final int position) {
		final Dialog dialog = createDialog(EditiDynamicActivity.this, R.layout.common_dialog);
		TextView msg = (TextView) dialog.findViewById(R.id.common_dialog_message);
		Button okBtn = (Button) dialog.findViewById(R.id.common_dialog_right_btn);
		Button cancelBtn = (Button) dialog.findViewById(R.id.common_dialog_left_btn);
		msg.setText("删除该张图片？");
		okBtn.setText("确定");
		cancelBtn.setText("取消");
		okBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
				// A picture the moment already had is removed from the bean's pictures too, so
				// PICTURES built at publish time no longer lists it; a newly added one is only in
				// imageList.
				if (position < monmentsBean.getPIC().size()) {
					monmentsBean.getPIC().remove(position);
				}

				// Removing by index drops only that occurrence even if the same path appears
				// twice.
				imageList.remove(position);
				imageAdapter = new PublishDynamicImageAdapter(EditiDynamicActivity.this, mGvImage, imageList);
				mGvImage.setAdapter(imageAdapter);
				// With no pictures left, the grid gives way to the media selector again.
				if (imageList.size() == 0) {
					mGvImage.setVisibility(View.GONE);
					mSelectorLayout.setVisibility(View.VISIBLE);
				}
			}
		});

		cancelBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dialog.dismiss();

			}
		});

		dialog.show();
	}

	private void publish() {

		// The length is checked before trimming, so text made only of spaces passes this check and
		// is trimmed later.
		if (mDynamicContent.getText().toString().length() > 500) {
			showToast("内容不能超出500个字符");
		} else if (mDynamicContent.getText().toString().length() > 0) {
			if (Utils.checkNetWork(this)) {
				String PIC_SUFFIX = "";
				String PIC_URL = "";
				showCannotCacenlProgressDialog("正在发布");
				for (int i = 0; i < imageList.size(); i++) {
					if (!imageList.get(i).contains("http")) {
						String suffix = imageList.get(i).substring(imageList.get(i).lastIndexOf(".") + 1);

						if (!PIC_SUFFIX.equals("")) {
							PIC_SUFFIX = PIC_SUFFIX + "," + suffix;
						} else {
							PIC_SUFFIX = PIC_SUFFIX + suffix;
						}
					} else {
						if (i != 0) {
							PIC_URL = PIC_URL + "," + imageList.get(i);
						} else {
							PIC_URL = imageList.get(i);
						}
					}
				}
				postdoAddMomentPicOrMov(PIC_SUFFIX);
			} else {
				showToast("没有网络连接哦");
			}
		} else {
			showToast("内容不能为空");
		}
	}

	/**
	 * 上传发布图片或视频
	 * @param PIC_SUFFIX 后缀
	 */
	private void postdoAddMomentPicOrMov(String PIC_SUFFIX) {
		// Trimmed, then passed through both StringUtil replacements before it is sent.
		String content = mDynamicContent.getText().toString().trim();
		content = StringUtil.replaceMultiplyToCoding(StringUtil.replaceMultiplyToSingle(content));
		String childid = "";
		String MV_SUFFIX = "";
		String authorith = null;

		// Joins the ids with commas, for example [4, 8] gives "4,8"; an empty list gives "".
		if (childIdList != null) {
			for (int i = 0; i < childIdList.size(); i++) {
				if (i == 0) {
					childid = childIdList.get(i).toString();
				} else {
					childid = childid + "," + childIdList.get(i).toString();
				}
			}
		}
		if (mAuthorithType.getText().toString().equals("公开")) {
			authorith = "OPEN";
		} else {
			authorith = "CLOSE";
		}

		// 判断视频或图片是否为空,只有文字的情况
		if (imageList.size() <= 0 && videoList.size() <= 0) {
			Map<String, String> params = RequestMap.doUpAddMoment(SESSION_ID, TEACHER_ID, CLASS_ID, monmentsBean.getMOMENTS_ID(), content, childid, authorith, ISSyn, "", monmentsBean.getMVID(), PIC_SUFFIX, MV_SUFFIX);
			HttpAPI.createAndStartPostRequest(KindergartenApplication.getContext(), "round3/doUpdateMoment.do", params, null, BaseResponseBean.class, new DoAddMomentOkListener(), new VolleyErrorListener());
		} else {
			if (videoList != null && videoList.size() > 0) {
				String VideoPath = videoList.get(0);
				// A video URL already on the server needs no slot, so only a local path sets
				// MV_SUFFIX.
				if (!VideoPath.contains("http")) {
					MV_SUFFIX = VideoPath.substring(VideoPath.lastIndexOf(".") + 1);
				}
			}

			// PICTURES lists the ids of the existing pictures still kept, for example ids 7 and 9
			// give "7,9"; deleting an image removes its bean entry first.
			ArrayList<PicBean> PicBeans = monmentsBean.getPIC();
			StringBuffer StringBuffer = new StringBuffer();
			for (PicBean PicBean : PicBeans) {
				StringBuffer.append(PicBean.getPICID() + ",");
			}
			String PICTURES = "";
			if (StringBuffer.length() > 0) {
				PICTURES = StringBuffer.toString();
				PICTURES = PICTURES.substring(0, PICTURES.length() - 1);
			}
			// The first map asks for upload slots and the second is the finished update, kept for
			// when the slots are granted.
			Map<String, String> RequestParams = RequestMap.doAddMomentPicOrMov(SESSION_ID, TEACHER_ID, PIC_SUFFIX, MV_SUFFIX);
			Map<String, String> params = RequestMap.doUpAddMoment(SESSION_ID, TEACHER_ID, CLASS_ID, monmentsBean.getMOMENTS_ID(), content, childid, authorith, ISSyn, PICTURES, monmentsBean.getMVID(), PIC_SUFFIX, MV_SUFFIX);
			StringBuffer stringBuffer = new StringBuffer();
			String pathUrls = "";
			// Records every shown path, URLs and local files alike, joined by commas, so the
			// upload record knows the files.
			for (String Pic : imageList) {
				stringBuffer.append(Pic + ",");
			}
			for (String path : videoList) {
				stringBuffer.append(path + ",");
			}
			if (stringBuffer.length() > 0) {
				pathUrls = stringBuffer.substring(0, stringBuffer.length() - 1);
			}
			final UploadingBean uploadingBean = new UploadingBean();
			uploadingBean.setModel("true");
			// A random id from Utils.getRandomValue(10000) ties the stored record to the
			// "QINUIAdd" event.
			uploadingBean.setUPID(Utils.getRandomValue(10000) + "");
			uploadingBean.setTitle(content);
			uploadingBean.setMOMENTS_ID(monmentsBean.getMOMENTS_ID());
			uploadingBean.setPathURLS(pathUrls);

			// No local image or video means nothing to upload, so the update is posted straight
			// away even with pictures present.
			if (PIC_SUFFIX.equals("") && MV_SUFFIX.equals("")) {
				HttpAPI.createAndStartPostRequest(KindergartenApplication.getContext(), "round3/doUpdateMoment.do", params, null, BaseResponseBean.class, new DoAddMomentOkListener(), new VolleyErrorListener());
			} else {
				HttpAPI.createAndStartPostRequest(KindergartenApplication.getContext(), "round3/doAddMomentPicOrMov.do", RequestParams, null, DoAddMomentBean.class, new DoAddMomentPicOrMovListener(uploadingBean, params), new VolleyErrorListener());
			}
		}
	}

	/**
	 * Finishes the upload path once the slot request succeeds. It fills the UploadingBean and the
	 * update parameters captured at request time, stores them, and returns the bean to the caller.
	 */
	private class DoAddMomentPicOrMovListener implements Listener<DoAddMomentBean> {
		private UploadingBean uploadingBean;
		private Map<String, String> params;

		public DoAddMomentPicOrMovListener(UploadingBean uploadingBean, Map<String, String> params) {
			this.uploadingBean = uploadingBean;
			this.params = params;
		}

		@Override
		public void onResponse(DoAddMomentBean arg0) {

			dismissDialog();
			// Only an OK reply continues; any other reply just closes the progress dialog and
			// leaves the form open.
			if (arg0.getRESULT().equalsIgnoreCase("OK")) {
				ArrayList<String> resultdata = arg0.getRESULTDATA();
				StringBuffer stringBuffer = new StringBuffer();
				String keys = "";
				// Joins the returned upload keys with commas, for example [k1, k2] gives "k1,k2".
				if (resultdata.size() > 0) {
					for (String key : resultdata) {
						stringBuffer.append(key + ",");
					}
					if (stringBuffer.length() > 0) {
						keys = stringBuffer.substring(0, stringBuffer.length() - 1);
					}
				}
				uploadingBean.setKeys(keys);
				uploadingBean.setVIDEOS(arg0.getVIDEOS());
				uploadingBean.setState(0);

				ArrayList<PicBean> PicBeans = monmentsBean.getPIC();
				StringBuffer StringBuffer = new StringBuffer();
				for (PicBean PicBean : PicBeans) {
					StringBuffer.append(PicBean.getPICID() + ",");
				}
				// The existing ids keep their trailing comma as the separator before the new ids,
				// for example "7,9," + "12" gives "7,9,12".
				if (StringBuffer.length() > 0) {
					String PICTURES = StringBuffer.toString();
					params.put("PICTURES", PICTURES + arg0.getPICTURES());
				} else {
					params.put("PICTURES", arg0.getPICTURES());
				}
				params.put("VIDEOS", arg0.getVIDEOS());
				// The update parameters are stored in the bean rather than posted from here.
				uploadingBean.setParams(RequestJson.SaveParams(params));
				uploadingBean.setCreationDate(System.currentTimeMillis() + "");
				final ArrayList<UploadingBean> beans = new ArrayList<UploadingBean>();
				beans.add(uploadingBean);
				uploadingDb.upUploading(EditiDynamicActivity.this, beans);
				// Announces the stored record under the "QINUIAdd" tag using its UPID.
				EventBus.getDefault().post(uploadingBean.getUPID(), "QINUIAdd");

				Intent Intent = new Intent();
				Intent.putExtra("UploadingBean", uploadingBean);
				setResult(ResultCode.PUBLISH, Intent);
				finish();
				// The global count goes up after finish(), once per accepted slot request.
				KindergartenApplication.UpLoadingCount++;
			}
			System.out.println(arg0);
		}
	}

	/**
	 * 更新动态得到返回结果
	 */
	private class DoAddMomentOkListener implements Listener<BaseResponseBean> {

		@Override
		public void onResponse(BaseResponseBean arg0) {
			dismissDialog();
			// On a failed update the reason is shown and the activity stays open so the user can
			// retry.
			if (arg0.getRESULT().equalsIgnoreCase("OK")) {
				setResult(ResultCode.UPDATA_PUBLISH);
				finish();
			} else {
				showToast(arg0.getRESULTDESC());
			}
		}

	}

	/**
	 * 请求失败处理
	 */
	private class VolleyErrorListener implements ErrorListener {

		@Override
		public void onErrorResponse(VolleyError arg0) {
			// Closes the progress dialog that publish opened, so the form can be used again after
			// an error.
			dismissProgressDialog();
			RequestError.Error(arg0);
		}

	}

	/**
	 * 退出确认提示框
	 */
	private void showExitDialog() {
		// Leaves at once when the text is empty; otherwise asks first.
		if (mDynamicContent.getText().toString().length() > 0) {
			exitDialog("未发布内容将丢失，确认返回吗?");
		} else {
			finish();
		}
	}

	/**
	 * 退出提示
	 */
	public void exitDialog(String tipsContent) {
		final Dialog dialog = new Dialog(this, R.style.MyDialog);
		dialog.setContentView(R.layout.isbindlingteacher);
		Window dialogWindow = dialog.getWindow();
		int width = WindowManagerHelper.getDisplayWidth(this);
		android.view.WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.width = (int) (width * 0.8);
		dialogWindow.setAttributes(lp);
		TextView tips = (TextView) dialog.findViewById(R.id.tips_content);
		Button bindling_btn = (Button) dialog.findViewById(R.id.bindling_ok);
		Button cancel_btn = (Button) dialog.findViewById(R.id.bindling_cancel);
		tips.setText(tipsContent);
		// The button with the bindling_ok id is labelled 取消 and only closes the dialog, while
		// bindling_cancel is labelled 确认返回 and closes the activity.
		bindling_btn.setText("取消");
		cancel_btn.setText("确认返回");

		bindling_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});

		cancel_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
				finish();
			}
		});

		dialog.show();
	}

	/**
	 * 打开预览照片的页面
	 */
	private void picBrower(Context context, ArrayList<String> list, int position) {
		Intent intent = new Intent(context, PictureBrowerAcitivty.class);
		intent.putStringArrayListExtra("Pic_List", list);
		intent.putExtra("Pic_Position", position);
		context.startActivity(intent);
	}

	private class ImageItemClickListener implements OnItemClickListener {

		public void onItemClick(AdapterView<?> arg0, View v, int position, long index) {
			// The add cell opens the camera-or-album chooser; any real image opens the previewer
			// at its position.
			if (position == imageList.size()) {
				showSelectedImage();
			} else if (imageList.size() > 0) {
				picBrower(EditiDynamicActivity.this, imageList, position);
			}
		}

	}

	private class VideoItemLongClickListener implements OnItemLongClickListener {

		@Override
		public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
			// Any position deletes the video, since the list holds at most one.
			showDeleteImageDialog();
			return true;
		}

	}

	private void showDeleteImageDialog() {
		final Dialog dialog = createDialog(EditiDynamicActivity.this, R.layout.common_dialog);
		TextView msg = (TextView) dialog.findViewById(R.id.common_dialog_message);
		Button okBtn = (Button) dialog.findViewById(R.id.common_dialog_right_btn);
		Button cancelBtn = (Button) dialog.findViewById(R.id.common_dialog_left_btn);
		msg.setText("删除该视频？");
		okBtn.setText("确定");
		cancelBtn.setText("取消");
		okBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
				videoList.clear();
				// Clears pictures as well, so the moment is left with text only until new media is
				// picked.
				imageList.clear();

				// An empty MVID makes the next update send no video id.
				monmentsBean.setMVID("");
				videoAdapter.notifyDataSetChanged();
				// Stops playback so the removed video does not keep playing.
				if (videoAdapter.mediaPlayer != null) {
					videoAdapter.mediaPlayer.pause();
					videoAdapter.mediaPlayer.stop();
				}
				mGVideo.setVisibility(View.GONE);
				mSelectorLayout.setVisibility(View.VISIBLE);

			}
		});

		cancelBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dialog.dismiss();

			}
		});

		dialog.show();
	}

	private class VideoItemClickListener implements OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
			Intent intent = new Intent(EditiDynamicActivity.this, VideoPlayActivity.class);
			intent.putExtra("URL", videoList.get(position));
			startActivity(intent);
		}

	}

	/**
	 * 调动服务
	 */
	private ServiceConnection conn = new ServiceConnection() {
		@Override
		public void onServiceDisconnected(ComponentName name) {}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// When bound, the binder gets the token and the path and resultdata lists held in the
			// fields.
			binder = (QiNiuBinder) service;
			speechOnService();
		}
	};

	/**
	 * 传输本地文件
	 */
	private void speechOnService() {
		binder.setUpload(mToKen, path, resultdata);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first closes the edit bar and emoticon panel and consumes the key; only a first,
		// non-repeated back press outside that asks about leaving.
		if (keyCode == KeyEvent.KEYCODE_BACK && editLayout.getVisibility() == View.VISIBLE) {
			editLayout.setVisibility(View.GONE);
			panelLayout.setVisibility(View.GONE);
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			showExitDialog();
		}
		return false;

	}

	@Override
	public void onLayoutEmoticoSelected(String key) {
		int selectionStart = mDynamicContent.getSelectionStart();
		CharSequence convertContent = SmileyParser.getInstance().addSmileySpans(mDynamicContent, key);
		// At over 170 characters nothing is inserted and the caret is put back.
		if (mDynamicContent.getText().toString().length() > 170) {
			mDynamicContent.setSelection(selectionStart);
		} else {
			mDynamicContent.setText(convertContent);
			// The caret moves past the inserted key, for example from 5 to 9 for a key four
			// characters long.
			mDynamicContent.setSelection(selectionStart + key.length());
		}
	}

	/**
	 * 接收选择的视频路径
	 */
	@Subscriber(tag = "VIDEO_PATH")
	private void updateVideoWithTag(String videoBean) {
		if (videoBean != null) {
			// Posts "FINISH" on the bus as soon as a video path arrives.
			EventBus.getDefault().post(true, "FINISH");
			mGVideo.setVisibility(View.VISIBLE);
			mSelectorLayout.setVisibility(View.GONE);
			// Appends to the same list the video adapter wraps, so notifying is enough.
			videoList.add(videoBean);

			videoAdapter.notifyDataSetChanged();

		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Matches the registration in InitData; the player owned by the video adapter is released
		// here.
		EventBus.getDefault().unregister(this);
		if (videoAdapter.mediaPlayer != null) {
			videoAdapter.mediaPlayer.stop();
			videoAdapter.mediaPlayer.release();
		}

	}

	@Override
	protected void onStop() {
		// Pauses only while playing, so returning to the screen does not restart from the start.
		if (videoAdapter.mediaPlayer != null && videoAdapter.mediaPlayer.isPlaying()) {
			videoAdapter.mediaPlayer.pause();
		}
		super.onStop();

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {

		// The keys must match those read in onCreate; visibility is saved as its label text.
		outState.putString("mImageFileName", imageFileName);
		outState.putStringArrayList("childIdList", childIdList);
		outState.putSerializable("monmentsBean", monmentsBean);
		outState.putStringArrayList("imageList", imageList);
		outState.putStringArrayList("videoList", videoList);
		outState.putBoolean("ISSyn", ISSyn);
		outState.putString("authorith", mAuthorithType.getText().toString());
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * 删除表情
	 */
	@Override
	public void onLayoutEmoticoDelete() {
		// Backspace for the emoticon panel. If the text before the caret ends in a full smiley
		// code starting at the last "/:", that whole code is removed. Otherwise one character
		// before the caret is, for example caret 2 in "ab" deletes "b".
		int selectionStart = mDynamicContent.getSelectionStart();
		if (selectionStart > 0) {
			String body = mDynamicContent.getText().toString();
			if (!TextUtils.isEmpty(body)) {
				String tempStr = body.substring(0, selectionStart);
				int i = tempStr.lastIndexOf("/:");
				if (i != -1) {
					CharSequence cs = tempStr.subSequence(i, selectionStart);
					emoticoKeys = getResources().getStringArray(R.array.default_smiley_texts);
					for (String keys : emoticoKeys) {
						if (cs.toString().equals(keys)) {
							mDynamicContent.getEditableText().delete(i, selectionStart);
							return;
						}
					}
				}
				// tempStr.length() equals selectionStart here, so this removes exactly one
				// character, also when a "/:" was found but did not match a code.
				mDynamicContent.getEditableText().delete(tempStr.length() - 1, selectionStart);
			}
		}

	}
}

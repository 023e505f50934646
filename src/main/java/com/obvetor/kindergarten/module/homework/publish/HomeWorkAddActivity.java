/*
 * A homework-composing screen where a teacher writes a title and a content text with emoticons,
 * attaches photos from the camera or an album picker, optionally toggles a parent reminder, and
 * publishes, above a paged server list of parent-child interaction items. onCreate builds the
 * views, then InitData reads the login extra and requests list page 1. imageList is the shared
 * state: the grid adapter is rebuilt over it after every change, and publish reads it. A
 * successful publish may bind the upload service, which hands imageList over and unbinds. The
 * screen then finishes with ResultCode.PUBLISH_WORK.
 */
package com.obvetor.kindergarten.module.homework.publish;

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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obvetor.kindergarten.R;
import com.obvetor.kindergarten.application.KindergartenApplication;
import com.obvetor.kindergarten.application.RequestCode;
import com.obvetor.kindergarten.application.ResultCode;
import com.obvetor.kindergarten.common.bean.DoAddMomentBean;
import com.obvetor.kindergarten.common.bean.HomeworkInteractiveBean;
import com.obvetor.kindergarten.common.bean.LoginBean;
import com.obvetor.kindergarten.common.bean.RequestMap;
import com.obvetor.kindergarten.common.http.volleyHelper.HttpAPI;
import com.obvetor.kindergarten.common.http.volleyHelper.RequestError;
import com.obvetor.kindergarten.common.http.volleyHelper.VolleyHelper;
import com.obvetor.kindergarten.common.util.helper.android.app.SystemHelper;
import com.obvetor.kindergarten.common.util.helper.android.util.Utils;
import com.obvetor.kindergarten.common.util.helper.android.view.WindowManagerHelper;
import com.obvetor.kindergarten.common.util.helper.java.file.FileUtil;
import com.obvetor.kindergarten.common.util.helper.java.util.StringUtil;
import com.obvetor.kindergarten.common.widget.emcico.SmileyParser;
import com.obvetor.kindergarten.common.widget.layout.CustomRootLayout;
import com.obvetor.kindergarten.common.widget.layout.EmcicoLayout;
import com.obvetor.kindergarten.common.widget.layout.PanelLayout;
import com.obvetor.kindergarten.common.widget.mflistview.MFListView;
import com.obvetor.kindergarten.framework.AbsBaseActivity;
import com.obvetor.kindergarten.framework.NoLoginToast;
import com.obvetor.kindergarten.framework.PictureBrowerAcitivty;
import com.obvetor.kindergarten.framework.PictureDirSelectedActivity;
import com.obvetor.kindergarten.module.classmanage.PublishWorkImageAdapter;
import com.obvetor.kindergarten.module.homework.detail.HomeworkAddRecommendItemActivity;
import com.obvetor.kindergarten.service.UpQiNiuService;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Fields are shared between the activity and its inner listeners. The list listeners and
 * onLoadMore read and advance PAGENO and PAGEMAX. The publish listener fills uptoken and
 * resultdata for the service connection to read later.
 */
public class HomeWorkAddActivity extends AbsBaseActivity implements View.OnClickListener, MFListView.OnRefreshListener, EmcicoLayout.OnLayoutEmoticoSelectedListener {

    private LinearLayout mSelectorLayout;
    private GridView gv_image;

    // 发布图片参数
    private PublishWorkImageAdapter pia;
    /**
     * Holds the name returned by SystemHelper.SystemCamera; onActivityResult joins it to
     * FileUtil.genrateFilePath to find the photo. It is saved in instance state so the name
     * survives if the activity is recreated while the camera is open.
     */
    private String imageFileName;
    /**
     * Holds the picture paths shown in the grid; the album picker, the suffix string built in
     * publish and the upload binder all read this same list.
     */
    private ArrayList<String> imageList;
    private Context mContext;
    private EmcicoLayout mEmcicoLayout;

    private RelativeLayout remindPatriarch;
    private EditText ed_add_homework_title;
    private EditText ed_add_homework_contents;
    private RelativeLayout mPictureSelect;
    private RelativeLayout mOpenCamera;
    private RelativeLayout mVideoBtn;
    private RelativeLayout editLayout;
    private RelativeLayout emoticoLayout;
    private RelativeLayout keyLayout;
    /**
     * Joined with commas into childid at publish time and cleared after a successful publish.
     */
    private ArrayList<String> childIdList;
    private ImageView remind_selector;
    private ImageView emcico;

    private ImageView key;
    private String[] emoticoKeys;
    private PanelLayout panelLayout;
    /**
     * Toggled by the remind_patriarch row and passed to RequestMap.requestHomeworkPublishParams.
     */
    private boolean isRemind = false;
    private CustomRootLayout customRootLayout;
    /**
     * Set by the title's focus listener; the keyboard listener reads it to keep the emoticon
     * toolbar hidden while the title is being edited.
     */
    private boolean titlehasFocus;

    private String mTeacherId;
    private String mSessionId;
    private MFListView list;

    private HomeWorkAddRecommendAdapter adapter;
    private ArrayList<HomeworkInteractiveBean.ResultData.DataList> mDatalist;
    /**
     * PAGENO is the next page to request: it is reset to 1 by onRefresh and increased after each
     * OK list response. PAGEMAX is the server's page count, and stays 0 until the first OK
     * response.
     */
    private int PAGENO = 1;
    private int PAGESIZE = 10;
    private int PAGEMAX;

    /**
     * Filled from the publish response and read only when the service connection fires, which
     * happens after the response handler has returned.
     */
    private String uptoken;
    private ArrayList<String> resultdata;
    /**
     * Action used with this package name to build the explicit intent that binds the upload
     * service.
     */
    private static String ACTION_NAME = "com.obvetor.kindergarten.module.QINIU";
    private String childid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.homework_add);
	this.mContext = this;
	InitUi();
	InitData();
	// Restoring runs after InitData, so the saved lists replace the empty ones just created, and
	// the adapter is rebuilt over the restored imageList.
	if (savedInstanceState != null) {
	    imageFileName = savedInstanceState.getString("imageFileName");
	    imageList = savedInstanceState.getStringArrayList("imageList");
	    childIdList = savedInstanceState.getStringArrayList("childIdList");
	    pia = new PublishWorkImageAdapter(this, gv_image, imageList);
	    gv_image.setAdapter(pia);
	    // The grid replaces the tool panel only when at least one restored picture exists;
	    // otherwise the default layout stays.
	    if (imageList != null && imageList.size() > 0) {
		mSelectorLayout.setVisibility(View.GONE);
		gv_image.setVisibility(View.VISIBLE);
	    }
	}
    }

    private void InitTitle() {
	InitTile(this, "#dc5664");
	setTitleText("添加作业");
	setLeftVisiable(true);
	setRightVisiable(true, "发布", 0);
	setLeftnOnClickListener(this);
	setrightOnClickListener(this);
    }

    private void InitUi() {
	InitTitle();
	mDatalist = new ArrayList<HomeworkInteractiveBean.ResultData.DataList>();
	ed_add_homework_title = (EditText) findViewById(R.id.ed_add_homework_title);
	ed_add_homework_contents = (EditText) findViewById(R.id.ed_add_homework_contents);
	remindPatriarch = (RelativeLayout) findViewById(R.id.remind_patriarch);
	remind_selector = (ImageView) findViewById(R.id.homework_add_selector);
	gv_image = (GridView) findViewById(R.id.addhomework_selector_image_gridview);
	emcico = (ImageView) findViewById(R.id.emcico);
	key = (ImageView) findViewById(R.id.key);
	keyLayout = (RelativeLayout) findViewById(R.id.key_layout);
	emoticoLayout = (RelativeLayout) findViewById(R.id.emcico_layout);
	mVideoBtn = (RelativeLayout) findViewById(R.id.video_layout);
	mSelectorLayout = (LinearLayout) findViewById(R.id.panelAioTool);
	mPictureSelect = (RelativeLayout) findViewById(R.id.camera_layout);
	mOpenCamera = (RelativeLayout) findViewById(R.id.photo_layout);
	panelLayout = (PanelLayout) findViewById(R.id.panelLayout);
	customRootLayout = (CustomRootLayout) findViewById(R.id.root);
	editLayout = (RelativeLayout) findViewById(R.id.editLayout);

	gv_image.setOnItemLongClickListener(new ImageItemLongClickListener());
	gv_image.setOnItemClickListener(new ImageItemClickListener());

	list = (MFListView) findViewById(R.id.list);
	adapter = new HomeWorkAddRecommendAdapter(this, mDatalist);
	list.setAdapter(adapter);
	MyOnItemClickListener listener = new MyOnItemClickListener(this);
	list.setOnItemClickListener(listener);

	// 下拉刷新和上拉加载
	list.setOnRefreshListener(this);
	// Load-more stays off until a list response reports more pages than have been loaded.
	list.setPullLoadEnable(false);

	emcico.setOnClickListener(this);
	mPictureSelect.setOnClickListener(this);
	mOpenCamera.setOnClickListener(this);
	key.setOnClickListener(this);
	mVideoBtn.setVisibility(View.GONE);
	remindPatriarch.setOnClickListener(this);

	// When the keyboard shows and the title is not focused, the edit toolbar appears with the
	// emoticon button. When it hides with the emoticon panel open, the toolbar switches to the
	// keyboard button. Otherwise the toolbar is hidden.
	customRootLayout.setOnKeyboardShowingListener(new CustomRootLayout.OnKeyboardShowingListener() {

	    @Override
	    public void onKeyboardShowing(boolean isShowing) {
		if (isShowing) {
		    if (!titlehasFocus) {
			editLayout.setVisibility(View.VISIBLE);
			emoticoLayout.setVisibility(View.VISIBLE);
			keyLayout.setVisibility(View.GONE);
		    }
		} else {
		    if (!titlehasFocus) {
			if (panelLayout.getVisibility() == View.VISIBLE) {
			    editLayout.setVisibility(View.VISIBLE);
			    emoticoLayout.setVisibility(View.GONE);
			    keyLayout.setVisibility(View.VISIBLE);
			} else {
			    // With no panel open, the toolbar is hidden 200 ms after the keyboard closes, and
			    // the list adapter is refreshed at the same time.
			    new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
				    editLayout.setVisibility(View.GONE);
				    adapter.notifyDataSetChanged();
				    hideSoftInput();
				}
			    }, 200);
			}
		    } else {
			editLayout.setVisibility(View.GONE);
			adapter.notifyDataSetChanged();
		    }
		}
	    }
	});

	// Focusing the title hides the edit toolbar and the emoticon button. Losing focus closes the
	// soft keyboard.
	View.OnFocusChangeListener onFocusChangeListener = new View.OnFocusChangeListener() {

	    @Override
	    public void onFocusChange(View arg0, boolean arg1) {
		titlehasFocus = arg1;
		if (arg1) {
		    editLayout.setVisibility(View.GONE);
		    emoticoLayout.setVisibility(View.GONE);
		} else {
		    hideSoftInput();
		}
	    }
	};

	ed_add_homework_title.setOnFocusChangeListener(onFocusChangeListener);
	// Focusing the content shows the toolbar with the emoticon button. Losing focus hides only the
	// keyboard button.
	ed_add_homework_contents.setOnFocusChangeListener(new View.OnFocusChangeListener() {

	    @Override
	    public void onFocusChange(View arg0, boolean arg1) {
		if (arg1) {
		    editLayout.setVisibility(View.VISIBLE);
		    emoticoLayout.setVisibility(View.VISIBLE);
		} else {
		    keyLayout.setVisibility(View.GONE);
		}
	    }
	});

	mEmcicoLayout = (EmcicoLayout) findViewById(R.id.emoticoLayout);
	mEmcicoLayout.setOnLayoutEmoticoSelectedListener(this);
    }

    private void InitData() {
	imageList = new ArrayList<String>();
	pia = new PublishWorkImageAdapter(this, gv_image, imageList);
	gv_image.setAdapter(pia);

	// The activity must be started with a "userInfo" extra holding a LoginBean.LoginResultData;
	// without it loginResultData is null and the next line throws.
	LoginBean.LoginResultData loginResultData = (LoginBean.LoginResultData) getIntent().getSerializableExtra("userInfo");
	mTeacherId = loginResultData.getTEACHER_ID();
	mSessionId = loginResultData.getSESSION_ID();
	childIdList = new ArrayList<String>();
	// Must run after the session and teacher ids are set, because onRefresh sends them with the
	// page-1 request.
	onRefresh();
    }

    private void picBrower(Context Parent, ArrayList<String> list, int position) {
	Intent intent = new Intent(Parent, PictureBrowerAcitivty.class);
	intent.putStringArrayListExtra("Pic_List", list);
	intent.putExtra("Pic_Position", position);
	Parent.startActivity(intent);
    }

    /**
     * Returns the index of the first element equal to mPoskey, or -1; e.g. "b" in [a, b, b] gives
     * 1.
     */
    private int contains(String mPoskey, List<String> list) {
	int i = 0;
	for (String string : list) {
	    if (string.equals(mPoskey)) {
		return i;
	    }
	    i++;
	}
	return -1;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	super.onActivityResult(requestCode, resultCode, data);

	// A result from the recommend-item screen closes this screen too and passes PUBLISH_WORK
	// upward. Execution still continues into the block below.
	if (requestCode == RequestCode.HomeWorkAddActivity && resultCode == ResultCode.HomeWorkAddActivity) {
	    setResult(ResultCode.PUBLISH_WORK);
	    finish();
	}

	if (resultCode != RESULT_CANCELED) {
	    ArrayList<String> indexs = new ArrayList<String>();
	    ArrayList<Integer> ind = new ArrayList<Integer>();
	    // Keeps the existing pictures that the picker returned, in their current order, and
	    // appends the rest as new. E.g. imageList [a, b, c] and returned [c, d, a]: a matches
	    // (returned becomes [c, d]), b is dropped, c matches (returned becomes [d]), so the result
	    // is [a, c, d].
	    if (RequestCode.OPEN_MEDIAPHOTO == requestCode) {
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
		pia = new PublishWorkImageAdapter(this, gv_image, imageList);
		gv_image.setAdapter(pia);

	    }
	    // The photo is looked up under the app's file directory by the name saved when the camera
	    // was launched. The string insertImage returns is parsed but not kept.
	    if (RequestCode.OPEN_CAMERA == requestCode) {
		ArrayList<String> cutList;
		File file = new File(FileUtil.genrateFilePath(this) + "/" + imageFileName);
		try {
		    // If the gallery insert throws, the path is never added to imageList, so a failed
		    // capture leaves the grid unchanged and a toast says so.
		    Uri.parse(MediaStore.Images.Media.insertImage(getContentResolver(), file.getAbsolutePath(), null, null));
		    cutList = new ArrayList<String>();
		    cutList.add(file.getAbsolutePath());
		    imageList.addAll(cutList);
		    pia = new PublishWorkImageAdapter(this, gv_image, imageList);
		    gv_image.setAdapter(pia);
		} catch (OutOfMemoryError e) {
		    showToast("照片添加失败");
		} catch (FileNotFoundException e) {
		    e.printStackTrace();
		    showToast("照片添加失败");
		}
	    }
	    // After either source adds pictures, the grid replaces the tool panel. This block never
	    // switches back when the list is empty.
	    if (imageList.size() > 0) {
		mSelectorLayout.setVisibility(View.GONE);
		gv_image.setVisibility(View.VISIBLE);
	    }
	}
    }

    /**
     * 家园互动列表请求 pageNo页码 pageSize 条数
     */
    private void requestHomeworkInteracitiveList(String SESSION_ID, String TEACHER_ID, String PAGESIZE, String PAGENO) {
	// The response goes to HomeworkInterativeRightListener, and any network failure goes to
	// ErrListener.
	Map<String, String> params = RequestMap.requestHomeworkInterativeParams(SESSION_ID, TEACHER_ID, PAGESIZE, PAGENO);
	HttpAPI.createAndStartPostRequest(KindergartenApplication.getContext(), "parentChildInteractionList.do", params, null, HomeworkInteractiveBean.class,
		new HomeworkInterativeRightListener(), new ErrListener());
    }

    public void requestHomeworkPublish(String PIC_SUFFIX,String SESSION_ID, String TEACHER_ID, String CHILD_ID, String TITLE, String CONTENT) {
	// The network is checked here as well as in publish, so a direct call without a connection
	// only shows a toast.
	if (Utils.checkNetWork(this)) {
	    Map<String, String> params = RequestMap.requestHomeworkPublishParams(SESSION_ID, TEACHER_ID, CHILD_ID, TITLE, CONTENT,PIC_SUFFIX ,isRemind);
	    HttpAPI.createAndStartPostRequest(KindergartenApplication.getContext(), "doAddhomework.do", params, null, DoAddMomentBean.class,new HomeworkPublishRightListener(), new ErrListener());
	    
	} else {
	    showToast("没有网络连接哦");
	}
    }

    /**
     * A page-1 response clears the old rows before its result is checked, so a refresh that
     * returns a non-OK result leaves the list empty.
     */
    private class HomeworkInterativeRightListener implements Response.Listener<HomeworkInteractiveBean> {
	@Override
	public void onResponse(HomeworkInteractiveBean response) {
	    String result = response.getRESULT();
	    if (PAGENO == 1) {
		mDatalist.clear();
		adapter.notifyDataSetChanged();
	    }
	    if (result.equals("OK")) {
		ArrayList<HomeworkInteractiveBean.ResultData.DataList> datalist = response.getRESULTDATA().getLIST();
		PAGEMAX = Integer.valueOf(response.getMAXPAGE());
		PAGENO++;
		if (datalist != null && datalist.size() != 0) {
		    // PAGENO has just been advanced, so PAGENO - 1 is the page just loaded. With MAXPAGE
		    // 3, after page 1 PAGENO is 2 and 3 <= 1 is false, so load-more is enabled. After page
		    // 3 PAGENO is 4 and 3 <= 3 is true, so it is disabled.
		    if (datalist.size() > 0 && PAGENO > 1) {
			if (PAGEMAX <= PAGENO - 1) {
			    list.setPullLoadEnable(false);
			} else {
			    list.setPullLoadEnable(true, "更多课程");
			}
			mDatalist.addAll(datalist);
			adapter.notifyDataSetChanged();
		    }
		}
		list.stopRefresh();
		list.stopLoadMore();
	    } else if (result.equals("NOLOGIN")) {
		NoLoginToast.haveNoLogin(mContext);
	    } else {
		Toast.makeText(HomeWorkAddActivity.this, response.getRESULTDESC(), Toast.LENGTH_LONG).show();
		list.stopRefresh();
		list.stopLoadMore();
	    }
	    // The progress dialog is dismissed on every branch, including NOLOGIN.
	    dismissDialog();
	}
    }

    private class HomeworkPublishRightListener implements Response.Listener<DoAddMomentBean> {

	@Override
	public void onResponse(DoAddMomentBean response) {
	    // Dismisses the "正在发布" progress first, so a rejected publish leaves the form editable with
	    // the server's message shown.
	    dismissDialog();
	    if (response.getRESULT().equalsIgnoreCase("OK")) {
		showToast("发布成功");
		//清空数组
		if(childIdList!=null){
		   childIdList.clear();
		}
		
		resultdata = response.getRESULTDATA();
		if (resultdata != null) {
		    // The service is bound only when the server returns a non-empty RESULTDATA; otherwise
		    // nothing is uploaded and the screen just finishes.
		    if (resultdata.size() > 0) {
			uptoken = response.getUPTOKEN();
			Intent intent = new Intent();
			intent.setAction(ACTION_NAME);
			// Setting the package makes the bind intent explicit; Android 5.0 and later reject
			// bindService with an implicit intent.
			intent.setPackage(getPackageName());
			// The binding is the application's, so it outlives this screen, which finishes at once.
			getApplicationContext().bindService(intent, conn, BIND_AUTO_CREATE);
		    }
		}
		// The caller receives the picture paths under "Publish" with ResultCode.PUBLISH_WORK.
		Intent intent = new Intent();
		intent.putExtra("Publish", imageList);
		setResult(ResultCode.PUBLISH_WORK, intent);
		finish();
	    } else {
		showToast(response.getRESULTDESC());
	    }
	}
    }

    /**
     * Serves both the list and the publish requests, so it stops the list's refresh and load-more
     * indicators even when a publish fails.
     */
    private class ErrListener implements Response.ErrorListener {
	@Override
	public void onErrorResponse(VolleyError error) {
	    list.stopRefresh();
	    list.stopLoadMore();
	    dismissDialog();
	    RequestError.Error(error);
	}
    }

    private class ImageItemLongClickListener implements AdapterView.OnItemLongClickListener {
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
	    // The position equal to imageList.size() is the add-picture cell, as the click listener
	    // below shows, so a long press on it does nothing.
	    if (position != imageList.size()) {
		showDeleteImageDialog(position);
	    }
	    return true;
	}
    }

    private class ImageItemClickListener implements AdapterView.OnItemClickListener {
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	    // The cell past the last picture opens the source chooser. Any other cell opens the
	    // browser at that index.
	    if (position == imageList.size()) {
		showSelectedImage();
	    } else if (imageList.size() > 0) {
		picBrower(HomeWorkAddActivity.this, imageList, position);
	    }
	}
    }

    /**
     * The position is fixed when the dialog opens and is removed only when OK is pressed.
     */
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
		imageList.remove(position);
		pia = new PublishWorkImageAdapter(HomeWorkAddActivity.this, gv_image, imageList);
		gv_image.setAdapter(pia);
		// Removing the last picture puts the tool panel back in place of the grid.
		if (imageList.size() == 0) {
		    gv_image.setVisibility(View.GONE);
		    mSelectorLayout.setVisibility(View.VISIBLE);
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

    private void showSelectedImage() {
	// The dialog still opens with exactly nine pictures. The camera button then refuses, while the
	// album picker receives the current list.
	if (imageList.size() <= 9) {
	    final Dialog dialog = new Dialog(this, R.style.MyDialog);
	    dialog.setContentView(R.layout.classmanage_publishdynamic_selected_image);// 自定义布局
	    dialog.setCanceledOnTouchOutside(true);// 点击边缘可关闭
	    Window dialogWindow = dialog.getWindow();
	    int width = WindowManagerHelper.getDisplayWidth(this);
	    WindowManager.LayoutParams lp = dialogWindow.getAttributes();
	    // The dialog takes 80% of the display width; e.g. 1080 px gives 864.
	    lp.width = (int) (width * 0.8);
	    dialogWindow.setAttributes(lp);
	    dialog.show();
	    Button cameraBtn = (Button) dialog.findViewById(R.id.publish_dynamic_from_camera_btn);
	    Button alubmBtn = (Button) dialog.findViewById(R.id.publish_dynamic_from_album_btn);
	    cameraBtn.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
		    dialog.dismiss();
		    if (imageList.size() >= 9) {
			showToast("最多只能添加九张哦,请删除一张再拍照");
		    } else {
			imageFileName = SystemHelper.SystemCamera(HomeWorkAddActivity.this);
		    }
		}
	    });

	    alubmBtn.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
		    dialog.dismiss();
		    Intent intent = new Intent(HomeWorkAddActivity.this, PictureDirSelectedActivity.class);
		    intent.putExtra("Imagers", imageList);
		    intent.putExtra("Request", RequestCode.PUBLISH_WORK);
		    startActivityForResult(intent, RequestCode.OPEN_MEDIAPHOTO);
		}
	    });

	} else {
	    showToast("最多只能添加九张哦");
	}
    }

    /**
     * Title and content are trimmed and escaped before checking, so the 50-character limit counts
     * the escaped form. The checks run in order: empty title, empty content, then title length.
     */
    private void publish() {
	String title = ed_add_homework_title.getText().toString().trim();
	String contens = ed_add_homework_contents.getText().toString().trim();
	// 将特殊符号进行转义
	title = StringUtil.replaceMultiplyToCoding(title);
	contens = StringUtil.replaceMultiplyToCoding(contens);
	if (title == null || title.equals("")) {
	    showToast("标题不能为空");
	} else if (contens == null || contens.equals("")) {
	    showToast("内容不能为空");
	} else if (title.length() > 50) {
	    showToast("标题不能超出50个字符");
	} else {
	    if (Utils.checkNetWork(this)) {
		String PIC_SUFFIX = "";
		
		showCannotCacenlProgressDialog("正在发布");
		  
		// Builds a comma-joined list of file extensions, one per picture in grid order. E.g.
		// ["/a/x.jpg", "/b/y.png"] gives "jpg,png"; a path with no dot contributes the whole path,
		// because lastIndexOf returns -1.
		for(int i =0;i<imageList.size();i++){
		    String suffix = imageList.get(i).substring(imageList.get(i).lastIndexOf(".") + 1);
		    if(i!=0){
			PIC_SUFFIX =PIC_SUFFIX+","+suffix;
		    }else{
			PIC_SUFFIX =PIC_SUFFIX+suffix;
		    }
		}
		showProgressDialog("正在发布");
		// With an empty list, childid keeps its last value, or null if it was never set.
		if(childIdList!=null){
		    for (int i = 0; i < childIdList.size(); i++) {
			if (i == 0) {
			    childid = childIdList.get(i).toString();
			} else {
			    childid = childid + "," + childIdList.get(i).toString();
			}
		    }
		}
		requestHomeworkPublish(PIC_SUFFIX,mSessionId, mTeacherId, childid, title, contens);
	    } else {
		showToast("没有网络连接哦");
	    }
	}
    }

    @Override
    public void onClick(View v) {
	// Handles the title-bar back and publish buttons, the camera and album rows, the reminder
	// toggle, and the emoticon/keyboard switch.
	switch (v.getId()) {
	    case R.id.kindergarten_leftbtn:
		showExitDialog();
		break;
	    case R.id.kindergarten_rightbtn:
		publish();
		break;
	    case R.id.camera_layout:
		// Refuses a new photo once nine pictures are attached.
		if (imageList.size() >= 9) {
		    showToast("最多只能添加九张哦,请删除一张再拍照");
		} else {
		    imageFileName = SystemHelper.SystemCamera(HomeWorkAddActivity.this);
		}
		break;
	    case R.id.photo_layout:
		Intent intent = new Intent(HomeWorkAddActivity.this, PictureDirSelectedActivity.class);
		intent.putExtra("Imagers", imageList);
		intent.putExtra("Request", RequestCode.PUBLISH_WORK);
		startActivityForResult(intent, RequestCode.OPEN_MEDIAPHOTO);
		break;
	    case R.id.remind_patriarch:
		if (isRemind) {
		    isRemind = false;
		    remind_selector.setImageResource(R.drawable.classmanage_unselect);
		} else {
		    isRemind = true;
		    remind_selector.setImageResource(R.drawable.classmanage_select);
		}
		break;
	    case R.id.emcico:
		// If the emoticon panel is open, the keyboard is shown. Otherwise the keyboard closes, the
		// panel opens and the toolbar switches to the keyboard button.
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
		if (panelLayout.getVisibility() == View.VISIBLE) {
		    showSoftInput();
		    emoticoLayout.setVisibility(View.VISIBLE);
		    keyLayout.setVisibility(View.GONE);
		} else {
		    showSoftInput();
		}
		break;
	}
    }

    /**
     * Only the content field is checked; text typed only in the title is dropped without asking.
     */
    private void showExitDialog() {
	if (ed_add_homework_contents.getText().toString().length() > 0) {
	    exitDialog("未发布内容将丢失，确认返回吗?");
	} else {
	    finish();
	}
    }

    public void exitDialog(String mString) {
	final Dialog dialog = new Dialog(this, R.style.MyDialog);
	dialog.setContentView(R.layout.isbindlingteacher);
	Window dialogWindow = dialog.getWindow();
	int width = WindowManagerHelper.getDisplayWidth(this);
	WindowManager.LayoutParams lp = dialogWindow.getAttributes();
	lp.width = (int) (width * 0.8);
	dialogWindow.setAttributes(lp);

	TextView tips = (TextView) dialog.findViewById(R.id.tips_content);
	// The button with id bindling_ok is labelled 取消 and only closes the dialog; bindling_cancel is
	// labelled 确认返回 and finishes the screen.
	Button bindling_btn = (Button) dialog.findViewById(R.id.bindling_ok);
	Button cancel_btn = (Button) dialog.findViewById(R.id.bindling_cancel);
	tips.setText(mString);
	bindling_btn.setText("取消");
	cancel_btn.setText("确认返回");

	bindling_btn.setOnClickListener(new View.OnClickListener() {
	    public void onClick(View view) {
		dialog.dismiss();
	    }
	});

	cancel_btn.setOnClickListener(new View.OnClickListener() {
	    public void onClick(View view) {
		dialog.dismiss();
		finish();
	    }
	});

	dialog.show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
	// Back with the edit toolbar visible closes the panel and toolbars and consumes the key, so
	// the exit prompt needs a second press.
	if (keyCode == KeyEvent.KEYCODE_BACK && editLayout.getVisibility() == View.VISIBLE) {
	    panelLayout.setVisibility(View.GONE);
	    editLayout.setVisibility(View.GONE);
	    keyLayout.setVisibility(View.GONE);
	    return true;
	}
	// Only the first event of a held back key opens the exit check, so auto-repeats do not stack
	// dialogs.
	if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
	    showExitDialog();
	    return false;
	}
	return false;
    }

    @Override
    public void onRefresh() {
	// The page is reset and load-more disabled before the page-1 request; the
	// HomeworkInterativeRightListener re-enables it if more pages exist.
	PAGENO = 1;
	list.setPullLoadEnable(false);
	if (mDatalist != null) {
	    requestHomeworkInteracitiveList(mSessionId, mTeacherId, String.valueOf(PAGESIZE), String.valueOf(PAGENO));
	}

    }

    @Override
    public void onLoadMore() {

	// PAGEMAX 0 means no OK response has reported pages yet. PAGENO beyond PAGEMAX means the last
	// page is already loaded.
	if (PAGEMAX == 0 || PAGENO > PAGEMAX) {
	    showToast("没有更多的记录");
	    list.stopLoadMore();
	    list.setPullLoadEnable(false);
	} else {
	    requestHomeworkInteracitiveList(mSessionId, mTeacherId, String.valueOf(PAGESIZE), String.valueOf(PAGENO));
	}
    }

    class MyOnItemClickListener implements AdapterView.OnItemClickListener {
	private Context context;

	public MyOnItemClickListener(Context context) {
	    this.context = context;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	    // Position 0 is ignored and every other row maps to mDatalist[position - 1]. The item
	    // screen's result comes back to onActivityResult with RequestCode.HomeWorkAddActivity.
	    if (position > 0) {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putString("sessionId", mSessionId);
		bundle.putString("teacherId", mTeacherId);
		HomeworkInteractiveBean.ResultData.DataList dataList = mDatalist.get(position - 1);
		bundle.putSerializable("dataList", dataList);
		intent.putExtras(bundle);
		intent.setClass(context, HomeworkAddRecommendItemActivity.class);
		startActivityForResult(intent, RequestCode.HomeWorkAddActivity);
	    }
	}

    }

    @Override
    public void onLayoutEmoticoSelected(String mKey) {
	// The caret is moved past the inserted key. E.g. caret 5 with a 4-character key ends at 9.
	int selectionStart = ed_add_homework_contents.getSelectionStart();
	CharSequence convertContent = SmileyParser.getInstance().addSmileySpans(ed_add_homework_contents, mKey);
	ed_add_homework_contents.setText(convertContent);
	ed_add_homework_contents.setSelection(mKey.length() + selectionStart);

    }

    @Override
    public void onLayoutEmoticoDelete() {
	// 根据值计算删除图片
	int selectionStart = ed_add_homework_contents.getSelectionStart();
	// If the text from the last "/:" up to the caret exactly matches one of the
	// default_smiley_texts keys, that whole key is deleted. Otherwise only the character before
	// the caret is removed. Nothing happens at caret 0.
	if (selectionStart > 0) {
	    String body = ed_add_homework_contents.getText().toString();
	    if (!TextUtils.isEmpty(body)) {
		String tempStr = body.substring(0, selectionStart);
		int i = tempStr.lastIndexOf("/:");
		if (i != -1) {
		    CharSequence cs = tempStr.subSequence(i, selectionStart);
		    emoticoKeys = getResources().getStringArray(R.array.default_smiley_texts);
		    for (String keys : emoticoKeys) {
			if (cs.toString().equals(keys)) {
			    ed_add_homework_contents.getEditableText().delete(i, selectionStart);
			    return;
			}
		    }

		}
		// tempStr.length() equals selectionStart, so this deletes exactly one character.
		ed_add_homework_contents.getEditableText().delete(tempStr.length() - 1, selectionStart);
	    }
	}
    }

    @Override
    protected void onDestroy() {
	// Only requests tagged "doAddhomework.do" are cancelled; a list request still in flight is
	// left to finish.
	super.onDestroy();
	/* 取消网络请求 */
	VolleyHelper.cancelRequest("doAddhomework.do");
    }

    /**
     * Set when the upload service connects and used at once by speechOnService.
     */
    private UpQiNiuService.QiNiuBinder binder;

    private ServiceConnection conn = new ServiceConnection() {

	@Override
	public void onServiceDisconnected(ComponentName name) {
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
	    // The upload starts only once the binding completes, which happens after this screen has
	    // finished.
	    binder = (UpQiNiuService.QiNiuBinder) service;
	    speechOnService();
	}
    };

    private void speechOnService() {
	// Passes the upload token, the picture paths and the server's RESULTDATA, then unbinds through
	// the same application context used to bind.
	binder.setUpload(uptoken, imageList, resultdata);
	getApplicationContext().unbindService(conn);
    }

    /**
     * 当app因内存不足而被回收时，在这个函数保存数据信息
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
	// These keys match the ones read back in onCreate.
	outState.putString("imageFileName", imageFileName);
	outState.putStringArrayList("imageList", imageList);
	outState.putStringArrayList("childIdList", childIdList);
	super.onSaveInstanceState(outState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
	// Only delegates to the superclass; no view is rebuilt here.
	super.onConfigurationChanged(newConfig);
    }
}

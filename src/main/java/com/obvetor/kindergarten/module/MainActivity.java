/*
 * Runs a teacher's home screen: a header with avatar, name, class and kindergarten, and a
 * draggable grid of feature tabs whose taps open feature screens only when the matching flag in
 * the power data reads TRUE. On create it reads the stored login data, binds a voice service that
 * registers the teacher id as an alias, starts background services, requests contacts, and may
 * refresh the power data from the server. The tab list is read from a local table on a worker
 * looper and handed to the UI thread, which alone changes the adapter's list. An avatar change
 * goes pick or capture, crop, upload token request, upload, then server icon update and local
 * persistence. Static fields let the serializable ChangeUserPhoto reach the avatar view and login
 * data from other screens.
 */
package com.obvetor.kindergarten.module;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pgyersdk.javabean.AppBean;
import com.pgyersdk.update.PgyUpdateManager;
import com.pgyersdk.update.UpdateManagerListener;
import com.qiniu.android.http.ResponseInfo;
import com.obvetor.kindergarten.R;
import com.obvetor.kindergarten.application.Constants;
import com.obvetor.kindergarten.application.KindergartenApplication;
import com.obvetor.kindergarten.application.RequestCode;
import com.obvetor.kindergarten.common.bean.ChatBookListBean;
import com.obvetor.kindergarten.common.bean.GetPickUpNotificationBean;
import com.obvetor.kindergarten.common.bean.LoginBean;
import com.obvetor.kindergarten.common.bean.MainTabBean;
import com.obvetor.kindergarten.common.bean.PowerBean;
import com.obvetor.kindergarten.common.bean.PowerDataBean;
import com.obvetor.kindergarten.common.bean.RequestChangeIconBean;
import com.obvetor.kindergarten.common.bean.ResetIconUrlBean;
import com.obvetor.kindergarten.common.bean.ShowPowerBean;
import com.obvetor.kindergarten.common.db.dao.ChatBookListDao;
import com.obvetor.kindergarten.common.db.dao.MainTabDao;
import com.obvetor.kindergarten.common.http.volleyHelper.HttpAPI;
import com.obvetor.kindergarten.common.http.volleyHelper.RequestError;
import com.obvetor.kindergarten.common.support.clipimage.ClipImageActivity;
import com.obvetor.kindergarten.common.support.draggrid.DragGridView;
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
import com.obvetor.kindergarten.module.candytreasure.CandyTreasureActivity;
import com.obvetor.kindergarten.module.chat.ChatDialogListActivity;
import com.obvetor.kindergarten.module.classmanage.PublishDynamicActivity;
import com.obvetor.kindergarten.module.classmanage.dynamic.DynamicActivity;
import com.obvetor.kindergarten.module.classmanage.record.RecordActivity;
import com.obvetor.kindergarten.module.classroomapply.ClassRoomApplyListActivity;
import com.obvetor.kindergarten.module.classstar.ClassStarActivity;
import com.obvetor.kindergarten.module.everydaymanage.baby.EverydayManageBabyActivity;
import com.obvetor.kindergarten.module.everydaymanage.publish.PublishActivity;
import com.obvetor.kindergarten.module.homework.HomeworkActivity;
import com.obvetor.kindergarten.module.kindergartenmessage.KindergartenActivity;
import com.obvetor.kindergarten.module.kindergartenmessage.recipe.RecipeActivity;
import com.obvetor.kindergarten.module.notification.NotificationActivity;
import com.obvetor.kindergarten.module.pickupbusnotification.PickupBusNoficationActivity;
import com.obvetor.kindergarten.module.pickupnotification.PicUpDynameicNoficationActivity;
import com.obvetor.kindergarten.module.statistics.PickUpStatisticsActivity;
import com.obvetor.kindergarten.module.user.PersonalCenterActivity;
import com.obvetor.kindergarten.module.weekcourseschedule.WeekCourseActivity;
import com.obvetor.kindergarten.service.CacheService;
import com.obvetor.kindergarten.service.ImPushService;
import com.obvetor.kindergarten.service.PickUpNotificationVoiceService;
import com.obvetor.kindergarten.service.UploadingService;

import java.io.File;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class MainActivity extends AbsBaseActivity implements
        View.OnClickListener, MyObserver, AdapterView.OnItemClickListener {
    /**
     * Action that setAilas binds to; paired with setPackage so the intent resolves only inside
     * this app's package.
     */
    private static final String ACTION_NAME = "com.obvetor.kindergarten.module.pickupnotification.dynamic.receive.VOICES_ERVICE";
    private DragAdapter mDragAdapter;
    /**
     * Static so ChangeUserPhoto, a static nested class handed to other screens, can update and
     * persist the login data without a MainActivity reference; set in InitData.
     */
    static LoginBean userInfo;
    /**
     * Static for the same reason: ChangeUserPhoto.changePhoto writes to it. It points to the
     * avatar view of the MainActivity whose InitUi ran last.
     */
    static CircleImageView mCoverUserPhoto;
    /**
     * mBackgroundHandler runs tab queries on the looper from getWorkLooper and mUIHanler applies
     * the results on the main thread; both are created in getService.
     */
    private UIHandler mUIHanler;
    private BackgroundHandler mBackgroundHandler;
    /**
     * Set true in onCreate and onResume and false in onPause; public and static so other code can
     * read whether this screen is in front.
     */
    public static Boolean isFront = true;
    private TextView mUserName;
    private TextView mUserClassName;
    private TextView mUserKindergartenName;
    RelativeLayout mSetting;
    RelativeLayout mTakePhoto;
    /**
     * Request codes for the camera shortcut and the gallery pick; onActivityResult dispatches on
     * these together with RequestCode.OPEN_CAMERA and RequestCode.Crop.
     */
    private static int TAKE_PICTURE = 0x0001;
    private static int RESULT_LOAD_IMAGE = 0x0002;
    /**
     * Name of the file the camera shortcut writes; kept in the saved state because the camera
     * result may be delivered to a recreated instance.
     */
    private String file_name;
    static SettingManagerUtils settingManagerUtils;
    /**
     * File name returned by SystemHelper.SystemCamera for an avatar photo; the OPEN_CAMERA branch
     * of onActivityResult reads it back, and it is saved with file_name.
     */
    private String imageFileName;
    /**
     * The same list object handed to mDragAdapter in InitData; UIHandler only clears and refills
     * it, so the adapter keeps seeing current tabs.
     */
    private ArrayList<MainTabBean> tabBeans;
    private RelativeLayout mNotification;
    private DragGridView dragGridView;
    /**
     * Read in the gallery branch of onActivityResult and restored from the photo_error key in
     * onCreate.
     */
    private boolean error_flag;
    LoginBean.LoginResultData.ClassData data;
    String Cid, Sid, Tid;
    /**
     * Cropped avatar decoded when the crop returns; it is shown only after the server accepts the
     * new icon in RequestIcon.
     */
    private Bitmap myBitmap;
    /**
     * UUID from the upload-token response; RequestIcon sends it with the new icon key once the
     * upload has finished.
     */
    private String uuid;
    /**
     * Set when the voice service connects; null until then.
     */
    PickUpNotificationVoiceService.MyBinder binder;
    static LoginBean.LoginResultData userInfoData;

    @SuppressLint("InlinedApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_new);
        // Order matters: InitData writes to the views and sets the adapter on the grid that InitUi
        // looked up, and initService reads Sid and Tid that InitData sets.
        InitUi();
        InitData();
        initService();
        InitPgyUpdate();
        isFront = true;
        // Registration lets the @Subscriber methods receive EventBus events; it is undone in
        // onDestroy.
        EventBus.getDefault().register(this);
        KindergartenApplication.getInstance().addActivity(this);
        // Restores the photo file names so a camera result delivered to a recreated activity can
        // still locate its file; onActivityResult is delivered after onCreate.
        if (savedInstanceState != null) {
            file_name = savedInstanceState.getString("file_name");
            imageFileName = savedInstanceState.getString("imageFileName");
            error_flag = savedInstanceState.getBoolean("photo_error");
        }
    }

    private void InitUi() {
        mCoverUserPhoto = (CircleImageView) findViewById(R.id.cover_user_photo);
        mSetting = (RelativeLayout) findViewById(R.id.main_setting);
        mTakePhoto = (RelativeLayout) findViewById(R.id.main_photo);
        mNotification = (RelativeLayout) findViewById(R.id.notification);
        mUserName = (TextView) findViewById(R.id.main_username);
        mUserClassName = (TextView) findViewById(R.id.main_class_name);
        mUserKindergartenName = (TextView) findViewById(R.id.main_kindergarten_name);
        dragGridView = (DragGridView) findViewById(R.id.dragGridView);
        RelativeLayout mTop = (RelativeLayout) findViewById(R.id.top);
        mCoverUserPhoto.setOnClickListener(this);
        dragGridView.setOnItemClickListener(this);
        int pixelsHeight = WindowManagerHelper.getDisplayHeight(this);
        ViewGroup.LayoutParams TopParams = mTop.getLayoutParams();
        // The header takes 30% of the display height, e.g. a 1920-pixel-tall display gives a
        // 576-pixel header.
        TopParams.height = (int) (pixelsHeight * 0.3);
        mTop.setLayoutParams(TopParams);
        mSetting.setOnClickListener(this);
        mTakePhoto.setOnClickListener(this);
        mNotification.setOnClickListener(this);
    }

    private void InitData() {
        // Every later step in this method reads from the stored login data, so it must exist
        // before this screen opens.
        userInfo = KindergartenApplication.getLoginBean(this);
        settingManagerUtils = new SettingManagerUtils(this);
        tabBeans = new ArrayList<MainTabBean>();
        userInfoData = userInfo.getData();
        // The adapter starts on an empty list; tabs arrive later through BackgroundHandler and
        // UIHandler.
        mDragAdapter = new DragAdapter(this, tabBeans);
        dragGridView.setAdapter(mDragAdapter);


        data = userInfoData.getTEACHER_CLASS();
        Sid = userInfoData.getSESSION_ID().toString();
        Cid = userInfoData.getTEACHER_CLASS().getCLASS_ID().toString();
        // A fixed query suffix is appended to the stored icon URL before ImageLoader fetches it.
        getUserPhotoFromURL(userInfoData.getTEACHER_ICON() + "?imageView2/1/w/200/h/200");
        mUserName.setText(userInfoData.getTEACHER_NAME());
        mUserClassName.setText("（" + data.getCLASS_NAME() + "）");
        mUserKindergartenName.setText(data.getKIND_NAME());
        // Tid must be set before setAilas, since the service connection passes it to the binder as
        // the alias.
        Tid = userInfoData.getTEACHER_ID().toString();
        setAilas();
        getService();

    }
     public void InitPgyUpdate(){
         // Registers an update check with the update manager; when an update exists, the result
         // string is parsed into an AppBean and shown in updateDialog, otherwise nothing happens.
         PgyUpdateManager.register(this,
                 new UpdateManagerListener() {
                     @Override
                     public void onUpdateAvailable(final String result) {
                         // 将新版本信息封装到AppBean中
                         final AppBean appBean = getAppBeanFromString(result);
                           updateDialog(appBean);
                     }

                     @Override
                     public void onNoUpdateAvailable() {
                     }
                 });
     }
    public void updateDialog(final AppBean appBean){
        final Dialog dialog = new Dialog(this, R.style.updatatransparentDialog);
        dialog.setContentView(R.layout.pgy_update_dialog);
        TextView tips = (TextView) dialog.findViewById(R.id.umeng_update_content);
        Button bindling_btn = (Button) dialog.findViewById(R.id.umeng_update_id_ok);
        Button cancel_btn = (Button) dialog.findViewById(R.id.umeng_update_id_cancel);
        tips.setText(""+appBean.getReleaseNote());
        // Confirm dismisses the dialog and hands the download URL to DownloadUpdataService under
        // the Url extra; cancel only dismisses.
        bindling_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                final String downloadURL = appBean.getDownloadURL();
                Intent downloadSevice = new Intent(MainActivity.this,DownloadUpdataService.class);
                downloadSevice.putExtra("Url", downloadURL);
                startService(downloadSevice);
            }
        });
        cancel_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void initService() {
        startService(new Intent(this, CacheService.class));
        // Contacts are requested between the service starts; Sid and Tid must already be set by
        // InitData.
        RequestContacts(Sid, Tid);
        startService(new Intent(this, ImPushService.class));
        startService(new Intent(this, UploadingService.class));
        Intent intent=new Intent();
        // Since Android 5.0 a service intent must not be implicit; setting the package makes this
        // action-based intent acceptable to startService.
        intent.setAction("com.obvetor.kindergarten.service.NetworkStateService.state");
        intent.setPackage(getPackageName());
        startService(intent);
    }


    private void setAilas() {
        Intent intent = new Intent();
        intent.setAction(ACTION_NAME);
        intent.setPackage(getPackageName());
        // BIND_AUTO_CREATE creates the service if it is not running; the binding is released with
        // unbindService in onDestroy.
        bindService(intent, conn, Context.BIND_AUTO_CREATE);
    }

    ServiceConnection conn = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            binder = (PickUpNotificationVoiceService.MyBinder) service;
            if (binder != null) {
                // Registers the teacher id as tag or alias every time the service connects,
                // including any reconnection; the binder is null-checked before use.
                binder.setTagOrAlias("" + Tid);
            }
        }
    };

    public void getUserPhotoFromURL(String URL) {
        // ImageLoader loads asynchronously and sets the image on the avatar view once it arrives.
        ImageLoader.getInstance().displayImage(URL, mCoverUserPhoto);
    }

    @Override
    public void onClick(View v) {
        // Header clicks: the notification bar, the camera shortcut, the settings entry and the
        // avatar itself.
        switch (v.getId()) {
            case R.id.notification:
                Intent intent = new Intent(this,
                        NotificationActivity.class);
                startActivity(intent);
                break;
            case R.id.main_photo:
                // The camera shortcut is gated on the CLASS_DYNAMIC flag; a null powerBean, a null
                // flag or any value other than TRUE (any case) shows the not-enabled dialog
                // instead.
                if (powerBean == null) {
                    showComingSoonDialog("服务未开通，请联系园长!");
                } else if (powerBean.getCLASS_DYNAMIC() != null && powerBean.getCLASS_DYNAMIC().equalsIgnoreCase("TRUE")) {
                    Intent intentPhoto = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    SimpleDateFormat sdf = new SimpleDateFormat(
                            "yyyyMMddHHmmss");
                    Date date = new Date();
                    // The name is a 14-digit timestamp plus .jpg; it is kept in file_name so the
                    // TAKE_PICTURE result can find the file the camera wrote.
                    file_name = sdf.format(date) + ".jpg";
                    Uri imageUri = Uri.fromFile(new File(FileUtil.genrateFilePath(this), file_name));
                    // EXTRA_OUTPUT makes the camera write the full-size image to this file rather
                    // than return a thumbnail in the result intent.
                    intentPhoto.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                    startActivityForResult(intentPhoto, TAKE_PICTURE);
                } else
                    showComingSoonDialog("服务未开通，请联系园长!");
                break;

            case R.id.main_setting:
                // ChangeUserPhoto has no fields, so the serialized copy carries only its type; its
                // methods act on this class's static view and login data.
                ChangeUserPhoto change = new ChangeUserPhoto();
                Intent intent1 = new Intent(this,
                        PersonalCenterActivity.class);
                Bundle mBundle = new Bundle();
                mBundle.putSerializable("change", change);
                mBundle.putSerializable("userInfo", userInfo);
                intent1.putExtras(mBundle);
                startActivity(intent1);
                break;
            case R.id.cover_user_photo:
                showPublishDialog();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Camera shortcut result: the photo is copied into the system gallery and the publish
        // dialog is offered. If the copy fails, a toast says so.
        if (requestCode == TAKE_PICTURE
                && resultCode == RESULT_OK) {
            File f = new File(FileUtil.genrateFilePath(this) + "/" + file_name);
            try {
                // insertImage decodes the file and copies it into the system image store; only its
                // success matters here, and any failure, including running out of memory, lands in
                // the catch.
                Uri.parse(MediaStore.Images.Media
                        .insertImage(getContentResolver(),
                                f.getAbsolutePath(), null, null));
                String photoUrl = f.getAbsolutePath();
                showPublishDialog(photoUrl);
            } catch (OutOfMemoryError | Exception e) {
                showToast("照片添加失败");
            }
        }
        // A separate if/else-if chain starts here for the gallery pick, the avatar camera and the
        // crop result; it needs a non-null result intent only for the gallery pick.
        if (requestCode == RESULT_LOAD_IMAGE && resultCode == RESULT_OK && null != data) {
            if (error_flag) {
                showToast("选择图片失败,请重新选择");
            } else {
                Uri selectedImage = data.getData();
                String[] filePathColumn = {MediaStore.Images.Media.DATA};
                // Resolves the picked content URI to a file path through the DATA column.
                Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
                // A null cursor falls back to the URI's own path and sends that to the crop
                // screen.
                if (cursor == null) {
                    String path = selectedImage.getPath();
                    startCropImageActivity(path);
                } else {
                    String picturePath = null;
                    if (cursor.moveToFirst()) {
                        int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                        // getColumnIndex returns -1 when the column is absent, so picturePath
                        // stays null and the failure toast is shown instead of cropping.
                        if (columnIndex >= 0) {
                            picturePath = cursor.getString(columnIndex);
                        }
                    }
                    cursor.close();
                    // 启动裁剪程序
                    if (picturePath != null) {
                        startCropImageActivity(picturePath);
                    } else {
                        showToast("选择图片失败,请重新选择");
                    }
                }
            }
        } else if (requestCode == RequestCode.OPEN_CAMERA && resultCode == RESULT_OK) {
            // Avatar camera: the same gallery copy as the shortcut, but the file named by
            // imageFileName goes to the crop screen instead of the publish dialog.
            File f = new File(FileUtil.genrateFilePath(this) + "/" + imageFileName);
            try {
                Uri.parse(MediaStore.Images.Media
                        .insertImage(getContentResolver(),
                                f.getAbsolutePath(), null, null));
                String absolutePath = f.getAbsolutePath();
                startCropImageActivity(absolutePath);
            } catch (OutOfMemoryError | Exception e) {
                showToast("照片添加失败");
            }
        } else if (requestCode == RequestCode.Crop && resultCode== RESULT_OK) {
            // The crop screen returns the cropped file's path in the crop_image extra; the bitmap
            // is decoded now, kept in myBitmap, and shown only after the server confirms the new
            // icon.
            String path = data.getStringExtra("crop_image");
            myBitmap = BitmapFactory.decodeFile(path);
            RequestUploadPicQiniu(Tid, Sid, path);
        }
    }

    private void startCropImageActivity(String path) {
        // Passes RequestCode.Crop so the cropped result lands in the crop branch of
        // onActivityResult.
        ClipImageActivity.startActivity(MainActivity.this, path, RequestCode.Crop);
    }

    private void showPublishDialog(final String photoUrl) {
        final Dialog dialog = new Dialog(MainActivity.this, R.style.MyDialog);
        dialog.setContentView(R.layout.personalcenterchangeicondialog);
        Window dialogWindow = dialog.getWindow();
        int width = WindowManagerHelper.getDisplayWidth(this);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // The dialog is 80% of the display width, e.g. 1080 pixels gives 864.
        lp.width = (int) (width * 0.8);
        dialogWindow.setAttributes(lp);

        Button photo_btn = (Button) dialog.findViewById(R.id.publish_photo_btn);
        Button photograph_btn = (Button) dialog.findViewById(R.id.publish_photograph_btn);
        // Reuses the avatar dialog layout with relabelled buttons: go publish a class dynamic with
        // this photo, or just keep the photo already copied to the gallery.
        photo_btn.setText("去发布动态");
        photograph_btn.setText("只保存图片");
        photo_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // PublishDynamicActivity receives the local file path plus the session, teacher
                // and class ids from the login data.
                intent.putExtra("photoUrl", photoUrl);
                intent.putExtra("SESSION_ID", userInfoData.getSESSION_ID());
                intent.putExtra("TEACHER_ID", userInfoData.getTEACHER_ID());
                intent.putExtra("CLASS_ID", userInfoData.getTEACHER_CLASS().getCLASS_ID());
                intent.setClass(MainActivity.this, PublishDynamicActivity.class);
                MainActivity.this.startActivity(intent);
                dialog.dismiss();
            }
        });
        photograph_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void showComingSoonDialog(String message) {
        final Dialog dialog = new Dialog(MainActivity.this, R.style.MyDialog);
        dialog.setContentView(R.layout.common_dialog);
        dialog.setCanceledOnTouchOutside(true);
        Window dialogWindow = dialog.getWindow();
        int width = WindowManagerHelper.getDisplayWidth(this);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // The dialog is 60% of the display width, e.g. 1080 pixels gives 648.
        lp.width = (int) (width * 0.6);
        dialogWindow.setAttributes(lp);
        View line = dialog.findViewById(R.id.commom_dialog_line);
        LinearLayout btnLayout = (LinearLayout) dialog.findViewById(R.id.commom_dialog_btn_layout);
        TextView messageText = (TextView) dialog.findViewById(R.id.common_dialog_message);
        // With the line and buttons hidden, only the message shows; the dialog closes by touching
        // outside it or by back.
        line.setVisibility(View.GONE);
        btnLayout.setVisibility(View.GONE);
        messageText.setText(message);
        dialog.show();
    }

    /**
     * Handles events posted under MESSAGE_COUNT_ACTION by redrawing the grid; the string payload
     * is not read.
     */
    @Subscriber(tag = "MESSAGE_COUNT_ACTION")
    private void updateEventTag(String EventBusTag) {
        if (mDragAdapter != null) {
            mDragAdapter.notifyDataSetChanged();
        }
    }
    @Subscriber(tag = "NOTIFICATION")
    private void updateEventTag(GetPickUpNotificationBean EventBusTag) {

    }
    @Override
    public void onPause() {
        super.onPause();
        isFront = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws the grid on every return to this screen; the null check covers the case where
        // InitData has not set the adapter.
        if (mDragAdapter != null) {
            mDragAdapter.notifyDataSetChanged();
        }
        isFront = true;
        EventBus.getDefault().register("MESSAGE_COUNT_ACTION");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Releases the binding made in setAilas through the same connection object.
        unbindService(conn);

    }

    /**
     * Avatar source chooser: the first button picks from the gallery, the second opens the camera,
     * and each result then goes through cropping in onActivityResult.
     */
    private void showPublishDialog() {
        final Dialog dialog = new Dialog(MainActivity.this, R.style.MyDialog);
        dialog.setContentView(R.layout.personalcenterchangeicondialog);
        Window dialogWindow = dialog.getWindow();
        int width = WindowManagerHelper.getDisplayWidth(this);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = (int) (width * 0.8);
        // The dialog is 80% of the display width, matching the publish dialog.
        dialogWindow.setAttributes(lp);

        dialog.show();
        Button photo_btn = (Button) dialog.findViewById(R.id.publish_photo_btn);
        Button photograph_btn = (Button) dialog.findViewById(R.id.publish_photograph_btn);

        photo_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_PICK on the external images URI; the result is handled in the
                // RESULT_LOAD_IMAGE branch.
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(intent, RESULT_LOAD_IMAGE);
                dialog.dismiss();
            }
        });
        photograph_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The returned file name is what the OPEN_CAMERA branch of onActivityResult reads
                // back to find the photo.
                imageFileName = SystemHelper.SystemCamera(MainActivity.this);
                dialog.dismiss();
            }
        });
    }

    private void RequestUploadPicQiniu(String Tid, String Sid, final String path) {
        Map<String, String> params = new HashMap<String, String>();
        // Asks for one upload slot; the response list is read at index 0 only.
        params.put("PIC_COUNT", "1");
        params.put("TEACHER_ID", Tid);
        params.put("SESSION_ID", Sid);
        HttpAPI.createAndStartPostRequest(KindergartenApplication.getContext(), "uploadPicQiniu.do", params,
                null, RequestChangeIconBean.class, new Response.Listener<RequestChangeIconBean>() {

                    @Override
                    public void onResponse(final RequestChangeIconBean response) {
                        // Result values other than OK, ERR and NOLOGIN fall through with no
                        // action.
                        if (response.getRESULT().equals("OK")) {
                            QiNiuUpLoadHelper qiNiuUpLoadHelper = QiNiuUpLoadHelper.getInstance();
                            String fileName = StringUtil.spiltImageName(path);
                            // The suffix is the text after the last dot: crop.png gives png, and a
                            // name without a dot gives the whole name, since lastIndexOf returns
                            // -1 and substring(0) is taken.
                            String suffix = fileName.substring(fileName.lastIndexOf(".") + 1);
                            // Kept in the field because RequestIcon sends it later, after the
                            // upload callback.
                            uuid = response.getRESULTDATA().get(0).getUUID();
                            // The key is the returned URL prefix, the uuid, a dot and the suffix,
                            // e.g. prefix p/, uuid u1 and suffix png give p/u1.png.
                            String key = response.getRESULTDATA().get(0).getURL() + uuid + "." + suffix;
                            // MainActivity.this is passed as the observer; update(pic, info) is
                            // the MyObserver method with the upload's ResponseInfo.
                            qiNiuUpLoadHelper.uploadSingleImage(MainActivity.this, response.getRESULTDATA().get(0).getUPTOKEN(), key, path);
                        } else if (response.getRESULT().equals("ERR")) {
                            Toast.makeText(MainActivity.this, "图片上传失败", Toast.LENGTH_SHORT).show();
                        } else if (response.getRESULT().equals("NOLOGIN")) {
                            NoLoginToast.haveNoLogin(MainActivity.this);
                        }
                    }

                }, new ErrListener());
    }

    @Override
    public void update(String pic, ResponseInfo info) {
        // Only a successful upload continues to RequestIcon; an unsuccessful one ends here with no
        // message.
        if (info.isOK()) {
            // Uses the myBitmap decoded in the crop branch of onActivityResult.
            RequestIcon(Tid, pic, Sid, myBitmap);
        }

    }

    public void RequestIcon(String Tid, final String Ticon, String Sid, final Bitmap bitmap) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("TEACHER_ID", Tid);
        params.put("TEACHER_ICON", Ticon);
        // uuid is the one stored from the token response in RequestUploadPicQiniu.
        params.put("UUID", uuid);
        params.put("SESSION_ID", Sid);
        HttpAPI.createAndStartPostRequest(KindergartenApplication.getContext(), "resetIcon.do", params,
                null, ResetIconUrlBean.class, new Response.Listener<ResetIconUrlBean>() {

                    @Override
                    public void onResponse(ResetIconUrlBean response) {
                        System.out.println(response);
                        String result = response.getRESULT();
                        // On OK the avatar shows the local bitmap rather than reloading from the
                        // URL, and changeURL stores the server's URL into the saved login data;
                        // ERR shows a failure toast and NOLOGIN goes to the not-logged-in handler.
                        if (result.equals("OK")) {
                            ChangeUserPhoto change = new ChangeUserPhoto();
                            mCoverUserPhoto.setImageBitmap(bitmap);
                            change.changeURL(response.getURL());
                            System.out.println("do...my teacher url = " + response.getURL());
                            Toast.makeText(MainActivity.this, "修改头像成功", Toast.LENGTH_SHORT).show();
                        } else if (result.equals("ERR")) {
                            Toast.makeText(MainActivity.this, "修改头像失败", Toast.LENGTH_SHORT).show();
                        } else if (result.equals("NOLOGIN")) {
                            NoLoginToast.haveNoLogin(MainActivity.this);
                        }
                    }

                }, new ErrListener());
    }

    /**
     * Shared by every request in this class; network and server errors go to RequestError.Error,
     * so the response listeners run only for parsed replies.
     */
    private class ErrListener implements Response.ErrorListener {

        @Override
        public void onErrorResponse(VolleyError error) {
            RequestError.Error(error);
        }

    }

    /**
     * Serializable carrier passed to PersonalCenterActivity; having no fields, it works through
     * the static avatar view and login data, so it acts on whatever InitUi and InitData set last.
     */
    public static class ChangeUserPhoto implements Serializable {
        private static final long serialVersionUID = 1L;

        public void changePhoto(Bitmap bitmap) {
            mCoverUserPhoto.setImageBitmap(bitmap);
        }

        public void changeURL(String Url) {
            userInfoData.setTEACHER_ICON(Url);
            // Writes the whole login bean back under Constants.UserLoginBeanObj so later reads of
            // the stored login data see the new icon URL.
            settingManagerUtils.saveParam(Constants.UserLoginBeanObj,
                    ObjectSerializer.serialize(userInfo));
        }

    }

    private void getService() {
        // Starts from the power data saved with the login; PowerListener may replace it after a
        // server request.
        powerBean = userInfo.getData().getPOWERDATA();
        settingManagerUtils = new SettingManagerUtils(this);
        // Time of the last power request in milliseconds as a string, with a fixed default when
        // none is stored.
        String RequestServiceTime = settingManagerUtils.getParam("RequestServiceTime", "873043200000");
        long time = System.currentTimeMillis();
        String RequestServiceDate = DateUtil.FormatData(RequestServiceTime);
        String currentDate = DateUtil.FormatData("" + time);
        String start = getIntent().getStringExtra("startActivity");
        // Requests power data only when the formatted date of the last request differs from the
        // current one and the activity was started with the startActivity extra set to cache; the
        // new time is stored before the request is sent.
        if (!RequestServiceDate.equals(currentDate) && start.equals("cache")) {
            settingManagerUtils.saveParam("RequestServiceTime", "" + time);
            RequestService();
        }
        // mUIHanler is created before the first QUERRY is queued because the background handler
        // posts its result to it; its default constructor binds it to this thread's looper, the
        // main thread here.
        mBackgroundHandler = new BackgroundHandler(getWorkLooper());
        mUIHanler = new UIHandler();
        mBackgroundHandler.sendEmptyMessage(BackgroundHandler.QUERRY);
    }

    private void RequestService() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("SESSION_ID", Sid);
        params.put("TEACHER_ID", Tid);
        // Posts session and teacher ids to the power endpoint; PowerListener handles the reply and
        // ErrListener any failure.
        HttpAPI.createAndStartPostRequest(KindergartenApplication.getContext(), "round3/getPowerModel.do", params,
                null, PowerDataBean.class, new PowerListener(), new ErrListener());
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Each tab name maps to one screen; most are gated by a flag in powerBean that must equal
        // TRUE ignoring case, otherwise the not-enabled dialog shows. A null powerBean or flag
        // counts as off, and an unknown tab name does nothing.
        MainTabBean mainTabBean = tabBeans.get(position);
        String tabname = mainTabBean.getTABNAME();
        if (tabname.equalsIgnoreCase("NOTIFICATION")) {
            if (powerBean != null && powerBean.getNOTIFICATION() != null && powerBean.getNOTIFICATION().equalsIgnoreCase("TRUE")) {
                Intent notificationintent = new Intent(this, PicUpDynameicNoficationActivity.class);
                startActivity(notificationintent);
                return;
            } else {
                showComingSoonDialog("服务未开通，请联系园长!");
            }
        } else if (tabname.equalsIgnoreCase("BUS")) {
            if (powerBean != null && powerBean.getBUS() != null && powerBean.getBUS().equalsIgnoreCase("TRUE")) {
                Intent pickupBusNoficationintent = new Intent(this, PickupBusNoficationActivity.class);
                startActivity(pickupBusNoficationintent);
                return;
            } else {
                showComingSoonDialog("服务未开通，请联系园长!");
            }
        } else if (tabname.equalsIgnoreCase("RECIPE")) {
            if (powerBean != null && powerBean.getRECIPE() != null && powerBean.getRECIPE().equalsIgnoreCase("TRUE")) {
                Intent recipeintent = new Intent(this, RecipeActivity.class);
                startActivity(recipeintent);
                return;
            } else {
                showComingSoonDialog("服务未开通，请联系园长!");
            }
        } else if (tabname.equalsIgnoreCase("CLASS_DYNAMIC")) {
            if (powerBean != null && powerBean.getCLASS_DYNAMIC() != null && powerBean.getCLASS_DYNAMIC().equalsIgnoreCase("TRUE")) {
                Intent Dynamicintent = new Intent(this, DynamicActivity.class);
                startActivity(Dynamicintent);
                return;
            } else {
                showComingSoonDialog("服务未开通，请联系园长!");
            }
        } else if (tabname.equalsIgnoreCase("COURSES")) {
            if (powerBean != null && powerBean.getCOURSES() != null && powerBean.getCOURSES().equalsIgnoreCase("TRUE")) {
                Intent WeekCourseintent = new Intent(this, WeekCourseActivity.class);
                startActivity(WeekCourseintent);
                return;
            } else {
                showComingSoonDialog("服务未开通，请联系园长!");
            }
        } else if (tabname.equalsIgnoreCase("MESSAGE")) {
            if (powerBean != null && powerBean.getMESSAGE() != null && powerBean.getMESSAGE().equalsIgnoreCase("TRUE")) {
                Intent Publishintent = new Intent(this, PublishActivity.class);
                startActivity(Publishintent);
                return;
            } else {
                showComingSoonDialog("服务未开通，请联系园长!");
            }
        } else if (tabname.equalsIgnoreCase("MANIFESTATION")) {
            if (powerBean != null && powerBean.getMANIFESTATION() != null && powerBean.getMANIFESTATION().equalsIgnoreCase("TRUE")) {
                Intent EverydayManageBabyintent = new Intent(this, EverydayManageBabyActivity.class);
                startActivity(EverydayManageBabyintent);
                return;
            } else {
                showComingSoonDialog("服务未开通，请联系园长!");

            }
        } else if (tabname.equalsIgnoreCase("ASSIGNMENT")) {
            if (powerBean != null && powerBean.getASSIGNMENT() != null && powerBean.getASSIGNMENT().equalsIgnoreCase("TRUE")) {
                Intent Homeworkintent = new Intent(this, HomeworkActivity.class);
                startActivity(Homeworkintent);
                return;
            } else {
                showComingSoonDialog("服务未开通，请联系园长!");
            }
        } else if (tabname.equalsIgnoreCase("BABYFILE")) {
            if (powerBean != null && powerBean.getBABYFILE() != null && powerBean.getBABYFILE().equalsIgnoreCase("TRUE")) {
                Intent Homeworkintent = new Intent(this, RecordActivity.class);
                startActivity(Homeworkintent);
                return;
            } else {
                showComingSoonDialog("服务未开通，请联系园长!");
            }
        } else if (tabname.equalsIgnoreCase("KINDERGARTEN")) {
            // KINDERGARTEN opens without a flag check, as does CANDYTREASURE below.
            Intent Kindergartenintent = new Intent(this, KindergartenActivity.class);
            startActivity(Kindergartenintent);
            return;
        } else if (tabname.equalsIgnoreCase("STATISTICS")) {
            // STATISTICS reads the NOTIFICATION flag, so it opens exactly when the NOTIFICATION
            // tab does.
            if (powerBean != null && powerBean.getNOTIFICATION() != null && powerBean.getNOTIFICATION().equalsIgnoreCase("TRUE")) {
                Intent PickUpStatisticsintent = new Intent(this, PickUpStatisticsActivity.class);
                startActivity(PickUpStatisticsintent);
                return;
            } else {
                showComingSoonDialog("服务未开通，请联系园长!");
            }
        } else if (tabname.equalsIgnoreCase("CANDYTREASURE")) {
            Intent CandyTreasureintent = new Intent(this, CandyTreasureActivity.class);
            startActivity(CandyTreasureintent);
            return;
        } else if (tabname.equalsIgnoreCase("MICRO_CHAT")) {
            if (powerBean != null && powerBean.getMICRO_CHAT() != null && powerBean.getMICRO_CHAT().equalsIgnoreCase("TRUE")) {
                Intent ChatDialogListintent = new Intent(this, ChatDialogListActivity.class);
                startActivity(ChatDialogListintent);
                return;
            } else {
                showComingSoonDialog("服务未开通，请联系园长!");
            }
        } else if (tabname.equalsIgnoreCase("APPLY_CLASSROOM")) {
            if (powerBean != null && powerBean.getAPPLY_CLASSROOM() != null && powerBean.getAPPLY_CLASSROOM().equalsIgnoreCase("TRUE")) {
                Intent ChatDialogListintent = new Intent(this, ClassRoomApplyListActivity.class);
                startActivity(ChatDialogListintent);
                return;
            } else {
                showComingSoonDialog("服务未开通，请联系园长!");
            }
        }
        else if (tabname.equalsIgnoreCase("CLASS_STAR")) {
            if (powerBean != null && powerBean.getCLASS_STAR() != null && powerBean.getCLASS_STAR().equalsIgnoreCase("TRUE")) {
                Intent ChatDialogListintent = new Intent(this, ClassStarActivity.class);
                startActivity(ChatDialogListintent);
                return;
            } else {
                showComingSoonDialog("服务未开通，请联系园长!");
            }
        }
    }

    @SuppressLint("HandlerLeak")
    class BackgroundHandler extends Handler {
        private static final int QUERRY = 1;

        public BackgroundHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {

                // Reads the visible tabs; UIHandler puts them into the adapter's list, which only
                // the UI thread touches. If the query returns nothing, no refresh is posted.
                case QUERRY:
                    MainTabDao dao = new MainTabDao();
                    // The DAO needs a Context; MainActivity.this is used because this handler is
                    // an inner class of the activity.
                    List<MainTabBean> querryResource = dao.querryResource(MainActivity.this, "true");
                    if (querryResource.size() > 0) {
                        mUIHanler.obtainMessage(UIHandler.UI_UPDATE, querryResource).sendToTarget();
                    }
                    break;
                default:
                    break;
            }
        }

    }

    @SuppressLint("HandlerLeak")
    class UIHandler extends Handler {
        private static final int UI_UPDATE = 0;

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case UI_UPDATE:
                    // Clearing and refilling keeps the list object the adapter holds; assigning a
                    // new list to the field would leave the adapter on the old one.
                    tabBeans.clear();
                    tabBeans.addAll((List<MainTabBean>) msg.obj);
                    mDragAdapter.notifyDataSetChanged();
                    break;
                default:
                    break;
            }
        }
    }

    private class PowerListener implements Response.Listener<PowerDataBean> {

        @Override
        public void onResponse(PowerDataBean response) {
            // Only an OK result is handled; anything else leaves the current power data as it was.
            if (response.getRESULT().equalsIgnoreCase("OK")) {
                final String classid = response.getRESULTDATA().getCLASSID();
                // A null or empty CLASSID logs the user out instead of applying the data.
                if (classid != null && !classid.equals("")) {
                    // Updates, in order, the gate for tab clicks, the header class name, the
                    // in-memory login bean, the global copy and the stored copy.
                    powerBean = response.getRESULTDATA().getPOWERDATA();
                    mUserClassName.setText("（" + response.getRESULTDATA().getCLASSNAME() + "）");
                    userInfo.getData().getTEACHER_CLASS().setCLASS_ID(response.getRESULTDATA().getCLASSID());
                    userInfo.getData().setPOWERDATA(response.getRESULTDATA().getPOWERDATA());
                    userInfo.getData().getTEACHER_CLASS().setCLASS_NAME(response.getRESULTDATA().getCLASSNAME());
                    userInfo.getData().setUPTOKEN(response.getRESULTDATA().getUPTOKEN());
                    KindergartenApplication.UserLoginBean = userInfo;
                    settingManagerUtils.saveParam(Constants.UserLoginBeanObj,
                            ObjectSerializer.serialize(userInfo));
                    // This local list shadows the field; it only feeds the DAO, and the grid gets
                    // new tabs through QUERRY and UIHandler.
                    final ArrayList<MainTabBean> tabBeans = new ArrayList<MainTabBean>();
                    final ArrayList<ShowPowerBean> showpowerdata = response.getRESULTDATA().getSHOWPOWERDATA();
                    // DAO writes run on a plain thread; the grid is refreshed through
                    // mBackgroundHandler rather than touched from here.
                    new Thread() {
                        @Override
                        public void run() {
                            MainTabDao dao = new MainTabDao();
                            for (ShowPowerBean showPowerBean : showpowerdata) {
                                MainTabBean bean = new MainTabBean();
                                List<MainTabBean> querryMainTab = dao.querryMainTab(MainActivity.this, showPowerBean.getKEY());
                                // A key already in the table keeps its stored position, so the
                                // grid order survives a power refresh; a new key keeps the bean's
                                // default position.
                                if (querryMainTab.size() > 0) {
                                    bean.setPOSITION(querryMainTab.get(0).getPOSITION());
                                }
                                // BUS and WEIXIN_PAY are always hidden whatever the server sends;
                                // every other key takes its VALUE as the show flag.
                                if (showPowerBean.getKEY().equalsIgnoreCase("BUS")) {
                                    bean.setSHOWPOWER("FALSE");
                                } else if (showPowerBean.getKEY().equalsIgnoreCase("WEIXIN_PAY")) {
                                    bean.setSHOWPOWER("FALSE");
                                } else {
                                    bean.setSHOWPOWER(showPowerBean.getVALUE());
                                }
                                bean.setTABNAME(showPowerBean.getKEY());
                                tabBeans.add(bean);
                                // Each pass writes the list built so far and queues a QUERRY, so
                                // the grid can refresh several times while the loop runs.
                                dao.upMainTab(MainActivity.this, tabBeans);
                                mBackgroundHandler.sendEmptyMessage(BackgroundHandler.QUERRY);
                            }
                        }

                    }.start();
                } else {
                    NoLoginToast.Logout(MainActivity.this);
                }
            }
        }

    }

    /**
     * Feature gates read by onClick and onItemClick; null until getService runs, and a null value
     * means every gated feature is off.
     */
    private PowerBean powerBean;

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saves the photo file names, which are set just before a camera launch that may destroy
        // this activity; onCreate reads them back.
        outState.putString("file_name", file_name);
        outState.putString("imageFileName", imageFileName);
        super.onSaveInstanceState(outState);
    }

    public void RequestContacts(String SESSION_ID, String TEACHER_ID) {
        SharedPreferences preferences = KindergartenApplication.getDefaultSharedPreferences();
        // Incremental sync: UPDATE is the time of the last successful contacts fetch for this
        // teacher, keyed by Tid plus ContactsDATA, with a fixed default when none is stored.
        String UPDATE = preferences.getString(Tid + "ContactsDATA", "1970-01-01 00:00:00");
        Map<String, String> params = new HashMap<String, String>();
        params.put("SESSION_ID", SESSION_ID);
        params.put("UPDATE", UPDATE);
        params.put("TEACHER_ID", TEACHER_ID);
        HttpAPI.createAndStartPostRequest(KindergartenApplication.getContext(),
                "round4/getContacts.do", params, null,
                ChatBookListBean.class,
                new ChatBookListener(), new ErrListener());

    }

    private class ChatBookListener implements Response.Listener<ChatBookListBean> {

        @Override
        public void onResponse(final ChatBookListBean response) {
            if (response.getRESULT().equalsIgnoreCase("OK")) {
                SharedPreferences.Editor editor = KindergartenApplication.getDefaultSharedPreferencesEditor();
                // The new sync time is stored as soon as the response is OK, before the rows reach
                // the database.
                editor.putString(Tid + "ContactsDATA", DateUtil.FormatChatDatass("" + System.currentTimeMillis()));
                // commit writes synchronously, so the next RequestContacts reads the new time.
                editor.commit();
                final ArrayList<ChatBookListBean.ChatBookList> resultdata = response.getRESULTDATA();
                // An empty list skips the database thread; the sync time is still advanced.
                if (resultdata.size() > 0) {
                    new Thread() {
                        @Override
                        public void run() {
                            ChatBookListDao dao = new ChatBookListDao();
                            // Addupsert runs on its own thread, so a large contact list does not
                            // block the UI.
                            dao.Addupsert(MainActivity.this, resultdata);
                        }
                    }.start();

                }
            }
        }
    }

}

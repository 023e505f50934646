/*
 * Gives activities that extend it a shared toolkit for a common title bar, toasts, loading dialogs
 * and background work. onCreate makes the status bar translucent on API 19 and later, drops the
 * window title and records where a Toast appears by default. InitTile must then bind the title bar
 * views before the title bar setters can show, hide or wire its left, title and right parts.
 * Toasts, progress dialogs and a worker Looper thread are kept in fields so repeated calls reuse
 * them, and onDestroy quits the thread and closes a dialog still on screen. Pause and resume are
 * also passed to the analytics agent.
 */
package com.obvetor.kindergarten.framework;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Process;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obvetor.kindergarten.R;
import com.obvetor.kindergarten.common.util.helper.android.view.WindowManagerHelper;
import com.obvetor.kindergarten.common.widget.dialog.CustomProgressDialog;
import com.umeng.analytics.MobclickAgent;

/**
 *@描述 基类
 */
public class AbsBaseActivity extends FragmentActivity {
    /**
     * The title bar views below stay null until InitTile looks them up. The title methods check
     * title for null, but setLeftVisiable, setRightVisiable, setRightText and setTitleImg use
     * their views directly, so those calls must come after InitTile.
     */
    public TextView title;
    private ImageView titleimg;
    public Button rightbtn;
    private Button leftSelect;
    private ImageView rightbtnImg;
    private ImageView leftbtn;
    private RelativeLayout frame;
    private static final String TAG = AbsBaseActivity.class.getName();
    /**
     * Holds the confirm dialog last built by ShowAlertDialog. Its button handlers dismiss whatever
     * this field holds at the moment of the click.
     */
    private CustomAlertDialog builder;
    /**
     * One Toast object is shared by the showToast and showToastLong variants, so each call updates
     * and shows it again instead of making a new one.
     */
    private Toast mToast;
    /**
     * These values are read in onCreate from a fresh Toast. The variants without position
     * arguments put them back, which undoes any gravity set by a positioned variant.
     */
    private int mDefaultToastGravity;
    private int mDefaultToastXOffset;
    private int mDefaultToastYOffset;
    /**
     * Background thread behind getWorkLooper. It starts on the first request and is quit in
     * onDestroy.
     */
    protected HandlerThread mWorker;
    /**
     * Set by InitTile. ShowAlertDialog posts its button callbacks through this activity, so
     * InitTile must have run before a dialog button is pressed.
     */
    private Activity activity;
    /**
     * Shared by showProgressDialog, showDialog and showCannotCacenlProgressDialog. Whichever of
     * them ran last owns it, and the dismiss methods act on that instance.
     */
    protected ProgressDialog mProgressDialog;
    /**
     * Animated loading dialog. It is created on the first showProgressAnimDialog call and set back
     * to null by dismissCustomProgressDialog.
     */
    private CustomProgressDialog customProgressDialog;
    private CustomProgressDialog dialog;


    /**
     * 设置状态栏
     */
    @SuppressLint("InlinedApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_TRANSLUCENT_STATUS only exists from API 19, so older devices keep an opaque status
        // bar.
        if (Build.VERSION.SDK_INT >= 19) {//透明状态栏
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        // requestWindowFeature must run before any content is set, so a subclass has to call
        // super.onCreate before its own setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);//去除标题

        // Made with empty text so the platform's default gravity and offsets can be read from it,
        // and so a Toast is ready for the helpers.
        mToast = Toast.makeText(getApplicationContext(), "", Toast.LENGTH_SHORT);
        mDefaultToastGravity = mToast.getGravity();
        mDefaultToastXOffset = mToast.getXOffset();
        mDefaultToastYOffset = mToast.getYOffset();

    }

    /**
     * Finds the views in the given activity, so that activity's layout must already be set.
     * Color.parseColor accepts strings such as "#RRGGBB" and throws IllegalArgumentException for
     * text it cannot read.
     */
    protected void InitTile(Activity activity, String color) {
        this.activity = activity;
        frame = (RelativeLayout) activity.findViewById(R.id.kindergarten_oppo_frame);
        leftSelect = (Button) activity.findViewById(R.id.select_leftbtn);
        leftbtn = (ImageView) activity.findViewById(R.id.kindergarten_leftbtn);

        title = (TextView) activity.findViewById(R.id.kindergarten_title);
        titleimg = (ImageView) activity.findViewById(R.id.kindergarten_titleimg);

        rightbtn = (Button) activity.findViewById(R.id.kindergarten_rightbtn);
        rightbtnImg = (ImageView) activity.findViewById(R.id.kindergarten_rightbtn_image);
        frame.setBackgroundColor(Color.parseColor(color));
    }

    protected void setTitleText(String text) {
        if (title != null) {
            title.setText(text);
        }
    }

    /**
     * 设置标题的图标
     * @param left
     * @param top
     * @param right
     * @param bottom
     */
    protected void setTitleDrawalbe(Drawable left, Drawable top, Drawable right, Drawable bottom) {
    	if (title != null) {
    		title.setCompoundDrawables(left, top, right, bottom);
		}
    }


    /**
     * Switches only the icon-style left button. The text-style left button keeps whatever
     * visibility it had.
     */
    protected void setLeftVisiable(boolean result) {  //设置是否看的见问题
        if (!result) {
            leftbtn.setVisibility(View.GONE);
        } else {
            leftbtn.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The icon and text left buttons are shown one at a time. false hides both, true with text
     * shows the text button carrying that text, and true with null shows the icon. For example,
     * (true, "Back") hides the icon and shows a button reading Back.
     */
    public void setLeftVisiable(boolean result, String text) {
        if (!result) {
            leftSelect.setVisibility(View.GONE);
            leftbtn.setVisibility(View.GONE);
        } else {
            if (text != null) {
                leftbtn.setVisibility(View.GONE);
                leftSelect.setVisibility(View.VISIBLE);
                leftSelect.setText(text);
            } else {
                leftSelect.setVisibility(View.GONE);
                leftbtn.setVisibility(View.VISIBLE);
            }

        }
    }

    /**
     * Lazily create a Looper thread for async operation
     *
     * @return the Looper
     */
    public Looper getWorkLooper() {
        // The thread is created once, so every later call returns the same Looper.
        // HandlerThread.getLooper waits until the started thread has prepared its Looper.
        if (mWorker == null) {
            mWorker = new HandlerThread(TAG, getWorkLooperThreadPriority());
            mWorker.start();
        }
        return mWorker.getLooper();
    }

    /**
     * Subclasses may override to specify a priority.
     */
    protected int getWorkLooperThreadPriority() {
        // Background priority keeps the worker from competing with the UI thread for CPU time.
        return Process.THREAD_PRIORITY_BACKGROUND;
    }

    /**
     * When result is true, text is applied first and then a positive layoutid takes over. So
     * passing text and a positive image id ends with the image visible and the text button hidden.
     * Null text with layoutid 0 changes nothing and keeps the earlier state.
     */
    public void setRightVisiable(boolean result, String text, int layoutid) {  //设置是否看的见问题
        if (!result) {
            rightbtn.setVisibility(View.GONE);
            rightbtnImg.setVisibility(View.GONE);
        } else {
            if (text != null) {
                rightbtnImg.setVisibility(View.GONE);
                rightbtn.setVisibility(View.VISIBLE);
                rightbtn.setText(text);
            }
            if (layoutid > 0) {
                rightbtnImg.setVisibility(View.VISIBLE);
                rightbtn.setVisibility(View.GONE);
                rightbtnImg.setImageResource(layoutid);
            }

        }
    }

    /**
     * Always switches to the text button and sets its size to 14 in the scaled-pixel unit that
     * setTextSize(float) uses.
     */
    public void setRightText(String text) {
        rightbtnImg.setVisibility(View.GONE);
        rightbtn.setVisibility(View.VISIBLE);
        rightbtn.setText(text);
        rightbtn.setTextSize(14);
    }

    /**
     * The same handler goes on both left views, so the click works whichever one setLeftVisiable
     * made visible.
     */
    protected void setLeftnOnClickListener(View.OnClickListener onClickListener) {  //监听
        if (leftbtn != null) {
            leftbtn.setOnClickListener(onClickListener);
            leftSelect.setOnClickListener(onClickListener);
        }
    }

    /**
     * Both right views get the handler, so it fires whether setRightVisiable showed the text
     * button or the image.
     */
    protected void setrightOnClickListener(View.OnClickListener onClickListener) {  //监听
        if (rightbtn != null) {
            rightbtnImg.setOnClickListener(onClickListener);
            rightbtn.setOnClickListener(onClickListener);
        }
    }

    protected void setTitleOnClickListener(View.OnClickListener onClickListener) {  //监听
        if (title != null) {
            title.setOnClickListener(onClickListener);
        }
    }


    /**
     * imgResourceId is only read when visibile is true.
     */
    protected void setTitleImg(boolean visibile, int imgResourceId) {
        if (visibile) {
            titleimg.setVisibility(View.VISIBLE);
            titleimg.setImageResource(imgResourceId);
        } else {
            titleimg.setVisibility(View.GONE);
        }
    }

    //隐藏键盘
    public void hideSoftInput() {
        // Hiding the keyboard needs the window token of the focused view. With no focused view,
        // nothing happens.
        InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);

        if (getCurrentFocus() != null)
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    public void showSoftInput() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // toggleSoftInput flips the keyboard state, so calling this while the keyboard is already
        // up hides it.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }

    /**
     * 延长显示的 消息提示
     *
     * @param resId 资源文件
     */
    public void showToastLong(final int resId) {
        // Posted to the UI thread so these helpers can be called from worker threads, such as the
        // one behind getWorkLooper. runOnUiThread runs the task at once when the caller is already
        // on the UI thread.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (mToast == null) {
                    mToast = Toast.makeText(getApplicationContext(), "", Toast.LENGTH_LONG);
                }
                // Duration and gravity are set again on every call because the shared Toast keeps
                // whatever the previous variant left on it.
                mToast.setDuration(Toast.LENGTH_LONG);
                mToast.setGravity(mDefaultToastGravity, mDefaultToastXOffset, mDefaultToastYOffset);
                mToast.setText(resId);
                mToast.show();
            }
        });
    }

    /**
     * 延长消息显示提示
     *
     * @param msg 消息
     */
    public void showToastLong(final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mToast == null) {
                    mToast = Toast.makeText(getApplicationContext(), "", Toast.LENGTH_LONG);
                }
                mToast.setDuration(Toast.LENGTH_LONG);
                mToast.setGravity(mDefaultToastGravity, mDefaultToastXOffset, mDefaultToastYOffset);
                mToast.setText(msg);
                mToast.show();
            }
        });
    }


    /**
     * Show a toast with a resource id
     *
     * @param resId the text message resource Id
     */
    public void showToast(final int resId) {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (mToast == null) {
                    mToast = Toast.makeText(getApplicationContext(), "", Toast.LENGTH_SHORT);
                }
                // Short duration is set explicitly because showToastLong may have left the shared
                // Toast set to long.
                mToast.setDuration(Toast.LENGTH_SHORT);
                mToast.setGravity(mDefaultToastGravity, mDefaultToastXOffset, mDefaultToastYOffset);
                mToast.setText(resId);
                mToast.show();
            }
        });
    }

    /**
     * Show a toast with a message
     *
     * @param text the text message
     */
    public void showToast(final CharSequence text) {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (mToast == null) {
                    mToast = Toast.makeText(getApplicationContext(), "", Toast.LENGTH_SHORT);
                }
                mToast.setDuration(Toast.LENGTH_SHORT);
                mToast.setGravity(mDefaultToastGravity, mDefaultToastXOffset, mDefaultToastYOffset);
                mToast.setText(text);
                mToast.show();
            }
        });
    }


    /**
     * Show a toast with a resource id at specific location
     *
     * @param resId    the text message resource Id
     * @param gravity  the location where toast should appear
     * @param xOffset  the x offset to that location
     * @param yOffset  the y offset to that location
     */
    public void showToast(final int resId, final int gravity, final int xOffset, final int yOffset) {

        // The positioned variants leave their gravity on the shared Toast until the next call
        // without position arguments restores the defaults saved in onCreate.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (mToast == null) {
                    mToast = Toast.makeText(getApplicationContext(), "", Toast.LENGTH_SHORT);
                }
                mToast.setDuration(Toast.LENGTH_SHORT);
                mToast.setGravity(gravity, xOffset, yOffset);
                mToast.setText(resId);
                mToast.show();
            }
        });
    }

    /**
     * Show a toast with a message at specific location
     *
     * @param text     the text message resource Id
     * @param gravity  the location where toast should appear
     * @param xOffset  the x offset to that location
     * @param yOffset  the y offset to that location
     */
    public void showToast(final CharSequence text, final int gravity, final int xOffset, final int yOffset) {

        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (mToast == null) {
                    mToast = Toast.makeText(getApplicationContext(), "", Toast.LENGTH_SHORT);
                }
                mToast.setDuration(Toast.LENGTH_SHORT);
                mToast.setGravity(gravity, xOffset, yOffset);
                mToast.setText(text);
                mToast.show();
            }
        });
    }

    /**
     *
     * 正在加载 对话框
     * @param message 显示对话框内容
     */
    public void showProgressDialog(String message) {
        // The dialog is built once and reused later. Its message is only refreshed when it is not
        // showing, so a second call while it is visible keeps the old text.
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(this, ProgressDialog.THEME_HOLO_LIGHT);
            // The back key can close it, but touches outside cannot.
            mProgressDialog.setCancelable(true);
            mProgressDialog.setCanceledOnTouchOutside(false);
            mProgressDialog.setMessage(message);
        }

        if (!mProgressDialog.isShowing()) {
            mProgressDialog.setCanceledOnTouchOutside(false);
            mProgressDialog.setMessage(message);
            mProgressDialog.show();
        }

    }

    /**
     * 正在加载的对话框(动画)
     *
     * @param message 显示对话框内容
     */
    public void showProgressAnimDialog(String message) {
        // Unlike showProgressDialog, this calls show every time and then sets the text, so calling
        // it while the dialog is visible changes the message.
        if (customProgressDialog == null) {
            customProgressDialog = new CustomProgressDialog(this, message, R.drawable.frame);
        }
        customProgressDialog.show();
        customProgressDialog.setContent(message);

    }

    /**
     *
     * @描述 正在加载 销毁对话框
     */
    public void dismissCustomProgressDialog() {
        // Errors while dismissing are swallowed, such as the IllegalArgumentException thrown when
        // the window is no longer attached. The finally block drops both references, so the next
        // show call builds fresh dialogs.
        try {
            if (customProgressDialog != null && customProgressDialog.isShowing()) {
                customProgressDialog.dismiss();
            }
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
        } catch (IllegalArgumentException e) {
        } catch (Exception e) {
        } finally {
            customProgressDialog = null;
            mProgressDialog = null;
        }
    }

    /**
     * Dismisses both dialogs without checking isShowing and keeps the references, so later show
     * calls reuse the same objects.
     */
    public void dismissCustomDialog() {
        if (customProgressDialog != null) {
            customProgressDialog.dismiss();
        }
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * Always replaces the shared dialog with a new one that an outside touch can cancel. It is
     * returned so the caller can attach listeners or dismiss it directly.
     */
    public ProgressDialog showDialog(String message) {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        mProgressDialog = new ProgressDialog(this, ProgressDialog.THEME_HOLO_LIGHT);
        mProgressDialog.setCancelable(true);
        mProgressDialog.setCanceledOnTouchOutside(true);
        mProgressDialog.setMessage(message);
        mProgressDialog.show();
        return mProgressDialog;
    }

    /**
     * Pop up an indeterminate progress dialog with message. Cannot be dismissed without close activity
     *
     * @param message user message
     */
    public void showCannotCacenlProgressDialog(String message) {
        // Neither the back key nor an outside touch closes this dialog. Only a dismiss method, or
        // onDestroy while it is showing, removes it.
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(this);
            mProgressDialog.setCanceledOnTouchOutside(false);
            mProgressDialog.setCancelable(false);
            mProgressDialog.setMessage(message);
        }

        // When the shared dialog is not showing, a new non-cancellable one replaces it. This stops
        // a dialog left by another show method, with looser cancel settings, from being reused
        // here.
        if (!mProgressDialog.isShowing()) {
            mProgressDialog = new ProgressDialog(this);
            mProgressDialog.setCanceledOnTouchOutside(false);
            mProgressDialog.setCancelable(false);
            mProgressDialog.setMessage(message);
            mProgressDialog.show();
        }
    }

    /**
     * Dismiss the indeterminate progress dialog
     */
    public void dismissProgressDialog() {
        // Each dialog is checked with isShowing before dismiss, and both references are kept for
        // reuse.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        if (customProgressDialog != null && customProgressDialog.isShowing()) {
            customProgressDialog.dismiss();
        }
    }

    public void dismissDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
        if (customProgressDialog != null) {
            customProgressDialog.dismiss();
        }
    }

    /**
     * Only the plain progress dialog counts here, so the animated dialog showing on its own
     * returns false.
     */
    public boolean isProgressDialogShowing() {
        return mProgressDialog != null && mProgressDialog.isShowing();
    }

    protected void onDestroy() {

        // quit ends the worker's loop and drops messages still waiting in its queue.
        if (mWorker != null) {
            mWorker.quit();
        }
        // Showing dialogs are closed before super.onDestroy, so no dialog window stays tied to the
        // finished activity.
        if (isProgressDialogShowing() || (customProgressDialog != null && customProgressDialog.isShowing())) {
            dismissProgressDialog();
        }
        super.onDestroy();
    }

    /**
     * Builds a new confirm dialog on each call. Each button first dismisses it and then, if its
     * Runnable is not null, posts that Runnable through the activity saved by InitTile. A null
     * Runnable makes a button only close the dialog.
     */
    public void ShowAlertDialog(String title, String msg, final Runnable OkRunnable, final Runnable CancelRunnable) {
        builder = new CustomAlertDialog(this);
        builder.setTitle(title);
        builder.setMessage(msg);

        WindowManager.LayoutParams lp = builder.getWindow().getAttributes();
        // The width is 90% of the display. For example, a 1080-pixel-wide display gives a
        // 972-pixel dialog.
        lp.width = (int) (WindowManagerHelper.getDisplayWidth(this) * 0.90); // 宽度
        builder.getWindow().setAttributes(lp);

        builder.SetOkOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (builder != null)
                    builder.dismiss();
                if (OkRunnable != null)
                    activity.runOnUiThread(OkRunnable);


            }
        });

        builder.SetOkCancelClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (builder != null)
                    builder.dismiss();
                if (CancelRunnable != null)
                    activity.runOnUiThread(CancelRunnable);

            }
        });
        builder.show();
    }

    /**
     * 自定义Dialog
     * @param context
     * @param layoutID 对话框内容布局
     * @return Dialog
     */
    public Dialog createDialog(Context context,int layoutID) {
        // Outside touches do not close it, but the back key still can, because cancelable keeps
        // the Dialog default.
        Dialog dialog = new Dialog(context, R.style.MyDialog);
        dialog.setContentView(layoutID);
        dialog.setCanceledOnTouchOutside(false);
        Window dialogWindow = dialog.getWindow();
        // The width is 80% of the display. For example, 1080 pixels gives 864.
        int width = WindowManagerHelper.getDisplayWidth(context);
        WindowManager.LayoutParams  lp = dialogWindow.getAttributes();
        lp.width = (int) (width * 0.8); // width
        dialogWindow.setAttributes(lp);
        return dialog;
    }

    /**
     * Non-static inner class, so each instance keeps a reference to the enclosing activity. The
     * three-argument constructor inflates nothing, so the view fields stay null and the setters
     * below do nothing.
     */
    public class CustomAlertDialog extends Dialog {

        public CustomAlertDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
            super(context, cancelable, cancelListener);
        }

        public CustomAlertDialog(Context context) {

            // Inflates alert_dialog and keeps its title, message and two button views for the
            // setters below.
            super(context, R.style.Theme_ShareDialog);

            View customView = LayoutInflater.from(context).inflate(R.layout.alert_dialog, null);
            MsgTextView = (TextView) customView.findViewById(R.id.Msg);
            Title = (TextView) customView.findViewById(R.id.Title);
            OK = (Button) customView.findViewById(R.id.OK);
            Cancel = (Button) customView.findViewById(R.id.Cancel);

            setContentView(customView);
        }

        private TextView Title;
        private TextView MsgTextView;
        private Button OK;
        private Button Cancel;

        public void setMessage(String msg) {
            if (MsgTextView != null)
                MsgTextView.setText(msg);
        }

        public void setTitle(String msg) {
            if (MsgTextView != null)
                Title.setText(msg);
        }

        public void SetOkOnClickListener(View.OnClickListener l) {
            if (OK != null)
                OK.setOnClickListener(l);
        }

        public void SetOkCancelClickListener(View.OnClickListener l) {
            if (Cancel != null)
                Cancel.setOnClickListener(l);
        }
    }

    /***
     * 友盟统计
     */
    @Override
    protected void onPause() {
        super.onPause();
        // Reported after super.onPause and paired with the report in onResume, so subclasses that
        // override either method should still call super.
        MobclickAgent.onPause(this);//友盟统计
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }
}

/*
 * Base fragment that offers a long Toast helper, a worker Looper thread and a loading dialog. The
 * thread is created on the first getWorkLooper call, and onDestroy quits and clears it. The
 * loading dialog is an inner CustomDialog inflated from loading_layout. showProgressDialog creates
 * it once and reuses it, and dismissProgressDialog only hides it.
 */
package com.obvetor.kindergarten.framework;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Process;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.obvetor.kindergarten.R;

/**
 *@描述 Fragment基类
 */
public class AbsBaseFragment extends Fragment {

    /**
     * Loading dialog created by showProgressDialog and kept after it is dismissed, so the same
     * instance shows again.
     */
    protected CustomDialog ProgressDialog;
    protected ProgressDialog mProgressDialog;
    private static final String TAG = AbsBaseActivity.class.getName();
    private HandlerThread mWorker;

    /**
     * Toast
     * @param context
     * @param message 显示内容
     *
     */
    public void ShowToast(Context context, String message) {
        // Creates a new Toast on every call, unlike the single shared Toast of AbsBaseActivity.
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();

    }

    /**
     * Lazily create a Looper thread for async operation
     * 懒加载为异步操作创建一个looper线程。
     * @return the Looper
     * 返回这个looper对象
     */
    public Looper getWorkLooper() {
        // Starts the thread on the first call only, so later calls return the same Looper until
        // onDestroy clears it.
        if (mWorker == null) {
            mWorker = new HandlerThread(TAG, getWorkLooperThreadPriority());
            mWorker.start();
        }
        //循环器
        return mWorker.getLooper();
    }

    /**
     * Subclasses may override to specify a priority.
     */
    protected int getWorkLooperThreadPriority() {
        return Process.THREAD_PRIORITY_BACKGROUND;
    }

    @Override
    public void onDestroy() {
        // Setting mWorker to null lets a later getWorkLooper call start a new thread.
        if (mWorker != null) {
            mWorker.quit();
            mWorker = null;
        }
        super.onDestroy();
    }

    /**
     *
     * @描述 正在加载 对话框
     * @param message
     */
    public void showProgressDialog(String message) {
        // getActivity returns null when the fragment is not attached, so this must only run while
        // it is attached.
        if (ProgressDialog == null) {
            ProgressDialog = new CustomDialog(getActivity(), R.style.Theme_ShareDialog);
            ProgressDialog.setMessage(message);
            ProgressDialog.setCancelable(true);
            ProgressDialog.setCanceledOnTouchOutside(false);
        }

        // A call made while the dialog is visible changes nothing, not even the message.
        if (!ProgressDialog.isShowing()) {
            ProgressDialog.setMessage(message);
            ProgressDialog.setCanceledOnTouchOutside(false);
            ProgressDialog.show();

        }

    }

    /**
     *
     * @描述 正在加载 销毁对话框
     */
    public void dismissProgressDialog() {
        // Hides the dialog but keeps the reference, so the next showProgressDialog reuses it.
        if (ProgressDialog != null && ProgressDialog.isShowing()) {
            ProgressDialog.dismiss();
        }
    }

    public class CustomDialog extends Dialog {

        public CustomDialog(Context context) {
            super(context);
        }

        public CustomDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
            super(context, cancelable, cancelListener);
        }

        /**
         * Only this constructor inflates loading_layout. With the other two, MsgTextView stays
         * null and setMessage does nothing.
         */
        public CustomDialog(Context context, int theme) {

            super(context, theme);
            View customView = LayoutInflater.from(context).inflate(R.layout.loading_layout, null);
            MsgTextView = (TextView) customView.findViewById(R.id.Msg);
            setContentView(customView);
        }

        private TextView MsgTextView;

        public void setMessage(String msg) {
            if (MsgTextView != null)
                MsgTextView.setText(msg);
        }
    }

    ;



}

package com.obvetor.kindergarten.framework;

import android.widget.Toast;

import com.obvetor.kindergarten.R;
import com.obvetor.kindergarten.common.widget.dialog.CustomProgressDialog;

/**
 * @描述 Fragment基类：在 {@link AbsBaseFragment} 之上加上与 AbsBaseActivity 相同的加载对话框和 Toast 方法。
 * dismissDialog 和 dismissProgressDialog 都会关闭所有加载对话框（动画的、普通的和父类的）。
 */
public class AbsFragment extends AbsBaseFragment {

    private CustomProgressDialog customProgressDialog;
    private Toast mToast;

    /**
     * 正在加载的对话框(动画)。已显示时只更新文字。
     *
     * @param message 显示对话框内容
     */
    public void showProgressAnimDialog(String message) {
        if (customProgressDialog == null) {
            customProgressDialog = new CustomProgressDialog(getActivity(), message, R.drawable.frame);
        }
        customProgressDialog.show();
        customProgressDialog.setContent(message);
    }

    /**
     * Always builds a new plain progress dialog, which a touch outside closes.
     */
    public android.app.ProgressDialog showDialog(String message) {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        mProgressDialog = new android.app.ProgressDialog(getActivity(), android.app.AlertDialog.THEME_HOLO_LIGHT);
        mProgressDialog.setCancelable(true);
        mProgressDialog.setCanceledOnTouchOutside(true);
        mProgressDialog.setMessage(message);
        mProgressDialog.show();
        return mProgressDialog;
    }

    @Override
    public void dismissProgressDialog() {
        super.dismissProgressDialog();
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        if (customProgressDialog != null && customProgressDialog.isShowing()) {
            customProgressDialog.dismiss();
        }
    }

    public void dismissDialog() {
        dismissProgressDialog();
    }

    /**
     * One Toast is reused, so a new message replaces the visible one. Nothing is shown once the
     * fragment has left its activity (a late network answer).
     */
    public void showToast(CharSequence text) {
        if (getActivity() == null) {
            return;
        }
        if (mToast == null) {
            mToast = Toast.makeText(getActivity().getApplicationContext(), "", Toast.LENGTH_SHORT);
        }
        mToast.setText(text);
        mToast.show();
    }

    @Override
    public void onDestroyView() {
        dismissProgressDialog();
        super.onDestroyView();
    }
}

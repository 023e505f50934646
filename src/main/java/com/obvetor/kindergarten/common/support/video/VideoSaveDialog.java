/*
 * Shows a bottom-aligned dialog sized to the screen, offering to keep a recorded video. Builder
 * creates it with the NoTitleDialog theme and stores the temp video path. Save copies the
 * same-named .jpg cover and .mp4 video from the temp video directory into the video directory. It
 * then opens VideoListActivity for a result and finishes the host activity; the other button only
 * dismisses.
 */
package com.obvetor.kindergarten.common.support.video;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.obvetor.kindergarten.R;
import com.obvetor.kindergarten.application.RequestCode;
import com.obvetor.kindergarten.common.util.helper.android.phone.PhoneInformationHelper;
import com.obvetor.kindergarten.common.util.helper.java.file.FileUtil;
import com.yixia.camera.util.StringUtils;

public class VideoSaveDialog extends Dialog implements View.OnClickListener {

    private Button dismiss_btn;
    private Button save_btn;
    Activity mContext;
    private String mVideoPath;
    private String mCoverPath;
    private String filename;
    private String genrateVideoFilePath;
    private String genrateVideoTempFilePath;
    private String mVideoTempPath;

    protected VideoSaveDialog(Activity context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        // mContext must be set before init, which uses it to build both directory paths.
        mContext = context;
        init();
    }

    protected VideoSaveDialog(Activity context, int theme) {
        super(context, theme);
        mContext = context;
        init();
    }

    protected VideoSaveDialog(Activity context) {
        super(context);
        mContext = context;
        init();
    }

    private void init() {
        View v = LayoutInflater.from(getContext()).inflate(R.layout.video_save_dialog, null);
        setContentView(v);
        Window window = getWindow();
        WindowManager.LayoutParams param = window.getAttributes();//窗口的属性
        // Index 0 of the screen size is taken as the width and index 1 as the height.
        param.width = PhoneInformationHelper.getScreenSize(getContext())[0];
        param.height = PhoneInformationHelper.getScreenSize(getContext())[1];
        window.setAttributes(param);
        window.setGravity(Gravity.BOTTOM);
        dismiss_btn = (Button) v.findViewById(R.id.dismiss_btn);
        save_btn = (Button) v.findViewById(R.id.video_save_btn);
        dismiss_btn.setOnClickListener(this);
        save_btn.setOnClickListener(this);
        // Both directories are computed once, at construction.
        genrateVideoTempFilePath = FileUtil.genrateVideoTempFilePath(mContext);
        genrateVideoFilePath = FileUtil.genrateVideoFilePath(mContext);
    }

    /**
     * Only the last path segment is used later; the directory comes from the temp directory path.
     */
    public void setSaveInfo(String videoPath) {
        mVideoTempPath = videoPath;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.video_save_btn) {
            // If no path was set, the file names keep their earlier values, which are null before
            // the first save.
            if (StringUtils.isNotEmpty(mVideoTempPath)) {
                // For example, "/x/y/clip.mp4" gives "clip.mp4" as the video name and "clip.jpg"
                // as the cover name.
                filename = mVideoTempPath.substring(mVideoTempPath.lastIndexOf("/") + 1);
                mVideoPath = filename;
                mCoverPath = mVideoPath.replace(".mp4", ".jpg");
            }
            FileUtil.copyFile(genrateVideoTempFilePath + "/" + mCoverPath, genrateVideoFilePath + "/" + mCoverPath);
            FileUtil.copyFile(genrateVideoTempFilePath + "/" + mVideoPath, genrateVideoFilePath + "/" + mVideoPath);
            dismiss();
            mContext.startActivityForResult(new Intent(mContext, VideoListActivity.class),RequestCode.VIDEO);
            mContext.finish();
        }else if(v.getId()==R.id.dismiss_btn){
            dismiss();
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    /**
     * Each create call sets the path on the same dialog instance made by the constructor and
     * returns it.
     */
    public static class Builder {

        private VideoSaveDialog mDialog = null;

        public Builder(Activity context){
            mDialog = new VideoSaveDialog(context, R.style.NoTitleDialog);
        }

        public VideoSaveDialog create(String path){
            mDialog.setSaveInfo(path);
            return mDialog;
        }
    }
}

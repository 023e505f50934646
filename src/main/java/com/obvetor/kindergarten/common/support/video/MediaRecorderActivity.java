/*
 * Records a short clip from the camera while a portrait preview runs, then hands the saved file's
 * path on. The camera is opened in onResume and released in onPause, and the preview surface
 * arrives separately through the SurfaceHolder callbacks. Whichever of the two is ready second
 * calls startPreview. mRecorder being non-null marks a recording in progress, and the record
 * button toggles on it. The recorder borrows the unlocked camera until releaseRecorder locks it
 * back, and mTimeUpdater shows the elapsed seconds while recording.
 */
package com.obvetor.kindergarten.common.support.video;

import android.content.pm.ActivityInfo;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.obvetor.kindergarten.R;
import com.obvetor.kindergarten.application.EventBusTag;
import com.obvetor.kindergarten.common.util.helper.java.file.FileUtil;
import com.obvetor.kindergarten.framework.AbsBaseActivity;

import org.simple.eventbus.EventBus;

import java.io.File;
import java.io.IOException;
import java.util.Locale;

/**
 * 录制短视频：竖屏预览后摄像头，点"录制"开始，再点"完成"（或满 10 秒）结束。
 * 视频先录到 FileUtil.genrateVideoTempFilePath 目录，完成后复制到视频目录（短视频列表读取的目录），
 * 再以 EventBus 标签 "VIDEO_PATH" 发出该路径（发布动态、聊天界面接收），以 RESULT_OK 关闭。
 * "取消"或离开界面时丢弃正在录的视频。
 */
public class MediaRecorderActivity extends AbsBaseActivity implements View.OnClickListener, SurfaceHolder.Callback {

	/** Longest recording, in milliseconds. */
	private static final int MAX_DURATION = 10 * 1000;

	private SurfaceView mPreview;
	private SurfaceHolder mHolder;
	private TextView mTimeText;
	private Button mRecordButton;

	/**
	 * Null while paused or when the camera could not be opened.
	 */
	private Camera mCamera;
	/**
	 * The sensor angle, used both to rotate the preview and as the file's orientation hint.
	 */
	private int mCameraOrientation;
	/**
	 * Non-null exactly while recording; onClick uses this to choose between starting and stopping.
	 */
	private MediaRecorder mRecorder;
	/** The file being recorded; null while not recording. */
	private File mTempFile;
	private long mStartTime;
	private final Handler mHandler = new Handler();
	private final Runnable mTimeUpdater = new Runnable() {
		@Override
		public void run() {
			// Elapsed whole seconds, e.g. 7500 ms gives 7 and shows "00:07".
			long seconds = (System.currentTimeMillis() - mStartTime) / 1000;
			mTimeText.setText(String.format(Locale.US, "00:%02d", seconds));
			// Reposts itself every second until stopRecording removes it.
			mHandler.postDelayed(this, 1000);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.media_recorder_activity);
		mPreview = (SurfaceView) findViewById(R.id.media_recorder_preview);
		mTimeText = (TextView) findViewById(R.id.media_recorder_time);
		mRecordButton = (Button) findViewById(R.id.media_recorder_record);
		mRecordButton.setOnClickListener(this);
		findViewById(R.id.media_recorder_cancel).setOnClickListener(this);
		mPreview.getHolder().addCallback(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			// Camera.open() throws a RuntimeException when the camera is in use, and that case is
			// treated like a null camera.
			mCamera = Camera.open();
		} catch (RuntimeException e) {
			mCamera = null;
		}
		if (mCamera == null) {
			showToast("无法打开摄像头");
			finish();
			return;
		}
		Camera.CameraInfo info = new Camera.CameraInfo();
		Camera.getCameraInfo(0, info);
		// The screen is held in portrait, so the preview turns by the sensor's own angle.
		mCameraOrientation = info.orientation;
		mCamera.setDisplayOrientation(mCameraOrientation);
		// The surface may still exist after a pause, so surfaceCreated will not come again and the
		// preview must start here.
		if (mHolder != null) {
			startPreview();
		}
	}

	@Override
	protected void onPause() {
		// Leaving the screen discards a recording in progress. This happens before the camera is
		// released because releaseRecorder locks the camera again.
		if (mRecorder != null) {
			stopRecording(false);
		}
		if (mCamera != null) {
			mCamera.stopPreview();
			mCamera.release();
			mCamera = null;
		}
		super.onPause();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		mHolder = holder;
		if (mCamera != null) {
			startPreview();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// A null holder makes startRecording refuse until a new surface exists.
		mHolder = null;
		if (mCamera != null) {
			mCamera.stopPreview();
		}
	}

	private void startPreview() {
		try {
			mCamera.setPreviewDisplay(mHolder);
			mCamera.startPreview();
		} catch (IOException e) {
			showToast("无法打开摄像头");
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.media_recorder_record:
			if (mRecorder == null) {
				startRecording();
			} else {
				stopRecording(true);
			}
			break;
		case R.id.media_recorder_cancel:
			if (mRecorder != null) {
				stopRecording(false);
			}
			finish();
			break;
		default:
			break;
		}
	}

	private void startRecording() {
		if (mCamera == null || mHolder == null) {
			return;
		}
		// The file is named after the current epoch milliseconds, and the copy in the video
		// directory keeps this name.
		mTempFile = new File(FileUtil.genrateVideoTempFilePath(this), System.currentTimeMillis() + ".mp4");
		// Uses the 480p profile when the device has one, otherwise the low-quality profile.
		CamcorderProfile profile = CamcorderProfile.get(CamcorderProfile.hasProfile(CamcorderProfile.QUALITY_480P)
				? CamcorderProfile.QUALITY_480P : CamcorderProfile.QUALITY_LOW);
		// MediaRecorder can only use the camera once this process has unlocked it.
		mCamera.unlock();
		mRecorder = new MediaRecorder();
		mRecorder.setCamera(mCamera);
		// MediaRecorder needs the sources set before the profile or format, and everything set
		// before prepare; otherwise it throws IllegalStateException.
		mRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
		mRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
		if (profile != null) {
			mRecorder.setProfile(profile);
		} else {
			// No camcorder profile on this device: plain MP4 with H.264 and AAC.
			mRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
			mRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
			mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
		}
		mRecorder.setOutputFile(mTempFile.getAbsolutePath());
		mRecorder.setPreviewDisplay(mHolder.getSurface());
		mRecorder.setOrientationHint(mCameraOrientation);
		// At the limit the recorder stops writing and reports MAX_DURATION_REACHED, which the
		// listener turns into a saving stop.
		mRecorder.setMaxDuration(MAX_DURATION);
		mRecorder.setOnInfoListener(new MediaRecorder.OnInfoListener() {
			@Override
			public void onInfo(MediaRecorder mr, int what, int extra) {
				if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
					stopRecording(true);
				}
			}
		});
		try {
			mRecorder.prepare();
			mRecorder.start();
		} catch (IOException | RuntimeException e) {
			// Releasing the recorder relocks the camera and leaves mRecorder null, so the next tap
			// starts afresh; the partial file is removed.
			releaseRecorder();
			mTempFile.delete();
			mTempFile = null;
			showToast("录制失败");
			return;
		}
		mStartTime = System.currentTimeMillis();
		mHandler.post(mTimeUpdater);
		mRecordButton.setText("完成");
	}

	/**
	 * Ends the recording. With save, a good recording is copied into the video directory, its
	 * path posted under "VIDEO_PATH" and the screen closed; otherwise the file is dropped.
	 */
	private void stopRecording(boolean save) {
		mHandler.removeCallbacks(mTimeUpdater);
		mRecordButton.setText("录制");
		mTimeText.setText("");
		boolean recorded = true;
		try {
			// Called with the recorder's own state still set, so the cleanup below runs once.
			mRecorder.stop();
		} catch (RuntimeException e) {
			// stop() throws when almost nothing was recorded.
			recorded = false;
		}
		releaseRecorder();
		File temp = mTempFile;
		mTempFile = null;
		// A cancel or pause deletes the file silently, while a save of a too-short clip deletes it
		// and tells the user.
		if (!save || !recorded) {
			temp.delete();
			if (save) {
				showToast("录制时间太短");
			}
			return;
		}
		String videoPath = FileUtil.genrateVideoFilePath(this) + "/" + temp.getName();
		// The temporary file is deleted whether or not the copy succeeded.
		boolean copied = FileUtil.copyFile(temp.getAbsolutePath(), videoPath);
		temp.delete();
		if (!copied) {
			showToast("保存视频失败");
			return;
		}
		// Posted before finish so that screens listening for VIDEO_PATH receive the path.
		EventBus.getDefault().post(videoPath, EventBusTag.VIDEO_PATH);
		setResult(RESULT_OK);
		finish();
	}

	private void releaseRecorder() {
		// reset then release frees the recorder; locking the camera gives it back to this activity
		// for the preview.
		mRecorder.reset();
		mRecorder.release();
		mRecorder = null;
		if (mCamera != null) {
			mCamera.lock();
		}
	}
}

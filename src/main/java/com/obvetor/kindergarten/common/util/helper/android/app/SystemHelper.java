package com.obvetor.kindergarten.common.util.helper.android.app;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.obvetor.kindergarten.application.RequestCode;
import com.obvetor.kindergarten.common.util.helper.java.file.FileUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Opens the system camera and the system gallery for a result.
 */
public class SystemHelper {

	/**
	 * Starts the camera app for RequestCode.OPEN_CAMERA. The camera writes the full-size photo to
	 * FileUtil.genrateFilePath(activity)/&lt;name&gt;, where name is a time stamp such as
	 * "20240301143005.jpg". Only that name is returned (no directory), so the caller can find the
	 * file again in onActivityResult.
	 */
	public static String SystemCamera(Activity activity) {
		String fileName = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date()) + ".jpg";
		Uri imageUri = Uri.fromFile(new File(FileUtil.genrateFilePath(activity), fileName));
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
		activity.startActivityForResult(intent, RequestCode.OPEN_CAMERA);
		return fileName;
	}

	/**
	 * Starts the system gallery for RequestCode.OPEN_MEDIAPHOTO. The picked image comes back as
	 * the result's data Uri.
	 */
	public static void SystemMediaPhoto(Activity activity) {
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		activity.startActivityForResult(intent, RequestCode.OPEN_MEDIAPHOTO);
	}
}

package com.obvetor.kindergarten.service;

import android.app.IntentService;
import android.content.Intent;

import com.obvetor.kindergarten.common.util.helper.java.file.FileUtil;
import com.obvetor.kindergarten.common.util.helper.java.util.StringUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 语音下载服务：downloads the chat voice file at the extra "URL" into the voice cache,
 * FileUtil.genrateVoiceFilePath + "/" + StringUtil.spiltImageName(url), where ChatAdapter looks
 * for it before streaming. Requests run one after another, so a URL asked for twice is fetched
 * once; the file is written under a ".tmp" name and renamed when complete, so a reader never sees
 * a partial file.
 */
public class VoiceService extends IntentService {

	public VoiceService() {
		super("VoiceService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		String url = intent != null ? intent.getStringExtra("URL") : null;
		if (url == null || url.length() == 0) {
			return;
		}
		File file = new File(FileUtil.genrateVoiceFilePath(this) + File.separator + StringUtil.spiltImageName(url));
		if (file.exists()) {
			return;
		}
		File dir = file.getParentFile();
		if (dir != null && !dir.exists()) {
			dir.mkdirs();
		}
		File temp = new File(file.getPath() + ".tmp");
		HttpURLConnection connection = null;
		InputStream in = null;
		OutputStream out = null;
		boolean done = false;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(15 * 1000);
			connection.setReadTimeout(30 * 1000);
			if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
				in = connection.getInputStream();
				out = new FileOutputStream(temp);
				byte[] buffer = new byte[8 * 1024];
				int count;
				while ((count = in.read(buffer)) != -1) {
					out.write(buffer, 0, count);
				}
				out.close();
				out = null;
				done = temp.renameTo(file);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (in != null) {
					in.close();
				}
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
			}
			if (connection != null) {
				connection.disconnect();
			}
			if (!done) {
				temp.delete();
			}
		}
	}
}

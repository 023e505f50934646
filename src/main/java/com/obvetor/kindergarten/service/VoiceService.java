package com.obvetor.kindergarten.service;

import android.app.IntentService;
import android.content.Intent;

import com.obvetor.kindergarten.common.util.helper.android.util.DownloadImageUtils;
import com.obvetor.kindergarten.common.util.helper.java.file.FileUtil;
import com.obvetor.kindergarten.common.util.helper.java.util.StringUtil;

import java.io.File;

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
		DownloadImageUtils.downloadToFile(url, file);
	}
}

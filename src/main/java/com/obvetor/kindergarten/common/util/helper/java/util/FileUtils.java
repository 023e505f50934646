package com.obvetor.kindergarten.common.util.helper.java.util;

import com.obvetor.kindergarten.common.util.helper.java.file.FileUtil;

/**
 * Clearing of temporary files.
 */
public class FileUtils {

	/**
	 * Deletes everything inside dirPath and keeps the folder, e.g. the cached status images and
	 * status_list on logout.
	 */
	public static void clearFiles(String dirPath) {
		FileUtil.deleteFile(dirPath);
	}
}

/*
 * Picks the app's cache directory, preferring external storage and falling back to internal
 * storage, and builds file paths inside it.
 */
package com.x5.te.file;

import android.content.Context;

import com.x5.library.util.Logger;

import java.io.File;

public class CacheDirs {

	/**
	 * 返回外部缓存空间，如果不存在则返回内部缓存空间。
     */
	public static File getCacheDir(Context context) {
		File cacheDir = context.getExternalCacheDir();
		if (cacheDir == null || !cacheDir.exists()) {
			cacheDir = context.getCacheDir();
		}
		return cacheDir;
	}

	/**
	 * 在缓存目录中构建一个文件
	 */
	public static File getCacheFile(Context context, String fileName) {
		File cacheDir = getCacheDir(context);
		// Null only if both cache locations were unavailable. The returned File is just a path;
		// nothing is created on disk.
		if (cacheDir == null) {
			Logger.logError("FileUtil", "Cache dir is null;");
			return null;
		}
		return new File(cacheDir, fileName);
	}
}

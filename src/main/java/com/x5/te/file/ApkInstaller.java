/*
 * Launches the system package installer for a downloaded APK. When the file lies under /data/data,
 * its permissions are loosened first so that another app can read it.
 */
package com.x5.te.file;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import com.x5.library.util.Logger;
import com.x5.te.R;

import java.io.File;

public class ApkInstaller {

	// 放开应用私有目录下文件及其所属上级目录的权限
	private static void makeWorldReadable(Context context, String file) {
		if (file.startsWith("/data/data")) {
			String packageName = context.getPackageName();
			String dirPath;
			String[] cmd = new String[]{"chmod", "644", file};
			try {
				Runtime.getRuntime().exec(cmd);
				// Directories get 711, enough to pass through them. For
				// /data/data/<pkg>/cache/a.apk the file gets 644, cache and <pkg> get 711, and the
				// walk stops at /data/data, whose path lacks the package name.
				cmd[1] = "711";
				File dir = new File(file).getParentFile();
				while (dir != null) {
					dirPath = dir.getPath();
					if (dirPath.contains(packageName)) {
						cmd[2] = dirPath;
						Runtime.getRuntime().exec(cmd);
						dir = dir.getParentFile();
					} else {
						break;
					}
				}
			} catch (Throwable e) {
				Logger.logException("FileUtil", e);
			}
		}
	}

	public static void installApk(Context context, File apkFile) {
		makeWorldReadable(context, apkFile.getAbsolutePath());
		// 安装APK
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// Required because the context may not be an Activity, as with the base context passed in
		// by ApkDownloadListener.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		Uri data;
		// From Android 7.0 a FileProvider content URI with a read grant is used instead of a file
		// URI.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			String authority = context.getString(R.string.file_provider);
			data = FileProvider.getUriForFile(context, authority, apkFile);
		} else {
			data = Uri.fromFile(apkFile);
		}
		intent.setDataAndType(data, "application/vnd.android.package-archive");
		context.startActivity(intent);
	}
}

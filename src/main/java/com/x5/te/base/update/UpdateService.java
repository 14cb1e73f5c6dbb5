/*
 * Bound service that checks the server for a newer version of this app and downloads its package
 * into a cache directory. A check runs one shared UpdateCheckRequest whose result is cached in
 * updateInfo; a download runs one shared OkHttp call whose DownloadCallback saves the file and
 * calls handleDownloadedFile, which validates the package and posts the outcome to the main
 * thread. Listeners for either flow are kept in lists, notified once and then cleared. onDestroy
 * cancels both network operations so their callbacks skip delivery.
 */
package com.x5.te.base.update;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.x5.library.util.Logger;
import com.x5.library.net.NetworkManager;
import com.x5.library.preference.Preferences;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.Request;

public class UpdateService extends Service {

    static final String TAG = UpdateService.class.getSimpleName();

    /**
     * Moves download results from the OkHttp callback thread onto the main thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Set only by a successful check; while it stays null every checkUpdate call goes to the
     * network.
     */
    UpdateInfo updateInfo;

    @Override
    public IBinder onBind(Intent intent) {
        return new LocalBinder(this);
    }

    @Override
    public void onDestroy() {
        // Canceling makes both callbacks return without notifying, and clearing drops the
        // references to client listeners.
        if (checkRequest != null) {
            checkRequest.cancel();
        }
        if (downloadCall != null) {
            downloadCall.cancel();
        }
        if (checkListeners != null) {
            checkListeners.clear();
        }
        if (downloadListeners != null) {
            downloadListeners.clear();
        }
        super.onDestroy();
    }

    //// check update
    private UpdateCheckRequest checkRequest;
    boolean checking;
    private ArrayList<UpdateListener> checkListeners;

    protected boolean isChecking() {
        return checking;
    }

    public synchronized void checkUpdate(UpdateListener listener) {
        // A cached result answers at once and never calls onCheckStart.
        if (updateInfo != null) {
            if (listener != null) {
                listener.onCheckResult(updateInfo);
            }
            return;
        }
        if (listener != null) {
            if (checkListeners == null) {
                checkListeners = new ArrayList<>();
            }
            // A listener already waiting is not added twice and gets onCheckStart only once.
            if (checkListeners.indexOf(listener) == -1) {
                checkListeners.add(listener);
                listener.onCheckStart();
            }
        }
        if (checkRequest == null) {
            checkRequest = new UpdateCheckRequest();
            checkRequest.setResponseListener(new UpdateCheckCallback(this));
        }

        // Concurrent callers share one running request; its callback notifies every listener
        // gathered so far.
        if (!checkRequest.isRunning()) {
            Logger.debug(TAG, "[Start Check Update]");
            checking = true;
            checkRequest.start();
        }
    }

    public synchronized void removeCheckListener(UpdateListener listener) {
        if (null != listener && checkListeners != null) {
            int index = checkListeners.indexOf(listener);
            if (index >= 0) {
                checkListeners.remove(index);
            }
        }
    }

    synchronized void notifyCheckListeners(UpdateInfo updateInfo) {
        if (checkListeners != null) {
            for (UpdateListener listener : checkListeners) {
                listener.onCheckResult(updateInfo);
            }
            // Clearing means each registration receives one result; a later check must register
            // again.
            checkListeners.clear();
        }
    }

    //// download app
    boolean downloading;
    private Call downloadCall;
    private ArrayList<DownloadListener> downloadListeners;
    /**
     * The directory name is the decimal hash of this class's full name, stable across runs because
     * String.hashCode is fully specified.
     */
    private final static String CACHE_DIR_NAME = String.valueOf(UpdateService.class.getName().hashCode());

    protected boolean isDownloading() {
        return downloading;
    }

    public synchronized void downloadUpdate(UpdateInfo updateInfo, DownloadListener listener) {

        if (updateInfo == null || !updateInfo.isUpgradable()) {
            if (listener != null) {
                listener.onDownloadResult(updateInfo, null);
            }
            return;
        }

        String lastDownloadUrl = Preferences.getInstance().getString("last_download_url", ""); //获取上一次的url
        File cacheFile = getCacheFile(getBaseContext(),
                hashOf(lastDownloadUrl));
        // Reuse is tried only when no download is in flight, since an active call may be writing
        // that file. Example: if the stored URL equals the new one and the package validates, the
        // cached file is returned at once; if the URL changed, the file named after the old URL is
        // deleted before the new one is fetched.
        if (downloadCall == null && cacheFile != null && cacheFile.exists()) {
            if (lastDownloadUrl.equals(updateInfo.fileDownloadUrl) && isValidPackage(cacheFile)) {
                Logger.info(TAG, "[Already Download ]" + cacheFile.getPath());
                if (listener != null) {
                    listener.onDownloadResult(updateInfo, cacheFile);
                }
                return;
            } else {
                //url和上一次的不一致，把上一次的删除
                if (cacheFile.exists() && !cacheFile.delete()) {
                    Logger.warn(TAG, "[Delete Exist Fail] " + cacheFile.getPath());
                }
            }
        }
        // An unparsable URL is reported as failure before any listener is registered or the URL is
        // stored.
        HttpUrl httpUrl = HttpUrl.parse(updateInfo.fileDownloadUrl);
        if (httpUrl == null) {
            if (listener != null) {
                listener.onDownloadResult(updateInfo, null);
            }
            return;
        }
        if (listener != null) {
            if (downloadListeners == null) {
                downloadListeners = new ArrayList<>();
            }
            if (downloadListeners.indexOf(listener) == -1) {
                downloadListeners.add(listener);
                listener.onDownloadStart();
            }
        }

        //存储url以备下次使用
        Preferences.getInstance().putString("last_download_url", updateInfo.fileDownloadUrl);

        // Only one call runs at a time; a request made during a download just joins the listener
        // list and gets the same result.
        if (downloadCall == null) {
            Logger.debug(TAG, "[Start Download] " + updateInfo.fileDownloadUrl);
            downloading = true;
            Request request = new Request.Builder().url(httpUrl).build();
            downloadCall = NetworkManager.getInstance().getClient().newCall(request);
            downloadCall.enqueue(new DownloadCallback(this, updateInfo));
        }
    }

    void handleDownloadedFile(UpdateInfo info, File file) {
        boolean failed = true;
        // The do-while(false) block works as a breakable sequence: any failed check leaves with
        // failed still true.
        do {
            if (file == null || !file.exists()) {
                break;
            }
            if (!isValidPackage(file)) {
                break;
            }
            failed = false;
        } while (false);
        if (failed) {
            // Posting delivers the result on the main thread whatever thread the download callback
            // ran on.
            mainHandler.post(new FailTask(this, info));
        } else {
            mainHandler.post(new InstallTask(this, info, file));
        }
    }

    private boolean isValidPackage(File file) {
        // A package is accepted only if the archive parses, has this app's package name, a version
        // code above 2 and the same signing certificates as the installed app; only an unparsable
        // archive is deleted here.
        PackageInfo pkgInfo = getPackageManager().getPackageArchiveInfo(file.getPath(), PackageManager.GET_SIGNATURES);
        if (pkgInfo == null) {
            if (file.delete()) {
                Logger.error(TAG, "[Parser Error] " + file.getPath());
            }
            return false;
        }
        if (!getPackageName().equals(pkgInfo.packageName)) {
            return false;
        }
        if (pkgInfo.versionCode <= 2) {
            return false;
        }
        return hasSameSignatures(pkgInfo);
    }

    private boolean hasSameSignatures(PackageInfo archiveInfo) {
        try {
            Signature[] installed = getPackageManager()
                    .getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES).signatures;
            Signature[] archived = archiveInfo.signatures;
            if (installed == null || archived == null || installed.length == 0 || archived.length == 0) {
                return false;
            }
            // Set comparison ignores order and duplicates, so the same certificates listed
            // differently still match.
            return new HashSet<>(Arrays.asList(installed)).equals(new HashSet<>(Arrays.asList(archived)));
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public synchronized void removeDownloadListener(DownloadListener listener) {
        if (null != listener && downloadListeners != null) {
            int index = downloadListeners.indexOf(listener);
            if (index >= 0) {
                downloadListeners.remove(index);
            }
        }
    }

    synchronized void notifyDownloadListeners(UpdateInfo updateInfo, File file) {
        if (downloadListeners != null) {
            for (DownloadListener listener : downloadListeners) {
                listener.onDownloadResult(updateInfo, file);
            }
            downloadListeners.clear();
        }
        // Resetting the call lets the next downloadUpdate start a fresh download or reuse the
        // cached file.
        downloadCall = null;
    }


    //// utils

    static String hashOf(String url) {
        // Produces the decimal String.hashCode of the URL, used as the cache file name.
        return String.valueOf(url.hashCode());
    }

    static File getCacheFile(Context context, String fileName) {
        // Returns null when there is no cache directory and it cannot be created; callers treat
        // that as no file.
        File dirFile = getCacheDirectory(context, CACHE_DIR_NAME);
        if (dirFile != null) {
            if (dirFile.exists()) {
                return new File(dirFile, fileName);
            } else {
                if (dirFile.mkdirs()) {
                    return new File(dirFile, fileName);
                }
            }
        }
        return null;
    }

    private static File getCacheDirectory(Context context, String cacheDirName) {
        File appCacheDir = context.getExternalCacheDir();
        // Prefers the external cache directory and falls back to internal storage when the
        // external one is absent.
        if (appCacheDir == null || !appCacheDir.exists()) {
            appCacheDir = context.getCacheDir();
        }
        if (appCacheDir == null) {
            Logger.error(TAG, "[Cannot Create Cache Dir]");
            return null;
        }
        return new File(appCacheDir, cacheDirName);
    }
}

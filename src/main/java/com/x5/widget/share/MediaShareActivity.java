/*
 * Abstract base activity that offers sharing and saving for local videos and images. Each public
 * share or save method first asks for read and write storage access through requestPermissions
 * with the same request code. The work runs only in the all-granted callback; a denial shows a
 * PermissionRequestDialog listing the denied permissions. WeChat friend and QQ friend shares turn
 * the video into a content Uri and send it through share() to a fixed app component. WeChat
 * Moments and Qzone go through the SDK objects held by UserService, and saving ends in the
 * overridable onSaveLocalSuccess and onSaveLocalFail hooks.
 */
package com.x5.widget.share;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ShareCompat;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXVideoFileObject;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.x5.library.util.ToastUtil;
import com.x5.service.PermissionActivity;
import com.x5.service.PermissionCallback;
import com.x5.service.account.UserService;
import com.x5.widget.R;
import com.x5.widget.dialog.PermissionRequestDialog;
import com.x5.widget.media.CompatUri;
import com.x5.widget.media.model.LocalImage;
import com.x5.widget.media.model.LocalVideo;

import java.io.File;

public abstract class MediaShareActivity extends PermissionActivity
        implements IWXAPIEventHandler {

    /**
     * Looks the service up by the key "UserService" and casts it. The WeChat API and Tencent
     * instance used by the Moments and Qzone paths both come from here, so anything else
     * registered under that key fails with ClassCastException.
     */
    public UserService getUserService() {
        return (UserService) getService("UserService");
    }

    /* 微信分享 */
    public void shareWXFriend(final Context context,
                              final String extraText,
                              final LocalVideo localVideo) {

        // The video is inserted as content only after every storage permission is granted, because
        // insertion happens inside the granted callback.
        requestPermissions(
                65280,
                new PermissionCallback() {
                    @Override
                    public void onRequestPermissionsAllGranted(
                            int requestCode,
                            String[] permissions) {
                        // The Uri returned here is what WeChat receives as EXTRA_STREAM, so it has
                        // to be readable by another app.
                        Uri uri = CompatUri
                                .insertVideoContent(context, localVideo);
                        // The explicit component skips any chooser and opens WeChat's share screen
                        // directly. If that component is absent, startActivity throws
                        // ActivityNotFoundException.
                        share(new ComponentName(
                                        "com.tencent.mm",
                                        "com.tencent.mm.ui.tools.ShareImgUI"),
                                extraText, uri);
                    }

                    @Override
                    public void onRequestPermissionsDenied(
                            int requestCode,
                            String[] permissions) {
                        new PermissionRequestDialog.Builder(MediaShareActivity.this)
                                .requestPermissions(permissions)
                                .build()
                                .show(getFragmentManager());
                    }
                },
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Unlike shareWXFriend, this sends a WXVideoFileObject built from a raw file path to the
     * timeline scene through the WeChat SDK instead of an intent.
     */
    public void shareWXMoment(final String videoPath,
                              final Bitmap coverBitmap) {
        requestPermissions(
                65280,
                new PermissionCallback() {
                    @Override
                    public void onRequestPermissionsAllGranted(
                            int requestCode,
                            String[] permissions) {
                        WXVideoFileObject wxVideoFileObject = new WXVideoFileObject(videoPath);
                        WXMediaMessage wxMediaMessage = new WXMediaMessage(wxVideoFileObject);
                        wxMediaMessage.title = getString(R.string.app_name);
                        wxMediaMessage.description = getString(R.string.app_name);

                        // Passes 32768 as the byte cap for the cover thumbnail. A null or recycled
                        // cover yields null thumbData.
                        byte[] thumb = ShareUtil.getByteArray(
                                coverBitmap, 32768);
                        wxMediaMessage.thumbData = thumb;

                        SendMessageToWX.Req req = new SendMessageToWX.Req();
                        // Appending the current time in milliseconds gives each request its own
                        // transaction string, so responses can be matched to requests; two sends
                        // in the same millisecond would share one.
                        req.transaction = "video" + System.currentTimeMillis();
                        req.message = wxMediaMessage;
                        req.scene = SendMessageToWX.Req.WXSceneTimeline;
                        getUserService().getWxApi().sendReq(req);
                    }

                    @Override
                    public void onRequestPermissionsDenied(
                            int requestCode,
                            String[] permissions) {
                        new PermissionRequestDialog.Builder(MediaShareActivity.this)
                                .requestPermissions(permissions)
                                .build()
                                .show(getFragmentManager());
                    }
                },
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /* 向某个好友分享视频 */
    public void shareQQ(final Context context,
                        final String extraText,
                        final LocalVideo localVideo) {
        requestPermissions(
                65280,
                new PermissionCallback() {
                    // Same flow as shareWXFriend, except the intent goes to QQ's JumpActivity.
                    @Override
                    public void onRequestPermissionsAllGranted(
                            int requestCode,
                            String[] permissions) {

                        Uri uri = CompatUri.insertVideoContent(context, localVideo);
                        share(new ComponentName(
                                        "com.tencent.mobileqq",
                                        "com.tencent.mobileqq.activity.JumpActivity"),
                                extraText, uri);
                    }

                    @Override
                    public void onRequestPermissionsDenied(
                            int requestCode,
                            String[] permissions) {
                        new PermissionRequestDialog.Builder(MediaShareActivity.this)
                                .requestPermissions(permissions)
                                .build()
                                .show(getFragmentManager());
                    }
                },
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /* 向QQ空间分享视频 */
    public void shareQQZone(final String videoPath) {
        requestPermissions(
                65280,
                new PermissionCallback() {
                    @Override
                    public void onRequestPermissionsAllGranted(
                            int requestCode,
                            String[] permissions) {
                        Bundle params = new Bundle();
                        // These two entries are the whole request for publishToQzone. The outcome
                        // is reported to mQQShareListener.
                        params.putInt("req_type", 4);
                        params.putString("videoPath", videoPath);
                        getUserService().getTencent()
                                .publishToQzone(MediaShareActivity.this, params, mQQShareListener);
                    }

                    @Override
                    public void onRequestPermissionsDenied(
                            int requestCode,
                            String[] permissions) {
                        new PermissionRequestDialog.Builder(MediaShareActivity.this)
                                .requestPermissions(permissions)
                                .build()
                                .show(getFragmentManager());
                    }
                },
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Shared listener that receives both the Qzone publish result and the results forwarded from
     * onActivityResult. Its handlers currently take no action, so subclasses are not told the
     * outcome of a QQ share.
     */
    IUiListener mQQShareListener = new IUiListener() {
        @Override
        public void onComplete(Object response) {

        }

        @Override
        public void onError(UiError uiError) {

        }

        @Override
        public void onCancel() {

        }
    };

    final void share(ComponentName componentName,
                     String extraText,
                     Uri uri) {
        Intent intent = new Intent();
        intent.setComponent(componentName);
        intent.setAction(Intent.ACTION_SEND);
        intent.setType("video/*");
        intent.putExtra(Intent.EXTRA_TEXT, extraText);
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        startActivity(intent);
    }

    /**
     * Required by IWXAPIEventHandler; WeChat requests and responses arriving here are not acted
     * on.
     */
    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {

    }

    @Override
    protected void onActivityResult(int requestCode,
                                    int resultCode,
                                    Intent data) {
        // QQ share and Qzone share request codes
        if ((requestCode == 10103
                || requestCode == 10104)) {
            // Only these two request codes are routed to the Tencent SDK, so it can deliver the QQ
            // outcome to mQQShareListener.
            Tencent.onActivityResultData(
                    requestCode,
                    resultCode,
                    data,
                    mQQShareListener);
        }
        // Runs for every request code, including the QQ ones, so the superclass still sees all
        // results.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Same permission gate as the share methods; once granted, the actual save is handed to
     * doSaveLocal.
     */
    public void saveLocal(final String saveDirPath,
                          final String saveFileName,
                          final String videoPath) {
        requestPermissions(
                65280,
                new PermissionCallback() {
                    @Override
                    public void onRequestPermissionsAllGranted(
                            int requestCode,
                            String[] permissions) {
                        doSaveLocal(saveDirPath, saveFileName, videoPath);
                    }

                    @Override
                    public void onRequestPermissionsDenied(
                            int requestCode,
                            String[] permissions) {
                        new PermissionRequestDialog.Builder(MediaShareActivity.this)
                                .requestPermissions(permissions)
                                .build()
                                .show(getFragmentManager());
                    }
                },
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    final void doSaveLocal(String saveDirPath,
                           String saveFileName,
                           final String videoPath) {
        // The copy is performed by this dialog, which reports back through the listener set below.
        MediaSaveDialog mediaSaveDialog = new MediaSaveDialog();

        // The three paths reach the dialog only as arguments under these keys, so the keys must
        // match the ones the dialog reads.
        Bundle args = new Bundle();
        args.putString("save_dir_path", saveDirPath);
        args.putString("save_file_name", saveFileName);
        args.putString("media_path", videoPath);

        mediaSaveDialog.setArguments(args);

        mediaSaveDialog.setOnSaveListener(new MediaSaveDialog.OnSaveListener() {
            @Override
            public void onSaveResult(File resultFile) {
                // A null result, or a file that does not exist on disk, counts as failure. An
                // existing file is passed on to the success hook.
                if (resultFile == null || !resultFile.exists()) {
                    onSaveLocalFail();
                } else {
                    onSaveLocalSuccess(resultFile);
                }
            }
        });

        showDialog(mediaSaveDialog);
    }

    /**
     * 保存文件到本地成功时调用
     *
     * @param resultFile 保存的本地文件
     */
    protected void onSaveLocalSuccess(final File resultFile) {
        // Default success feedback is a toast; subclasses override this to act on the saved file.
        ToastUtil.show(MediaShareActivity.this.getBaseContext(),
                getString(R.string.save_local_success));
    }

    /**
     * 保存文件到本地失败时调用
     */
    protected void onSaveLocalFail() {
        // Default failure feedback; subclasses can override it to retry or report differently.
        ToastUtil.show(MediaShareActivity.this.getBaseContext(),
                getString(R.string.save_local_fail));
    }

    public void shareMore(final Context context,
                          final LocalVideo localVideo) {
        requestPermissions(
                65280,
                new PermissionCallback() {
                    @Override
                    public void onRequestPermissionsAllGranted(
                            int requestCode,
                            String[] permissions) {
                        // Opens the system chooser so the user can pick any app that accepts the
                        // video, instead of a fixed target.
                        ShareCompat.IntentBuilder intentBuilder = ShareCompat.IntentBuilder.from(MediaShareActivity.this);
                        intentBuilder.setType(localVideo.mimeType);
                        intentBuilder.setStream(CompatUri.insertVideoContent(context, localVideo));
                        intentBuilder.createChooserIntent();
                        intentBuilder.startChooser();
                    }

                    @Override
                    public void onRequestPermissionsDenied(
                            int requestCode,
                            String[] permissions) {
                        new PermissionRequestDialog.Builder(MediaShareActivity.this)
                                .requestPermissions(permissions)
                                .build()
                                .show(getFragmentManager());
                    }
                },
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }


    public void shareMore(final Context context,
                          final LocalImage localImage) {
        requestPermissions(
                65280,
                new PermissionCallback() {
                    @Override
                    public void onRequestPermissionsAllGranted(
                            int requestCode,
                            String[] permissions) {
                        // Image counterpart of the video shareMore; the stream Uri comes from
                        // insertImageContent and the type from localImage.mimeType.
                        ShareCompat.IntentBuilder intentBuilder = ShareCompat.IntentBuilder.from(MediaShareActivity.this);
                        intentBuilder.setType(localImage.mimeType);
                        intentBuilder.setStream(CompatUri.insertImageContent(context, localImage));
                        intentBuilder.createChooserIntent();
                        intentBuilder.startChooser();
                    }

                    @Override
                    public void onRequestPermissionsDenied(
                            int requestCode,
                            String[] permissions) {
                        new PermissionRequestDialog.Builder(MediaShareActivity.this)
                                .requestPermissions(permissions)
                                .build()
                                .show(getFragmentManager());
                    }
                },
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }
}

/*
 * Base activity that launches media pickers for video, audio and images, optionally crops a picked
 * image, and turns each picker result into success, fail or cancel hooks for subclasses. Each
 * picker call builds a bundle and goes through routeWithPermission. That method routes at once
 * when storage read permission is held; otherwise it stashes the bundle under request code 65280
 * until the permission result arrives. onActivityResult dispatches by request code: 65281 video,
 * 65282 audio, 65283 image pick, 65284 crop. The class also shows tip dialogs and keeps the screen
 * on while the activity is shown.
 */
package com.x5.te.base.media;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.WindowManager;

import com.x5.library.util.Logger;
import com.x5.library.util.ToastUtil;
import com.x5.te.R;
import com.x5.te.base.dialog.TipDialog;
import com.x5.te.file.CacheDirs;
import com.x5.te.file.CacheNames;
import com.x5.widget.dialog.PermissionRequestDialog;
import com.x5.widget.media.CompatUri;
import com.x5.widget.media.model.LocalAudio;
import com.x5.widget.media.model.LocalImage;
import com.x5.widget.media.model.LocalMedia;
import com.x5.widget.media.model.LocalVideo;
import com.x5.widget.share.MediaShareActivity;

import java.io.File;
import java.util.ArrayList;

public abstract class MediaSelectActivity extends MediaShareActivity {

    /**
     * Crop aspect values. A negative value means picked images are delivered without cropping, and
     * launchImagePicker resets both to -1.
     */
    private int aspectX = -1, aspectY = -1;
    /**
     * Target file of the current crop, kept so the 65284 result can check whether it was written.
     */
    private File cropOutputFile;

    private SparseArray<Intent> pendingIntents = new SparseArray<>();
    /**
     * Bundles waiting for a permission result, keyed by request code. Only key 65280 is used, so a
     * new request replaces one still pending.
     */
    private SparseArray<Bundle> pendingBundles = new SparseArray<>();

    public void selectVideo(int max) {
        selectVideos(max, null);
    }

    public void selectVideos(int max, ArrayList<LocalVideo> selected) {
        launchVideoPicker(0, max, selected);
    }

    /**
     * min and max go into the bundle as selection bounds. A prior selection is attached only when
     * it is non-empty. The picker result returns on 65281.
     */
    public void launchVideoPicker(int min, int max, ArrayList<LocalVideo> selected) {
        Bundle bundle = new Bundle();
        bundle.putString("action", "Video");
        bundle.putInt("Selected_MIN", min);
        bundle.putInt("Selected_MAX", max);
        if (selected != null && !selected.isEmpty()) {
            bundle.putParcelableArrayList("Selected_List", selected);
        }
        routeWithPermission("LocalMedia", 65281, bundle, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /**
     * Called only with a non-empty list.
     */
    protected void onSelectVideoSuccess(ArrayList<LocalVideo> data) {
        Logger.debug("MediaSelectActivity", "onSelectVideoSuccess: " + data.size());
    }

    /**
     * Video fail and video cancel both finish the activity; the audio and image hooks do not.
     */
    protected void onSelectVideoFail() {
        Logger.error("MediaSelectActivity", "onSelectVideoFail");
        ToastUtil.show(this, getString(R.string.qn_error_select_video));
        finish();
    }

    protected void onSelectVideoCancel() {
        Logger.info("MediaSelectActivity", "onSelectVideoCancel");
        finish();
    }

    public void selectAudio() {
        Bundle bundle = new Bundle();
        bundle.putString("action", "Audio");
        routeWithPermission("LocalMedia", 65282, bundle, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    protected void onSelectAudioSuccess(ArrayList<LocalAudio> data) {
        Logger.debug("MediaSelectActivity", "onSelectAudioSuccess: " + data.size());
    }

    protected void onSelectAudioFail() {
        Logger.error("MediaSelectActivity", "onSelectAudioFail");
        ToastUtil.show(this, getString(R.string.qn_error_select_audio));
    }

    protected void onSelectAudioCancel() {
        Logger.info("MediaSelectActivity", "onSelectAudioCancel");
    }

    public void selectImage(int max) {
        selectImages(max, null);
    }

    public void selectImages(int max, ArrayList<LocalImage> selected) {
        launchImagePicker(0, max, selected);
    }

    /**
     * Resets both aspect values to -1, so cropImage passes the picked images straight to
     * onSelectImageSuccess.
     */
    public void launchImagePicker(int min, int max, ArrayList<LocalImage> selected) {
        aspectX = -1;
        aspectY = -1;
        Bundle bundle = new Bundle();
        bundle.putString("action", "Image");
        bundle.putInt("Selected_MIN", min);
        bundle.putInt("Selected_MAX", max);
        if (selected != null && !selected.isEmpty()) {
            bundle.putParcelableArrayList("Selected_List", selected);
        }
        routeWithPermission("LocalMedia", 65283, bundle, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    protected void onSelectImageSuccess(ArrayList<LocalImage> data) {
        Logger.debug("MediaSelectActivity", "onSelectImageSuccess: " + data.size());
    }

    protected void onCropImageSuccess(File img) {
        Logger.debug("MediaSelectActivity", "onCropImageSuccess: " + img.getPath());
    }

    protected void onSelectImageFail() {
        Logger.error("MediaSelectActivity", "onSelectImageFail");
        ToastUtil.show(this, getString(R.string.qn_error_select_image));
    }

    protected void onSelectImageCancel() {
        Logger.info("MediaSelectActivity", "onSelectImageCancel");
    }

    /**
     * Prefers the stored file path and falls back to the file behind the content URI. Returns null
     * when neither exists on disk.
     */
    public File resolveMediaFile(LocalMedia media) {
        File file = new File(media.filePath);
        if (file.exists()) {
            return file;
        }
        file = CompatUri.getUriFile(this, media.getUri());
        if (file != null && file.exists()) {
            return file;
        }
        return null;
    }

    public void showTip(String tip) {
        showTipWithGravity(tip, Gravity.CENTER);
    }

    /**
     * TipDialog.onCreateView reads these arguments, and gravity sets the tip text's alignment.
     */
    public void showTipWithGravity(String tip, int gravity) {
        TipDialog dialog = new TipDialog();
        Bundle bundle = new Bundle();
        bundle.putString("tip", tip);
        bundle.putInt("gravity", gravity);
        dialog.setArguments(bundle);
        showDialog(dialog);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 65281) {
            if (resultCode == RESULT_OK) {
                // RESULT_OK with a null or empty DATA list counts as a failure, not a cancel; the
                // audio branch follows the same rule.
                ArrayList<LocalVideo> list = data.getParcelableArrayListExtra("DATA");
                if (list == null || list.isEmpty()) {
                    onSelectVideoFail();
                } else {
                    onSelectVideoSuccess(list);
                }

            } else {
                onSelectVideoCancel();
            }

        } else if (requestCode == 65282) {
            if (resultCode == RESULT_OK) {
                ArrayList<LocalAudio> list = data.getParcelableArrayListExtra("DATA");
                if (list == null || list.isEmpty()) {
                    onSelectAudioFail();
                } else {
                    onSelectAudioSuccess(list);
                }

            } else {
                onSelectAudioCancel();
            }

        } else if (requestCode == 65283) {
            if (resultCode == RESULT_OK) {
                // Any exception from cropImage ends in onSelectImageFail. This includes the
                // NullPointerException raised when the result Intent is null.
                try {
                    cropImage(data);
                } catch (Exception e) {
                    onSelectImageFail();
                }

            } else {
                onSelectImageCancel();
            }

        } else if (requestCode == 65284) {
            if (resultCode == RESULT_OK) {
                // The crop result's data is not used here. Success depends only on whether the
                // output file exists.
                if (cropOutputFile == null || !cropOutputFile.exists()) {
                    onSelectImageFail();
                } else {
                    onCropImageSuccess(cropOutputFile);
                }

            } else {
                onSelectImageCancel();
            }
        }
    }

    /**
     * Three outcomes. An empty result fails. A negative aspect value delivers the list uncropped.
     * Otherwise only the first image goes to the system crop activity, whose result returns on
     * 65284.
     */
    private void cropImage(Intent data) {
        ArrayList<LocalImage> list = data.getParcelableArrayListExtra("DATA");
        if (list == null || list.isEmpty()) {
            onSelectImageFail();

        } else if (aspectX < 0 || aspectY < 0) {
            onSelectImageSuccess(list);

        } else {
            LocalImage image = list.get(0);
            // 调用系统裁剪功能
            Intent intent = new Intent("com.android.camera.action.CROP");
            // 裁剪文件存放位置
            File fileDir = CacheDirs.getCacheFile(this, CacheNames.imageCacheKey);
            // Fails when the cache directory is unavailable or cannot be created.
            if (fileDir == null || !(fileDir.exists() || fileDir.mkdirs())) {
                onSelectImageFail();
                return;
            }
            // The file is named by the current time in milliseconds, so each crop writes a new
            // file.
            cropOutputFile = new File(fileDir, String.valueOf(System.currentTimeMillis()));
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cropOutputFile));
            Uri uri = image.getUri();
            // From Android N a file URI cannot be shared with another app, so a FileProvider
            // content URI is used instead. From KitKat up to N, a file URI from the resolved path
            // is passed. Older versions pass the media's own URI.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                File file = resolveMediaFile(image);
                // 这里的N的uri需要转换为FileProvider的uri
                Uri contentUri = FileProvider.getUriForFile(this, getString(R.string.file_provider), file);
                intent.setDataAndType(contentUri, "image/*");
                //增加读写权限
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // Intent对于得到的file跳转
                File file = resolveMediaFile(image);
                intent.setDataAndType(Uri.fromFile(file), "image/*");

            } else {
                // Intent对于得到的file跳转
                intent.setDataAndType(uri, "image/*");
            }

            // 设置裁剪参数
            intent.putExtra("crop", "true");
            // A zero for either value skips these extras. When both are positive, the ratio is
            // fixed and an output of aspectX by aspectY pixels is also requested.
            if (aspectX > 0 && aspectY > 0) {
                intent.putExtra("aspectX", aspectX).putExtra("aspectY", aspectY);
                intent.putExtra("outputX", aspectX).putExtra("outputY", aspectY);
            }
            intent.putExtra("scale", true);
            intent.putExtra("scaleUpIfNeeded", true);
            intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
            // 开始图片裁切
            startActivityForResult(intent, 65284);
        }
    }

    /**
     * Routes at once with the request code when all permissions are held; otherwise it defers
     * through the pending bundle.
     */
    protected void routeWithPermission(String address, int requestCode, Bundle bundle, String... permissions) {
        if (hasPermission(permissions)) {
            getRouter().routeTo(this, address, requestCode, bundle);
        } else {
            requestRoutePermissionsForResult(address, requestCode, bundle, permissions);
        }
    }

    /**
     * Like the ForResult variant, but it stores -1, so after the grant the address is opened
     * through the routeTo overload without a request code.
     */
    public void requestRoutePermissions(String address, Bundle bundle, String... permissions) {
        bundle.putString("permission_router_address", address);
        bundle.putInt("permission_req_code", -1);
        pendingBundles.put(65280, bundle);
        requestPermissions(65280, permissions);
    }

    public void requestRoutePermissionsForResult(String address, int requestCode, Bundle bundle, String... permissions) {
        bundle.putString("permission_router_address", address);
        bundle.putInt("permission_req_code", requestCode);
        pendingBundles.put(65280, bundle);
        requestPermissions(65280, permissions);
    }

    @Override
    protected void onRequestPermissionsAllGranted(int requestCode, String[] permissions) {
        super.onRequestPermissionsAllGranted(requestCode, permissions);
        if (requestCode == 65280) {
            Intent intent = pendingIntents.get(requestCode);
            if (intent != null) {
                int code = intent.getIntExtra("permission_req_code", -1);
                pendingIntents.remove(requestCode);
                if (code != -1) {
                    intent.removeExtra("permission_req_code");
                    startActivityForResult(intent, code);
                    return;
                }
                startActivity(intent);

            } else {
                // The two bookkeeping keys are removed so the destination receives only the
                // caller's original extras. A code of -1 means a plain route; any other code
                // routes for a result.
                Bundle bundle = pendingBundles.get(requestCode);
                if (bundle != null) {
                    String address = bundle.getString("permission_router_address", "");
                    int code = bundle.getInt("permission_req_code", -1);
                    pendingBundles.remove(requestCode);
                    bundle.remove("permission_router_address");
                    bundle.remove("permission_req_code");
                    if (code != -1) {
                        getRouter().routeTo(this, address, code, bundle);
                        return;
                    }
                    getRouter().routeTo(this, address, bundle);
                }
            }
        }
    }

    @Override
    protected void onRequestPermissionsDenied(int requestCode, String[] permissions) {
        super.onRequestPermissionsDenied(requestCode, permissions);
        // Both pending maps are cleared so a later grant cannot replay this request. A dialog then
        // lists the requested permissions.
        if (requestCode == 65280) {
            pendingIntents.remove(65280);
            pendingBundles.remove(65280);
            new PermissionRequestDialog.Builder(this).requestPermissions(permissions).build().show(getFragmentManager());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

}

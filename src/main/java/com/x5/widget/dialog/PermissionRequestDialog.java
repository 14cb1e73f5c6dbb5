/*
 * CustomDialog that lists the permissions being asked for and offers to open system settings.
 * Builder presets the cancel and settings button labels. requestPermissions composes the body from
 * a title string, one entry per permission and a closing tip. build attaches those arguments
 * together with a listener whose right button opens Settings. If requestPermissions is never
 * called, there is no content key and the body shows empty text.
 */
package com.x5.widget.dialog;

import android.Manifest;
import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;

import com.x5.widget.R;

public class PermissionRequestDialog extends CustomDialog{

    public static final String NAME = "PermissionRequestDialog";

    @Override
    public void show(FragmentManager manager) {
        // The separate tag keeps this dialog apart from plain CustomDialog instances in the
        // fragment manager.
        show(manager,NAME);
    }

    /**
     * Maps four permission names to description string ids and returns -1 for any other name. A
     * null name throws a NullPointerException from the string switch.
     */
    static int getPermissionDescId(String permissionName){
        switch (permissionName){
            case Manifest.permission.CAMERA:
                return R.string.wg_permission_camera;
            case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                return R.string.wg_permission_storage_w;
            case Manifest.permission.READ_EXTERNAL_STORAGE:
                return R.string.wg_permission_storage_r;
            case Manifest.permission.RECORD_AUDIO:
                return R.string.wg_permission_record;
        }
        return -1;
    }

    public static class Builder{

        /**
         * The context resolves strings here and later starts the settings screen from the
         * listener. It is therefore held for as long as the built dialog's listener is.
         */
        Context mContext;
        private Bundle mArgs;

        public Builder(Context context){
            mContext = context;
            mArgs = new Bundle();
            mArgs.putString(KEY_LEFT_BUTTON,context.getString(R.string.wg_permission_cancel));
            mArgs.putString(KEY_RIGHT_BUTTON,context.getString(R.string.wg_permission_setting));
        }

        public Builder requestPermissions(String [] permissions){
            // Entries are appended directly after the title with no separator added for mapped
            // permissions. Each unknown permission supplies its own bullet and newline.
            StringBuffer content = new StringBuffer(mContext.getString(R.string.wg_permission_title));
            for (String permission: permissions){
                int descId = PermissionRequestDialog.getPermissionDescId(permission);
                // Resource ids are positive, so only the -1 returned for unmapped names reaches
                // the raw-name branch.
                if (descId > 0){
                    content.append(mContext.getString(descId));
                }else {
                    // Unknown permission: its raw name is written out, after the tab, dot and two
                    // no-break spaces that start the mapped lines, and followed by a newline.
                    content.append("\t\u00b7\u00a0\u00a0").append(permission).append("\n");
                }
            }
            content.append(mContext.getString(R.string.wg_permission_tip));
            // Calling this again replaces the content built earlier rather than adding to it.
            mArgs.putString(KEY_CONTENT,content.toString());
            return this;
        }

        public PermissionRequestDialog build(){
            PermissionRequestDialog dialog = new PermissionRequestDialog();
            dialog.setArguments(mArgs);
            dialog.setOnSelectedListener(new OnSelectedListener() {
                // Cancel needs no action of its own; CustomDialog.onClick dismisses the dialog
                // after this returns.
                @Override
                public void onSelectLeft() {

                }

                @Override
                public void onSelectRight() {
                    // Opens the general Settings screen, not this app's own details page.
                    Intent intent = new Intent(Settings.ACTION_SETTINGS);
                    // Starting an activity from a non-Activity context such as the application
                    // requires a new task.
                    if (!(mContext instanceof Activity)){
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    mContext.startActivity(intent);
                }
            });
            return dialog;
        }

    }
}

/*
 * A dialog pinned to the bottom of the screen that shows a four-column grid of media-editing
 * actions and hands a tapped action to the host activity. onCreateView builds a fixed action list
 * and gives it to the adapter. The adapter's clicks reach startAction through
 * ActionSelectListener. startAction copies the media path from this dialog's arguments, adds the
 * action key, and then either asks the host for missing permissions or navigates straight to the
 * action's route. onStart makes the window full width and anchors it to the bottom before the base
 * start runs.
 */
package com.x5.te.home.dialog;

import android.Manifest;
import android.app.FragmentManager;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.x5.service.ShowableDialog;
import com.x5.te.R;
import com.x5.te.XActivity;
import com.x5.te.XDialog;
import com.x5.te.home.adapter.HomeActionAdapter;
import com.x5.te.home.model.HomeAction;

import java.util.ArrayList;

public class ActionListDialog extends XDialog implements ShowableDialog {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses a frameless style with the floating dialog theme.
        setStyle(STYLE_NO_FRAME, R.style.Dialog_Float);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dialog_action_list, null, false);


        RecyclerView recyclerView = (RecyclerView) v.findViewById(R.id.rv_action_list);
        // The grid layout manager and the adapter are both given the column count 4.
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 4));
        HomeActionAdapter adapter = new HomeActionAdapter(buildActions(), 4);
        adapter.setListener(new ActionSelectListener(this));

        recyclerView.setAdapter(adapter);
        return v;
    }

    /**
     * Builds eight entries in display order, all routed to the MediaEditor module. They differ
     * only in label, icon and action key, and each one asks for read and write external storage.
     */
    private ArrayList<HomeAction> buildActions() {
        ArrayList<HomeAction> actions = new ArrayList<>();


        actions.add(new HomeAction(R.string.te_video_compress, R.drawable.ic_video_compress, "MediaEditor", "Video_Compress", new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}));

        actions.add(new HomeAction(R.string.te_video_area_cut, R.drawable.ic_video_area_cut, "MediaEditor", "Video_Cut_AREA", new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}));

        actions.add(new HomeAction(R.string.te_video_time_cut, R.drawable.ic_video_time_cut, "MediaEditor", "Video_Cut_Time", new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}));

        actions.add(new HomeAction(R.string.te_video_to_gif, R.drawable.ic_video_to_gif, "MediaEditor", "Video_To_GIF", new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}));

        actions.add(new HomeAction(R.string.te_video_rotate, R.drawable.ic_video_rotate, "MediaEditor", "Video_Rotate", new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}));

        actions.add(new HomeAction(R.string.te_video_merge, R.drawable.ic_video_merge, "MediaEditor", "Video_Merge", new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}));

        actions.add(new HomeAction(R.string.te_video_mark, R.drawable.ic_video_mark, "MediaEditor", "Video_Mark", new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}));

        actions.add(new HomeAction(R.string.te_video_bgm, R.drawable.ic_video_bgm, "MediaEditor", "Video_BGM", new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}));


        return actions;
    }

    /**
     * Package-private so that ActionSelectListener can call it. The media path is copied only when
     * this dialog has arguments, while the action key is always added.
     */
    void startAction(String route, String action, String... permissions) {
        Bundle args = new Bundle();
        Bundle ownArgs = getArguments();
        if (ownArgs != null) {
            args.putString("MEDIA_Path", ownArgs.getString("MEDIA_Path"));
        }
        args.putString("action", action);
        // Permissions are checked only when some are given, so an empty array skips the check and
        // navigates at once. If any permission is missing, the route and args go to
        // requestRoutePermissions instead of navigate.
        if (permissions.length > 0 && !getHostActivity().hasPermission(permissions)) {
            getHostActivity().requestRoutePermissions(route, args, permissions);
        } else {
            getHostActivity().navigate(route, args);
        }
    }

    @Override
    protected XActivity getHostActivity() {
        return (XActivity) getActivity();
    }

    @Override
    public void onStart() {
        // Width fills the screen and height wraps the grid. The attributes are edited in place
        // before super.onStart runs.
        Window window = getDialog().getWindow();
        window.getAttributes().width = WindowManager.LayoutParams.MATCH_PARENT;
        window.getAttributes().height = WindowManager.LayoutParams.WRAP_CONTENT;

        window.setGravity(Gravity.BOTTOM);
        super.onStart();
    }


    @Override
    public void show(FragmentManager manager) {
        // Shows under a fixed tag, so ShowableDialog callers only need to supply a
        // FragmentManager.
        show(manager, "ActionListDialog");
    }
}

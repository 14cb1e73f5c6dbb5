/*
 * Builds the home screen: a header half the screen width tall whose background alternates by day,
 * above a four-column grid of editing actions. Each grid entry carries a target module, an action
 * name and the permissions it needs. A click goes from HomeActionAdapter through
 * HomeFragmentActionListener into launchAction, which puts the action name into a bundle and then
 * either asks the host activity for missing permissions or navigates to the module.
 */
package com.x5.te.home;

import android.Manifest;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.x5.te.R;
import com.x5.te.XFragment;
import com.x5.te.home.adapter.HomeActionAdapter;
import com.x5.te.home.model.HomeAction;

import java.util.ArrayList;
import java.util.Calendar;

public class HomeFragment extends XFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, null);

        LinearLayout llHomeHeader = (LinearLayout) view.findViewById(R.id.ll_home_header);
        int width = getResources().getDisplayMetrics().widthPixels;
        // Half the screen width, so a 1080 px wide screen gives a 540 px tall header.
        int headerHeight = width >> 1;
        llHomeHeader.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, headerHeight));
        // Alternate the header background by day of month
        final int headerBackground = Calendar.getInstance().get(Calendar.DAY_OF_MONTH) % 2 == 1 ?
                R.drawable.bg_winter_2 : R.drawable.bg_winter_1;
        // For example, day 15 is odd and picks bg_winter_2, while day 16 picks bg_winter_1.
        llHomeHeader.setBackgroundResource(headerBackground);

        // Shared by the grid manager and the adapter, which divides the width by it to size each
        // square icon.
        final int columns = 4;
        final RecyclerView rvHomeAction = (RecyclerView) view.findViewById(R.id.rv_home_action);
        GridLayoutManager manager = new GridLayoutManager(getActivity(), columns);
        rvHomeAction.setLayoutManager(manager);
        HomeActionAdapter actionAdapter = new HomeActionAdapter(buildActions(), columns);
        // The listener sends clicks back to launchAction on this fragment.
        actionAdapter.setListener(new HomeFragmentActionListener(this));
        rvHomeAction.setAdapter(actionAdapter);

        return view;
    }

    /**
     * The fixed order sets the grid layout: nine entries fill two rows of four plus one cell of a
     * third row. The eight video tools need storage read and write access, while screen recording
     * needs camera and audio.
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
        actions.add(new HomeAction(R.string.te_screen_record, R.drawable.ic_screen_record, "MediaEditor", "Screen_Record", new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO}));
        return actions;
    }

    /**
     * Called from HomeFragmentActionListener with values from a HomeAction; the module selects the
     * route, and the action name travels in the bundle under "action".
     */
    void launchAction(String module, String action, String... permissions) {
        Bundle data = new Bundle();
        data.putString("action", action);
        // An empty permission list, or permissions already held, skips the request and navigates
        // at once; otherwise the module and bundle go to the host's permission request instead of
        // navigation.
        if (permissions.length > 0 && !getHostActivity().hasPermission(permissions)) {
            getHostActivity().requestRoutePermissions(module, data, permissions);
        } else {
            getHostActivity().navigate(module, data);
        }
    }
}

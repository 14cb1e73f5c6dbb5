/*
 * Backs the home grid: it copies the given actions, creates item views whose icon height equals
 * one column's width so cells stay square, and binds each icon and title. Clicks go through a new
 * ActionClickListener on each bind to whatever listener setListener stored.
 */
package com.x5.te.home.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.x5.te.R;
import com.x5.te.home.model.HomeAction;

import java.util.ArrayList;
import java.util.List;

public class HomeActionAdapter extends RecyclerView.Adapter {

    private final List<HomeAction> actions = new ArrayList<>();
    // Negative until the item size is computed on the first view holder creation
    private int itemWidth = ViewGroup.LayoutParams.WRAP_CONTENT;

    private final int columns;

    OnActionClickListener listener;

    public HomeActionAdapter(List<HomeAction> actions, int columns) {
        // A null or empty list leaves the adapter with no items.
        if (actions != null && !actions.isEmpty()) {
            this.actions.addAll(actions);
        }
        this.columns = columns;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createActionViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever returns ActionViewHolder.
        bindActionViewHolder((HomeActionAdapter.ActionViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        return actions.size();
    }

    public ActionViewHolder createActionViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // The width is computed once and reused for later holders. If the parent isn't measured
        // yet, its width is 0 and the screen width is used instead; for example, 1080 px over 4
        // columns gives 270 px.
        if (itemWidth < 0) {
            int width = parent.getWidth();
            if (width <= 0) {
                width = parent.getResources().getDisplayMetrics().widthPixels;
            }
            itemWidth = width / columns;
        }

        View itemView = inflater.inflate(R.layout.item_home_action, null);
        ActionViewHolder holder = new ActionViewHolder(itemView);
        // The width fills the cell and the height equals the column width, which makes the icon
        // square.
        holder.iconView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, itemWidth));
        return holder;
    }

    public void bindActionViewHolder(ActionViewHolder holder, int position) {
        final HomeAction action = actions.get(position);
        holder.iconView.setImageResource(action.iconRes);
        holder.nameView.setText(action.titleRes);

        // A new listener on each bind keeps a recycled view tied to the action now at its
        // position.
        holder.itemView.setOnClickListener(new ActionClickListener(this, action));
    }

    public void setListener(OnActionClickListener listener) {
        this.listener = listener;
    }

    public static class ActionViewHolder extends RecyclerView.ViewHolder {
        ImageView iconView;
        TextView nameView;

        public ActionViewHolder(View itemView) {
            super(itemView);

            iconView = (ImageView) itemView.findViewById(R.id.iv_action_icon);
            nameView = (TextView) itemView.findViewById(R.id.tv_action_name);
        }
    }
}

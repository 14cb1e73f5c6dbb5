/*
 * Supplies CutItem entries to a spinner, showing each item's text in one layout for the closed
 * spinner and another for its drop-down rows. setItems replaces the whole list and sends one
 * change notification. Both view methods reuse a row when one is passed in, then bind the text
 * through a shared helper.
 */
package com.x5.te.module.cut.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.x5.te.R;
import com.x5.te.module.cut.model.CutItem;

import java.util.List;

public class CutItemAdapter extends ArrayAdapter<CutItem> {

    public CutItemAdapter(Context context) {
        super(context, 0);
        // Auto-notify is off so that clear and addAll in setItems do not each refresh the spinner;
        // setItems notifies once at the end instead.
        setNotifyOnChange(false);
    }

    public void setItems(List<CutItem> items) {
        clear();
        addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.layout_spinner_drop_item, null);
        }
        TextView textView = (TextView) convertView.findViewById(R.id.tv_spinner);
        bindText(textView, position);
        return convertView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.layout_spinner_item, null);
        }
        TextView textView = (TextView) convertView.findViewById(R.id.tv_spinner);
        bindText(textView, position);
        return convertView;
    }

    /**
     * Assumes position is inside the current list; getItem is given the spinner's position
     * unchanged.
     */
    private void bindText(TextView textView, int position) {
        CutItem item = getItem(position);
        textView.setText(item.text);
    }
}

/*
 * Shows SizeOption labels in a spinner, with one layout for the closed spinner and another for
 * drop-down rows. setItems replaces the list with a single change notification. Both view methods
 * reuse a row when one is passed in, then bind the option's label through a separate helper.
 */
package com.x5.te.module.gif.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.x5.te.R;
import com.x5.te.module.gif.model.SizeOption;

import java.util.List;

public class SizeAdapter extends ArrayAdapter<SizeOption> {

    public SizeAdapter(Context context) {
        super(context, 0);
        // Auto-notify is off so that clear and addAll in setItems do not each refresh the spinner.
        setNotifyOnChange(false);
    }

    public void setItems(List<SizeOption> items) {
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
        bindDropText(textView, position);
        return convertView;
    }

    /**
     * Drop-down rows show the same label as the closed spinner, such as "640x360".
     */
    private void bindDropText(TextView textView, int position) {
        SizeOption item = getItem(position);
        textView.setText(item.label);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.layout_spinner_item, null);
            TextView textView = (TextView) convertView.findViewById(R.id.tv_spinner);
            // Text size 12 is applied only on first inflation of a closed-spinner row; reused rows
            // already have it.
            textView.setTextSize(12);
        }
        TextView textView = (TextView) convertView.findViewById(R.id.tv_spinner);
        bindText(textView, position);
        return convertView;
    }

    private void bindText(TextView textView, int position) {
        SizeOption item = getItem(position);
        textView.setText(item.label);
    }

}

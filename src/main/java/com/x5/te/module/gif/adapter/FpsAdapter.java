/*
 * Shows FpsOption labels in a spinner, using one layout for the closed spinner and another for
 * drop-down rows. setItems replaces the list with a single change notification. Both view methods
 * reuse a row when one is passed in, then bind its label.
 */
package com.x5.te.module.gif.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.x5.te.R;
import com.x5.te.module.gif.model.FpsOption;

import java.util.List;

public class FpsAdapter extends ArrayAdapter<FpsOption> {

    public FpsAdapter(Context context) {
        super(context, 0);
        // Auto-notify is off so that clear and addAll in setItems do not each refresh the spinner;
        // setItems notifies once afterwards.
        setNotifyOnChange(false);
    }

    public void setItems(List<FpsOption> items) {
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
            TextView textView = (TextView) convertView.findViewById(R.id.tv_spinner);
            // Text size 12 is applied only when the closed-spinner row is first inflated; a reused
            // row already carries it, while drop-down rows keep their layout's size.
            textView.setTextSize(12);
        }
        TextView textView = (TextView) convertView.findViewById(R.id.tv_spinner);
        bindText(textView, position);
        return convertView;
    }

    private void bindText(TextView textView, int position) {
        FpsOption item = getItem(position);
        textView.setText(item.label);
    }

}

/*
 * Frameless floating dialog that shows one piece of tip text and a button that dismisses it. The
 * text and its gravity come from the arguments bundle. The window is sized to 80% of the screen
 * width in onStart, and show(manager) adds the dialog under a fixed tag.
 */
package com.x5.te.base.dialog;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.x5.service.ShowableDialog;
import com.x5.te.R;

public class TipDialog extends DialogFragment implements ShowableDialog {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_FRAME,R.style.Dialog_Float);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent; the dialog's size is set on its window in onStart instead.
        View view = inflater.inflate(R.layout.tdg_tip,null,false);

        // Arguments must be set before the dialog is shown, as showTipWithGravity does. Gravity
        // falls back to CENTER when it is absent.
        Bundle bundle = getArguments();
        String tip = bundle.getString("tip");
        int gravity = bundle.getInt("gravity", Gravity.CENTER);

        TextView tipView = (TextView) view.findViewById(R.id.tv_tip_content);
        tipView.setText(tip);
        tipView.setGravity(gravity);

        View iknow = view.findViewById(R.id.tv_tip_get);
        iknow.setOnClickListener(new DismissClickListener(this));
        return view;
    }

    @Override
    public void onStart() {
        Window window = getDialog().getWindow();//获取Dialog上的窗口对象
        DisplayMetrics dm = getResources().getDisplayMetrics();//获取屏幕尺寸信息
        WindowManager.LayoutParams wl = window.getAttributes();//获取窗口属性
        // Integer math: a screen 1080 px wide gives 1080*8/10 = 864 px.
        wl.width=dm.widthPixels*8/10;//设置dialog宽度为屏幕的8/10
        wl.height=WindowManager.LayoutParams.WRAP_CONTENT;//设置dialog高度为包裹内容
        window.setGravity(Gravity.CENTER);//设置重心
        super.onStart();
    }

    @Override
    public void show(FragmentManager manager) {
        show(manager,"TipDialog");
    }

}

/*
 * Shows a short text centred on screen, using a Toast that carries a custom inflated layout.
 */
package com.draravex.o2o.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.draravex.o2o.R;

/**
 * 游豆等奖励提示：短暂显示在屏幕中央。用 Toast 承载，非 Activity 的 Context 也能显示
 */
public class ActionCueDialog {

    private ActionCueDialog() {
    }

    public static void show(Context context, String text) {
        // The layout is inflated with no parent because the Toast provides the window it is shown
        // in.
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_action_cue, null);
        ((TextView) view.findViewById(R.id.tv_action_cue)).setText(text);
        // The application context keeps the Toast from holding on to an Activity.
        Toast toast = new Toast(context.getApplicationContext());
        toast.setView(view);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }
}

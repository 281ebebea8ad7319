/*
 * Dialog in the LoadingDialog style showing the dialog_loading layout; the static show builds one,
 * fills or hides its message line, sets cancelling, shows it and returns it so the caller can
 * dismiss it later.
 */
package com.draravex.o2o.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.draravex.o2o.R;

/**
 * 加载中对话框：居中的转圈进度，可带一行提示文字
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context) {
        super(context, R.style.LoadingDialog);
        // Setting the layout in the constructor makes its views exist before show looks up
        // tv_loading_message.
        setContentView(R.layout.dialog_loading);
    }

    public static LoadingDialog show(Context context, CharSequence message, boolean indeterminate,
                                     boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        LoadingDialog dialog = new LoadingDialog(context);
        TextView messageText = (TextView) dialog.findViewById(R.id.tv_loading_message);
        // A null or empty message hides the text with GONE, so it takes no space.
        if (TextUtils.isEmpty(message)) {
            messageText.setVisibility(View.GONE);
        } else {
            messageText.setText(message);
        }
        dialog.setCancelable(cancelable);
        // The listener runs only on cancel, which the cancelable flag may forbid.
        dialog.setOnCancelListener(cancelListener);
        dialog.show();
        return dialog;
    }
}

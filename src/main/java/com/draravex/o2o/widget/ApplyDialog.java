/*
 * Title-less confirm dialog with cancel and confirm buttons that reports clicks to an optional
 * ApplyDialogListener.
 */
package com.draravex.o2o.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;

import com.draravex.o2o.R;

/**
 * 报名 / 试用申请的确认框：信息未填完整时询问是否仍要提交。
 * 确定：关闭并回调 onConfirm；取消：回调 onCancel，由调用方关闭。
 */
public class ApplyDialog extends Dialog implements View.OnClickListener {

	private ApplyDialogListener listener;

	public ApplyDialog(Context context) {
		super(context);
		// The no-title feature has to be requested before setContentView, or Dialog throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_apply);
		findViewById(R.id.btn_apply_dialog_cancel).setOnClickListener(this);
		findViewById(R.id.btn_apply_dialog_confirm).setOnClickListener(this);
	}

	public void setApplyDialogListener(ApplyDialogListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
		// Confirm dismisses the dialog before the callback. Any other click, such as the cancel
		// button, leaves it open and only calls onCancel.
		if (v.getId() == R.id.btn_apply_dialog_confirm) {
			dismiss();
			if (listener != null) {
				listener.onConfirm();
			}
		} else if (listener != null) {
			listener.onCancel();
		}
	}

	public interface ApplyDialogListener {
		void onCancel();

		void onConfirm();
	}
}

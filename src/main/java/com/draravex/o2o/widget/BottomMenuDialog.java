package com.draravex.o2o.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

import com.draravex.o2o.R;

/**
 * 底部菜单：count 个按钮（文字取自 labels）加一个取消按钮。
 * 点第 i 个按钮时先关闭菜单，再回调 BottomMenuListener 的第 i 个方法。
 */
public class BottomMenuDialog extends Dialog implements View.OnClickListener {

	private BottomMenuListener listener;

	public BottomMenuDialog(Context context, int count, String[] labels) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_bottom_menu);
		LinearLayout itemLayout = (LinearLayout) findViewById(R.id.ll_dialog_items);
		for (int i = 0; i < count; i++) {
			Button button = new Button(context);
			button.setText(labels[i]);
			button.setTag(i);
			button.setOnClickListener(this);
			itemLayout.addView(button, new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		}
		findViewById(R.id.btn_dialog_cancel).setOnClickListener(this);
		Window window = getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	public void setBottomMenuListener(BottomMenuListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
		dismiss();
		if (listener == null) {
			return;
		}
		if (v.getId() == R.id.btn_dialog_cancel) {
			listener.onCancel();
			return;
		}
		switch ((Integer) v.getTag()) {
		case 0:
			listener.onFirstButtonClick();
			break;
		case 1:
			listener.onSecondButtonClick();
			break;
		case 2:
			listener.onThirdButtonClick();
			break;
		}
	}

	public interface BottomMenuListener {
		void onFirstButtonClick();

		void onSecondButtonClick();

		void onThirdButtonClick();

		void onCancel();
	}
}

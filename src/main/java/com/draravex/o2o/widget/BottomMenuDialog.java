/*
 * Wraps BottomOperationDialog for callers that have a three-button listener, translating its
 * operation callbacks into that listener's methods.
 */
package com.draravex.o2o.widget;

import android.content.Context;

/**
 * 底部菜单：与 BottomOperationDialog 相同，只是回调叫 BottomMenuListener（最多三个按钮）。
 */
public class BottomMenuDialog extends BottomOperationDialog {

	public BottomMenuDialog(Context context, int count, String[] labels) {
		super(context, count, labels);
	}

	public void setBottomMenuListener(final BottomMenuListener listener) {
		// Taps on a fourth or fifth button are ignored. listener must not be null, since each
		// forwarded callback calls it directly.
		setOnOperationListener(new OperationListener() {
			@Override
			public void onFirstItemClick() {
				listener.onFirstButtonClick();
			}

			@Override
			public void onSecondItemClick() {
				listener.onSecondButtonClick();
			}

			@Override
			public void onThirdItemClick() {
				listener.onThirdButtonClick();
			}

			@Override
			public void onFourthItemClick() {
			}

			@Override
			public void onFifthItemClick() {
			}

			@Override
			public void onCancel() {
				listener.onCancel();
			}
		});
	}

	public interface BottomMenuListener {
		void onFirstButtonClick();

		void onSecondButtonClick();

		void onThirdButtonClick();

		void onCancel();
	}
}

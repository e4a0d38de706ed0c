/*
 * Wraps TwoButtonDialog with the dialog_button layout and forwards its two button presses to one
 * optional listener. The dialog passes itself to the listener, so one listener can serve several
 * dialogs.
 */
package com.welvatro.byx.dialog;

import android.content.Context;

import com.welvatro.byx.R;
import com.welvatro.byx.view.TwoButtonDialog;

/**
 * A message with a left and a right button, made once and shown by show(); the listener hears
 * which button was pressed.
 */
public class ByxButtonDialog extends TwoButtonDialog {
	private OnButtonListener buttonListener;

	public ByxButtonDialog(Context context) {
		super(context, R.layout.dialog_button);
	}

	@Override
	protected void onLeftButtonClick() {
		// With no listener set, presses are ignored here.
		if (buttonListener != null) {
			buttonListener.onLeftButtonClick(this);
		}
	}

	@Override
	protected void onRightButtonClick() {
		if (buttonListener != null) {
			buttonListener.onRightButtonClick(this);
		}
	}

	public void setButtonListener(OnButtonListener buttonListener) {
		this.buttonListener = buttonListener;
	}

	public void show() {
		// dialog is the inherited dialog that the base class built from the layout.
		dialog.show();
	}

	public interface OnButtonListener {
		void onLeftButtonClick(ByxButtonDialog dialog);

		void onRightButtonClick(ByxButtonDialog dialog);
	}
}

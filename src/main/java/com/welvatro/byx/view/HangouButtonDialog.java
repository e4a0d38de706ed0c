/*
 * Uses the shared two-button dialog with the plain button layout and shows it from the
 * constructor. Each press is passed to the listener with this dialog; a press never closes the
 * dialog by itself.
 */
package com.welvatro.byx.view;

import android.content.Context;

import com.welvatro.byx.R;

/**
 * A message with a left and a right button, shown as soon as it is made; the listener hears
 * which button was pressed.
 */
public class HangouButtonDialog extends TwoButtonDialog {
	private OnButtonListener buttonListener;

	public HangouButtonDialog(Context context) {
		super(context, R.layout.dialog_button);
		dialog.show();
	}

	@Override
	protected void onLeftButtonClick() {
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

	/**
	 * Closes without firing the cancel callback that the base class's cancel triggers.
	 */
	public void dismiss() {
		dialog.dismiss();
	}

	public interface OnButtonListener {
		void onLeftButtonClick(HangouButtonDialog dialog);

		void onRightButtonClick(HangouButtonDialog dialog);
	}
}

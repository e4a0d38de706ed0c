/*
 * Adds a headline TextView to the shared two-button dialog and shows the dialog from the
 * constructor, so setters called afterwards change a dialog already on screen. Button presses from
 * the base class are passed to the listener together with this dialog, so the listener can close
 * it.
 */
package com.welvatro.byx.view;

import android.content.Context;
import android.widget.TextView;

import com.welvatro.byx.R;

/**
 * A headline, a message and a left and a right button, shown as soon as it is made; the listener
 * hears which button was pressed.
 */
public class DoubleButtonDialog extends TwoButtonDialog {
	private TextView text1;
	private OnButtonListener buttonListener;

	public DoubleButtonDialog(Context context) {
		super(context, R.layout.dialog_double_button);
		text1 = (TextView) dialog.findViewById(R.id.text1);
		dialog.show();
	}

	@Override
	protected void onLeftButtonClick() {
		// Without a listener a press does nothing, and the dialog stays open.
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

	/** The headline above the message. */
	public void setText1(String text) {
		text1.setText(text);
	}

	public void setButtonListener(OnButtonListener buttonListener) {
		this.buttonListener = buttonListener;
	}

	public interface OnButtonListener {
		void onLeftButtonClick(DoubleButtonDialog dialog);

		void onRightButtonClick(DoubleButtonDialog dialog);
	}
}

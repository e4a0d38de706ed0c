/*
 * Builds a Dialog from a layout chosen by the subclass, finds the message and the two buttons by
 * fixed ids, and routes their clicks to two abstract methods, so each subclass decides what a
 * press does. This class never closes the dialog on a click; closing is left to cancel or to the
 * subclass.
 */
package com.welvatro.byx.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.welvatro.byx.R;

/**
 * What the app's dialogs with a message and a left and a right button share: the layout's
 * message and buttons, whose presses each dialog hands to its own listener.
 */
public abstract class TwoButtonDialog {
	/**
	 * Protected so subclasses can look up extra views in it and show or dismiss it.
	 */
	protected Dialog dialog;
	private TextView textView;
	private Button leftButton;
	private Button rightButton;

	/** A dialog of the given layout, with its R.id.textview, R.id.left_button and R.id.right_button. */
	protected TwoButtonDialog(Context context, int layoutId) {
		dialog = new Dialog(context);
		dialog.setContentView(layoutId);
		// Every layout passed in must contain these three ids; otherwise a lookup yields null and
		// attaching its listener fails.
		textView = (TextView) dialog.findViewById(R.id.textview);
		leftButton = (Button) dialog.findViewById(R.id.left_button);
		rightButton = (Button) dialog.findViewById(R.id.right_button);
		leftButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onLeftButtonClick();
			}
		});
		rightButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onRightButtonClick();
			}
		});
	}

	protected abstract void onLeftButtonClick();

	protected abstract void onRightButtonClick();

	public void setText(String text) {
		textView.setText(text);
	}

	public void setLeftButtonText(String text) {
		leftButton.setText(text);
	}

	public void setRightButtonText(String text) {
		rightButton.setText(text);
	}

	public void cancel() {
		dialog.cancel();
	}
}

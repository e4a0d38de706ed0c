package com.welvatro.byx.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.welvatro.byx.R;

/**
 * A waiting dialog: a spinner and a line of text.
 */
public class ByxProgressDialog {
	private Dialog dialog;
	private TextView textView;

	public ByxProgressDialog(Context context) {
		dialog = new Dialog(context);
		dialog.setContentView(R.layout.dialog_progress);
		dialog.setCancelable(false);
		textView = (TextView) dialog.findViewById(R.id.textview);
	}

	public void setText(String text) {
		textView.setText(text);
	}

	public void setText(int textId) {
		textView.setText(textId);
	}

	public void show() {
		dialog.show();
	}

	public void cancel() {
		dialog.cancel();
	}
}

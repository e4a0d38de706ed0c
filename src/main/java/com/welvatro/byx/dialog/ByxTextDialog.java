package com.welvatro.byx.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.welvatro.byx.R;

/**
 * A dialog that shows a message; a touch outside it closes it.
 */
public class ByxTextDialog {
	private Dialog dialog;
	private TextView textView;

	public ByxTextDialog(Context context) {
		dialog = new Dialog(context);
		dialog.setContentView(R.layout.dialog_text);
		dialog.setCanceledOnTouchOutside(true);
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

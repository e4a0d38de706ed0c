/*
 * Wraps an Android Dialog whose layout must hold a TextView with id textview; callers set the
 * message, show the dialog and later cancel it.
 */
package com.welvatro.byx.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.welvatro.byx.R;

/**
 * A dialog that shows a message; a touch outside it closes it.
 */
public class ByxTextDialog {
	protected Dialog dialog;
	private TextView textView;

	public ByxTextDialog(Context context) {
		this(context, R.layout.dialog_text);
		// Only this constructor sets this, so ByxProgressDialog, built through the protected one,
		// stays open on outside touches.
		dialog.setCanceledOnTouchOutside(true);
	}

	/** A dialog of the given layout, whose message shows in its R.id.textview. */
	protected ByxTextDialog(Context context, int layoutId) {
		dialog = new Dialog(context);
		dialog.setContentView(layoutId);
		// findViewById returns null if the layout lacks this id, and setText then throws
		// NullPointerException.
		textView = (TextView) dialog.findViewById(R.id.textview);
	}

	public void setText(String text) {
		textView.setText(text);
	}

	/**
	 * The int is a string resource id, not a number to print.
	 */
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

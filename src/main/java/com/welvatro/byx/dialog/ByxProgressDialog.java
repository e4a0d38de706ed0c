/*
 * Builds a waiting dialog on the dialog_progress layout; setCancelable(false) stops the back key
 * from closing it, so only cancel() does.
 */
package com.welvatro.byx.dialog;

import android.content.Context;

import com.welvatro.byx.R;

/**
 * A waiting dialog: a spinner and a line of text. It stays until the app cancels it.
 */
public class ByxProgressDialog extends ByxTextDialog {

	public ByxProgressDialog(Context context) {
		super(context, R.layout.dialog_progress);
		dialog.setCancelable(false);
	}
}

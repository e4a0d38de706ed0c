package com.welvatro.byx.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.welvatro.byx.R;

/**
 * A message with a left and a right button, shown as soon as it is made; the listener hears
 * which button was pressed.
 */
public class HangouButtonDialog {
	private Dialog dialog;
	private TextView textView;
	private Button rightButton;
	private OnButtonListener buttonListener;

	public HangouButtonDialog(Context context) {
		dialog = new Dialog(context);
		dialog.setContentView(R.layout.dialog_button);
		textView = (TextView) dialog.findViewById(R.id.textview);
		rightButton = (Button) dialog.findViewById(R.id.right_button);
		dialog.findViewById(R.id.left_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (buttonListener != null) {
					buttonListener.onLeftButtonClick(HangouButtonDialog.this);
				}
			}
		});
		rightButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (buttonListener != null) {
					buttonListener.onRightButtonClick(HangouButtonDialog.this);
				}
			}
		});
		dialog.show();
	}

	public void setText(String text) {
		textView.setText(text);
	}

	public void setRightButtonText(String text) {
		rightButton.setText(text);
	}

	public void setButtonListener(OnButtonListener buttonListener) {
		this.buttonListener = buttonListener;
	}

	public void dismiss() {
		dialog.dismiss();
	}

	public void cancel() {
		dialog.cancel();
	}

	public interface OnButtonListener {
		void onLeftButtonClick(HangouButtonDialog dialog);

		void onRightButtonClick(HangouButtonDialog dialog);
	}
}

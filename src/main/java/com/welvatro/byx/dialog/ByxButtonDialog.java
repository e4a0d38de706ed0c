package com.welvatro.byx.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.welvatro.byx.R;

/**
 * A message with a left and a right button, made once and shown by show(); the listener hears
 * which button was pressed.
 */
public class ByxButtonDialog {
	private Dialog dialog;
	private TextView textView;
	private Button leftButton;
	private Button rightButton;
	private OnButtonListener buttonListener;

	public ByxButtonDialog(Context context) {
		dialog = new Dialog(context);
		dialog.setContentView(R.layout.dialog_button);
		textView = (TextView) dialog.findViewById(R.id.textview);
		leftButton = (Button) dialog.findViewById(R.id.left_button);
		rightButton = (Button) dialog.findViewById(R.id.right_button);
		leftButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (buttonListener != null) {
					buttonListener.onLeftButtonClick(ByxButtonDialog.this);
				}
			}
		});
		rightButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (buttonListener != null) {
					buttonListener.onRightButtonClick(ByxButtonDialog.this);
				}
			}
		});
	}

	public void setText(String text) {
		textView.setText(text);
	}

	public void setLeftButtonText(String text) {
		leftButton.setText(text);
	}

	public void setRightButtonText(String text) {
		rightButton.setText(text);
	}

	public void setButtonListener(OnButtonListener buttonListener) {
		this.buttonListener = buttonListener;
	}

	public void show() {
		dialog.show();
	}

	public void cancel() {
		dialog.cancel();
	}

	public interface OnButtonListener {
		void onLeftButtonClick(ByxButtonDialog dialog);

		void onRightButtonClick(ByxButtonDialog dialog);
	}
}

package com.welvatro.byx.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.welvatro.byx.R;

/**
 * A headline, a message and a left and a right button, shown as soon as it is made; the listener
 * hears which button was pressed.
 */
public class DoubleButtonDialog {
	private Dialog dialog;
	private TextView text1;
	private TextView textView;
	private Button leftButton;
	private Button rightButton;
	private OnButtonListener buttonListener;

	public DoubleButtonDialog(Context context) {
		dialog = new Dialog(context);
		dialog.setContentView(R.layout.dialog_double_button);
		text1 = (TextView) dialog.findViewById(R.id.text1);
		textView = (TextView) dialog.findViewById(R.id.textview);
		leftButton = (Button) dialog.findViewById(R.id.left_button);
		rightButton = (Button) dialog.findViewById(R.id.right_button);
		leftButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (buttonListener != null) {
					buttonListener.onLeftButtonClick(DoubleButtonDialog.this);
				}
			}
		});
		rightButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (buttonListener != null) {
					buttonListener.onRightButtonClick(DoubleButtonDialog.this);
				}
			}
		});
		dialog.show();
	}

	/** The headline above the message. */
	public void setText1(String text) {
		text1.setText(text);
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

	public void cancel() {
		dialog.cancel();
	}

	public interface OnButtonListener {
		void onLeftButtonClick(DoubleButtonDialog dialog);

		void onRightButtonClick(DoubleButtonDialog dialog);
	}
}

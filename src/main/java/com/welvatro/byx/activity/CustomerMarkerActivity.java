/*
 * Lets the user type a note and returns it to the caller. Confirm sends the trimmed text back as
 * the "marker" extra with RESULT_OK on the starting intent, while back just finishes, leaving the
 * caller the default canceled result. A text watcher keeps the character counter and the confirm
 * button's enabled state in step with the input.
 */
package com.welvatro.byx.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.welvatro.byx.ByxActivity;
import com.welvatro.byx.ByxBaseResult;
import com.welvatro.byx.ByxNetTask;
import com.welvatro.byx.R;

public class CustomerMarkerActivity extends ByxActivity
{
	private ImageButton back;
	private TextView title, right, count;
	private EditText edit;
	private String name;

	private OnClickListener listener = new OnClickListener()
	{

		@Override
		public void onClick(View v)
		{
			switch (v.getId())
			{
			case R.id.title_left:
				finish();
				break;
			case R.id.title_right_text:
				// The returned note is trimmed the same way as the counter, so it is at most 140
				// characters whenever confirm was enabled.
				name = edit.getText().toString().trim();
				Intent intent = getIntent();
				intent.putExtra("marker", name);
				setResult(RESULT_OK, intent);
				finish();
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// The layout is set before super.onCreate so its views exist if the base setup calls
		// findView.
		setContentView(R.layout.info_save);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void callBeforeDataBack(ByxNetTask netTask)
	{
		// 无需实现
	}

	@Override
	protected void callAfterDataBack(ByxNetTask netTask)
	{
		// 无需实现
	}

	@Override
	protected void callBackForServerSuccess(ByxNetTask netTask,
			ByxBaseResult baseResult)
	{
		// 无需实现
	}

	@Override
	protected void callBackForServerFailed(ByxNetTask netTask,
			ByxBaseResult baseResult)
	{
		// 无需实现
	}

	@Override
	protected void callBackForGetDataFailed(ByxNetTask netTask, int failedType)
	{
		// 无需实现
	}

	@Override
	protected void findView()
	{
		back = (ImageButton) findViewById(R.id.title_left);
		title = (TextView) findViewById(R.id.title);
		right = (TextView) findViewById(R.id.title_right_text);
		edit = (EditText) findViewById(R.id.edit);
		count = (TextView) findViewById(R.id.text_count);
		init();
	}

	private void init()
	{
		title.setText("备注");
		right.setText(R.string.confirm);
	}

	@Override
	protected void getExras()
	{
		// 无需实现
	}

	@Override
	protected void setListener()
	{
		back.setOnClickListener(listener);
		right.setOnClickListener(listener);
		// The counter and the confirm button's enabled state change only after the first edit.
		edit.addTextChangedListener(new TextWatcher()
		{

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count)
			{
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after)
			{
			}

			@Override
			public void afterTextChanged(Editable s)
			{
				// The counter uses the trimmed length, so leading and trailing spaces don't count
				// toward 140. Confirming is disabled while the length is over 140.
				name = edit.getText().toString().trim();
				count.setText(name.length() + "/140");
				right.setEnabled(name.length() <= 140);
			}
		});
	}

}

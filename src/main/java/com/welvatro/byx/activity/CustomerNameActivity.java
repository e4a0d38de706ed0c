/*
 * Edits a name and returns it to the caller. An incoming "hint" extra prefills the field, and
 * submit sends the trimmed text back as the "name" extra with RESULT_OK on the starting intent;
 * back finishes without setting a result.
 */
package com.welvatro.byx.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.welvatro.byx.ByxActivity;
import com.welvatro.byx.ByxBaseResult;
import com.welvatro.byx.ByxNetTask;
import com.welvatro.byx.R;

public class CustomerNameActivity extends ByxActivity
{
	private ImageButton back;
	private TextView title, right;
	private EditText edit;
	private String name;
	private String hint;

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
				// The trimmed text is returned even when empty; no length or content check is made
				// here.
				name = edit.getText().toString().trim();
				Intent intent = getIntent();
				intent.putExtra("name", name);
				setResult(RESULT_OK, intent);
				finish();
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		setContentView(R.layout.personal_name);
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
		edit = (EditText) findViewById(R.id.content);
		init();
	}

	private void init()
	{
		title.setText("姓名");
		right.setText("提交");
		// The prefill depends on getExras having stored hint before findView calls this method;
		// otherwise hint is still null.
		if (!isNull(hint))
			edit.setText(hint);
	}

	@Override
	protected void getExras()
	{
		// Expects the caller to pass extras; hint is null when the "hint" key is absent.
		Bundle bundle = getIntent().getExtras();
		hint = bundle.getString("hint");
	}

	@Override
	protected void setListener()
	{
		back.setOnClickListener(listener);
		right.setOnClickListener(listener);
	}

}

/*
 * Shows a contact dialog whose QQ entry opens a chat with the service QQ number held in the
 * application's init info. Opening the dialog stores "0" under the "comdialog" preference key. A
 * tap builds an mqqwpa chat link and hands it to whatever app handles that scheme.
 */
package com.welvatro.byx.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.welvatro.byx.ByxActivity;
import com.welvatro.byx.ByxBaseResult;
import com.welvatro.byx.ByxNetTask;
import com.welvatro.byx.R;

import xtom.frame.util.XtomSharedPreferencesUtil;

public class CommuDialogActivity extends ByxActivity implements
		View.OnClickListener {
	private TextView qq;
	/**
	 * QQ number read once in onCreate; each tap builds the chat link from it.
	 */
	private String qqSer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_commudialog);
		super.onCreate(savedInstanceState);
		qqSer = getApplicationContext().getSysInitInfo().getQq();
		// This write runs on every creation, including recreation after a rotation.
		XtomSharedPreferencesUtil.save(mContext, "comdialog", "0");
	}

	@Override
	protected void callBeforeDataBack(ByxNetTask netTask) {
	}

	@Override
	protected void callAfterDataBack(ByxNetTask netTask) {
	}

	@Override
	protected void callBackForServerSuccess(ByxNetTask netTask,
			ByxBaseResult baseResult) {
	}

	@Override
	protected void callBackForServerFailed(ByxNetTask netTask,
			ByxBaseResult baseResult) {
	}

	@Override
	protected void callBackForGetDataFailed(ByxNetTask netTask, int failedType) {
	}

	@Override
	protected void findView() {
		qq = (TextView) findViewById(R.id.qq);
	}

	@Override
	protected void getExras() {
	}

	@Override
	protected void setListener() {
		qq.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.qq:
			String chatUrl = "mqqwpa://im/chat?chat_type=wpa&uin="+qqSer+"&version=1";
			// If no installed app handles this scheme, the tap opens nothing.
			try {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(chatUrl)));
			} catch (ActivityNotFoundException e) {
			}
			break;

		default:
			break;
		}
	}
}

/*
 * Shows the user's current points and total points, and opens screens for the points record,
 * buying points, or a web page that explains points. The numbers are read from ByxUtil.getUser()
 * on every onResume, so they refresh when the user comes back from another screen. A single
 * onClick handles all four clickable views by their view id.
 */
package com.welvatro.byx.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvatro.byx.ByxActivity;
import com.welvatro.byx.ByxBaseResult;
import com.welvatro.byx.ByxNetTask;
import com.welvatro.byx.ByxUtil;
import com.welvatro.byx.R;
import com.welvatro.byx.entity.User;

/**
 * 我的积分界面
 */
public class ScoreActivity extends ByxActivity implements View.OnClickListener {
	private ImageButton left;
	private TextView title, right;
	private TextView score, total_score;
	private RelativeLayout rl_scorerecord, rl_scorerecharge;
	private TextView score_info;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_score);
		super.onCreate(savedInstanceState);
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
		left = (ImageButton) findViewById(R.id.title_left);
		title = (TextView) findViewById(R.id.title);
		right = (TextView) findViewById(R.id.title_right_text);
		total_score = (TextView) findViewById(R.id.total_score);
		score = (TextView) findViewById(R.id.score);
		rl_scorerecord = (RelativeLayout) findViewById(R.id.rl_scorerecord);
		rl_scorerecharge = (RelativeLayout) findViewById(R.id.rl_scorerecharge);
		score_info = (TextView) findViewById(R.id.score_info);
	}

	@Override
	protected void onResume() {
		// Reads the user each time the screen resumes, so the points shown are current after a
		// purchase screen closes.
		User user = ByxUtil.getUser();
		// Shows the total in the form "(累计N)" beside the remaining points.
		total_score.setText("(累计" + user.getTotal_score() + ")");
		score.setText(user.getCurrent_score());// 设置剩余积分
		super.onResume();
	}

	@Override
	protected void getExras() {

	}

	@Override
	protected void setListener() {
		title.setText("我的积分");
		// The title bar's right text is not used on this screen.
		right.setVisibility(View.GONE);
		left.setOnClickListener(this);
		rl_scorerecharge.setOnClickListener(this);
		rl_scorerecord.setOnClickListener(this);
		score_info.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent itRecord, itRecharge, itWeb;
		switch (v.getId()) {
		case R.id.title_left:
			finish();
			break;
		case R.id.rl_scorerecord:
			itRecord = new Intent(mContext, ScoreRecordActivity.class);
			startActivity(itRecord);
			break;
		case R.id.rl_scorerecharge:
			itRecharge = new Intent(mContext, ScoreBuyActivity.class);
			startActivity(itRecharge);
			break;
		case R.id.score_info:
			itWeb = new Intent(mContext, WebActivity.class);
			itWeb.putExtra("title", "积分说明");
			// The explanation page URL is the system base from ByxUtil.getSys() followed by a
			// fixed path. WebActivity receives it with a title under the "weburl" and "title"
			// extras.
			itWeb.putExtra("weburl", ByxUtil.getSys() + "webview/parm/score");
			startActivity(itWeb);
			break;
		default:
			break;
		}

	}
}

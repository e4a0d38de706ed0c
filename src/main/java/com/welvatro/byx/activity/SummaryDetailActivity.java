/*
 * Shows one work summary, picked by the date passed in the launching Intent, by fetching it from
 * the server and filling a screen of counts and amounts. getExras reads the summary id and date,
 * then findView binds the views and calls init, which sends the summary-detail request with the
 * current user's token and that date. The network callbacks show and hide a progress dialog around
 * the request, fill the views from the first returned Summary, or show a dialog on failure.
 * onRestart sends the request again, and tapping the content area opens ContentMarkActivity with
 * the summary's text and id.
 */
package com.welvatro.byx.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvatro.byx.ByxActivity;
import com.welvatro.byx.ByxArrayResult;
import com.welvatro.byx.ByxBaseResult;
import com.welvatro.byx.ByxHttpInformation;
import com.welvatro.byx.ByxNetTask;
import com.welvatro.byx.R;
import com.welvatro.byx.entity.Summary;

import java.text.SimpleDateFormat;
import java.util.Date;

public class SummaryDetailActivity extends ByxActivity {
	private ImageButton back;
	private TextView title;
	private TextView right;
	private TextView introduce;
	
	private TextView zhun_count;
	private TextView visit_count;
	private TextView customer_count;
	private TextView zhun_customer_count;
	private TextView zhun_customer_a_count;//A类粗
	private TextView zhun_zhun_customer_count;//准粗
	private TextView month_count;
	private TextView month_bao_count;
	private TextView year_bao_count;
	
	private TextView content;

	
	private LinearLayout content_mark;

	/**
	 * id is never used for the request; it is only forwarded to ContentMarkActivity, while date
	 * drives both the request and the current-month check.
	 */
	private String id, date;
	/**
	 * Stays null until a summary with non-empty content arrives, so ContentMarkActivity can
	 * receive a null extra.
	 */
	private String contentMark;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set first because findView looks up ids that exist only in
		// R.layout.summary.
		setContentView(R.layout.summary);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void callBeforeDataBack(ByxNetTask netTask) {
		ByxHttpInformation information = netTask
				.getHttpInformation();
		switch (information) {
		case SUMMARY_DETAIL:
			showProgressDialog("正在获取");
			break;

		default:
			break;
		}
	}

	@Override
	protected void callAfterDataBack(ByxNetTask netTask) {
		ByxHttpInformation information = netTask
				.getHttpInformation();
		switch (information) {
		case SUMMARY_DETAIL:
			cancelProgressDialog();
			break;

		default:
			break;
		}
	}

	@Override
	protected void callBackForServerSuccess(ByxNetTask netTask,
			ByxBaseResult baseResult) {
		ByxHttpInformation information = netTask
				.getHttpInformation();
		switch (information) {
		case SUMMARY_DETAIL:
			// Unchecked cast: it assumes the SUMMARY_DETAIL response was parsed as a list of
			// Summary objects.
			ByxArrayResult<Summary> sumResult = (ByxArrayResult<Summary>) baseResult;
			// Only the first object is shown; an empty list leaves the figures blank.
			if (sumResult.getObjects().isEmpty())
				break;
			Summary summary = sumResult.getObjects().get(0);
			setData(summary);
			break;
		}
	}

	/**
	 * Fills every count view straight from the summary's getters.
	 */
	private void setData(Summary summary) {
		Date curDate = new Date();
		// The "yyyy-MM" pattern produces seven characters, matching date.substring(0, 7), so the
		// comparison is by year and month only.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM");
		String dateString = formatter.format(curDate);
		log_i(date);
		// date must be non-null and at least seven characters long, or substring throws before any
		// view is filled.
		log_i(date.substring(0, 7));
		// the introduction is only shown for the current month's summary
		if (!dateString.equals(date.substring(0, 7))) {
			log_i(date);
			introduce.setVisibility(View.GONE);
		}
		zhun_count.setText(summary.getPossible_num());
		zhun_customer_count.setText(summary.getTotal_possible_num());
		zhun_customer_a_count.setText(summary.getA_total());
		zhun_zhun_customer_count.setText(summary.getZ_total());
		month_count.setText(summary.getBill_num());
		month_bao_count.setText(summary.getBill_fee());
		year_bao_count.setText(summary.getYear_bill_fee());
		
		customer_count.setText(summary.getCus_num());
		visit_count.setText(summary.getVisited_num());
		
		// Without text, the content view keeps its layout default and contentMark stays as it was.
		if (!isNull(summary.getContent())) {
			content.setText(summary.getContent());
			contentMark = summary.getContent();
		}
	}

	@Override
	protected void callBackForServerFailed(ByxNetTask netTask,
			ByxBaseResult baseResult) {
		ByxHttpInformation information = netTask
				.getHttpInformation();
		switch (information) {
		case SUMMARY_DETAIL:
			// The dialog shows the message returned by the server.
			showTextDialog(baseResult.getMsg());
			break;

		default:
			break;
		}
	}

	@Override
	protected void callBackForGetDataFailed(ByxNetTask netTask, int failedType) {
		ByxHttpInformation information = netTask
				.getHttpInformation();
		switch (information) {
		case SUMMARY_DETAIL:
			// Fixed message for failures where no usable server result came back.
			showTextDialog("获取总结详情失败");
			break;

		default:
			break;
		}
	}

	@Override
	protected void findView() {
		back = (ImageButton) findViewById(R.id.title_left);
		title = (TextView) findViewById(R.id.title);
		right = (TextView) findViewById(R.id.title_right_text);
		zhun_count = (TextView) findViewById(R.id.zhun_count);
		visit_count = (TextView) findViewById(R.id.visit_count);
		customer_count = (TextView) findViewById(R.id.customer_count);
		year_bao_count = (TextView) findViewById(R.id.year_bao_count);
		month_bao_count = (TextView) findViewById(R.id.month_bao_count);
		
		zhun_customer_count = (TextView) findViewById(R.id.zhun_customer_count_sum);
		zhun_customer_a_count = (TextView) findViewById(R.id.zhun_customer_a_count);
		zhun_zhun_customer_count = (TextView) findViewById(R.id.zhun_zhun_customer_count);
		month_count = (TextView) findViewById(R.id.month_count);
		content_mark = (LinearLayout) findViewById(R.id.content_mark);
		content = (TextView) findViewById(R.id.content);
		introduce = (TextView) findViewById(R.id.introduce);

		// The first request goes out only after title and right are bound, since init writes to
		// both.
		init();
	}

	@Override
	protected void onRestart() {
		// The data is reloaded on every return to this screen, for example after editing in
		// ContentMarkActivity.
		init();
		super.onRestart();
	}

	private void init() {
		title.setText("工作总结");
		right.setVisibility(View.GONE);
		// The token comes from the user held by the application object, so a logged-in user is
		// required here.
		getNetWorker().summaryDetail(
				getApplicationContext().getUser_2().getToken(), date);
	}

	@Override
	protected void getExras() {
		Bundle bundle = getIntent().getExtras();
		// getExtras() is read without a null check, so the launching Intent must carry an extras
		// bundle.
		id = bundle.getString("id");
		date = bundle.getString("date");
	}

	@Override
	protected void setListener() {
		back.setOnClickListener(listener);
		content_mark.setOnClickListener(listener);
	}

	/**
	 * One shared listener tells the clicked view apart by its id; ids with no case are ignored.
	 */
	private OnClickListener listener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.title_left:
				finish();
				break;

			case R.id.content_mark:
				Intent intent = new Intent(mContext,
						ContentMarkActivity.class);
				// Passes the last loaded content text along with the summary id from the launching
				// Intent.
				intent.putExtra("content_mark", contentMark);
				intent.putExtra("summary_id", id);
				log_i("================+id"+id);
				startActivity(intent);
				break;
			}

		}
	};
}

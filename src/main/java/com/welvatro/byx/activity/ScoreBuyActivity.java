/*
 * Lets the user buy points. It loads a price list from the server, lets the user pick one price
 * and a payment channel, then asks the server for an order for that channel and passes it to the
 * Alipay SDK or the UnionPay plugin. Requests go out through getNetWorker and come back through
 * the callBefore, callAfter and callBackFor hooks, which switch on the task's ByxHttpInformation.
 * Alipay reports back through a Handler, and UnionPay through onActivityResult. On success, both
 * paths send a broadcast and log in again to refresh the stored user.
 */
package com.welvatro.byx.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alipay.android.app.sdk.AliPay;
import com.welvatro.byx.ByxActivity;
import com.welvatro.byx.ByxArrayResult;
import com.welvatro.byx.ByxBaseResult;
import com.welvatro.byx.ByxHttpInformation;
import com.welvatro.byx.ByxNetTask;
import com.welvatro.byx.R;
import com.welvatro.byx.adapter.ScorePriceAdapter;
import com.welvatro.byx.alipay.Result;
import com.welvatro.byx.entity.AlipayTrade;
import com.welvatro.byx.entity.UnionTrade;
import com.welvatro.byx.entity.User;
import com.welvatro.byx.entity.VipPrice;
import com.welvatro.byx.view.NoScrollListView;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

import java.util.ArrayList;

import xtom.frame.util.XtomSharedPreferencesUtil;

public class ScoreBuyActivity extends ByxActivity {

	private ImageButton back;
	private TextView title;
	private TextView right;
	private NoScrollListView listview;
	private Button btn_confirm;
	private RadioButton rbtn_ali;
	private RadioButton rbtn_union;
	private LinearLayout ll_ali;
	private LinearLayout ll_union;

	/**
	 * Filled only by the SCORE_PRICE_LIST response. The adapter and getTotal_fee both read this
	 * same list, and the check flag on each entry marks the selected price.
	 */
	private ArrayList<VipPrice> prices = new ArrayList<VipPrice>();
	private ScorePriceAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// rbtn_ali is used right after super.onCreate, and findView is not called in this class,
		// so the views must be bound during super.onCreate. That is why the layout has to be set
		// first.
		setContentView(R.layout.drege_vip);
		super.onCreate(savedInstanceState);
		// Alipay is the default channel. toPay sends no request when neither radio button is
		// checked.
		rbtn_ali.setChecked(true);
		getPriceList();
	}

	@Override
	protected void callBeforeDataBack(ByxNetTask netTask) {
		ByxHttpInformation information = netTask.getHttpInformation();
		// Only the three request types that act on this screen show a progress dialog.
		// CLIENT_LOGIN falls to default, so the re-login after payment runs without one.
		switch (information) {
		case SCORE_PRICE_LIST:
			showProgressDialog("请求价格列表");
			break;
		case ALIPAY:
			showProgressDialog("请稍候");
			break;
		case UNIONPAY:
			showProgressDialog("请稍候");
			break;
		default:
			break;
		}

	}

	@Override
	protected void callAfterDataBack(ByxNetTask netTask) {
		ByxHttpInformation information = netTask.getHttpInformation();
		switch (information) {
		case SCORE_PRICE_LIST:
			cancelProgressDialog();
			break;
		case ALIPAY:
			cancelProgressDialog();
			break;
		case UNIONPAY:
			cancelProgressDialog();
			break;
		default:
			break;
		}
	}

	@Override
	protected void callBackForServerSuccess(ByxNetTask netTask,
			ByxBaseResult baseResult) {
		ByxHttpInformation info = netTask.getHttpInformation();
		switch (info) {
		// This is the re-login fired after a successful payment. It replaces the application's
		// user with the first returned object.
		case CLIENT_LOGIN:
			ByxArrayResult<User> userResult = (ByxArrayResult<User>) baseResult;
			User user = userResult.getObjects().get(0);
			getApplicationContext().setUser(user);
			break;
		case SCORE_PRICE_LIST:
			ByxArrayResult<VipPrice> priceResult = (ByxArrayResult<VipPrice>) baseResult;
			// New prices are appended to the list. The first entry is pre-checked so that
			// getTotal_fee has a price even if the user taps nothing. For example, with three
			// prices returned, the first one is sent unless another is chosen.
			prices.addAll(priceResult.getObjects());
			if (prices.size() != 0) {
				prices.get(0).setChecked(true);
			}
			// The adapter is created on the first response. Later responses only refresh it over
			// the same list.
			if (adapter == null) {
				adapter = new ScorePriceAdapter(mContext, prices);
				listview.setAdapter(adapter);
			} else {
				adapter.notifyDataSetChanged();
			}
			break;
		case ALIPAY:
			ByxArrayResult<AlipayTrade> aResult = (ByxArrayResult<AlipayTrade>) baseResult;
			AlipayTrade trade = aResult.getObjects().get(0);
			String orderInfo = trade.getAlipaysign();
			// alipay.pay blocks until the payment flow ends, so it runs off this callback on its
			// own thread.
			new AlipayThread(orderInfo).start();
			break;
		case UNIONPAY:
			Class<PayActivity> c = PayActivity.class;
			ByxArrayResult<UnionTrade> uResult = (ByxArrayResult<UnionTrade>) baseResult;
			UnionTrade uTrade = uResult.getObjects().get(0);
			String uInfo = uTrade.getTn();
			// The server's tn value is handed to the UnionPay plugin, which returns its outcome
			// through onActivityResult.
			UPPayAssistEx.startPayByJAR(this, c, null, null, uInfo, "00");
			break;
		default:
			break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The plugin's "pay_result" extra decides the outcome. "success" shows a dialog,
		// broadcasts "com.hema.vip" and logs in again with the saved username and password. "fail"
		// and "cancel" each show a message, and any other value shows nothing.
		if (data != null) {
			String str = data.getExtras().getString("pay_result");
			if (str.equalsIgnoreCase("success")) {
				showTextDialog("恭喜积分购买成功");
				Intent intent = new Intent();
				intent.setAction("com.hema.vip");
				sendBroadcast(intent);
				getNetWorker().clientLogin(
						XtomSharedPreferencesUtil.get(mContext, "username"),
						XtomSharedPreferencesUtil.get(mContext, "password"));
				btn_confirm.postDelayed(new Runnable() {

					@Override
					public void run() {
						
					}
				}, 1500);
			} else {
				String msg = "";
				if (str.equalsIgnoreCase("fail")) {
					msg = "支付失败！";
					showTextDialog(msg);
				} else if (str.equalsIgnoreCase("cancel")) {
					msg = "您取消了支付";
					showTextDialog(msg);
				}
			}

		}

	}

	@Override
	protected void callBackForServerFailed(ByxNetTask netTask,
			ByxBaseResult baseResult) {
		// The server answered but refused the request, so its own message is shown.
		ByxHttpInformation information = netTask.getHttpInformation();
		switch (information) {
		case SCORE_PRICE_LIST:
			showTextDialog(baseResult.getMsg());
			break;
		case ALIPAY:
			showTextDialog(baseResult.getMsg());
			break;
		case UNIONPAY:
			showTextDialog(baseResult.getMsg());
			break;
		default:
			break;
		}

	}

	@Override
	protected void callBackForGetDataFailed(ByxNetTask netTask, int failedType) {
		// The request itself failed. A fixed message is shown for each request type, and
		// failedType is not used.
		ByxHttpInformation information = netTask.getHttpInformation();
		switch (information) {
		case SCORE_PRICE_LIST:
			showTextDialog("获取价格列表失败");
			break;
		case ALIPAY:
			showTextDialog("支付失败");
			break;
		case UNIONPAY:
			showTextDialog("支付失败");
			break;
		default:
			break;
		}
	}

	@Override
	protected void getExras() {

	}

	@Override
	protected void findView() {
		back = (ImageButton) findViewById(R.id.title_left);
		title = (TextView) findViewById(R.id.title);
		right = (TextView) findViewById(R.id.title_right_text);
		listview = (NoScrollListView) findViewById(R.id.vip_type);
		btn_confirm = (Button) findViewById(R.id.confirm);
		rbtn_ali = (RadioButton) findViewById(R.id.rbtn_alipay);
		rbtn_union = (RadioButton) findViewById(R.id.rbtn_union);
		ll_ali = (LinearLayout) findViewById(R.id.ll_ali);
		ll_union = (LinearLayout) findViewById(R.id.ll_union);
	}

	private void getPriceList() {
		getNetWorker().scorePriceList();
	}

	@Override
	protected void setListener() {
		back.setOnClickListener(listener);
		ll_ali.setOnClickListener(listener);
		ll_union.setOnClickListener(listener);
		btn_confirm.setOnClickListener(listener);
		title.setText("积分充值");
		right.setVisibility(View.GONE);
	}

	/**
	 * Tapping either payment row sets both radio buttons by hand, so exactly one channel stays
	 * checked.
	 */
	private View.OnClickListener listener = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.title_left:
				finish();
				break;
			case R.id.ll_ali:
				rbtn_ali.setChecked(true);
				rbtn_union.setChecked(false);
				break;
			case R.id.ll_union:
				rbtn_union.setChecked(true);
				rbtn_ali.setChecked(false);
				break;
			case R.id.confirm:
				toPay();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * The amount comes from the checked price, and the token from getUser_2. The same "3" and "无"
	 * arguments go to either channel.
	 */
	private void toPay() {
		String total_fee = getTotal_fee();
		User user = getApplicationContext().getUser_2();
		String token = user.getToken();
		if (rbtn_ali.isChecked()) {
			getNetWorker().alipay(token, "3", total_fee, "无");
		} else if (rbtn_union.isChecked()) {
			getNetWorker().unionpay(token, "3", total_fee, "无");
		}
	}

	/**
	 * Returns the price of the first checked entry. It returns null when no entry is checked, for
	 * example when the list is still empty.
	 */
	private String getTotal_fee() {
		for (VipPrice vp : prices) {
			if (vp.isChecked()) {
				return vp.getPrice();
			}
		}
		return null;
	}

	/**
	 * Holds a direct reference to the activity. It handles messages on the looper of the thread
	 * that builds the AlipayThread.
	 */
	static class AlipayHandler extends Handler {
		ScoreBuyActivity activity;

		public AlipayHandler(ScoreBuyActivity activity) {
			this.activity = activity;
		}

		/**
		 * The SDK's result string is parsed by Result. Status 9000 is the success branch, which
		 * broadcasts "com.hema.vip.ali" rather than the UnionPay action. Every other status shows
		 * the result text from Result.
		 */
		public void handleMessage(Message msg) {
			Result result = new Result((String) msg.obj);
			int staus = result.getResultStatus();
			switch (staus) {
			case 9000:
				activity.showTextDialog("恭喜积分购买成功");
				Intent intent = new Intent();
				intent.setAction("com.hema.vip.ali");
				activity.sendBroadcast(intent);
				activity.getNetWorker().clientLogin(
						XtomSharedPreferencesUtil.get(activity, "username"),
						XtomSharedPreferencesUtil.get(activity, "password"));
				postAtTime(new Runnable() {

					@Override
					public void run() {
					}
				}, 1500);
				break;
			default:
				activity.showTextDialog(result.getResult());
				break;
			}
		}

	}

	/**
	 * Runs the blocking Alipay call and posts its result string back through its own
	 * AlipayHandler.
	 */
	private class AlipayThread extends Thread {
		String orderInfo;
		AlipayHandler alipayHandler;

		public AlipayThread(String orderInfo) {
			this.orderInfo = orderInfo;
			alipayHandler = new AlipayHandler(ScoreBuyActivity.this);
		}

		public void run() {
			// 构造AliPay对象
			AliPay alipay = new AliPay(ScoreBuyActivity.this, alipayHandler);
			// 调用支付接口
			String result = alipay.pay(orderInfo);
			log_i("result = " + result);
			Message msg = new Message();
			msg.obj = result;
			// Passes the raw result string to handleMessage on the handler's thread.
			alipayHandler.sendMessage(msg);
		}
	}

}

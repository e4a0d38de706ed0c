/*
 * Lets the user pick a VIP price plan and pay for it with Alipay or UnionPay. When views are set
 * up it requests the price list, fills a shared list behind the adapter, and setCheckedPosition
 * records the chosen row in position. Confirm sends the chosen plan's price and the current user's
 * token to the server as an Alipay or UnionPay order. The success callback then hands the returned
 * data to a background AlipayThread or to the UnionPay pay activity. Payment results come back
 * through AlipayHandler or onActivityResult, which on success show a message, broadcast an action
 * and log in again to refresh the stored user.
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
import com.welvatro.byx.ByxApplication;
import com.welvatro.byx.ByxArrayResult;
import com.welvatro.byx.ByxBaseResult;
import com.welvatro.byx.ByxHttpInformation;
import com.welvatro.byx.ByxNetTask;
import com.welvatro.byx.R;
import com.welvatro.byx.adapter.PriceAdapter;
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

/**
 * 开通会员界面
 */
public class VipDregeActivity extends ByxActivity {

	private ImageButton back;
	private TextView title, right;
	private NoScrollListView listview;
	private Button btn_confirm;

	private PriceAdapter adapter;
	private ArrayList<VipPrice> prices;

	/**
	 * Index into prices of the chosen plan; -1 means none is chosen, which getTotal_fee turns into
	 * an empty fee so toPay asks for a choice.
	 */
	private int position = -1;

	private RadioButton rbtn_ali,rbtn_union;
	private LinearLayout ll_ali,ll_union;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.drege_vip);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void callBeforeDataBack(ByxNetTask netTask) {
		ByxHttpInformation information = netTask
				.getHttpInformation();
		// Each request type shows its own progress text; other request types run without a dialog.
		switch (information) {
		case PRICE_LIST:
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
		ByxHttpInformation information = netTask
				.getHttpInformation();
		// Closes the dialog opened in callBeforeDataBack for the same request types.
		switch (information) {
		case PRICE_LIST:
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

	@SuppressWarnings("unchecked")
	@Override
	protected void callBackForServerSuccess(ByxNetTask netTask,
			ByxBaseResult baseResult) {
		ByxHttpInformation info = netTask
				.getHttpInformation();
		switch (info) {
		// Reply to the login sent after a successful payment; the first returned user replaces the
		// application's user.
		case CLIENT_LOGIN:
			ByxArrayResult<User> userResult = (ByxArrayResult<User>) baseResult;
			User user = userResult.getObjects().get(0);
			ByxApplication appContext = getApplicationContext();
			appContext.setUser(user);
			break;
		case PRICE_LIST://获取价格列表
			ByxArrayResult<VipPrice> priceResult = (ByxArrayResult<VipPrice>) baseResult;
			// Rows are appended, so a repeated price request would add them to the list the
			// adapter shows a second time.
			prices.addAll(priceResult.getObjects());
			adapter.notifyDataSetChanged();
			break;
		case ALIPAY:// 支付宝预订单支付信息
			ByxArrayResult<AlipayTrade> aResult = (ByxArrayResult<AlipayTrade>) baseResult;
			AlipayTrade trade = aResult.getObjects().get(0);
			// The signed order string goes to AliPay.pay on a worker thread, because pay returns
			// its result directly rather than through a callback.
			final String orderInfo = trade.getAlipaysign();
		

			AlipayThread thread = new AlipayThread(orderInfo);
			thread.start();

			break;
		case UNIONPAY://银联支付订单信息
			Class<?> c = PayActivity.class;
			ByxArrayResult<UnionTrade> uResult = (ByxArrayResult<UnionTrade>) baseResult;
			UnionTrade uTrade = uResult.getObjects().get(0);
			// The transaction number starts the UnionPay PayActivity, whose outcome returns
			// through onActivityResult under the pay_result extra.
			String uInfo = uTrade.getTn();
			UPPayAssistEx.startPayByJAR(VipDregeActivity.this, c, null, null, uInfo, "00");
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult( int requestCode,int resultCode,Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A result that carries no Intent is ignored.
		if (data == null) {
			return;
		}

		// 银联返回结果
		String str = data.getExtras().getString("pay_result");
		// pay_result is compared case-insensitively with success, fail and cancel; any other value
		// shows nothing.
		if (str.equalsIgnoreCase("success")) {
			String password="";
			final String username = XtomSharedPreferencesUtil.get(mContext, "username");//获取保存的用户名
			password=XtomSharedPreferencesUtil.get(mContext, "password");//获取保存的密码
			// An isvip value of "0" leads to the membership-opened message and any other value to
			// the renewed message.
			if ("0".equals(ByxApplication.getInstance().getUser_2().getIsvip())) {
				showTextDialog("恭喜\n开通会员成功");
			}else {
				showTextDialog("恭喜\n续费成功");
			}
			Intent intent = new Intent();
			intent.setAction("com.hema.vip");
			sendBroadcast(intent);//等价于后台开通会员成功，通知客户端更新UI
			//此处进行登录获取用户最新的信息
			getNetWorker().clientLogin(
					username, password);
			btn_confirm.postDelayed(new Runnable() {
				
				@Override
				public void run() {
				}
			}, 1500);
			
		} else if (str.equalsIgnoreCase("fail")) {
			String msg = "";
			msg = "支付失败！";
			showTextDialog(msg);
		} else if (str.equalsIgnoreCase("cancel")) {
			String msg = "";
			msg = "您取消了支付";
			showTextDialog(msg);
		}
	}

	@Override
	protected void callBackForServerFailed(ByxNetTask netTask,
			ByxBaseResult baseResult) {
		ByxHttpInformation information = netTask
				.getHttpInformation();
		switch (information) {
		case PRICE_LIST:
			// When the server rejects a request, the server's own message is shown.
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
		ByxHttpInformation information = netTask
				.getHttpInformation();
		// Failures to get data for either payment request show the same generic failure text.
		switch (information) {
		case PRICE_LIST:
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
	protected void findView() {
		back = (ImageButton) findViewById(R.id.title_left);
		title = (TextView) findViewById(R.id.title);
		right = (TextView) findViewById(R.id.title_right_text);
		listview = (NoScrollListView) findViewById(R.id.vip_type);
		btn_confirm = (Button) findViewById(R.id.confirm);
		rbtn_ali = (RadioButton)findViewById(R.id.rbtn_alipay);
		rbtn_union = (RadioButton)findViewById(R.id.rbtn_union);
		ll_ali = (LinearLayout)findViewById(R.id.ll_ali);
		ll_union = (LinearLayout)findViewById(R.id.ll_union);
		// init uses the views found above, so it must run last.
		init();
	}

	private void init() {
		title.setText("开通会员");
		right.setVisibility(View.GONE);
		
		prices = new ArrayList<VipPrice>();
		// The adapter shares the prices list, so rows added later appear after
		// notifyDataSetChanged; position is still -1 here.
		adapter = new PriceAdapter(mContext, prices, position);
		listview.setAdapter(adapter);
		
		// Alipay is preselected as the payment method.
		rbtn_ali.setChecked(true);
		getPriceList();
	}

	private void getPriceList() {
		getNetWorker().priceList();
	}

	@Override
	protected void getExras() {
		
	}

	/**
	 * 设置点选的位置
	 * @param position
	 */
	public void setCheckedPosition(int position){
		this.position = position;
		log_i("position======>>"+this.position);
		// Every entry equal to the element at the chosen index is checked and all others are
		// unchecked; if two entries compare equal, both get checked.
		for (VipPrice vp: prices) {
			if (vp.equals(prices.get(position))) {
				vp.setChecked(true);
			}else {
				vp.setChecked(false);
			}
		}
		adapter.notifyDataSetChanged();
	}
	
	@Override
	protected void setListener() {
		back.setOnClickListener(listener);
		ll_ali.setOnClickListener(listener);
		ll_union.setOnClickListener(listener);
		btn_confirm.setOnClickListener(listener);
	}

	private View.OnClickListener listener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// The two row layouts act as a radio group, each click checking one button and
			// clearing the other.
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
			case R.id.confirm://处理支付操作
				toPay();
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * 按所选支付方式发起支付
	 */
	private void toPay() {
		String total_fee = getTotal_fee();
		
		User user = getApplicationContext().getUser_2();
		String token = user.getToken();
		
		// The user and token are read before this check, so they are fetched even when no plan is
		// chosen.
		if (isNull(total_fee)) {
			showTextDialog("请选择一种会员类型");
		} else if (rbtn_ali.isChecked()){
			// Both payment requests send the token, the fixed value "2", the chosen fee and a
			// fixed last argument.
			getNetWorker().alipay(token, "2", total_fee, "无");
		} else if (rbtn_union.isChecked()){
			getNetWorker().unionpay(token, "2", total_fee, "无");
		}
	}

	private String getTotal_fee() {
		// For example, with position 1 the fee is the price string of the second plan in the list.
		return position == -1 ? "" : prices.get(position).getPrice();
	}
	
	/**
	 * Static class that reaches the activity only through its field; it binds to the looper of the
	 * thread that builds AlipayThread, so handleMessage runs there and not on the payment thread.
	 */
	static class AlipayHandler extends Handler {
		VipDregeActivity activity;

		public AlipayHandler(VipDregeActivity ac) {
			activity = ac;
		}

		@Override
		public void handleMessage(Message msg) {
			Result result = new Result((String) msg.obj);
			// Result parses the raw string returned by AliPay.pay; status 9000 is handled as
			// success, and any other status shows the text from getResult.
			switch (result.getResultStatus()) {
			case 9000:
				String password="";
				final String username = XtomSharedPreferencesUtil.get(activity, "username");//获取保存的用户名
				password=XtomSharedPreferencesUtil.get(activity, "password");//获取保存的密码
				if ("0".equals(ByxApplication.getInstance().getUser_2().getIsvip())) {
					activity.showTextDialog("恭喜\n开通会员成功");
				}else {
					activity.showTextDialog("恭喜\n续费成功");
				}
				Intent intent = new Intent();
				// Uses a different broadcast action from the UnionPay success path.
				intent.setAction("com.hema.vip.ali");
				activity.sendBroadcast(intent);//等价于后台开通会员成功，通知客户端更新UI
				//此处进行登录获取用户最新的信息
				activity.getNetWorker().clientLogin(
						username, password);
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
	
	private class AlipayThread extends Thread {

		String orderInfo;
		AlipayHandler alipayHandler;

		public AlipayThread(String orderInfo) {
			this.orderInfo = orderInfo;
			alipayHandler = new AlipayHandler(VipDregeActivity.this);
		}

		@Override
		public void run() {
			// The same handler is given to AliPay, and the final result is sent to it as a Message
			// whose obj is the raw result string.
			AliPay alipay = new AliPay(VipDregeActivity.this, alipayHandler);

			// 调用支付接口，获取支付结果
			String result = alipay.pay(orderInfo);
			log_i("result = " + result);
			Message msg = new Message();
			msg.obj = result;
			alipayHandler.sendMessage(msg);
		}
	}
}

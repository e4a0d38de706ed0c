/*
 * Runs the main screen: a radio group switches among five fragments kept in one container, a
 * draggable floating image sits in its own window above them, and a notice dot follows unread push
 * messages. onCreate shows the visit tab, adds the overlay window at a saved or default position,
 * starts push only for a stored user, and offers an upgrade when the server's last version is
 * newer. Overlay visibility follows the checked tab and the user's isvip flag, and is worked out
 * again in onCreate, in each tab change and in onResume. Tabs switch through toogleFragment, which
 * hides the other fragments instead of removing them. onDestroy undoes the receivers and the
 * overlay window.
 */
package com.welvatro.byx.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;

import com.baidu.android.pushservice.PushManager;
import com.welvatro.byx.ByxApplication;
import com.welvatro.byx.ByxBaseResult;
import com.welvatro.byx.ByxFragmentActivity;
import com.welvatro.byx.ByxNetTask;
import com.welvatro.byx.ByxUpGrade;
import com.welvatro.byx.ByxUtil;
import com.welvatro.byx.R;
import com.welvatro.byx.dialog.ByxButtonDialog;
import com.welvatro.byx.entity.User;
import com.welvatro.byx.fragment.CommunicationFragment;
import com.welvatro.byx.fragment.CustomerFragment;
import com.welvatro.byx.fragment.MessageFragment;
import com.welvatro.byx.fragment.PersonalFragment;
import com.welvatro.byx.fragment.VisitFragment;
import com.welvatro.byx.push.PushUtils;

import java.util.ArrayList;
import java.util.List;

import xtom.frame.util.XtomSharedPreferencesUtil;

/**
 * 主界面
 */
public class TabActivity extends ByxFragmentActivity {
	/**
	 * Main screen: five tabs shown as fragments in R.id.content_frame, plus a floating button
	 * (vipOverlay) that is added as its own window and can be dragged.
	 */
	private RadioGroup rgTab;
	private RadioButton rBtnCustomer, rBtnVisit, rBtnCommunication,
			rBtnMessage, rBtnPersonal;
	/**
	 * Filled in init in tab order: visit, customer, communication, message, personal. setcolor
	 * walks this list.
	 */
	private ArrayList<RadioButton> rbtns = new ArrayList<RadioButton>();
	/**
	 * Time of the last back press that showed the exit toast. Starting at 0 makes the first press
	 * always fall outside the 2000 ms window.
	 */
	private long exitTime = 0;
	private LinearLayout ll_notice;
	private String keyid, username, address;
	private PushReceiver pushReceiver;
	private ImageView vipOverlay;
	private int locationY;
	private Dialog alertDialog;
	/**
	 * Measured height of the tab bar, set in init and exposed through getHeight.
	 */
	private int height;
	private ByxButtonDialog updateDialog;
	/**
	 * Overlay visibility saved in onPause. -1 means nothing is saved, so onResume skips the
	 * restore.
	 */
	private int pausedVisibility = -1;

	public int getLocationY() {
		return locationY;
	}

	public void setLocationY(int locationY) {
		this.locationY = locationY;
	}

	public void setRbtn() {
		rBtnCommunication.setChecked(true);
	}

	/**
	 * Filter for the "com.hmapp.tab" broadcast. It is registered in onCreate and unregistered in
	 * onDestroy.
	 */
	private IntentFilter ifter;

	@SuppressWarnings("deprecation")
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// rgTab is read right after super.onCreate, so findView must have assigned it by then. The
		// layout is set first so those lookups can find the views.
		setContentView(R.layout.tab_activity);
		super.onCreate(savedInstanceState);
		// When a user_2 is stored, WelcomeActivity is started on top. The rest of this setup still
		// runs.
		if (ByxApplication.getInstance().getUser_2() != null) {
			Intent intent = new Intent(mContext, WelcomeActivity.class);
			startActivity(intent);
		}
		int w = rgTab.getWidth();
		int h = rgTab.getHeight();
		log_i("-----w" + w);
		log_i("-----h" + h);
		ifter = new IntentFilter("com.hmapp.tab");
		ri = new receiver();
		registerReceiver(ri, ifter);
		// Visit is the starting tab. vipOverlay is still null here, which is why the tab listener
		// checks it for null.
		rBtnVisit.setChecked(true);
		toogleFragment(VisitFragment.class);
		vipOverlay = (ImageView) LayoutInflater.from(mContext).inflate(
				R.layout.iv_touch, null);
		windowManager = (WindowManager) mContext
				.getSystemService(Context.WINDOW_SERVICE);
		density = getResources().getDisplayMetrics().density;
		// The overlay is a 55 dp square, for example 165 px at density 3. TYPE_PHONE makes it a
		// window apart from the activity. FLAG_NOT_FOCUSABLE keeps key events, such as back, going
		// to the activity.
		lp = new WindowManager.LayoutParams((int) (55 * density),
				(int) (55 * density),
				WindowManager.LayoutParams.TYPE_PHONE,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
				PixelFormat.TRANSLUCENT);
		// With LEFT|TOP gravity, lp.x and lp.y are offsets from the top-left corner of the screen.
		lp.gravity = Gravity.LEFT | Gravity.TOP;

		String pointX = XtomSharedPreferencesUtil.get(mContext, "pointX");
		String pointY = XtomSharedPreferencesUtil.get(mContext, "pointY");
		screenWidth = windowManager.getDefaultDisplay().getWidth();
		screenHeight = windowManager.getDefaultDisplay().getHeight();
		// With no saved point, the button starts at the left edge just below mid-screen. For
		// example, a screen height of 1920 gives y = 1060.
		if (isNull(pointX) || isNull(pointY)) {
			lp.x = 0;
			lp.y = screenHeight / 2 + 100;
		} else {
			int x = Integer.valueOf(pointX);
			int y = Integer.valueOf(pointY);
			// Negative saved coordinates are clamped to 0, so the window never starts off-screen
			// to the left or top.
			lp.x = x < 0 ? 0 : x;
			lp.y = y < 0 ? 0 : y;
		}
		// The touch listener returns isMoved, so a plain tap falls through to the click listener
		// below and a drag does not.
		vipOverlay.setOnTouchListener(touchListener);

		vipOverlay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// ProfessionalActivity opens only when activityCheckLogin() returns false.
				if (!activityCheckLogin()) {
					Intent intent = new Intent(mContext,
							ProfessionalActivity.class);
					startActivity(intent);

				}
			}
		});
		// 显示
		windowManager.addView(vipOverlay, lp);

		// A VIP user, or a checked personal tab, hides the overlay from the start.
		if (getApplicationContext().getUser_2() != null) {
			if ("1".equals(getApplicationContext().getUser_2().getIsvip())) {
				vipOverlay.setVisibility(View.GONE);
			}
			if (rBtnPersonal.isChecked()) {
				vipOverlay.setVisibility(View.GONE);
			}
		}

		startPush();
		ShareSDK.initSDK(this);
		// The installed version is compared with sys_last_version. Any exception from the
		// comparison is swallowed, so the result is simply no dialog.
		String sysVersion = getApplicationContext().getSysInitInfo()
				.getSys_last_version();
		String version = ByxUtil.getAppVersion(mContext);
		try {
			if (ByxUtil.isNeedUpDate(version, sysVersion)) {
				showUpdateDialog();
			}
		} catch (Exception e) {

		}
	}

	/**
	 * isMoving becomes true once a drag passes the 3 px threshold. isMoved records that the
	 * current gesture moved the window, and onTouch returns it.
	 */
	private boolean isMoving;
	private boolean isMoved;
	/**
	 * Screen size read in onCreate; it bounds the drag.
	 */
	private int screenWidth;
	private int screenHeight;
	/**
	 * Raw pointer position from the previous event, so each move works with a step-by-step delta.
	 */
	private int lastX;
	private int lastY;
	private WindowManager windowManager;
	private WindowManager.LayoutParams lp;
	private float density;

	// 滑动监听
	private View.OnTouchListener touchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			// Each new touch clears both flags, so a tap after a drag is again treated as a click.
			case MotionEvent.ACTION_DOWN:
				lastX = (int) event.getRawX();
				lastY = (int) event.getRawY();
				isMoved = false;
				isMoving = false;
				break;
			case MotionEvent.ACTION_MOVE:
				int dx = (int) event.getRawX() - lastX;
				int dy = (int) event.getRawY() - lastY;
				// 判断是否在滑动
				if (isMoving) {
					// Shifts the view's own bounds by the delta and clamps them to the screen. The
					// window itself moves through updateViewLayout below.
					int left = v.getLeft() + dx;
					int top = v.getTop() + dy;
					int right = v.getRight() + dx;
					int bottom = v.getBottom() + dy;
					if (left < 0) {
						left = 0;
						right = left + v.getWidth();
					}
					if (right > screenWidth) {
						right = screenWidth;
						left = right - v.getWidth();
					}
					if (top < 0) {
						top = 0;
						bottom = top + v.getHeight();
						log_i("---------------rgTab" + rgTab.getHeight());
					}
					// The bottom is held 300 px above the screen bottom. For example, with a
					// screen height of 1920, bottom stays at or below 1620 and top = 1620 - view
					// height.
					if (bottom > screenHeight - 300) {
						bottom = screenHeight - 300;
						top = bottom - v.getHeight();
						log_i("---------------rgTab" + rgTab.getHeight());
					}
					v.layout(left, top, right, bottom);
					// 记录坐标
					lastX = (int) event.getRawX();
					lastY = (int) event.getRawY();
					// 记录坐标轴
					lp.x = lastX - (v.getWidth() / 2);
					// Centers the window on the finger, 30 px higher. For example, raw (300, 800)
					// with a 165 px view gives lp.x = 300 - 82 = 218 and lp.y = 800 - 82 - 30 =
					// 688.
					lp.y = lastY - (v.getHeight() / 2) - 30;
					// 这个是悬浮窗-刷新悬浮窗-移动位置
					windowManager.updateViewLayout(v, lp);
					isMoved = true;
				} else if (Math.abs(dx) > 3 || Math.abs(dy) > 3) {
					isMoving = true;
				}
				break;
			// isMoved is left as it is, so ACTION_UP after a drag returns true and the click is
			// not delivered.
			case MotionEvent.ACTION_UP:
				isMoving = false;
				break;
			default:
				break;
			}
			return isMoved;
		}
	};

	@Override
	protected void callBackForServerSuccess(ByxNetTask netTask,
			ByxBaseResult baseResult) {
	}

	@Override
	protected void callBackForServerFailed(ByxNetTask netTask,
			ByxBaseResult baseResult) {
	}

	@Override
	protected void callBeforeDataBack(ByxNetTask netTask) {

	}

	@Override
	protected void callAfterDataBack(ByxNetTask netTask) {

	}

	@Override
	protected void callBackForGetDataFailed(ByxNetTask netTask, int failedType) {

	}

	@Override
	protected void findView() {
		// init runs as soon as the views are found, so the tab bar is measured before any layout
		// pass.
		rgTab = (RadioGroup) findViewById(R.id.tab_rg);
		rBtnVisit = (RadioButton) findViewById(R.id.tab_visit);
		rBtnCustomer = (RadioButton) findViewById(R.id.tab_customer);
		rBtnCommunication = (RadioButton) findViewById(R.id.tab_communication);
		rBtnMessage = (RadioButton) findViewById(R.id.tab_message);
		rBtnPersonal = (RadioButton) findViewById(R.id.tab_personal);
		ll_notice = (LinearLayout) findViewById(R.id.ll_notice);
		init();
	}

	private void init() {
		rbtns.add(rBtnVisit);
		rbtns.add(rBtnCustomer);
		rbtns.add(rBtnCommunication);
		rbtns.add(rBtnMessage);
		rbtns.add(rBtnPersonal);
		// UNSPECIFIED specs with size 0 let the radio group report its natural size before the
		// first layout.
		int w = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		int h = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		log_i("----------w" + w);
		log_i("----------width" + h);
		rgTab.measure(w, h);
		height = rgTab.getMeasuredHeight();
		int width = rgTab.getMeasuredWidth();
		log_i("----------height" + height);
		log_i("----------width" + width);
	}

	@Override
	protected void onResume() {
		// First the visibility saved in onPause comes back, then the rules below override it.
		if (pausedVisibility != -1) {
			vipOverlay.setVisibility(pausedVisibility);
			pausedVisibility = -1;
		}
		if (getApplicationContext().getUser_2() != null) {
			if ("1".equals(getApplicationContext().getUser_2().getIsvip())) {
				vipOverlay.setVisibility(View.GONE);
			} else {
				// A logged-in non-VIP user on the other tabs keeps the restored visibility.
				if (rBtnVisit.isChecked() || rBtnCustomer.isChecked()) {
					vipOverlay.setVisibility(View.VISIBLE);
				}
			}
		} else {
			if (rBtnVisit.isChecked() || rBtnCustomer.isChecked()) {
				vipOverlay.setVisibility(View.VISIBLE);
			} else {
				vipOverlay.setVisibility(View.INVISIBLE);
			}
		}
		super.onResume();
	}

	@Override
	protected void onPause() {
		// The overlay is its own window, so it would stay on screen over other activities unless
		// hidden here.
		pausedVisibility = vipOverlay.getVisibility();
		vipOverlay.setVisibility(View.GONE);
		super.onPause();
	}

	private receiver ri;

	@Override
	protected void getExras() {

	}

	private class receiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The action is checked again even though the filter accepts only this action.
			if ("com.hmapp.tab".equals(intent.getAction())) {
				ll_notice.setVisibility(View.GONE);
			}
		}
	}

	@Override
	protected void setListener() {
		rgTab.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				// 访谈
				case R.id.tab_visit:
					// vipOverlay is null until onCreate inflates it, so check changes made before
					// that only switch fragments.
					if (vipOverlay != null) {
						if (getApplicationContext().getUser_2() != null) {
							if ("1".equals(getApplicationContext()
									.getUser_2().getIsvip())) {
								vipOverlay.setVisibility(View.GONE);
							} else {
								vipOverlay.setVisibility(View.VISIBLE);
							}
						} else {
							vipOverlay.setVisibility(View.VISIBLE);
						}
					}
					toogleFragment(VisitFragment.class);
					break;
				// 客户说
				case R.id.tab_customer:
					if (vipOverlay != null) {
						if (getApplicationContext().getUser_2() != null) {
							if ("1".equals(getApplicationContext()
									.getUser_2().getIsvip())) {
								vipOverlay.setVisibility(View.GONE);
							} else {
								vipOverlay.setVisibility(View.VISIBLE);
							}
						} else {
							vipOverlay.setVisibility(View.VISIBLE);
						}
					}
					toogleFragment(CustomerFragment.class);
					break;
				// 交流
				case R.id.tab_communication:
					// Switching happens only when activityCheckLogin() returns false. Otherwise
					// the button stays checked and the shown fragment does not change.
					if (!activityCheckLogin()) {
						if (ByxUtil.getUser().getDepartment().equals("117")) {
							// Users in department "117" get CommuDialogActivity unless the
							// "comdialog" preference is "0".
							if (!"0".equals(XtomSharedPreferencesUtil.get(
									mContext, "comdialog"))) {
								Intent it = new Intent(mContext,
										CommuDialogActivity.class);
								startActivity(it);
							}
						}
						if (vipOverlay != null) {
							vipOverlay.setVisibility(View.GONE);
						}
						toogleFragment(CommunicationFragment.class);
					}
					break;
				// 消息模块
				case R.id.tab_message:
					if (!activityCheckLogin()) {
						// While unread flag "1" is set, a fresh MessageFragment is added so it
						// loads anew. Otherwise the existing instance is reused.
						if (PushUtils.getmsgreadflag(mContext, "1")) {
							toogleFragment(MessageFragment.class, "");
							if (vipOverlay != null) {
								vipOverlay.setVisibility(View.GONE);
							}
						} else {
							toogleFragment(MessageFragment.class);
							if (vipOverlay != null) {
								vipOverlay.setVisibility(View.GONE);
							}
						}
						// Clears the unread flag and the dot once the message tab has been opened.
						PushUtils.savemsgreadflag(mContext, false, "1");
						hideNoticePoint();
					}
					break;
				// 个人中心
				case R.id.tab_personal:
					if (vipOverlay != null) {
						vipOverlay.setVisibility(View.GONE);
					}
					toogleFragment(PersonalFragment.class);
					break;
				default:
					break;
				}
			}
		});

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			// For example, a press at 10000 ms with exitTime 0 shows the toast. A second press at
			// 11500 ms (gap 1500) exits.
			if (System.currentTimeMillis() - exitTime > 2000) {
				Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
				exitTime = System.currentTimeMillis();
			} else {
				finish();
				// finish() is followed by System.exit(0), which also ends the process.
				System.exit(0);
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void setcolor() {
		for (RadioButton rb : rbtns) {
			if (rb.isChecked()) {
				rb.setTextColor(getResources().getColor(R.color.white));
			} else {
				rb.setTextColor(getResources().getColor(R.color.grey_text));
			}
		}
	}

	public void toogleFragment(Class<? extends Fragment> fragmentClass) {
		FragmentManager manager = getSupportFragmentManager();
		String tag = fragmentClass.getName();
		FragmentTransaction transaction = manager.beginTransaction();
		Fragment fragment = manager.findFragmentByTag(tag);
		// The fragment is built through its no-argument constructor. A failure is swallowed and
		// leaves fragment null.
		if (fragment == null) {
			try {
				fragment = fragmentClass.newInstance();
				transaction.add(R.id.content_frame, fragment, tag);
			} catch (Exception e) {
			}
		}
		// Every other fragment the manager holds is hidden rather than removed, so their views and
		// state stay alive between tab switches.
		List<Fragment> fragments = manager.getFragments();
		if (fragments != null) {
			for (Fragment fm : fragments) {
				if (fm.equals(fragment)) {
				} else {
					transaction.hide(fm);
				}
			}
		}
		transaction.show(fragment);
		// commitAllowingStateLoss lets the switch go through even after the activity's state has
		// been saved.
		transaction.commitAllowingStateLoss();
	}

	// 总是新建一个实例加入
	public void toogleFragment(Class<? extends Fragment> c, String s) {
		FragmentManager manager = getSupportFragmentManager();
		// s only selects this overload; its value is not read. Each call adds a new instance under
		// the class-name tag, and every other fragment, earlier instances with that tag included,
		// is hidden.
		String tag = c.getName();
		FragmentTransaction transaction = manager.beginTransaction();
		manager.findFragmentByTag(tag);
		Fragment fragment = null;
		try {
			fragment = c.newInstance();
			transaction.add(R.id.content_frame, fragment, tag);
		} catch (Exception e) {
		}
		List<Fragment> fragments = manager.getFragments();
		if (fragments != null)
			for (Fragment fm : fragments)
				if (fm.equals(fragment)) {
				} else {
					transaction.hide(fm);
				}
		transaction.show(fragment);
		transaction.commitAllowingStateLoss();
	}

	@Override
	protected void onDestroy() {
		ShareSDK.stopSDK(this);
		unregisterPushReceiver();
		// ri is always registered in onCreate. The push receiver is undone only if startPush
		// registered it.
		unregisterReceiver(ri);
		if (windowManager != null) {
			// The overlay was added straight to the WindowManager, so it has to be removed before
			// the activity goes away.
			windowManager.removeView(vipOverlay);
		}
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void startPush() {
		User user = getApplicationContext().getUser_2();
		// Push is started only for a stored user. Without one, no push receiver is registered.
		if (user == null) {
			log_i("未登录，无需启动推动服务");
			return;
		}
		PushManager.startWork(getApplicationContext(), 0,
				PushUtils.getMetaValue(TabActivity.this, "api_key"));
		registerPushReceiver();
	}

	private class PushReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			handleEvent(intent);
		}

		/**
		 * A userId broadcast sends the push id to the server. A msg broadcast shows or hides the
		 * dot from unread flag "1".
		 */
		private void handleEvent(Intent intent) {
			String action = intent.getAction();
			if ("com.welvatro.push.userId".equals(action)) {
				String userid = intent.getStringExtra("userId");
				saveDevice(userid);
			} else if ("com.welvatro.push.msg".equals(action)) {
				boolean unread = PushUtils.getmsgreadflag(
						getApplicationContext(), "1");
				if (unread) {
					showNoticePoint();
					log_i("有未读推送");
				} else {
					log_i("无未读推送");
					hideNoticePoint();
				}
			}
		}
	}

	// 注册推送广播
	private void registerPushReceiver() {
		// The null check keeps a second call from registering a second receiver.
		if (pushReceiver == null) {
			pushReceiver = new PushReceiver();
			IntentFilter mFilter = new IntentFilter("com.welvatro.push.userId");
			mFilter.addAction("com.welvatro.push.msg");
			registerReceiver(pushReceiver, mFilter);
		}
	}

	// 取消注册
	private void unregisterPushReceiver() {
		// unregisterReceiver throws IllegalArgumentException for a receiver that was never
		// registered, hence the guard.
		if (pushReceiver != null) {
			unregisterReceiver(pushReceiver);
		}
	}

	// 取消圆点
	private void hideNoticePoint() {
		ll_notice.setVisibility(View.GONE);
	}

	// 显示圆点
	private void showNoticePoint() {
		// The dot is shown only while the message button is not selected.
		if (!rBtnMessage.isSelected()) {
			ll_notice.setVisibility(View.VISIBLE);
		}
	}

	// 保存推送id
	public void saveDevice(String deviceid) {
		// The receiver that calls this exists only if startPush found a user, so user is expected
		// to be non-null here.
		User user = getApplicationContext().getUser_2();
		getNetWorker().deviceSave(user.getToken(), deviceid, "2",
				PushUtils.getMetaValue(TabActivity.this, "api_key"));
	}

	@Override
	protected boolean onKeyBack() {
		// The task is moved to the back instead of being finished, and the event is reported as
		// handled.
		moveTaskToBack(true);
		return true;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public ImageView getVipOverlay() {
		return vipOverlay;
	}

	public void setVipOverlay(ImageView vipOverlay) {
		this.vipOverlay = vipOverlay;
	}

	public void showUpdateDialog() {
		// The dialog is built once and reused. Its text takes the file size from the system init
		// info.
		if (updateDialog == null) {
			updateDialog = new ByxButtonDialog(mContext);
			updateDialog.setText("有新的软件版本\n是否升级？\n文件大小 "
					+ getApplicationContext().getSysInitInfo().getFile_size()
					+ "M\n建议在WiFi下下载");
			updateDialog.setLeftButtonText("取消");
			updateDialog.setRightButtonText("升级");
			updateDialog.setButtonListener(new ButtonListener1());
		}
		updateDialog.show();
	}

	private class ButtonListener1 implements ByxButtonDialog.OnButtonListener {
		private ByxUpGrade upGrade;

		@Override
		public void onLeftButtonClick(ByxButtonDialog dialog) {
			dialog.cancel();
		}

		@Override
		public void onRightButtonClick(ByxButtonDialog dialog) {
			dialog.cancel();
			// One ByxUpGrade is created lazily and reused on later upgrade clicks.
			if (upGrade == null) {
				upGrade = new ByxUpGrade(mContext);
			}
			upGrade.upGrade(getApplicationContext().getSysInitInfo());
		}
	}
}

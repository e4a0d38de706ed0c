/*
 * Runs the contacts tab screen. It routes taps on its buttons either to other activities or to two
 * token-based network requests, and it lets a floating image be dragged around the screen. Network
 * results come back through the callback overrides. An Excel export opens the returned URL in a
 * viewer, and a share/sync success logs in again with the saved credentials, which stores the
 * returned User in ByxApplication. Two broadcast receivers are registered in onCreate and removed
 * in onDestroy; either broadcast hides the floating image.
 */
package com.welvatro.byx.fragment;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvatro.byx.ByxApplication;
import com.welvatro.byx.ByxArrayResult;
import com.welvatro.byx.ByxBaseResult;
import com.welvatro.byx.ByxFragment;
import com.welvatro.byx.ByxHttpInformation;
import com.welvatro.byx.ByxNetTask;
import com.welvatro.byx.R;
import com.welvatro.byx.activity.CustomerInfoActivity;
import com.welvatro.byx.activity.CustomerSearchAllActivity;
import com.welvatro.byx.activity.ProfessionalActivity;
import com.welvatro.byx.activity.RelativeInfoActivity;
import com.welvatro.byx.activity.TabActivity;
import com.welvatro.byx.activity.XlsListActivity;
import com.welvatro.byx.activity.ZhunCustomerInfoActivity;
import com.welvatro.byx.entity.UrlXls;
import com.welvatro.byx.entity.User;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import xtom.frame.util.XtomSharedPreferencesUtil;

public class CustomerFragment extends ByxFragment {
	private ImageButton left;
	private TextView title;
	private ImageButton right;
	private TextView right_text;
	private Button importXls,  exportXls,uploadXls;
	private LinearLayout relative,zhun_customer,  zheng_customer;
	/**
	 * Top of the window's visible display frame, read again on every drag move and subtracted from
	 * the lower limit for the image.
	 */
	private int statusBarHeight;
	// 屏幕高度
	private int screenWidth;
	private int screenHeight;
	private float density;

	private Dialog alertDialog;

	private WindowManager windowManager;
	private WindowManager.LayoutParams lp;

	/**
	 * Raw screen coordinates of the previous touch event. Each move measures its delta from them
	 * and then resets them, so a drag is applied step by step.
	 */
	private int lastX, lastY;
	/**
	 * Becomes true once one move step exceeds 10 px on either axis. It is reset on each
	 * ACTION_DOWN and decides whether the touch is consumed.
	 */
	private boolean isMoved;
	/**
	 * Value taken from TabActivity.getHeight() in init; it is also subtracted from the lower limit
	 * when the image is dragged.
	 */
	private int rgHeight;
	//导出的xls文件地址
	private String url;
	//xls文件列表
	private ArrayList<Map<String, Object>> xlss;


	

	// 自定点击事件
	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// When checkLogin() returns true, the tap is dropped and no action below runs.
			if (checkLogin())
				return;
			switch (v.getId()) {
			
			case R.id.title_right_imagebutton:
						// 搜索全部用户
				Intent intentSearch = new Intent(getActivity(),
						CustomerSearchAllActivity.class);
				startActivity(intentSearch);
				break;
			case R.id.customer_info:// 进入用户信息

				Intent intent = new Intent(getActivity(),
						CustomerInfoActivity.class);
				startActivity(intent);

				break;
			case R.id.zhun_info:
                //进入准用户列表
				Intent intentZhun = new Intent(getActivity(),
						ZhunCustomerInfoActivity.class);
				startActivity(intentZhun);

				break;
				case R.id.relative_info:
                //进入相关人员列表
				Intent intentRelative = new Intent(getActivity(),
						RelativeInfoActivity.class);
				startActivity(intentRelative);

				break;
			case R.id.import_xls:
				//进入excel列表选择分享文件
				Intent intentXls = new Intent(getActivity(),
						XlsListActivity.class);
				startActivity(intentXls);
				
				break;
			case R.id.export_xls:
				// Sends the export request with the stored user's token. The progress dialog and
				// the result are handled in the callback overrides under XLS_DOWNLOAD.
				getNetWorker().xlsDownload(ByxApplication.getInstance().getUser_2().getToken());
				break;
				case R.id.upload_xls://选择共享 上传
					// Starts the sync; its success path triggers a fresh clientLogin.
					getNetWorker().sharedSet(ByxApplication.getInstance().getUser_2().getToken());
				break;

			default:
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.fragment_customer);
		super.onCreate(savedInstanceState);
		// 获取屏幕信息
		Display dis = getActivity().getWindowManager().getDefaultDisplay();
		screenWidth = dis.getWidth();
		screenHeight = dis.getHeight();
		
		// Both filters use the same receiver class, so a broadcast on either action only hides the
		// floating image.
		intentFilter = new IntentFilter("com.hema.vip");

		vipReceiver = new VipReceiver();
		getActivity().registerReceiver(vipReceiver, intentFilter);
		aliIntentFilter = new IntentFilter("com.hema.vip.ali");

		aliReceiver = new VipReceiver();
		getActivity().registerReceiver(aliReceiver, aliIntentFilter);
	}
	private IntentFilter intentFilter;
	private VipReceiver vipReceiver,aliReceiver;
	private FrameLayout fl_title;
	private ImageView iv,vvv;
	
	private IntentFilter aliIntentFilter;
	private class VipReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			iv.setVisibility(View.GONE);
		}
		
	}
	@Override
	public void onDestroy() {
		
		// Removes the two receivers registered in onCreate, before the parent teardown runs.
		getActivity().unregisterReceiver(vipReceiver);
		getActivity().unregisterReceiver(aliReceiver);
		super.onDestroy();
	}
	@Override
	public void onResume() {
		
		super.onResume();
	}
	


	@Override
	protected void callBeforeDataBack(ByxNetTask netTask) {
		// Shows a progress dialog before the request, and callAfterDataBack dismisses it. Other
		// request types show nothing here.
		ByxHttpInformation info = netTask
				.getHttpInformation();
		switch (info) {
			case XLS_DOWNLOAD:
				showProgressDialog("请稍候");
				break;
			case SHARED_SET:
				showProgressDialog("正在同步，请稍候...");
				break;
		}
	}

	@Override
	protected void callAfterDataBack(ByxNetTask netTask) {
		ByxHttpInformation info = netTask
				.getHttpInformation();
		switch (info) {
			case XLS_DOWNLOAD:
				cancelProgressDialog();
				break;
			case SHARED_SET:
				cancelProgressDialog();
				break;
		}
	}

	@Override
	protected void callBackForServerSuccess(ByxNetTask netTask,
											ByxBaseResult baseResult) {
		ByxHttpInformation info = netTask
				.getHttpInformation();
		switch (info) {
			// Reached after the sync succeeds and clientLogin runs. Only the first User in the
			// result replaces the application's current user.
			case CLIENT_LOGIN:
				ByxArrayResult<User> uResult = (ByxArrayResult<User>) baseResult;
				User user = uResult.getObjects().get(0);
				ByxApplication.getInstance().setUser(user);


				break;
			case XLS_DOWNLOAD:
				ByxArrayResult<UrlXls> strResult = (ByxArrayResult<UrlXls>) baseResult;
				// Only the first returned entry is used, and its URL is also kept in the url
				// field.
				UrlXls x = strResult.getObjects().get(0);

				url = x.getUrl();
				// A generic VIEW intent on the URL lets the system pick an app to open or download
				// the file.
				Intent intents =new Intent("android.intent.action.VIEW",Uri.parse(url));
				startActivity(intents);
				break;
			case SHARED_SET://同步用户 同步成功后 再登录
				showTextDialog(baseResult.getMsg());
				// Logs in again using the username and password saved in shared preferences, so
				// the user data is refreshed after syncing.
				getNetWorker().clientLogin(XtomSharedPreferencesUtil.get(getActivity(),"username"),XtomSharedPreferencesUtil.get(getActivity(),"password"));
				break;
		}
	}

	@Override
	protected void callBackForServerFailed(ByxNetTask netTask,
										   ByxBaseResult baseResult) {
		ByxHttpInformation info = netTask
				.getHttpInformation();
		switch (info) {
			case XLS_DOWNLOAD:
				showTextDialog(baseResult.getMsg());
				break;
				case SHARED_SET:
					showTextDialog(baseResult.getMsg());

					break;
		}
	}

	@Override
	protected void callBackForGetDataFailed(ByxNetTask netTask, int failedType) {
		ByxHttpInformation info = netTask
				.getHttpInformation();
		switch (info) {
			case XLS_DOWNLOAD:
				// Covers the case where no usable server result arrived, as opposed to
				// callBackForServerFailed, which shows the server's own message.
				showTextDialog("导出失败");
				break;
			case SHARED_SET:
				showTextDialog("同步失败");
				break;
		}
	}

	@Override
	protected void findView() {
		left = (ImageButton) findViewById(R.id.title_left);
		title = (TextView) findViewById(R.id.title);
		right = (ImageButton) findViewById(R.id.title_right_imagebutton);
		right_text = (TextView) findViewById(R.id.title_right_text);
		iv  = (ImageView) findViewById(R.id.iv);
		
		importXls = (Button) findViewById(R.id.import_xls);
		exportXls = (Button) findViewById(R.id.export_xls);
		uploadXls = (Button) findViewById(R.id.upload_xls);

		zhun_customer = (LinearLayout) findViewById(R.id.zhun_info);

		zheng_customer = (LinearLayout) findViewById(R.id.customer_info);

		relative = (LinearLayout) findViewById(R.id.relative_info);
		fl_title = (FrameLayout) findViewById(R.id.fl_title);
		init();

	}

	private void init() {
		title.setText("人脉");

		left.setVisibility(View.GONE);
		right_text.setVisibility(View.GONE);

		right.setVisibility(View.VISIBLE);
		xlss = new ArrayList<Map<String, Object>>();
		// Requires the host activity to be a TabActivity; any other host makes this cast throw
		// ClassCastException.
		rgHeight = ((TabActivity) getActivity()).getHeight();
		//搜索按钮
		right.setImageResource(R.drawable.search_customer);

	}

	@Override
	protected void setListener() {
		exportXls.setOnClickListener(listener);
		right.setOnClickListener(listener);
		relative.setOnClickListener(listener);
		zhun_customer.setOnClickListener(listener);
		zheng_customer.setOnClickListener(listener);
		importXls.setOnClickListener(listener);
		uploadXls.setOnClickListener(listener);
		// A tap on the image opens ProfessionalActivity. It only fires when the touch listener did
		// not consume the gesture as a drag.
		iv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				Intent intentVip = new Intent(getActivity(), ProfessionalActivity.class);
				startActivity(intentVip);
			}
		});
		iv.setOnTouchListener(touchListener);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		log_i("wwwssss    " + resultCode);
		// Any result other than RESULT_OK is only logged.
		switch (resultCode) {

		default:
			log_i("www");
			break;
		case Activity.RESULT_OK:

			switch (requestCode) {
			// Only request code 2 is handled; its returned data goes to albumVideo.
			case 2:
				albumVideo(data);

				break;
			}
			break;
		}

	}

	private void albumVideo(Intent data) {
		if (data == null) {
			log_i("ssssss");
		} else {
			Uri selectedImageUri = data.getData();
			String[] proj = { MediaStore.Images.Media.DATA };
			// Resolves the returned Uri to a file path through a CursorLoader, in the background.
			// A null Intent is only logged.
			final CursorLoader loader = new CursorLoader(getActivity());
			loader.setUri(selectedImageUri);
			loader.setProjection(proj);
			loader.registerListener(0,
					new Loader.OnLoadCompleteListener<Cursor>() {

						@SuppressWarnings("deprecation")
						@Override
						public void onLoadComplete(Loader<Cursor> loadedLoader,
												   Cursor cursor) {
							// getColumnIndexOrThrow throws IllegalArgumentException if the
							// provider has no DATA column.
							int column_index = cursor
									.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
							cursor.moveToFirst();
							String videoPath = cursor.getString(column_index);
							log_i("videoPath=" + videoPath);
							// Stops the loader and closes the cursor once the path is logged, so
							// the result is read a single time.
							loader.stopLoading();
							cursor.close();
						}
					});
			loader.startLoading();
		}
	}


	private View.OnTouchListener touchListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {

			case MotionEvent.ACTION_DOWN:
				// 获取移动前的坐标
				lastX = (int) event.getRawX();
				lastY = (int) event.getRawY();
				isMoved = false;
				break;


			case MotionEvent.ACTION_MOVE:
				// 获取移动的距离
				int dx = (int) event.getRawX() - lastX;
				int dy = (int) event.getRawY() - lastY;
				// 获取距离顶端的距离
				Rect rect = new Rect();

				getActivity().getWindow().getDecorView()
						.getWindowVisibleDisplayFrame(rect);
				statusBarHeight = rect.top;

				// For example, a step with dx = 12 and dy = 3 marks the gesture as a drag, while
				// dx = 8 and dy = 8 does not.
				if (Math.abs(dx) > 10 || Math.abs(dy) > 10) {
					isMoved = true;

				}

				// 设置按钮新的Top和Left属性(位置)
				int top = v.getTop() + dy;
				int left = v.getLeft() + dx;
				// 防止按钮移动到屏幕外面
				if (top <= 0) {
					top = 0;
				}
				// Example: screenHeight 1920, image 150, title 144, status bar 72 and rgHeight 150
				// give a maximum top of 1920 − 150 − 144 − 72 − 150 = 1404.
				if (top >= screenHeight - iv.getHeight()
						- fl_title.getHeight() - statusBarHeight
						- rgHeight) {
					log_i(fl_title.getHeight() + "-----------title_h");
					top = screenHeight - iv.getHeight()
							- fl_title.getHeight() - statusBarHeight
							- rgHeight;
				}

				if (left >= screenWidth - iv.getWidth()) {
					left = screenWidth - iv.getWidth();
				}
				if (left <= 0) {
					left = 0;
				}

				// Moves the view directly with layout(), keeping its measured width and height.
				v.layout(left, top, left + iv.getWidth(), top
						+ iv.getHeight());

				lastX = (int) event.getRawX();
				lastY = (int) event.getRawY();


				break;



			default:
				break;
			}

			// Returning true after a real drag consumes the event, so ACTION_UP does not also
			// count as a click on the image.
			return isMoved;
		}
	};

	@TargetApi(11)
	private void refreshList() {
		// Queries external storage for files whose path matches "%.xls", largest first. It appends
		// one map per file, keyed file_name and file_path, to xlss, and adds no entries when the
		// cursor is null or empty.
		String[] columns = new String[] {MediaStore.Files.FileColumns.TITLE,MediaStore.Files.FileColumns.DATA};
		Uri contentUri = MediaStore.Files.getContentUri("external");
		String selection = MediaStore.Files.FileColumns.DATA + " like ?";
		Cursor c = getActivity().getContentResolver().query(contentUri,columns,selection, new String[]{"%.xls"}, MediaStore.Files.FileColumns.SIZE + " DESC");
		if (c != null && c.moveToFirst()) {
			int pathIndex = c.getColumnIndex(MediaStore.Files.FileColumns.DATA);
			int nameIndex = c.getColumnIndex(MediaStore.Files.FileColumns.TITLE);
			do {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("file_name", c.getString(nameIndex));
				map.put("file_path", c.getString(pathIndex));
				xlss.add(map);
				log_i(c.getString(nameIndex));
				log_i(c.getString(pathIndex));
			} while (c.moveToNext());
		}
	}

	/**
	 * Builds an ACTION_GET_CONTENT intent for the given file path with the Excel MIME type. The
	 * NEW_TASK flag allows it to be started from a non-activity context.
	 */
	public static Intent getExcelFileIntent(String param ){

		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_GET_CONTENT);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		Uri uri = Uri.fromFile(new File(param ));
		intent.setDataAndType(uri, "application/vnd.ms-excel");
		return intent;
	}

}

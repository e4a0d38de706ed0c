/*
 * Screen for uploading a visit record. Setting up the views starts a location request, and the
 * user can pick a customer, enter a remark and attach a compressed photo; confirming sends all of
 * it with the coordinates through getNetWorker().positionUpload. The location listener fills lat,
 * lng and address and stops updates once an address arrives, while a delayed run() warns and stops
 * them if none came. Child screens report back through onActivityResult, and CompressPicTask turns
 * an album or camera image into tempPath. Upload progress and outcome are handled in the
 * ByxNetTask callbacks keyed on POSITION_UPLOAD.
 */
package com.welvatro.byx.activity;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.welvatro.byx.ByxActivity;
import com.welvatro.byx.ByxApplication;
import com.welvatro.byx.ByxBaseResult;
import com.welvatro.byx.ByxHttpInformation;
import com.welvatro.byx.ByxImageWay;
import com.welvatro.byx.ByxNetTask;
import com.welvatro.byx.R;
import com.welvatro.byx.dialog.ByxProgressDialog;
import com.welvatro.byx.entity.Customer;
import com.welvatro.byx.entity.User;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

import xtom.frame.image.load.XtomImageTask;
import xtom.frame.util.XtomFileUtil;
import xtom.frame.util.XtomImageUtil;
import xtom.frame.util.XtomToastUtil;

public class LocationUploadActivity extends ByxActivity implements Runnable {
	private TextView title;
	private ImageButton back;
	private TextView right;
	private RelativeLayout customer_choose;
	private LinearLayout remark;
	private RelativeLayout pic_add;
	private LinearLayout location;
	private TextView customer_c;
	private TextView text_count;
	private TextView remark_content;
	private ImageView iv_ph;
	private ImageView iv_photo;
	private TextView location_content;
	private ImageView iv_pic;
	private TextView name;
	private ByxImageWay imageWay;
	private String tempPath;
	private LocationManagerProxy mAMapLocationManager = null;
	private AMapLocation aMapLocation;
	private ByxProgressDialog locationDialog;
	private Customer customer;
	private String content = "";
	/**
	 * Boxed so that null means no fix has been received yet; the confirm handler checks lat and
	 * lng for null.
	 */
	private Double lng;
	private Double lat;
	private String address;
	/**
	 * Used only to post this activity, as a Runnable, for the location timeout scheduled in init.
	 */
	private Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.visit_record);
		super.onCreate(savedInstanceState);
		imageWay = new ByxImageWay(mContext, 1, 2);

	}

	/**
	 * Shows a progress dialog only for the position upload; callAfterDataBack dismisses it for the
	 * same request, so the pair brackets every upload attempt.
	 */
	@Override
	protected void callBeforeDataBack(ByxNetTask netTask) {
		ByxHttpInformation info = netTask.getHttpInformation();
		switch (info) {
		case POSITION_UPLOAD:
			showProgressDialog("正在上传");
			break;
		default:
			break;
		}
	}

	@Override
	protected void callAfterDataBack(ByxNetTask netTask) {
		ByxHttpInformation info = netTask.getHttpInformation();
		switch (info) {
		case POSITION_UPLOAD:
			cancelProgressDialog();
			break;
		default:
			break;
		}
	}

	/**
	 * A successful upload shows the server's message and closes the screen; a server-side failure
	 * instead keeps the screen open with the message in a dialog.
	 */
	@Override
	protected void callBackForServerSuccess(ByxNetTask netTask,
			ByxBaseResult baseResult) {
		ByxHttpInformation info = netTask.getHttpInformation();
		switch (info) {
		case POSITION_UPLOAD:
			XtomToastUtil.showShortToast(mContext, baseResult.getMsg());
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void callBackForServerFailed(ByxNetTask netTask,
			ByxBaseResult baseResult) {
		ByxHttpInformation info = netTask.getHttpInformation();
		switch (info) {
		case POSITION_UPLOAD:
			showTextDialog(baseResult.getMsg());
			break;
		default:
			break;
		}
	}

	/**
	 * failedType is not inspected, so every transport failure of the upload shows the same fixed
	 * text.
	 */
	@Override
	protected void callBackForGetDataFailed(ByxNetTask netTask, int failedType) {
		ByxHttpInformation info = netTask.getHttpInformation();
		switch (info) {
		case POSITION_UPLOAD:
			showTextDialog("上传失败");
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
		customer_choose = (RelativeLayout) findViewById(R.id.rl_customer_sel);
		customer_c = (TextView) findViewById(R.id.customer_choose);
		remark = (LinearLayout) findViewById(R.id.remark);
		pic_add = (RelativeLayout) findViewById(R.id.rl_add_pic);
		location = (LinearLayout) findViewById(R.id.ll_location);
		text_count = (TextView) findViewById(R.id.t_count);
		remark_content = (TextView) findViewById(R.id.remark_content);
		iv_ph = (ImageView) findViewById(R.id.iv_ph);
		iv_photo = (ImageView) findViewById(R.id.iv_photo);
		location_content = (TextView) findViewById(R.id.location);
		iv_pic = (ImageView) findViewById(R.id.iv_pic);
		name = (TextView) findViewById(R.id.name);
		init();

	}

	/**
	 * Runs from findView, after every view field has been bound, because it writes to title,
	 * right, customer_c and text_count.
	 */
	private void init() {
		title.setText("上传记录");
		right.setText("确认");
		customer_c.setText("选择客户");
		text_count.setText("0");
		if (mAMapLocationManager == null) {
			mAMapLocationManager = LocationManagerProxy.getInstance(this);
		}
		// Updates keep arriving until the listener gets an address or the timeout fires; both
		// paths end in stopLocation.
		mAMapLocationManager.requestLocationUpdates(
				"lbs", 5000, 10, listener);
		// Schedules run() after 10000 ms; it acts only if aMapLocation is still null by then.
		handler.postDelayed(this, 10000);
	}

	@Override
	protected void getExras() {

	}

	/**
	 * Reached both from the listener, after an address-bearing fix, and from run() on timeout.
	 */
	private void stopLocation() {
		if (mAMapLocationManager != null) {
			mAMapLocationManager.removeUpdates(listener);
			mAMapLocationManager.destory();
		}
	}

	private AMapLocationListener listener = new AMapLocationListener() {

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {

		}

		@Override
		public void onProviderEnabled(String provider) {

		}

		@Override
		public void onProviderDisabled(String provider) {

		}

		@Override
		public void onLocationChanged(Location location) {

		}

		// Coordinates are stored on every callback, even without an address, but the fix counts
		// only once getAddress is non-empty: then it is shown, kept in aMapLocation and updates
		// stop.
		@Override
		public void onLocationChanged(AMapLocation location) {
			location.getProvince();// 获取省份
			location.getCity();// 获取城市名字
			location.getDistrict();// 区县
			lat = location.getLatitude();
			lng = location.getLongitude();
			address = location.getAddress();
			if (!isNull(address)) {
				aMapLocation = location;
				location_content.setText(address);
				stopLocation();
			}
		}
	};

	@Override
	protected void setListener() {
		right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ByxApplication application = ByxApplication.getInstance();
				User user = application.getUser_2();
				String ll = location_content.getText().toString()
						.trim();
				content = remark_content
						.getText().toString().trim();
				// Upload is refused until an address-bearing fix has arrived; a callback that set
				// lat and lng but gave an empty address still ends here.
				if (isNull(address) || lat == null || lng == null) {
					showTextDialog("未定位成功,暂不能上传,请稍候");
				} else {
					// Customer and remark are optional and sent as empty strings; tempPath stays
					// null when no photo was compressed. The place sent is the trimmed text shown
					// in location_content, and longitude precedes latitude.
					getNetWorker()
							.positionUpload(
									user.getToken(),
									customer == null ? "" : customer.getId(),
									ll,
									"" + String.valueOf(lng),
									"" + String.valueOf(lat),
									content == null ? "" : content, tempPath);
				}
			}
		});

		pic_add.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				imageWay.show();

			}
		});

		remark.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens the remark editor with the current remark as hint; its result comes back
				// under request code 9.
				Intent intent = new Intent(mContext, BlogPostTitleActivity.class);
				intent.putExtra("hint", content);
				intent.putExtra("title", "添加备注");
				startActivityForResult(intent, 9);
			}
		});

		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});
		customer_choose.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, CustomerChooseActivity.class);
				startActivityForResult(intent, 5);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled results are ignored, and super.onActivityResult is also
		// reached only for RESULT_OK.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			
			case 1:
				album(data);
				break;
			case 2:
				camera();
				break;

			case 9:
				// An empty returned value keeps the previous remark; the counter then shows the
				// length of whatever content holds, e.g. "12" for a 12-character remark.
				if(!isNull(data.getExtras().getString("content"))){
				content = data.getExtras().getString("content");
				}
				remark_content.setText(content);
				text_count.setText("" + content.length());
				break;

			case 5:
				// The picked customer is kept for upload; its avatar loads with corner radius 20,
				// and a malformed avatar URL is only logged, leaving the old image.
				customer = (Customer) data.getSerializableExtra("customer");
				name.setText(customer.getName());
				try {
					loadImageCorner(new URL(customer.getAvatar()), iv_photo, 20f);
				} catch (MalformedURLException e) {
					e.printStackTrace();
				}
				break;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/*
	 * 处理从相册选取的图片，查出文件路径后压缩
	 */
	private void album(Intent data) {
		// A null intent is ignored, so no compression starts and tempPath is unchanged.
		if (data != null) {
			Uri selectedImageUri = data.getData();
			// Asks the content provider for the "_data" column, which holds the image's file path.
			String[] proj = { "_data" };
			final CursorLoader loader = new CursorLoader(mContext);
			loader.setUri(selectedImageUri);
			loader.setProjection(proj);
			loader.registerListener(0,
					new Loader.OnLoadCompleteListener<Cursor>() {
						@Override
						public void onLoadComplete(Loader<Cursor> arg0,
								Cursor cursor) {
							// Only the first row is read; getColumnIndexOrThrow throws if the
							// provider lacks that column.
							int column_index = cursor
									.getColumnIndexOrThrow("_data");
							cursor.moveToFirst();
							String imagepath = cursor.getString(column_index);
							new CompressPicTask().execute(imagepath);
							// The loader is stopped and the cursor closed after the path has been
							// handed to compression.
							loader.stopLoading();
							cursor.close();
						}

					});
			loader.startLoading();

		}

	}

	private void camera() {
		String imagepath = imageWay.getCameraImage();
		new CompressPicTask().execute(imagepath);

	}

	/*
	 * 处理压缩过的图片并获得临时文件路径
	 */

	private class CompressPicTask extends AsyncTask<String, Void, Integer> {
		/**
		 * Written on the background thread and read in onPostExecute; AsyncTask runs these in
		 * order, so the value is visible there.
		 */
		String compressPath;

		@Override
		protected Integer doInBackground(String... params) {
			// 0 means the compressed copy was written, 1 means an IOException; onPostExecute
			// switches on these two values.
			Integer status;
			String path;
			String savedir;
			try {
				path = params[0];
				savedir = XtomFileUtil.getTempFileDir(mContext);
				compressPath = XtomImageUtil.compressPictureWithSaveDir(path,
						640, 640, 100, savedir, mContext);
				status = 0;
			} catch (IOException e) {
				status = 1;
			}
			return status;
		}

		@Override
		protected void onPreExecute() {
			showProgressDialog("正在压缩图片");
		}

		@Override
		protected void onPostExecute(Integer result) {
			cancelProgressDialog();
			// On success tempPath is replaced, so a later photo supersedes an earlier one, and the
			// placeholder iv_ph gives way to the preview in iv_pic.
			switch (result) {
			case 0:
				tempPath = compressPath;
				iv_pic.setVisibility(View.VISIBLE);
				iv_ph.setVisibility(View.GONE);
				imageWorker.loadImage(new XtomImageTask(iv_pic, compressPath,
						mContext));
				break;

			case 1:
				showTextDialog("图片压缩失败");
				break;
			}
		}
	}

	// 定位超时后仍未成功则提示并停止定位
		@Override
		public void run() {
			if (aMapLocation == null) {
				XtomToastUtil.showLongToast(this, "未能定位成功，请稍后再试");
				stopLocation();
			}
		}
	/**
	 * Rounds the bitmap's corners with radius 15 before handing it to the base task for display.
	 */
	private class ImageTask extends XtomImageTask {

		public ImageTask(ImageView imageView, String path, Object object,
				Size size) {
			super(imageView, path, object, size);
		}
		@Override
		public void setBitmap(Bitmap bitmap){
			bitmap = XtomImageUtil.getRoundedCornerBitmap(bitmap, 15f);
			super.setBitmap(bitmap);
		}
	}
}

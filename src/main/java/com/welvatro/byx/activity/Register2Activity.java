/*
 * Collects the profile details for a new account, then registers it, uploads an avatar if one was
 * chosen, and logs in. The area field and the province, city and district values are filled from
 * one AMap location fix, which is requested when the activity is created. The avatar comes from
 * the album or camera through ImageWay and is then cropped, and tempPath is set only once a crop
 * succeeds. Submitting calls clientAdd. The server callbacks then chain fileUpload, used only when
 * tempPath is set, and clientLogin, using the username and password passed in as intent extras. A
 * successful login opens TabActivity.
 */
package com.welvatro.byx.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.welvatro.byx.ByxActivity;
import com.welvatro.byx.ByxArrayResult;
import com.welvatro.byx.ByxBaseResult;
import com.welvatro.byx.ByxHttpInformation;
import com.welvatro.byx.ByxImageWay;
import com.welvatro.byx.ByxNetTask;
import com.welvatro.byx.R;
import com.welvatro.byx.entity.User;

import java.io.File;
import java.io.IOException;

import xtom.frame.XtomActivityManager;
import xtom.frame.image.load.XtomImageTask;
import xtom.frame.util.XtomBaseUtil;
import xtom.frame.util.XtomFileUtil;
import xtom.frame.util.XtomImageUtil;
import xtom.frame.util.XtomSharedPreferencesUtil;

public class Register2Activity extends ByxActivity implements
		AMapLocationListener {
	private ImageButton titleLeft;
	private ImageButton titleRight;
	private TextView titleText;
	private TextView right;

	private ImageView avatarImageView;// 头像
	private EditText selfsignEditText;// 个人说明
	private EditText nicknameEditText;// 昵称
	private EditText districEditText;// 地址
	private TextView sexTextView;// 性别
	private TextView usernameTextView;// 手机号码
	private EditText emailEditText;// 邮箱
	private Button nextButton;// 下一步
	private EditText nameEditText;// 真实姓名
	/**
	 * Stays null until a crop returns RESULT_OK. callBackForServerSuccess checks it to choose
	 * between uploading the avatar first and logging in directly.
	 */
	private String tempPath;// 图片路径
	/**
	 * Overwritten each time getTempFile builds a new crop output file, so only the most recent
	 * crop request's file is read back in onActivityResult.
	 */
	private String cropPath;// 裁剪中的图片路径
	private ByxImageWay imageWay;// 图片接口
	private AlertDialog.Builder sexBuilder;
	private String username;
	private String password;
	private String tempToken;
	/**
	 * getExras may replace this default with null when the extra is absent, so FinishListener maps
	 * null back to an empty string before sending.
	 */
	private String invite_num = "";
	/**
	 * These remain empty strings until onLocationChanged runs, and clientAdd sends them as they
	 * are, even if no fix ever arrived.
	 */
	private String province="",city="",district="";

	private LocationManagerProxy mAMapLocationManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.setContentView(R.layout.activity_register2);
		super.onCreate(savedInstanceState);
		// The numbers 1 and 2 are the same codes that onActivityResult handles as the album and
		// camera results.
		imageWay = new ByxImageWay(mContext, 1, 2);
		dw();
	}

	@Override
	protected void onDestroy() {
		// Both removing the listener and destroying the proxy stop further AMap callbacks. Setting
		// the field to null keeps a later call from touching a destroyed proxy.
		if (mAMapLocationManager != null) {
			mAMapLocationManager.removeUpdates(this);
			mAMapLocationManager.destory();
			mAMapLocationManager = null;
		}
		super.onDestroy();
	}

	private void dw(){
		   if (mAMapLocationManager == null) {
	            mAMapLocationManager = LocationManagerProxy.getInstance(this);
		}
		// Asks for updates at most every 5000 ms or 10 m. onLocationChanged removes the listener
		// after the first AMap fix, so in practice only one fix is used.
		mAMapLocationManager.requestLocationUpdates(
				"lbs", 5000, 10, this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed results are ignored entirely, and super is not called for them
		// either.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 1:// 相册
				album(data);// 相册图片处理
				break;
			case 2:// 相机
				camera();// 相机拍的照片
				break;
			case 3:// 剪裁图片
				// Codes 1 and 2 both launch the crop with code 3, so only a finished crop promotes
				// cropPath to tempPath. A cancelled crop keeps the previous avatar.
				tempPath = cropPath;
				imageWorker
						.loadImage(new ImageTask(avatarImageView, tempPath,
								mContext, new XtomImageTask.Size(180, 180)));
				break;
			default:
				break;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	// 相机
	private void camera() {
		// ImageWay supplies the path the camera photo was written to, and that file is then sent
		// to the crop step.
		String imagepath = imageWay.getCameraImage();
		editImage(imagepath, 3);
	}

	// 相册
	private void album(Intent data) {
		// A null intent means nothing was picked, so no crop is started.
		if (data != null) {
			Uri selectedImageUri = data.getData();
			String[] proj = { MediaStore.Images.Media.DATA };
			final CursorLoader loader = new CursorLoader(mContext);
			loader.setUri(selectedImageUri);
			loader.setProjection(proj);
			// The loader resolves the picked content Uri asynchronously. The listener reads the
			// DATA column of the first row as a file path, starts the crop, then stops the loader
			// and closes the cursor.
			loader.registerListener(0,
					new Loader.OnLoadCompleteListener<Cursor>() {

						@Override
						public void onLoadComplete(Loader<Cursor> completedLoader,
								Cursor cursor) {
							int column_index = cursor
									.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
							cursor.moveToFirst();
							String imagepath = cursor.getString(column_index);
							editImage(imagepath, 3);
							loader.stopLoading();
							cursor.close();
						}
					});
			loader.startLoading();
		}
	}

	// 处理图片
	private void editImage(String path, int requestCode) {
		File file = new File(path);
		startPhotoZoom(Uri.fromFile(file), requestCode);
	}

	// 图片剪裁
	/**
	 * uri 图片路径 requestCode 调用标识
	 */
	private void startPhotoZoom(Uri uri, int requestCode) {
		// Requests a square crop (aspect 640:640, meaning 1:1), scaled to 640x640 and written as
		// JPEG to a new temp file. Because return-data is false, the result is read from cropPath
		// rather than from the returned intent.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.putExtra(MediaStore.EXTRA_OUTPUT, getTempUri());
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", false);
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 640);
		intent.putExtra("aspectY", 640);// 设定剪裁图片的宽高比
		intent.putExtra("outputX", 640);// 设定输出图片的大小
		intent.putExtra("outputY", 640);
		intent.putExtra("return-data", false);
		startActivityForResult(intent, requestCode);
	}

	// 创建临时图片文件
	private Uri getTempUri() {
		return Uri.fromFile(getTempFile());
	}

	/**
	 * Creates the temp directory if needed, then an empty file with a name from getFileName. An
	 * IOException is swallowed, and the file is returned either way.
	 */
	private File getTempFile() {
		String savedir = XtomFileUtil.getTempFileDir(mContext);
		File dir = new File(savedir);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		cropPath = savedir + XtomBaseUtil.getFileName() + ".jpg";
		File file = new File(cropPath);
		try {
			file.createNewFile();
		} catch (IOException e) {
		}
		return file;
	}

	/**
	 * 获取并显示性别对话框
	 */
	public void showSexDialog() {
		// The builder is created once and reused. Item 0 sets 男 and item 1 sets 女, and any other
		// position leaves the text unchanged.
		if (sexBuilder == null) {
			sexBuilder = new AlertDialog.Builder(mContext);
			sexBuilder.setTitle("请选择性别");
			sexBuilder.setItems(R.array.sex, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					switch (which) {
					case 0:
						sexTextView.setText("男");
						break;
					case 1:
						sexTextView.setText("女");
						break;
					default:
						break;
					}
				}
			});
		}
		sexBuilder.show();
	}

	private void toLogin() {
		// Clears every activity tracked by XtomActivityManager before opening LoginActivity. It
		// runs when the automatic login after registration fails, so the user can log in by hand.
		XtomActivityManager.finishAll();
		Intent it = new Intent(mContext, LoginActivity.class);
		startActivity(it);
	}

	@Override
	protected void findView() {

		titleText = (TextView) this.findViewById(R.id.title);
		titleLeft = (ImageButton) this.findViewById(R.id.title_left);
		titleRight = (ImageButton) this
				.findViewById(R.id.title_right_imagebutton);
		right = (TextView) this.findViewById(R.id.title_right_text);

		avatarImageView = (ImageView) findViewById(R.id.avatar);
		selfsignEditText = (EditText) findViewById(R.id.selfsign);
		nicknameEditText = (EditText) findViewById(R.id.nickname);
		districEditText = (EditText) findViewById(R.id.district);
		sexTextView = (TextView) findViewById(R.id.sex);
		usernameTextView = (TextView) findViewById(R.id.username);
		emailEditText = (EditText) findViewById(R.id.email);
		nextButton = (Button) findViewById(R.id.next);
		nameEditText = (EditText) findViewById(R.id.name);
	}

	@Override
	protected void getExras() {
		// The password is kept only so clientLogin can run after registration and so it can be
		// saved on successful login.
		username = mIntent.getStringExtra("username");
		password = mIntent.getStringExtra("password");
		tempToken = mIntent.getStringExtra("tempToken");
		invite_num = mIntent.getStringExtra("invite_num");
		log_i("username = " + username);
	}

	@Override
	protected void setListener() {
		titleText.setText("完善资料");
		titleLeft.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		right.setVisibility(View.GONE);
		titleRight.setVisibility(View.GONE);

		nextButton.setOnClickListener(new FinishListener());

		usernameTextView.setText(username);

		avatarImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				imageWay.show();
			}
		});
		sexTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showSexDialog();
			}
		});
	}

	@Override
	protected void callBeforeDataBack(ByxNetTask netTask) {
		ByxHttpInformation information = netTask
				.getHttpInformation();
		// Each request type gets its own progress message. callAfterDataBack dismisses the dialog
		// for the same three types.
		switch (information) {
		case CLIENT_LOGIN:
			showProgressDialog("正在登录");
			break;
		case CLIENT_ADD:
			showProgressDialog("正在保存注册信息");
			break;
		case FILE_UPLOAD:
			showProgressDialog("正在上传头像");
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
		case CLIENT_LOGIN:
		case CLIENT_ADD:
		case FILE_UPLOAD:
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
		// The first returned user becomes the application's current user. The credentials are
		// saved to shared preferences, then the activity stack is cleared and TabActivity opens.
		case CLIENT_LOGIN:
			@SuppressWarnings("unchecked")
			ByxArrayResult<User> uResult = (ByxArrayResult<User>) baseResult;
			User user = uResult.getObjects().get(0);
			getApplicationContext().setUser(user);
			XtomSharedPreferencesUtil.save(mContext, "username", username);
			XtomSharedPreferencesUtil.save(mContext, "password", password);
			XtomActivityManager.finishAll();
			Intent it = new Intent(this, TabActivity.class);
			startActivity(it);
			break;
		case CLIENT_ADD:
			// With no cropped avatar, login follows at once. Otherwise the first object in the add
			// result is used as the token for the avatar upload.
			if (isNull(tempPath)) {
				getNetWorker().clientLogin(username, password);
				log_i("注册成功");
			} else {
				@SuppressWarnings("unchecked")
				ByxArrayResult<String> sResult = (ByxArrayResult<String>) baseResult;
				String token = sResult.getObjects().get(0);
				getNetWorker().fileUpload(token, "1", "0", "0", "0", tempPath);
			}
			break;
		case FILE_UPLOAD:
			// Login runs whether the upload succeeds or, in the failure callbacks below, fails, so
			// the avatar never blocks finishing registration.
			getNetWorker().clientLogin(username, password);
			log_i("注册成功");
			break;
		default:
			break;
		}
	}

	@Override
	protected void callBackForServerFailed(ByxNetTask netTask,
			ByxBaseResult baseResult) {
		ByxHttpInformation information = netTask
				.getHttpInformation();
		switch (information) {
		// Login failure goes to the login screen because the account already exists. A clientAdd
		// failure shows the server's message and leaves the form open for another try.
		case CLIENT_LOGIN:
			toLogin();
			break;
		case CLIENT_ADD:
			// 添加失败
			showTextDialog(baseResult.getMsg());
			break;
		case FILE_UPLOAD:
			log_i("头像上传失败");
			getNetWorker().clientLogin(username, password);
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
		case CLIENT_LOGIN:
			toLogin();
			break;
		case CLIENT_ADD:
			showTextDialog("保存注册信息失败");
			break;
		case FILE_UPLOAD:
			log_i("头像上传失败");
			getNetWorker().clientLogin(username, password);
			break;
		default:
			break;
		}
	}

	/**
	 * Rounds the bitmap's corners with radius 15 before it is handed to the ImageView.
	 */
	private class ImageTask extends XtomImageTask {
		public ImageTask(ImageView iv, String path, Object target,
				Size recommendSize) {
			super(iv, path, target, recommendSize);
		}

		@Override
		public void setBitmap(Bitmap picture) {
			super.setBitmap(XtomImageUtil.getRoundedCornerBitmap(picture, 15));
		}
	}

	/**
	 * Checks nickname, real name and area in that order and stops at the first empty one.
	 * Self-sign and email fall back to 无, and sex is sent as whatever text the field currently
	 * holds.
	 */
	private class FinishListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			String nickname = nicknameEditText.getText().toString();
			if (isNull(nickname)) {
				showTextDialog("请输入昵称");
				return;
			}
			String realname = nameEditText.getText().toString();
			if (isNull(realname)) {
				showTextDialog("请输入姓名");
				return;
			}
			String district_name = districEditText.getText().toString();
			if (isNull(district_name)) {
				showTextDialog("请输入地区");
				return;
			}
			String selfsign = selfsignEditText.getText().toString();
			if (isNull(selfsign)) {
				selfsign = "无";
			}
			String sex = sexTextView.getText().toString();

			String email = emailEditText.getText().toString();
			if (isNull(email)) {
				email = "无";
			}

			getNetWorker().clientAdd(
					tempToken,
					username,
					realname,
					password,
					nickname,
					sex,
					district_name,
					selfsign,
					email,
					province,
					city,
					district,
					invite_num == null ? "" : invite_num);
		}
	}

	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		// The visible area text is province followed by city; for example, a province "A" and city
		// "B" give "AB". It overwrites anything the user typed there, and the district goes only
		// into the district field.
		String addresss = amapLocation.getProvince() + amapLocation.getCity();
		province = amapLocation.getProvince();
		city = amapLocation.getCity();
		district = amapLocation.getDistrict();
		districEditText.setText(addresss);
		// Stops updates after the first AMap fix, so later movement does not overwrite what the
		// user has edited.
		mAMapLocationManager.removeUpdates(this);
	}

	/**
	 * These Location callbacks are required by the listener interface and are left empty. Only the
	 * AMapLocation overload is used.
	 */
	@Override
	public void onLocationChanged(Location location) {
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}
}

/*
 * Collects a new customer's details on one form and submits them with a single customerAdd network
 * call. Tapping a row either opens an in-place dialog (type, gender, birthday) or launches an
 * editor screen with a request code, and onActivityResult copies the returned value into a String
 * field and its TextView. The photo row goes through the album or the camera, then a square crop
 * whose saved file path becomes the uploaded photo. The String fields, not the TextViews, are what
 * submit sends, and the network callbacks react only to the CUSTOMER_ADD request.
 */
package com.welvatro.byx.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvatro.byx.ByxActivity;
import com.welvatro.byx.ByxApplication;
import com.welvatro.byx.ByxBaseResult;
import com.welvatro.byx.ByxHttpInformation;
import com.welvatro.byx.ByxImageRoundUtil;
import com.welvatro.byx.ByxImageWay;
import com.welvatro.byx.ByxNetTask;
import com.welvatro.byx.R;
import com.welvatro.byx.entity.User;

import java.io.File;
import java.io.IOException;
import java.util.Calendar;

import xtom.frame.util.XtomBaseUtil;
import xtom.frame.util.XtomFileUtil;

/**
 * 基本信息界面
 *
 */
public class BaseInfoActivity extends ByxActivity {
	/**
	 * Shared by the gender and birthday dialogs; each assignment replaces the previous reference.
	 */
	private Dialog dialog;// 性别、日期选择dialog
	/**
	 * Assigned when the type dialog is shown, and dismissed by each of the six option listeners
	 * inside it.
	 */
	private Dialog typeDialog;// 选择客户类型
	private DatePicker datePicker;
	/**
	 * year, month and day hold the birthday being edited, with month 1-based (March is 3), and
	 * start at today's date.
	 */
	private int year;// 年
	private int month;// 月
	private int day;// 日
	private ImageButton back;
	private TextView title;// 标题
	private TextView right;// 提交
	private ImageView camera;// 上传头像
	private FrameLayout customer_photo;// 客户头像
	private RelativeLayout customer_type;// 客户类型
	private RelativeLayout customer_name;// 客户姓名
	private RelativeLayout customer_tel;// 客户联系电话
	private RelativeLayout customer_sex;// 客户性别
	private RelativeLayout customer_birthday;// 客户生日
	private RelativeLayout customer_company;// 客户公司
	private RelativeLayout customer_com_add;// 客户公司地址
	private RelativeLayout customer_com_tel;// 客户公司电话
	private RelativeLayout customer_income;// 客户年收入
	private RelativeLayout customer_home_add;// 客户住址
	private RelativeLayout customer_home_tel;// 客户住址电话
	private RelativeLayout customer_hobby;// 客户爱好
	private ImageView photo;// 客户头像
	private TextView type;// 客户类型
	private TextView name;// 客户姓名
	private TextView tel;// 客户联系电话
	private TextView sex;// 客户性别
	private TextView birthday;// 客户生日
	private TextView company;// 客户公司
	private TextView com_add;// 客户公司地址
	private TextView com_tel;// 客户公司电话
	private TextView income;// 客户年收入
	private TextView home_add;// 客户住址
	private TextView home_tel;// 客户住址电话
	private TextView hobby;// 客户爱好
	private CheckBox switch_alert;
	private ByxImageWay imageWay;//选择头像
	/**
	 * Sent as the photo on submit; it takes cropPath's value only in the crop branch of
	 * onActivityResult.
	 */
	private String tempPath = "";//头像路径
	private String cropPath = "";//裁剪中的头像路径
	private RelativeLayout zheng_customer;//选择客户类型
	private RelativeLayout relative;//选择客户类型
	private RelativeLayout A_zhun;//客户类型A
	private RelativeLayout B_zhun;//客户类型B
	private RelativeLayout C_zhun;//客户类型C
	private RelativeLayout Z_zhun;//客户类型Z

	/**
	 * The four coordinates are set only together with a non-empty address from request codes 4 and
	 * 7, and otherwise are sent as "".
	 */
	private String comLatitude = "";// 公司纬度
	private String homeLatitude = "";// 住宅纬度
	private String comLongitude = "";// 公司经度
	private String homeLongitude = "";// 住宅经度

	/**
	 * Stays null until a type option is picked, which is what the first submit check tests.
	 */
	private String main_type;// 客户主类型
	private String sec_type;// 客户子类型
	private String name_p = "";// 客户姓名
	private String mobile = "";// 手机
	/**
	 * Holds "男", "女" or "" and is mapped to "0" for "女" and "1" otherwise on submit.
	 */
	private String sex_p = "";// 性别
	/**
	 * Defaults to today's date in init, so submit sends today even if the birthday row was never
	 * opened.
	 */
	private String birthday_p = "";// 客户生日
	private String company_p = "";// 客户公司
	private String company_address = "";// 客户公司地址
	private String company_phone = "";// 客户公司电话
	private String salary = "";// 年收入
	private String home_address = "";// 客户住址
	private String home_phone = "";// 客户住址电话
	private String hobby_p = "";// 客户爱好

	@SuppressLint("InflateParams")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// findView looks up its views in this layout, so it must be set first. The codes 1 and 2
		// given to ByxImageWay match the album and camera cases in onActivityResult.
		setContentView(R.layout.user_info);
		imageWay = new ByxImageWay(this, 1, 2);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void callBeforeDataBack(ByxNetTask netTask) {
		// Shows a progress dialog only while a CUSTOMER_ADD request runs, and callAfterDataBack
		// closes it. Other request types pass through untouched.
		ByxHttpInformation information = netTask.getHttpInformation();
		switch (information) {
		case CUSTOMER_ADD:
			showProgressDialog("正在提交...");
			break;
		default:
			break;
		}
	}

	@Override
	protected void callAfterDataBack(ByxNetTask netTask) {
		ByxHttpInformation information = netTask.getHttpInformation();
		switch (information) {
		case CUSTOMER_ADD:
			cancelProgressDialog();
			break;
		default:
			break;
		}
	}

	@Override
	protected void callBackForServerSuccess(ByxNetTask netTask,
			ByxBaseResult baseResult) {
		ByxHttpInformation information = netTask.getHttpInformation();
		switch (information) {
		case CUSTOMER_ADD:
			// On success, shows the server message, opens CustomerChooseActivity and finishes this
			// form, so the entered data is not kept.
			showTextDialog(baseResult.getMsg());
			Intent intent = new Intent(mContext,
					CustomerChooseActivity.class);
			startActivity(intent);
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void callBackForServerFailed(ByxNetTask netTask,
			ByxBaseResult baseResult) {
		ByxHttpInformation information = netTask.getHttpInformation();
		switch (information) {
		case CUSTOMER_ADD:
			// The server replied but rejected the request; its message is shown and the form stays
			// open for another try.
			showTextDialog(baseResult.getMsg());
			break;
		default:
			break;
		}
	}

	@Override
	protected void callBackForGetDataFailed(ByxNetTask netTask, int failedType) {
		ByxHttpInformation information = netTask.getHttpInformation();
		switch (information) {
		case CUSTOMER_ADD:
			// The request got no usable reply, so a fixed message is shown instead of a server
			// one.
			showTextDialog("添加失败");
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
		camera = (ImageView) findViewById(R.id.camera);
		customer_photo = (FrameLayout) findViewById(R.id.customer_photo);
		customer_type = (RelativeLayout) findViewById(R.id.customer_type);
		customer_name = (RelativeLayout) findViewById(R.id.name);
		customer_tel = (RelativeLayout) findViewById(R.id.tel);
		customer_sex = (RelativeLayout) findViewById(R.id.sex);
		customer_birthday = (RelativeLayout) findViewById(R.id.birthday);
		customer_company = (RelativeLayout) findViewById(R.id.company);
		customer_com_add = (RelativeLayout) findViewById(R.id.company_add);
		customer_com_tel = (RelativeLayout) findViewById(R.id.com_tel);
		customer_income = (RelativeLayout) findViewById(R.id.income);
		customer_home_add = (RelativeLayout) findViewById(R.id.home_add);
		customer_home_tel = (RelativeLayout) findViewById(R.id.home_tel);
		customer_hobby = (RelativeLayout) findViewById(R.id.hobby);
		photo = (ImageView) findViewById(R.id.pp);
		type = (TextView) findViewById(R.id.type);
		name = (TextView) findViewById(R.id.customer_name);
		tel = (TextView) findViewById(R.id.customer_tel);
		sex = (TextView) findViewById(R.id.customer_sex);
		birthday = (TextView) findViewById(R.id.customer_birthday);
		company = (TextView) findViewById(R.id.customer_company);
		com_add = (TextView) findViewById(R.id.customer_add);
		com_tel = (TextView) findViewById(R.id.customer_company_tel);
		income = (TextView) findViewById(R.id.customer_income);
		home_add = (TextView) findViewById(R.id.customer_home_add);
		home_tel = (TextView) findViewById(R.id.customer_home_tel);
		hobby = (TextView) findViewById(R.id.customer_hobby);
		switch_alert = (CheckBox) findViewById(R.id.switch_alert);
		// init needs title and right to be already bound, so it runs after the lookups.
		init();
	}

	private void init() {
		title.setText("基本信息");
		right.setText("保存");
		// 获取日期
		Calendar c = Calendar.getInstance();
		year = c.get(Calendar.YEAR);// 获取年份
		// Calendar.MONTH is 0-based, so one is added; January gives 1 here.
		month = c.get(Calendar.MONTH) + 1;// 获取月份
		day = c.get(Calendar.DAY_OF_MONTH);// 获取日
		// 获取生日
		birthday_p = year + "-" + month + "-" + day;// 生日
	}

	@Override
	protected void getExras() {

	}

	@Override
	protected void setListener() {
		// Every row shares one listener that switches on the view id, while back has its own
		// listener that only finishes.
		right.setOnClickListener(listener);
		customer_photo.setOnClickListener(listener);
		customer_type.setOnClickListener(listener);
		customer_name.setOnClickListener(listener);
		customer_tel.setOnClickListener(listener);
		customer_sex.setOnClickListener(listener);
		customer_birthday.setOnClickListener(listener);
		customer_company.setOnClickListener(listener);
		customer_com_add.setOnClickListener(listener);
		customer_com_tel.setOnClickListener(listener);
		customer_income.setOnClickListener(listener);
		customer_home_add.setOnClickListener(listener);
		customer_home_tel.setOnClickListener(listener);
		customer_hobby.setOnClickListener(listener);
		switch_alert.setOnClickListener(listener);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.customer_photo:// 上传头像
				imageWay.show();
				break;
			case R.id.customer_type:// 客户类型
				// 弹出对话框选择客户分类
				AlertDialog.Builder typeBuilder = new AlertDialog.Builder(
						mContext);
				typeBuilder.setTitle("选择客户分类");
				// The layout is inflated afresh on each tap and its option views are rebound, so
				// listeners always refer to the current dialog.
				View typeView = LayoutInflater.from(mContext).inflate(
						R.layout.customer_type, null);
				zheng_customer = (RelativeLayout) typeView
						.findViewById(R.id.customer);
				relative = (RelativeLayout) typeView.findViewById(R.id.relative);
				A_zhun = (RelativeLayout) typeView.findViewById(R.id.A);
				B_zhun = (RelativeLayout) typeView.findViewById(R.id.B);
				C_zhun = (RelativeLayout) typeView.findViewById(R.id.C);
				Z_zhun = (RelativeLayout) typeView.findViewById(R.id.Z);
				// 客户是什么类型
				A_zhun.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						type.setText("A类准客户");
						// The four prospect grades share main_type "1" and differ in sec_type from
						// "1" for A to "4" for Z.
						main_type = "1";
						sec_type = "1";
						typeDialog.dismiss();
					}
				});
				B_zhun.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						type.setText("B类准客户");
						main_type = "1";
						sec_type = "2";
						typeDialog.dismiss();
					}
				});
				C_zhun.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						type.setText("C类准客户");
						main_type = "1";
						sec_type = "3";
						typeDialog.dismiss();
					}
				});
				Z_zhun.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						type.setText("Z类准客户");
						main_type = "1";
						sec_type = "4";
						typeDialog.dismiss();
					}
				});
				relative.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						type.setText("亲友");
						// Relatives and full customers have no sub-grade, so sec_type is reset to
						// "" in case a grade was picked before.
						main_type = "3";
						sec_type = "";
						typeDialog.dismiss();
					}
				});
				zheng_customer.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						type.setText("客户");
						main_type = "2";
						sec_type = "";
						typeDialog.dismiss();
					}
				});
				typeBuilder.setView(typeView);
				typeDialog = typeBuilder.show();
				break;
			case R.id.name:// 修改客户姓名
				Intent intent = new Intent(mContext, CustomerNameActivity.class);
				// The current value goes out as "hint", and the reply comes back under request
				// code 11 as the "name" extra.
				intent.putExtra("hint", name_p);
				startActivityForResult(intent, 11);
				break;
			case R.id.tel:// 修改客户联系电话
				Intent intentTel = new Intent(mContext,
						CustomerTelActivity.class);
				intentTel.putExtra("hint", mobile);
				startActivityForResult(intentTel, 12);
				break;
			case R.id.sex:// 修改客户性别
				AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
				// Preselects "男" (index 0) unless the TextView currently reads "女", so an unset
				// gender opens on "男".
				int isMan = 0;
				String ss = sex.getText().toString().trim();
				if ("女".equals(ss)) {
					isMan = 1;
				}
				builder.setTitle("选择性别").setSingleChoiceItems(
						new String[] { "男", "女" }, isMan,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// which is the tapped item's index in the {男, 女} array, and the
								// dialog closes right after any choice.
								switch (which) {
								case 0:// 男
									sex.setText("男");
									sex_p = "男";
									dialog.dismiss();
									break;
								case 1:// 女
									sex.setText("女");
									sex_p = "女";
									dialog.dismiss();
									break;
								}

							}
						});
				dialog = builder.show();
				break;
			case R.id.birthday:// 修改客户生日
				AlertDialog.Builder bbuilder = new AlertDialog.Builder(mContext);
				View view = LayoutInflater.from(mContext).inflate(
						R.layout.date_picker_1, null);
				datePicker = (DatePicker) view.findViewById(R.id.date_picker);
				bbuilder.setView(view);
				bbuilder.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
				bbuilder.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// Builds the string from the fields onDateChanged keeps updated,
								// rather than reading the picker, with the same unpadded format as
								// init.
								birthday_p = year + "-" + month + "-" + day;// 生日
								birthday.setText(birthday_p);
								dialog.dismiss();
							}
						});

				// The picker takes a 0-based month, so one is subtracted here and added back in
				// onDateChanged. Choices made before cancelling stay in these fields, so the next
				// opening starts from them.
				datePicker.init(year, month - 1, day,
						new DatePicker.OnDateChangedListener() {

							@Override
							public void onDateChanged(DatePicker view,
									int year, int monthOfYear, int dayOfMonth) {
								// The parameter year shadows the field, so the field is written
								// through BaseInfoActivity.this.
								BaseInfoActivity.this.year = year;
								month = monthOfYear + 1;
								day = dayOfMonth;
							}
						});
				dialog = bbuilder.show();
				break;
			case R.id.company: // 修改公司
				Intent intentCom = new Intent(mContext,
						BlogPostTitleActivity.class);
				intentCom.putExtra("title", "单位");
				intentCom.putExtra("hint", company_p);
				startActivityForResult(intentCom, 13);
				break;
			case R.id.company_add: // 修改公司地址
				Intent intentComAdd = new Intent(mContext,
						CustomerComAddActivity.class);
				intentComAdd.putExtra("hint", company_address);
				// The address screen replies with "com_add" plus "latitude" and "longitude" under
				// request code 4.
				startActivityForResult(intentComAdd, 4);
				break;
			case R.id.com_tel:// 修改公司电话
				Intent intentComTel = new Intent(mContext,
						CustomerComTelActivity.class);
				intentComTel.putExtra("hint", company_phone);
				startActivityForResult(intentComTel, 5);
				break;
			case R.id.income:// 修改年收入
				Intent intentIncome = new Intent(mContext,
						CustomerIncomeActivity.class);
				intentIncome.putExtra("hint", salary);
				startActivityForResult(intentIncome, 6);
				break;
			case R.id.home_add:// 修改住宅地址
				Intent intentHomeAdd = new Intent(mContext,
						CustomerHomeAddActivity.class);
				intentHomeAdd.putExtra("hint", home_address);
				startActivityForResult(intentHomeAdd, 7);
				break;
			case R.id.home_tel:// 修改住宅电话
				Intent intentHomeTel = new Intent(mContext,
						CustomerHomeTelActivity.class);
				intentHomeTel.putExtra("hint", home_phone);
				startActivityForResult(intentHomeTel, 8);
				break;
			case R.id.hobby:// 修改爱好
				Intent intentHobby = new Intent(mContext,
						BlogPostTitleActivity.class);
				intentHobby.putExtra("title", "爱好");
				intentHobby.putExtra("hint", hobby_p);
				startActivityForResult(intentHobby, 9);
				break;
			case R.id.title_right_text:// 提交
				ByxApplication application = ByxApplication.getInstance();
				User user = application.getUser_2();
				// The checks run in order (type, name, mobile), and the first one that fails shows
				// its message and aborts the submit.
				if (isNull(main_type)) {
					showTextDialog("请选择客户类型");
					return;
				}
				if (isNull(name_p)) {
					showTextDialog("客户姓名不能为空");
					return;
				}
				if (isNull(mobile)) {
					showTextDialog("客户手机号码不能为空");
					return;
				}
				String remind;
				// The reminder switch is sent as "1" when checked and "0" otherwise.
				if (switch_alert.isChecked()) {
					remind = "1";
				} else {
					remind = "0";
				}
				// Fields never edited are sent as their "" defaults, while birthday_p is sent as
				// today's date if untouched.
				getNetWorker().customerAdd(
						user.getToken(),
						tempPath,
						main_type,
						sec_type,
						name_p,
						mobile,
						"女".equals(sex_p) ? "0" : "1",
						birthday_p,
						company_p,
						company_address,
						comLongitude,
						comLatitude,
						company_phone,
						salary,
						home_address,
						homeLongitude,
						homeLatitude,
						home_phone,
						hobby_p, remind);
				break;
			}
		}
	};

	@SuppressWarnings("deprecation")
	private void album(Intent data) {
		// A null Intent means no image came back, so nothing is loaded.
		if (data == null) {
			return;
		}
		Uri selectedImageUri = data.getData();
		// Queries the picked content Uri for the DATA column, which holds the image's file path.
		String[] proj = { MediaStore.Images.Media.DATA };
		final CursorLoader loader = new CursorLoader(mContext);
		loader.setUri(selectedImageUri);
		loader.setProjection(proj);
		loader.registerListener(0, new Loader.OnLoadCompleteListener<Cursor>() {

			@Override
			public void onLoadComplete(Loader<Cursor> arg0, Cursor cursor) {
				// Reads the first row's path and starts the crop with request code 3, then stops
				// the loader and closes the cursor.
				int column_index = cursor
						.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				cursor.moveToFirst();
				String imagePath = cursor.getString(column_index);
				editImage(imagePath, 3);
				loader.stopLoading();
				cursor.close();
			}
		});
		loader.startLoading();

	}

	private void editImage(String path, int w) {
		// Wraps a file path as a file Uri so the crop activity can open it; w is passed on as the
		// request code.
		final File file = new File(path);
		Uri uri = Uri.fromFile(file);
		startPhotoZoom(uri, w);
	}

	private void startPhotoZoom(Uri uri, int w) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		// This crop request asks for a square 150x150 result. With return-data set, the bitmap
		// comes back in the "data" extra that request code 3 reads. getTempUri also picks a fresh
		// file and rewrites cropPath on every launch.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, getTempUri());
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 150);
		intent.putExtra("outputY", 150);
		intent.putExtra("return-data", true);
		// The result arrives in onActivityResult under request code w, which every caller here
		// sets to 3.
		startActivityForResult(intent, w);
	}

	private Uri getTempUri() {
		return Uri.fromFile(getTempFile());
	}

	private File getTempFile() {
		// Creates the temp directory if absent so the new file can be created inside it.
		String savedir = XtomFileUtil.getTempFileDir(mContext);
		File dir = new File(savedir);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		// tempPath is the value sent as the photo on submit, and it stays "" until a crop has
		// succeeded. savedir is joined with no separator added, so it is expected to end with one.
		cropPath = savedir + XtomBaseUtil.getFileName() + ".jpg";
		File file = new File(cropPath);
		try {
			// A failed creation is ignored and the File object is returned anyway.
			file.createNewFile();
		} catch (IOException e) {
		}
		return file;
	}

	private void camera() {
		// The camera wrote its picture to a path that ByxImageWay keeps, and that path is handed
		// to the crop with request code 3.
		String imagePath = imageWay.getCameraImage();
		editImage(imagePath, 3);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed results are ignored, so every field keeps its previous value.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1:// 相册
				album(data);
				break;
			case 2:// 相机
				camera();
				break;
			case 3:// 裁剪
				camera.setVisibility(View.GONE);
				// Only a completed crop commits cropPath as the photo to upload, and the camera
				// hint icon is hidden.
				tempPath = cropPath;
				Bundle extras = data.getExtras();
				// The preview uses the small bitmap returned in the "data" extra, rounded before
				// display, not the saved file.
				Bitmap bitmap = extras.getParcelable("data");
				bitmap = ByxImageRoundUtil.getRoundedCornerBitmap(bitmap,
						mContext);
				photo.setImageBitmap(bitmap);
				break;
			case 4:// 修改公司地址
				// An empty reply keeps the old address and coordinates, but the TextView is
				// refreshed in both cases.
				if (!isNull(data.getExtras().getString("com_add"))) {
					company_address = data.getExtras().getString("com_add");
					comLatitude = data.getExtras().getString("latitude");
					comLongitude = data.getExtras().getString("longitude");
				}
				com_add.setText(company_address);
				break;
			case 5:// 修改公司电话
				if (!isNull(data.getExtras().getString("com_tel"))) {
					company_phone = data.getExtras().getString("com_tel");
				}
				com_tel.setText(company_phone);
				break;
			case 6:// 修改年收入
				if (!isNull(data.getExtras().getString("income"))) {
					salary = data.getExtras().getString("income");
				}
				// Appends the unit suffix "w", so "20" shows as "20w"; the stored salary stays
				// without it.
				income.setText(salary + "w");
				break;
			case 7:// 修改家庭住址
				if (!isNull(data.getExtras().getString("home_add"))) {
					// Address and coordinates are replaced together, so a new address always comes
					// with its own location.
					home_address = data.getExtras().getString("home_add");
					homeLatitude = data.getExtras().getString("latitude");
					homeLongitude = data.getExtras().getString("longitude");
				}
				home_add.setText(home_address);
				break;
			case 8:// 修改家庭电话
				if (!isNull(data.getExtras().getString("home_tel"))) {
					home_phone = data.getExtras().getString("home_tel");
				}
				home_tel.setText(home_phone);
				break;
			case 9:// 修改爱好
				if (!isNull(data.getExtras().getString("content"))) {
					hobby_p = data.getExtras().getString("content");
				}
				hobby.setText(hobby_p);
				break;
			case 11:// 修改客户姓名
				// Every editor case follows one pattern: a non-empty reply replaces the field, an
				// empty one keeps it, and the TextView then shows the field.
				if (!isNull(data.getExtras().getString("name"))) {
					name_p = data.getExtras().getString("name");
				}
				name.setText(name_p);
				break;
			case 12:// 修改客户联系电话
				if (!isNull(data.getExtras().getString("tel"))) {
					mobile = data.getExtras().getString("tel");
				}
				tel.setText(mobile);
				break;
			case 13:// 修改公司
				if (!isNull(data.getExtras().getString("content"))) {
					company_p = data.getExtras().getString("content");
				}
				company.setText(company_p);
				break;
			}
		}
	}
}

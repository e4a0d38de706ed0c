/*
 * Collects a new customer's details on one screen and submits them through the net worker's
 * customerAdd call. The name and mobile come from the launching intent's extras. Each row opens
 * either an in-place dialog (type, sex, birthday) or a child activity started for result, and
 * onActivityResult copies the returned extras into the string fields and their labels. The avatar
 * goes from the album or the camera through the system crop activity into a temp file, and that
 * file's path becomes tempPath. Saving checks type, name and mobile, then sends every field with
 * the user's token. After a successful CUSTOMER_ADD it shows the server message and closes.
 */
package com.welvatro.byx.activity;

import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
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
import android.support.v4.content.Loader.OnLoadCompleteListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.DatePicker.OnDateChangedListener;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.NumberPicker;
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

public class ContactCustomerAddActivity extends ByxActivity {
	private ImageButton back;// 返回
	private ImageView camera;// 相机图标
	private ImageView photo;// 圆角头像
	private TextView title;// 标题“基本信息”
	private TextView right;// 右上角“保存”
	private TextView type;// 客户类型
	private TextView name;// 客户姓名
	private TextView tel;// 客户手机号码
	private TextView sex;// 客户性别
	private TextView birthday;// 客户生日
	private TextView company;// 客户单位名称
	private TextView com_add;// 单位地址
	private TextView com_tel;// 单位电话
	private TextView income;// 收入
	private TextView home_add;// 居住地址
	private TextView home_tel;// 居住地电话
	private TextView hobby;// 爱好
	private FrameLayout customer_photo;// 添加头像
	private RelativeLayout customer_type;// 客户类型
	private RelativeLayout customer_name;// 客户姓名
	private RelativeLayout customer_tel;// 客户电话
	private RelativeLayout customer_sex;// 客户性别
	private RelativeLayout customer_birthday;// 客户生日
	private RelativeLayout customer_company;// 客户单位名称
	private RelativeLayout customer_com_add;// 客户单位地址
	private RelativeLayout customer_com_tel;// 客户单位电话
	private RelativeLayout customer_income;// 客户收入
	private RelativeLayout customer_home_add;// 客户居住地
	private RelativeLayout customer_home_tel;// 客户家庭电话
	private RelativeLayout customer_hobby;// 客户爱好
	
	/**
	 * Built with 1 and 2, the same request codes that onActivityResult routes to album(data) and
	 * camera().
	 */
	private ByxImageWay imageWay;
	private RelativeLayout zheng_customer;//正式客户
	private RelativeLayout relative;//亲友
	private RelativeLayout A_zhun;//A类準客戶
	private RelativeLayout B_zhun;//B类準客戶
	private RelativeLayout C_zhun;//C类準客戶
	private RelativeLayout Z_zhun;//Z类準客戶
	
	/**
	 * Shared by the sex and birthday dialogs, so it always holds whichever of the two was shown
	 * last; their buttons dismiss it through this field.
	 */
	private Dialog dialog;//对话框1
	private Dialog typeDialog;//对话框2
	private CheckBox switch_alert;//提醒开关
	private DatePicker datePicker;
	private NumberPicker pickerYear;
	private NumberPicker pickerMonth;
	private NumberPicker pickerDay;
	private Dialog dateDialog;
	
	/**
	 * The birthday being edited, with month one-based (1 to 12); the date picker converts it to
	 * and from its zero-based month.
	 */
	private int year,month,day;
	
	private String date="";
	
	/**
	 * Set only by the type dialog: "1" for the A/B/C/Z prospect classes, "2" for a formal
	 * customer, "3" for a relative; while null, saving is refused.
	 */
	private String main_type;//主分类
	/**
	 * "1" to "4" for the A, B, C and Z prospect classes; empty for types "2" and "3".
	 */
	private String sec_type;//二级分类
	/**
	 * Empty until a crop succeeds. It then takes the file made by getTempFile, and this is the
	 * photo path sent by customerAdd.
	 */
	private String tempPath="";// 临时文件地址
	/**
	 * Set to a fresh file path each time getTempFile runs; it is copied to tempPath only when the
	 * crop result comes back OK.
	 */
	private String cropPath="";// 裁剪输出文件地址
	/**
	 * Both latitude/longitude pairs are replaced only together with a non-empty address returned
	 * from the matching address screen.
	 */
	private String comLatitude= "";//单位纬度
	private String homeLatitude= "";//居住地纬度
	private String comLongitude= "";//单位经度
	private String homeLongitude= "";//居住地经度
	
	private String name_p= "";//姓名
	private String mobile= "";//手机号码
	private String sex_p= "";//性别
	private String birthday_p= "";//出生日期
	private String company_p= "";//单位名称
	private String company_address= "";//公司地址
	private String company_phone= "";//公司电话
	private String salary= "";//收入
	private String home_address= "";//居住地址
	private String home_phone= "";//居住地电话
	private String hobby_p= "";//爱好

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.user_info);
		imageWay = new ByxImageWay(ContactCustomerAddActivity.this, 1, 2);
		super.onCreate(savedInstanceState);
		
	}
	@Override
	protected void callBeforeDataBack(ByxNetTask netTask) {
		// No request type gets handling here; every case falls to default.
		ByxHttpInformation info = netTask.getHttpInformation();
		switch (info) {
		default:
			break;
		}

	}
	@Override
	protected void callAfterDataBack(ByxNetTask netTask) {
		ByxHttpInformation info = netTask.getHttpInformation();
		switch (info) {
		default:
			break;
		}

	}
	@Override
	protected void callBackForServerSuccess(ByxNetTask netTask, ByxBaseResult baseResult) {
		// CUSTOMER_ADD is the only request with a reaction: the server message is shown, then the
		// screen finishes.
		ByxHttpInformation info = netTask.getHttpInformation();
		switch (info) {
			case CUSTOMER_ADD:
					showTextDialog(baseResult.getMsg());
					this.finish();
				break;
			default:
				break;
		}
	}

	@Override
	protected void callBackForServerFailed(ByxNetTask netTask, ByxBaseResult baseResult) {
		ByxHttpInformation info = netTask.getHttpInformation();
		switch (info) {
			default:
				break;
		}

	}

	@Override
	protected void callBackForGetDataFailed(ByxNetTask netTask, int failedType) {
		ByxHttpInformation info = netTask.getHttpInformation();
		switch (info) {
		default:
			break;
		}
	}
	@Override
	protected void findView() {
		// Rows (RelativeLayout) and their value labels (TextView) use different ids, and the click
		// switch matches the row ids such as R.id.name and R.id.tel.
		back = (ImageButton) this.findViewById(R.id.title_left);
		title = (TextView) this.findViewById(R.id.title);
		right = (TextView) this.findViewById(R.id.title_right_text);
		camera = (ImageView) this.findViewById(R.id.camera);
		customer_photo=(FrameLayout) this.findViewById(R.id.customer_photo);// 添加头像
		customer_type=(RelativeLayout) this.findViewById(R.id.customer_type);// 客户类型
		customer_name=(RelativeLayout) this.findViewById(R.id.name);// 客户姓名
		customer_tel=(RelativeLayout) this.findViewById(R.id.tel);// 客户电话
		customer_sex=(RelativeLayout) this.findViewById(R.id.sex);// 客户性别
		customer_birthday=(RelativeLayout) this.findViewById(R.id.birthday);// 客户生日
		customer_company=(RelativeLayout) this.findViewById(R.id.company);// 客户单位名称
		customer_com_add=(RelativeLayout) this.findViewById(R.id.company_add);// 客户单位地址
		customer_com_tel=(RelativeLayout) this.findViewById(R.id.com_tel);// 客户单位电话
		customer_income=(RelativeLayout) this.findViewById(R.id.income);// 客户收入
		customer_home_add=(RelativeLayout) this.findViewById(R.id.home_add);// 客户居住地
		customer_home_tel=(RelativeLayout) this.findViewById(R.id.home_tel);// 客户家庭电话
		customer_hobby=(RelativeLayout) this.findViewById(R.id.hobby);// 客户爱好
		photo = (ImageView) this.findViewById(R.id.pp);
		type=(TextView) this.findViewById(R.id.type);
		name = (TextView) this.findViewById(R.id.customer_name);// 客户名字
		tel = (TextView) this.findViewById(R.id.customer_tel);// 客户电话
		sex = (TextView) this.findViewById(R.id.customer_sex);// 客户性别
		birthday = (TextView) this.findViewById(R.id.customer_birthday);// 生日
		company = (TextView) this.findViewById(R.id.customer_company);// 单位
		com_add = (TextView) this.findViewById(R.id.customer_add);// 单位地址
		com_tel = (TextView) this.findViewById(R.id.customer_company_tel);// 单位电话
		income = (TextView) this.findViewById(R.id.customer_income);// 年收入
		home_add = (TextView) this.findViewById(R.id.customer_home_add);// 居住地址
		home_tel = (TextView) this.findViewById(R.id.customer_home_tel);// 居住地电话
		hobby = (TextView) this.findViewById(R.id.customer_hobby);// 爱好
		switch_alert = (CheckBox) this.findViewById(R.id.switch_alert);// 是否提醒开关
		
		init();
		
	}
	/**
	 * Shows the name and mobile taken from the extras, and seeds year/month/day with today's date.
	 * Calendar.MONTH is zero-based, so a month index of 2 is stored as 3, and birthday_p then
	 * reads year-3-5 on the fifth, with no zero padding. This default is what gets sent if the
	 * birthday is never picked.
	 */
	private void init() {
		title.setText("基本信息");
		right.setText("保存");
		name.setText(name_p);
		tel.setText(mobile);
		
		Calendar c = Calendar.getInstance();
		year = c.get(Calendar.YEAR);
		month = c.get(Calendar.MONTH) + 1;
		day = c.get(Calendar.DAY_OF_MONTH);
		birthday_p=year+"-"+month+"-"+day;
		
	}

	@Override
	protected void getExras() {
		// init shows name_p and mobile, so these values appear on screen only if this runs before
		// findView.
		name_p = getIntent().getExtras().getString("name");
		mobile = getIntent().getExtras().getString("mobile");
	}

	@Override
	protected void setListener() {
		// The shared listener is attached to the save text and to every row; back gets its own
		// listener that just finishes.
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
		back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				ContactCustomerAddActivity.this.finish();
			}
		});
	}
	private OnClickListener listener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// Rows that need free text start a child activity for result, and each request code
			// (4–9, 11–13) must match its case in onActivityResult.
			switch (v.getId()) {
			case R.id.title_right_text://保存按钮
				// The user is read before validation, and its token is needed only once all checks
				// pass.
				ByxApplication application = ByxApplication.getInstance();
				User user_1 = application.getUser_2();
			// Checks run in order: type, then name, then mobile; the first failure shows its
			// message and stops the save.
			if (ContactCustomerAddActivity.this.isNull(main_type)) {
				showTextDialog("请选择客户类型");
				return;
			}
			if (ContactCustomerAddActivity.this.isNull(name_p)) {
				showTextDialog("客户姓名不能为空");
				return;
			}
			
			if (ContactCustomerAddActivity.this.isNull(mobile)) {
				showTextDialog("客户手机号码不能为空");
				return;
			}
			String remind;
			if(switch_alert.isChecked()){
				remind="1";//开
			}else{
				remind="0";//关
			}
			// tempPath is still empty if no crop has succeeded. Sex is sent as "0" only for "女";
			// empty or "男" sends "1". Remind is "1" when the checkbox is on, "0" when off.
			getNetWorker()
			.customerAdd(
					user_1.getToken(),
					tempPath,
					main_type,sec_type,
					name_p,mobile,
					"女".equals(sex_p)?"0":"1",
					birthday_p,company_p,company_address,
					comLongitude,comLatitude,company_phone,
					salary,home_address,homeLongitude,
					homeLatitude,
					home_phone,
					hobby_p,
					remind);
				break;
			case R.id.customer_photo:
				imageWay.show();
				break;
			case R.id.customer_type://客户类型
				AlertDialog.Builder typeBuilder = new Builder(
						ContactCustomerAddActivity.this.mContext);
				typeBuilder.setTitle("选择客户分类");
				// A new view and new listeners are built each time the row is clicked, so the six
				// option fields always point at the dialog now showing.
				View typeView=LayoutInflater.from(ContactCustomerAddActivity.this.mContext).inflate(R.layout.customer_type, null);
				zheng_customer=(RelativeLayout) typeView.findViewById(R.id.customer);//正式客户
				relative=(RelativeLayout) typeView.findViewById(R.id.relative);//亲友
				A_zhun=(RelativeLayout) typeView.findViewById(R.id.A);//A類準客戶
				B_zhun=(RelativeLayout) typeView.findViewById(R.id.B);//B類準客戶
				C_zhun=(RelativeLayout) typeView.findViewById(R.id.C);//C類準客戶
				Z_zhun=(RelativeLayout) typeView.findViewById(R.id.Z);//Z類準客戶
				// Each option sets the label and the two type codes, then dismisses typeDialog,
				// which is assigned once show() returns and before any option can be clicked.
				A_zhun.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						type.setText("A类准客户");
						main_type="1";
						sec_type="1";
						typeDialog.dismiss();
						return;
					}
				});
				B_zhun.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						type.setText("B类准客户");
						main_type="1";
						sec_type="2";
						typeDialog.dismiss();
						return;
					}
				});
				C_zhun.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						type.setText("C类准客户");
						main_type="1";
						sec_type="3";
						typeDialog.dismiss();
						return;
					}
				});
				Z_zhun.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						type.setText("Z类准客户");
						main_type="1";
						sec_type="4";
						typeDialog.dismiss();
						return;
					}
				});
				relative.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						type.setText("亲友");
						main_type="3";
						sec_type="";
						typeDialog.dismiss();
						
					}
				});
				// A formal customer has no sub-class, so sec_type is cleared to empty.
				zheng_customer.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						type.setText("客户");
						main_type="2";
						sec_type="";
						typeDialog.dismiss();
					}
				});
				
				typeBuilder.setView(typeView);
				typeDialog=typeBuilder.show();
				break;
			case R.id.name:
				// The current value goes out as "hint", and the result comes back under request
				// code 11.
				Intent intent=new Intent(mContext,CustomerNameActivity.class);
				intent.putExtra("hint", name_p);
				startActivityForResult(intent, 11);
				break;
				
			case R.id.tel:
				Intent intentTel=new Intent(mContext,CustomerTelActivity.class);
				intentTel.putExtra("hint", mobile);
				startActivityForResult(intentTel, 12);
				break;
			case R.id.sex:
				AlertDialog.Builder builder = new Builder(
						ContactCustomerAddActivity.this.mContext);
				// Preselects "女" (index 1) only when the label already reads it; anything else,
				// including an empty label, preselects "男" (index 0).
				String ss = sex.getText().toString().trim();
				int i = "女".equals(ss) ? 1 : 0;
				builder.setTitle("选择性别")
						.setSingleChoiceItems(new String[] { "男", "女" }, i,
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										// which is the item's index in the two-item array: 0 for
										// "男" and 1 for "女".
										switch (which) {
										case 0:
											sex.setText("男");
											sex_p = "男";
											ContactCustomerAddActivity.this.dialog.dismiss();
											break;
										case 1:
											sex.setText("女");
											sex_p = "女";
											ContactCustomerAddActivity.this.dialog.dismiss();
											break;
										}

									}
								});

				ContactCustomerAddActivity.this.dialog = builder.show();
				break;
			case R.id.company:
				// Company (13) and hobby (9) share this text-entry activity and both reply under
				// the key "content"; only the request code tells them apart.
				Intent intentCom=new Intent(mContext,BlogPostTitleActivity.class);
				intentCom.putExtra("title","单位");
				intentCom.putExtra("hint", company_p);
				startActivityForResult(intentCom, 13);
				break;
			case R.id.birthday://生日
				AlertDialog.Builder bbuilder = new Builder(
						ContactCustomerAddActivity.this.mContext);
				View view=LayoutInflater.from(ContactCustomerAddActivity.this.mContext).inflate(R.layout.date_picker_1, null);
				datePicker=(DatePicker) view.findViewById(R.id.date_picker);
				bbuilder.setView(view);
				bbuilder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						// Cancel leaves birthday_p and the label as they were. year/month/day
						// still keep any date turned on the picker, and they seed the next
						// opening.
						dialog.dismiss();
					}
				});
				bbuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						// Built from year/month/day, which the picker listener has already kept
						// current, so no read of the picker is needed on confirm.
						birthday_p=year+"-"+month+"-"+day;
						birthday.setText(birthday_p);
						dialog.dismiss();
					}
				});
	
				// month-1 gives the picker its zero-based month, and the listener adds 1 back, so
				// the fields stay one-based.
				datePicker.init(year, month-1, day, new OnDateChangedListener() {
					
					@Override
					public void onDateChanged(DatePicker view, int years, int monthOfYear,
							int dayOfMonth) {
						year=years;month=monthOfYear+1;day=dayOfMonth;
						
					}
				});
				
				 dialog = bbuilder.show();
				break;
			case R.id.company_add://公司地址
				Intent intentComAdd=new Intent(mContext,CustomerComAddActivity.class);
				intentComAdd.putExtra("hint", company_address);
				startActivityForResult(intentComAdd, 4);
				break;
			case R.id.com_tel://公司电话
				Intent intentComTel=new Intent(mContext,CustomerComTelActivity.class);
				intentComTel.putExtra("hint", company_phone);
				startActivityForResult(intentComTel, 5);
				break;
			case R.id.income://收入
				Intent intentIncome=new Intent(mContext,CustomerIncomeActivity.class);
				intentIncome.putExtra("hint", salary);
				startActivityForResult(intentIncome, 6);
				break;
			case R.id.home_add://居住地址
				Intent intentHomeAdd=new Intent(mContext,CustomerHomeAddActivity.class);
				intentHomeAdd.putExtra("hint", home_address);
				startActivityForResult(intentHomeAdd, 7);
				break;
			case R.id.home_tel://居住地电话
				Intent intentHomeTel=new Intent(mContext,CustomerHomeTelActivity.class);
				intentHomeTel.putExtra("hint", home_phone);
				startActivityForResult(intentHomeTel, 8);
				break;
			case R.id.hobby://爱好
				Intent intentHobby=new Intent(mContext,BlogPostTitleActivity.class);
				intentHobby.putExtra("title", "爱好");
				intentHobby.putExtra("hint", hobby_p);
				startActivityForResult(intentHobby, 9);
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * A cancelled or empty album result brings no intent, so nothing is loaded. Otherwise the
	 * MediaStore DATA column for the chosen Uri is queried off the UI thread, and the resulting
	 * file path is handed to the crop step.
	 */
	private void album(Intent data) {
		if (data == null)
			return;
		Uri selectedImageUri = data.getData();// 媒体库图片Uri
		String[] proj = { MediaStore.Images.Media.DATA };
		CursorLoader loader = new CursorLoader(mContext);
		loader.setUri(selectedImageUri);
		loader.setProjection(proj);
		loader.registerListener(0, new OnLoadCompleteListener<Cursor>() {
			@Override
			public void onLoadComplete(Loader<Cursor> loader, Cursor cursor) {
				// Only the first row is read; the query is for a single image Uri.
				int column_index = cursor
						.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				cursor.moveToFirst();
				String imagepath = cursor.getString(column_index);
				ContactCustomerAddActivity.this.editImage(imagepath, 3);
				// The loader is stopped and the cursor closed once the path has been read, since
				// each pick uses its own loader.
				loader.stopLoading();
				cursor.close();
			}
		});
		loader.startLoading();
	}

	/**
	 * Turns a file path into a file Uri for the crop activity; the request code is passed through
	 * unchanged.
	 */
	private void editImage(String path, int requencCode) {
		File file = new File(path);
		Uri uri = Uri.fromFile(file);
		startPhotoZoom(uri, requencCode);
	}

	/**
	 * 拉起系统裁剪Activity，输出尺寸为150*150
	 */
	private void startPhotoZoom(Uri uri, int requencCode) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		// Each call writes to a newly created temp file, and getTempFile records its path in
		// cropPath for the result handler.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, getTempUri());
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 150);
		intent.putExtra("outputY", 150);
		// The cropped bitmap also comes back in the result's "data" extra, which is what the
		// avatar view shows.
		intent.putExtra("return-data", true);
		startActivityForResult(intent, requencCode);
	}

	/**
	 * 获取临时文件地址
	 */
	private Uri getTempUri() {
		return Uri.fromFile(getTempFile());
	}

	/**
	 * 获取缓存图片路径
	 */
	private File getTempFile() {
		// 获取照片保存路径
		String savedir = XtomFileUtil.getTempFileDir(mContext);
		// The temp directory is created on first use, so the empty file below can be made inside
		// it.
		File dir = new File(savedir);
		if (!dir.exists())
			dir.mkdirs();// 创建照片的存储目录
		// The name comes from XtomBaseUtil.getFileName plus ".jpg", appended straight to savedir
		// with no added separator.
		cropPath = savedir + XtomBaseUtil.getFileName() + ".jpg";
		File file = new File(cropPath);
		// If creation throws, the exception is dropped and the File is still returned.
		try {
			file.createNewFile();
		} catch (IOException e) {
		}
		return file;
	}

	// 拍照
	private void camera() {
		// imageWay supplies the path of the photo just taken, and it goes to the same crop step
		// (code 3) as album picks.
		String imagepath = imageWay.getCameraImage();
		editImage(imagepath, 3);
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any non-OK result, such as a cancelled child screen or crop, leaves every field and
		// label as it was.
		if (resultCode != RESULT_OK) {
			return;
		}
		switch (requestCode) {
			case 1:
				album(data);
				break;
			case 2:
				camera();
				break;
			// The crop succeeded, so the temp path recorded when it started becomes the upload
			// path. The camera hint is hidden and the rounded bitmap replaces it.
			case 3://头像
				camera.setVisibility(View.GONE);
				tempPath = cropPath;
				Bitmap bitmap = (Bitmap) data.getExtras().getParcelable("data");
				photo.setImageBitmap(ByxImageRoundUtil.getRoundedCornerBitmap(bitmap,mContext));
				break;
			case 4:
				// The address and both coordinates change only when a non-empty address comes
				// back; the label is refreshed either way.
				if (!isNull(data.getExtras().getString("com_add"))){
					company_address = data.getExtras().getString("com_add");
					comLatitude=data.getExtras().getString("latitude");
					comLongitude=data.getExtras().getString("longitude");
				}
				com_add.setText(company_address);
				break;
			case 5:
				if (!isNull(data.getExtras().getString("com_tel")))
					company_phone = data.getExtras().getString("com_tel");
				com_tel.setText(company_phone);
				break;
			case 6:
				if (!isNull(data.getExtras().getString("income")))
					salary = data.getExtras().getString("income");
				// Only the label gets the "w" suffix; salary is stored and sent as typed, e.g.
				// "20" shows as "20w".
				income.setText(salary+"w");
				break;
			case 7:
				if (!isNull(data.getExtras().getString("home_add"))){
					home_address = data.getExtras().getString("home_add");
					homeLatitude=data.getExtras().getString("latitude");
					homeLongitude=data.getExtras().getString("longitude");
				}
				home_add.setText(home_address);
				break;
			case 8:
				if (!isNull(data.getExtras().getString("home_tel")))
					home_phone = data.getExtras().getString("home_tel");
				home_tel.setText(home_phone);
				break;
			case 9:
				if (!isNull(data.getExtras().getString("content")))
					hobby_p = data.getExtras().getString("content");
				hobby.setText(hobby_p);
				break;
			case 11:
				// The rule for cases 5 through 13: a returned value replaces the field only when
				// isNull is false, otherwise the previous value stays and is shown again.
				if (!isNull(data.getExtras().getString("name")))
					name_p = data.getExtras().getString("name");
				name.setText(name_p);
				break;
			case 12:
				if (!isNull(data.getExtras().getString("tel")))
					mobile = data.getExtras().getString("tel");
				tel.setText(mobile);
				break;
			case 13:
				if (!isNull(data.getExtras().getString("content")))
					company_p = data.getExtras().getString("content");
				company.setText(company_p);
				break;
			default:
				break;
		}
	}
}

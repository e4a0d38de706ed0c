/*
 * Shows the signed-in user's profile and lets the user edit and save it. init asks for the profile
 * with clientGet, and a CLIENT_GET reply goes through setData, which fills both the views and the
 * shadow fields ending in _p. Edits arrive in three ways: from sub-screens by request code in
 * onActivityResult, from the sex and birthday dialogs, and from a chained company picker driven by
 * COMPANY_CHOOSE replies. The avatar comes from the album or the camera and is cropped through a
 * crop intent into a temp file. Saving sends the shadow fields with clientSave, logs in again with
 * stored credentials, and on CLIENT_LOGIN success stores the returned user and closes the screen.
 */
package com.welvatro.byx.activity;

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
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvatro.byx.ByxActivity;
import com.welvatro.byx.ByxApplication;
import com.welvatro.byx.ByxArrayResult;
import com.welvatro.byx.ByxBaseResult;
import com.welvatro.byx.ByxHttpInformation;
import com.welvatro.byx.ByxImageRoundUtil;
import com.welvatro.byx.ByxImageWay;
import com.welvatro.byx.ByxNetTask;
import com.welvatro.byx.R;
import com.welvatro.byx.adapter.CompanyAdapter;
import com.welvatro.byx.entity.Company;
import com.welvatro.byx.entity.User;
import com.welvatro.byx.view.RoundedImageView;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;

import xtom.frame.image.load.XtomImageTask;
import xtom.frame.util.XtomBaseUtil;
import xtom.frame.util.XtomFileUtil;
import xtom.frame.util.XtomSharedPreferencesUtil;
import xtom.frame.util.XtomToastUtil;

public class PersonalInfoActivity extends ByxActivity {
	private ImageButton back;
	private TextView title;
	private TextView right;
	private RoundedImageView photo;//头像
	private LinearLayout rl_nick_name;//昵称布局
	private LinearLayout rl_real_name;//姓名布局
	private LinearLayout rl_mobile;//手机布局
	private RelativeLayout rl_signature;//签名布局
	private LinearLayout rl_sex;//性别布局
	private LinearLayout rl_birthday;//生日布局
	private LinearLayout ll_company;//选择公司布局
	private RelativeLayout rl_intro;//简介布局
	
	private TextView sex;
	private TextView signature;
	private TextView nick_name;
	private TextView mobile;
	private TextView birthday;
	private TextView company;
	private TextView intro;
	private TextView real_name;//姓名
	private TextView main;
	private TextView branch;
	private TextView team;
	private TextView group;//公司各级
	
	/**
	 * Company level being picked, 0 to 3, indexing main, branch, team and group in the
	 * COMPANY_CHOOSE dialog.
	 */
	private int i;
	private DatePicker datePicker;
	/**
	 * Date the birthday picker opens on and last reported; month is 1-based here and converted to
	 * 0-based only when passed to DatePicker.
	 */
	private int year;
	private int month;
	private int day;
	/**
	 * Last dialog shown by the sex or birthday picker, kept so their inner listeners can dismiss
	 * it.
	 */
	private Dialog dialog;
	
	/**
	 * "0" means female and any other value male, matching setData and the sex dialog; the default
	 * is female.
	 */
	private String sex_p = "0";
	private String date = "";
	private String mobile_p = "";
	private String sign = "";
	private String intro_p = "";
	private String name_p = "";
	private String birthday_p = "";
	private String parent_id = "";
	private String real_name_p = "";
	private String mainCom = "";
	private String secCom = "";
	private String team_p = "";
	private String group_p = "";
	private String company_p = "";
	
	/**
	 * Shared by the adapter and the picker dialog, and cleared and refilled on each COMPANY_CHOOSE
	 * reply.
	 */
	private ArrayList<Company> companies;
	private CompanyAdapter adapter;
	private ListView listview;
	/**
	 * cropPath is set by getTempFile each time a crop starts; tempPath takes its value only when a
	 * crop result arrives with request code 3.
	 */
	private String tempPath;
	private String cropPath;
	private ByxImageWay imageWay;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.personal_info);
		super.onCreate(savedInstanceState);
		// 1 and 2 match the album and camera cases of onActivityResult.
		imageWay = new ByxImageWay(this, 1, 2);
	}

	@Override
	protected void callBeforeDataBack(ByxNetTask netTask) {
		ByxHttpInformation info = netTask.getHttpInformation();
		switch (info) {
		case CLIENT_GET:
			showProgressDialog("正在获取个人资料");
			break;
		case CLIENT_SAVE:
			showProgressDialog("正在保存");
			break;
		case COMPANY_CHOOSE:
			showProgressDialog("请稍候");
			break;
		default:
			break;
		}
	}

	@Override
	protected void callAfterDataBack(ByxNetTask netTask) {
		ByxHttpInformation info = netTask.getHttpInformation();
		switch (info) {
		case CLIENT_GET:
			cancelProgressDialog();
			break;
		case CLIENT_SAVE:
			cancelProgressDialog();
			break;
		case COMPANY_CHOOSE:
			cancelProgressDialog();
		}
	}

	@Override
	protected void callBackForServerSuccess(ByxNetTask netTask, ByxBaseResult baseResult) {
		ByxHttpInformation info = netTask.getHttpInformation();
		switch (info) {
		case CLIENT_LOGIN:
			@SuppressWarnings("unchecked")
			ByxArrayResult<User> useResult = (ByxArrayResult<User>) baseResult;
			ByxApplication.getInstance().setUser(useResult.getObjects().get(0));
			// Reached only after a save, through the clientLogin call below, so the application's
			// user is refreshed before the screen closes.
			finish();
			break;
		case CLIENT_GET:
			@SuppressWarnings("unchecked")
			ByxArrayResult<User> userResult = (ByxArrayResult<User>) baseResult;
			User user = userResult.getObjects().get(0);
			setData(user);
			break;
		case CLIENT_SAVE:
			XtomToastUtil.showShortToast(mContext, baseResult.getMsg());
			// Logs in again with the stored username and password so that the CLIENT_LOGIN case
			// picks up the saved profile.
			getNetWorker().clientLogin(XtomSharedPreferencesUtil.get(
					mContext, "username"), XtomSharedPreferencesUtil.get(
					mContext, "password"));
			break;
		case COMPANY_CHOOSE:
			@SuppressWarnings("unchecked")
			ByxArrayResult<Company> comResult = (ByxArrayResult<Company>) baseResult;
			companies.clear();
			companies.addAll(comResult.getObjects());
			adapter.notifyDataSetChanged();
			// A pick fills its level and asks for the next; after the fourth, company_p holds them all.
			new AlertDialog.Builder(mContext).setAdapter(adapter, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					if (companies.isEmpty())
						return;
					parent_id = companies.get(which).getId();
					// The picked company's id becomes parent_id for the next request. For example,
					// with i at 0 the name goes to main, i becomes 1 and getCom asks for that
					// company's children; on the pick with i at 3, i reaches 4 and no further
					// request is sent. A tap on an empty list returns early and leaves i
					// unchanged.
					new TextView[] { main, branch, team, group }[i].setText(companies.get(which).getName());
					if (++i < 4)
						getCom();
					else
						company_p = main.getText() + "," + branch.getText() + "," + team.getText() + "," + group.getText();
				}
			}).show();
		default:
			break;
		}
	}

	@Override
	protected void callBackForServerFailed(ByxNetTask netTask, ByxBaseResult baseResult) {
		ByxHttpInformation info = netTask.getHttpInformation();
		switch (info) {
		case CLIENT_GET:
			showTextDialog(baseResult.getMsg());
			break;
		case CLIENT_SAVE:
			showTextDialog(baseResult.getMsg());
			break;
		case COMPANY_CHOOSE:
			showTextDialog(baseResult.getMsg());
		}
	}

	@Override
	protected void callBackForGetDataFailed(ByxNetTask netTask, int failedType) {
		ByxHttpInformation info = netTask.getHttpInformation();
		switch (info) {
		case CLIENT_GET:
			showTextDialog("获取资料失败");
			break;
		case CLIENT_SAVE:
			showTextDialog("保存失败");
			break;
		case COMPANY_CHOOSE:
			showTextDialog("查询失败");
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
		photo = (RoundedImageView) findViewById(R.id.photo);

		photo.setCornerRadius(300);
		photo.setBorderWidth(getResources().getDimension(R.dimen.border));
		photo.setBorderColor(getResources().getColor(R.color.white));
		
		rl_nick_name = (LinearLayout) findViewById(R.id.rl_nick_name);
		rl_real_name = (LinearLayout) findViewById(R.id.rl_real_name);
		rl_mobile = (LinearLayout) findViewById(R.id.rl_mobile);
		rl_signature = (RelativeLayout) findViewById(R.id.rl_signature);
		rl_sex = (LinearLayout) findViewById(R.id.rl_sex);
		rl_birthday = (LinearLayout) findViewById(R.id.rl_birthday);
		ll_company = (LinearLayout) findViewById(R.id.ll_company);
		rl_intro = (RelativeLayout) findViewById(R.id.rl_intro);
		
		nick_name = (TextView) findViewById(R.id.nick_name);
		mobile = (TextView) findViewById(R.id.mobile);
		signature = (TextView) findViewById(R.id.signature);
		sex = (TextView) findViewById(R.id.sex);
		birthday = (TextView) findViewById(R.id.birthday);
		company = (TextView) findViewById(R.id.company);
		intro = (TextView) findViewById(R.id.intro);
		real_name = (TextView) findViewById(R.id.real_name);
		main = (TextView) findViewById(R.id.main);
		branch = (TextView) findViewById(R.id.branch);
		team = (TextView) findViewById(R.id.team);
		group = (TextView) findViewById(R.id.group);

		// Runs after every view is bound, so the profile request it starts can fill them when it
		// returns.
		init();
	}

	private void init() {
		title.setText("个人资料");
		right.setText("保存");

		Calendar c = Calendar.getInstance();
		year = c.get(Calendar.YEAR);
		// Calendar.MONTH is 0-based, so March gives 2 and month stores 3.
		month = c.get(Calendar.MONTH) + 1;
		day = c.get(Calendar.DAY_OF_MONTH);
		
		companies = new ArrayList<Company>();
		adapter = new CompanyAdapter(mContext, companies);
		// Both the token and the user id come from the application's current user.
		getNetWorker().clientGet(getApplicationContext().getUser_2().getToken(),
				getApplicationContext().getUser_2().getId());
	}

	/**
	 * Only non-empty values overwrite a field and its view; empty ones keep the defaults declared
	 * above, so a save resends those defaults.
	 */
	private void setData(User user) {
		// 设置头像
		try {
			imageWorker.loadImage(new XtomImageTask(photo, new URL(user
					.getAvatar()), mContext));
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		//设置昵称
		if (!isNull(user.getNickname())) {
			name_p = user.getNickname();
			nick_name.setText(user.getNickname());
		}
		//设置姓名
		if (!isNull(user.getRealname())) {
			real_name_p = user.getRealname();
			real_name.setText(user.getRealname());
		}
		//设置手机号
		if (!isNull(user.getMobile())) {
			mobile_p  = user.getMobile();
			mobile.setText(user.getMobile());
		}
		//设置签名
		if (!isNull(user.getSign())) {
			sign = user.getSign();
			signature.setText(user.getSign());
		}
		//设置性别
		if (!isNull(user.getSex())) {
			sex_p = user.getSex();
			if ("0".equals(user.getSex())){
				sex.setText("女");
			}else
				sex.setText("男");
		}
		//设置生日
		if (!isNull(user.getBirthday())) {
			birthday_p = user.getBirthday();
			birthday.setText(user.getBirthday());
		}
		//设置公司
		try {
			// The company string must have four comma-separated parts. With fewer, indexing
			// throws, the empty catch swallows it, the levels set so far stay, and the layout
			// stays enabled; company_p keeps the raw string either way.
			if (!isNull(user.getCompany())){
				company_p = user.getCompany();
				String[] coms = user.getCompany().split(",");
				main.setText(coms[0]);
				branch.setText(coms[1]);
				team.setText(coms[2]);
				group.setText(coms[3]);
				// A disabled view does not fire its click listener, so a complete company can no
				// longer be re-picked here.
				ll_company.setEnabled(false);
			}
		} catch (Exception e) {
		}
		//设置简介
		if (!isNull(user.getIntroduce())) {
			intro_p = user.getIntroduce();
			intro.setText(user.getIntroduce());
		}
	}

	@Override
	protected void getExras() {
	}

	@Override
	protected void setListener() {
		// Every row and title control shares one listener that dispatches on the view id.
		back.setOnClickListener(listener);
		right.setOnClickListener(listener);
		photo.setOnClickListener(listener);
		rl_real_name.setOnClickListener(listener);
		rl_nick_name.setOnClickListener(listener);
		rl_mobile.setOnClickListener(listener);
		rl_signature.setOnClickListener(listener);
		rl_sex.setOnClickListener(listener);
		rl_birthday.setOnClickListener(listener);
		ll_company.setOnClickListener(listener);
		rl_intro.setOnClickListener(listener);
	}
	
	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.title_left:
				finish();
				break;
			case R.id.title_right_text:
				// tempPath is the cropped avatar file and stays null until a crop has
				// finished. Every other value is what setData or the edit screens last stored, not
				// what the views display.
				getNetWorker().clientSave(getApplicationContext().getUser_2().getToken(),
						name_p,real_name_p, mobile_p, tempPath, sex_p, sign, 
						birthday_p, company_p,"", intro_p);
				break;
			case R.id.photo:
				imageWay.show();
				break;
			case R.id.rl_mobile:
				Intent intentMobile = new Intent(mContext,CustomerTelActivity.class);
				intentMobile.putExtra("hint", mobile_p);
				startActivityForResult(intentMobile, 5);
				break;
			case R.id.rl_sex:
				AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
				// Preselects index 1 when the view shows 女 and index 0 otherwise; picking index 0
				// stores "1" and index 1 stores "0".
				String ss = sex.getText().toString().trim();
				builder.setTitle("选择性别")
				.setSingleChoiceItems(new String[] { "男", "女" },
					"女".equals(ss) ? 1 : 0,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,int which) {
							switch (which) {
							case 0:
								sex_p = "1";
								sex.setText("男");
								PersonalInfoActivity.this.dialog.dismiss();
								break;
							case 1:
								sex_p = "0";
								sex.setText("女");
								PersonalInfoActivity.this.dialog.dismiss();
								break;
							default:
								break;
							}
						}
				});
				// The inner listener dismisses through this field, which builder.show() sets
				// before any choice can be tapped.
				dialog = builder.show();
				break;
			case R.id.rl_birthday:
				AlertDialog.Builder bbuilder = new AlertDialog.Builder(mContext);
				View view = LayoutInflater.from(mContext).inflate(
						R.layout.date_picker_1, null);
				datePicker = (DatePicker) view.findViewById(R.id.date_picker);
				bbuilder.setView(view);
				bbuilder.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(
									DialogInterface dialog,
									int which) {
								PersonalInfoActivity.this.dialog.dismiss();
							}
						});
				bbuilder.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(
									DialogInterface dialog,
									int which) {
								// Builds the date without zero padding, so single-digit months and
								// days stay one digit. Cancelling keeps whatever the picker
								// already wrote into year, month and day, so the next opening
								// starts there.
								birthday_p = year + "-"
								+ month + "-" + day;
								birthday.setText(birthday_p);
								PersonalInfoActivity.this.dialog.dismiss();
							}
						});
				datePicker.init(year, month - 1, day,
						new DatePicker.OnDateChangedListener() {
							@Override
							public void onDateChanged(
									DatePicker view,
									int year,
									int monthOfYear,
									int dayOfMonth) {
								// Qualified because the parameter shadows the field; month and day
								// have differently named parameters.
								PersonalInfoActivity.this.year = year;
								month = monthOfYear + 1;
								day = dayOfMonth;
							}
						});
				dialog = bbuilder.show();
				break;
			// Request codes: 444 real name, 4 nickname, 5 mobile, 6 signature, 7 introduction,
			// each handled in onActivityResult; the hint extra carries the current value.
			case R.id.rl_real_name:
				Intent intentRealName = new Intent(mContext,BlogPostTitleActivity.class);
				intentRealName.putExtra("hint", real_name_p);
				intentRealName.putExtra("title", "姓名");
				startActivityForResult(intentRealName, 444);
				break;
			case R.id.rl_nick_name:
				Intent intentName = new Intent(mContext,BlogPostTitleActivity.class);
				intentName.putExtra("hint", name_p);
				intentName.putExtra("title", "昵称");
				startActivityForResult(intentName, 4);
				break;
			case R.id.rl_signature:
				Intent intentSignature = new Intent(mContext,BlogPostTitleActivity.class);
				intentSignature.putExtra("hint", sign);
				intentSignature.putExtra("title", "签名");
				startActivityForResult(intentSignature, 6);
				break;
			case R.id.ll_company:
				// Restarts the chain at the top level, with an empty parent id and the first
				// level.
				i = 0;
				parent_id = "";
				getCom();
				break;
			case R.id.rl_intro:
				Intent intentIntro = new Intent(mContext,BlogPostTitleActivity.class);
				intentIntro.putExtra("hint", intro_p);
				intentIntro.putExtra("title", "业务介绍");
				startActivityForResult(intentIntro, 7);
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Asks for the children of parent_id; the reply arrives as COMPANY_CHOOSE in
	 * callBackForServerSuccess.
	 */
	private void getCom(){
		getNetWorker().companyChoose(getApplicationContext().getUser_2().getToken(), parent_id);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Non-OK results, such as a cancelled sub-screen or crop, change nothing.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1:
				album(data);
				break;
			case 2:
				camera();
				break;
			case 3:
				// The crop was started with return-data true, so the cropped bitmap comes back in
				// the "data" extra; tempPath then points at the file given as EXTRA_OUTPUT.
				Bitmap bitmap = (Bitmap) data.getExtras().getParcelable(
						"data");
				tempPath = cropPath;
				// 使用下面方法生成圆角图片
				photo.setImageBitmap(ByxImageRoundUtil.getRoundedCornerBitmap(bitmap, mContext));
				break;
			case 444:
				// An empty result keeps the previous value, and the view is set again from the
				// field either way.
				if (!isNull(data.getExtras().getString("content"))) {
					real_name_p = data.getExtras().getString("content");
				}
				real_name.setText(real_name_p);
				break;
			case 4:
				if (!isNull(data.getExtras().getString("content"))) {
					name_p = data.getExtras().getString("content");
				}
				nick_name.setText(name_p);
				break;
			case 5:
				if (!isNull(data.getExtras().getString("tel"))) {
					mobile_p = data.getExtras().getString("tel");
				}
				mobile.setText(mobile_p);
				break;
			case 6:
				if (!isNull(data.getExtras().getString("content"))) {
					sign = data.getExtras().getString("content");
				}
				signature.setText(sign);
				break;
			case 7:
				if (!isNull(data.getExtras().getString("content"))) {
					intro_p = data.getExtras().getString("content");
				}
				intro.setText(intro_p);
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * 处理相册选图结果
	 */
	private void album(Intent data) {
		if (data == null) {
			return;
		}
		// Resolves the picked Uri to a file path by loading its MediaStore DATA column with a
		// CursorLoader, and starts the crop once the load completes.
		Uri selectedImageUri = data.getData();
		String[] proj = { MediaStore.Images.Media.DATA };
		CursorLoader loader = new CursorLoader(mContext);
		loader.setUri(selectedImageUri);
		loader.setProjection(proj);
		loader.registerListener(0,
				new Loader.OnLoadCompleteListener<Cursor>() {

					@Override
					public void onLoadComplete(Loader<Cursor> arg0,
							Cursor cursor) {
						// Reads the first row only; the loader is stopped and the cursor closed
						// after the crop intent is sent.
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
	
	private void editImage(String path, int requestCode) {
		// Every crop uses request code 3, so both album and camera images end up in the same
		// result case.
		File file = new File(path);
		startPhotoZoom(Uri.fromFile(file), requestCode);
	}
	
	/** 开始剪切图片 @param uri */
	private void startPhotoZoom(Uri uri, int requestCode) {
		// 调用系统api,随意截取功能
		Intent intent = new Intent("com.android.camera.action.CROP");
		// 临时存储Uri
		intent.putExtra(MediaStore.EXTRA_OUTPUT, getTempUri());
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		// Asks for a square 150 by 150 crop, returned both as a bitmap extra and into the output
		// file.
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 150);
		intent.putExtra("outputY", 150);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, requestCode);
	}

	/**
	 * 得到保存图片的临时Uri
	 * 
	 */
	private Uri getTempUri() {
		return Uri.fromFile(getTempFile());
	}

	/**
	 * 得到头保存图片的临时文件
	 * 
	 */
	private File getTempFile() {
		// Creates the temp directory if it does not yet exist before a file is placed in it.
		String savedir = XtomFileUtil.getTempFileDir(mContext);
		File dir = new File(savedir);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		// Each call makes a new file name and overwrites cropPath. A failed createNewFile is
		// ignored, and the file is still returned.
		cropPath = savedir + XtomBaseUtil.getFileName() + ".jpg";
		File file = new File(cropPath);
		try {
			file.createNewFile();
		} catch (IOException e) {
		}
		return file;
	}
	
	/**
	 * 处理拍照结果
	 */
	private void camera() {
		// Takes the path of the photo imageWay captured and sends it through the same crop step as
		// an album pick.
		String imagepath = imageWay.getCameraImage();
		editImage(imagepath, 3);
	}
}

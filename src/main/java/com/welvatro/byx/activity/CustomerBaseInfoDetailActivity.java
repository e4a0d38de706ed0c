/*
 * Shows one customer's base profile, fetched by id, and lets the user switch into an edit mode and
 * save changes. init sends the detail request; the base-class callbacks show or close a progress
 * dialog around each request, and a successful GET_DETAIL copies the customer into the string
 * fields and the views through setData. Tapping the right title text makes the rows clickable,
 * shows their edit icons and rewires that text to check the required fields and send
 * BASE_DATA_SAVE. Each row either opens a dialog that writes its field directly or starts an
 * editor whose result returns to onActivityResult by request code. The avatar goes from album or
 * camera into a crop, and its file path ends in tempPath for the save.
 */
package com.welvatro.byx.activity;

import android.annotation.SuppressLint;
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
import android.widget.DatePicker;
import android.widget.DatePicker.OnDateChangedListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvatro.byx.ByxActivity;
import com.welvatro.byx.ByxArrayResult;
import com.welvatro.byx.ByxBaseResult;
import com.welvatro.byx.ByxHttpInformation;
import com.welvatro.byx.ByxImageRoundUtil;
import com.welvatro.byx.ByxImageWay;
import com.welvatro.byx.ByxNetTask;
import com.welvatro.byx.R;
import com.welvatro.byx.entity.Customer;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Calendar;

import xtom.frame.util.XtomBaseUtil;
import xtom.frame.util.XtomFileUtil;

public class CustomerBaseInfoDetailActivity extends ByxActivity {
	private TextView title, right;
	private TextView type, name, mobile, sex, birthday, company, company_add,
			company_tel, income, home_add, home_tel, hobby, marker;
	/**
	 * Row containers; they become clickable and get the shared listener only once edit mode
	 * starts.
	 */
	private LinearLayout customer_photo, customer_type, customer_name,

	customer_mobile, customer_sex, customer_birthday, customer_company,

	customer_company_add, customer_company_tel, customer_income,

	customer_home_add, customer_home_tel, customer_hobby, customer_marker;

	/**
	 * Edit icons, one per row, made visible by setvisbility when editing begins.
	 */
	private ImageButton ib_photo, ib_type, ib_name, ib_mobile, ib_sex,
			ib_birthday, ib_company, ib_company_add, ib_company_tel, ib_income,
			ib_home_add, ib_home_tel, ib_hobby, ib_marker;

	/**
	 * Options of the type dialog, looked up again from its freshly inflated layout each time that
	 * dialog opens.
	 */
	private RelativeLayout zheng_customer, relative, A_zhun, B_zhun, C_zhun,
			Z_zhun;

	private ImageButton back;
	private ImageView photo;

	private DatePicker datePicker;
	private Dialog dateDialog;
	private NumberPicker pickerYear, pickerMonth, pickerDay;
	/**
	 * Date for the birthday picker, with a 1-based month (January is 1); init seeds it with today
	 * and onDateChanged keeps it in step with the picker, whose months are 0-based.
	 */
	private int year, month, day;
	// 选择框
	private Dialog dialog, typeDialog;

	// 传递过去的值
	private String tempPath = "";
	/**
	 * cropPath names the file the crop writes to, while tempPath is the avatar path that
	 * baseDataSave sends; before any crop result arrives the save sends an empty string.
	 */
	private String cropPath = "";
	// 头像拍照
	private ByxImageWay imageWay;

	/**
	 * Edit state sent by baseDataSave; setData fills it from the fetched customer and each dialog
	 * or editor result overwrites one value.
	 */
	private String main_type = "", sec_type = "", comLatitude = "",
			homeLatitude = "", comLongitude = "", homeLongitude = "", date = "",
			name_p = "", mobile_p = "", sex_p = "", birthday_p = "",
			company_p = "", company_address = "", company_phone = "",
			home_address = "", home_phone = "", hobby_p = "", marker_p = "";
	/**
	 * id comes from the customer_id extra; salary stays null until setData runs.
	 */
	private String id, salary;
	private Customer customer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.customer_base_info_modify);
		super.onCreate(savedInstanceState);
		// onActivityResult treats request code 1 as an album pick and 2 as a camera shot, the two
		// sources imageWay offers.
		imageWay = new ByxImageWay(this, 1, 2);
	}

	/**
	 * Shows a progress message before each of the two requests this screen makes; other request
	 * kinds pass through untouched.
	 */
	@Override
	protected void callBeforeDataBack(ByxNetTask netTask) {
		ByxHttpInformation info = netTask
				.getHttpInformation();
		switch (info) {
		case GET_DETAIL:// 获取客户详情
			showProgressDialog("正在获取客户详情,请稍候");
			break;
		case BASE_DATA_SAVE:// 基本资料保存
			showProgressDialog("正在保存,请稍候");
			break;

		default:
			break;
		}
	}

	/**
	 * Closes the progress dialog opened in callBeforeDataBack for the matching request kind.
	 */
	@Override
	protected void callAfterDataBack(ByxNetTask netTask) {
		ByxHttpInformation info = netTask
				.getHttpInformation();
		switch (info) {
		case GET_DETAIL:// 获取客户详情
			cancelProgressDialog();
			break;
		case BASE_DATA_SAVE:// 基本资料保存
			cancelProgressDialog();
			break;

		default:
			break;
		}
	}

	/**
	 * A detail result is cast to an array result and only its first customer is used; a save
	 * result shows the server message and closes the screen.
	 */
	@Override
	protected void callBackForServerSuccess(ByxNetTask netTask,
			ByxBaseResult baseResult) {
		ByxHttpInformation info = netTask
				.getHttpInformation();
		switch (info) {
		case GET_DETAIL:// 获取客户详情
			ByxArrayResult<Customer> cusResult = (ByxArrayResult<Customer>) baseResult;
			// get(0) needs at least one object; an empty list throws IndexOutOfBoundsException
			// here.
			customer = cusResult.getObjects().get(0);
			setData(customer);
			break;
		case BASE_DATA_SAVE:// 基本资料保存
			showTextDialog(baseResult.getMsg());
			finish();
			break;

		default:
			break;
		}
	}

	/**
	 * Copies the customer into the edit-state fields first, so saving without edits sends the
	 * loaded values back, then loads the avatar and fills each view.
	 */
	private void setData(Customer customer) {

		main_type = customer.getMain_type();
		sec_type = customer.getSec_type();
		name_p = customer.getName();
		mobile_p = customer.getMobile();
		sex_p = customer.getSex();
		birthday_p = customer.getBirthday();
		company_p = customer.getCompany();
		company_address = customer.getCompany_address();
		comLatitude = customer.getCompany_lat();
		comLongitude = customer.getCompany_lng();
		company_phone = customer.getCompany_phone();
		salary = customer.getSalary();
		home_address = customer.getHome_address();
		homeLatitude = customer.getHome_lat();
		homeLongitude = customer.getHome_lng();
		home_phone = customer.getHome_phone();
		hobby_p = customer.getHobby();
		marker_p = customer.getContent();

		// A malformed avatar URL is only logged and the rest still fills; a null avatar also makes
		// new URL throw MalformedURLException.
		try {
			loadImageCorner(new URL(customer.getAvatar()), photo, 500);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}

		// Maps the type codes to a label: main type 1 with sec type 1 to 4 gives the A, B, C or Z
		// prospect label, 2 gives 客户 and 3 gives 亲友. For example main 1 and sec 3 yield C类准客户; any
		// other pair leaves the label empty. equals is called on the returned values, so a null
		// main or sec type throws.
		String customerStyle = "";
		if (customer.getMain_type().equals("1")) {
			if (customer.getSec_type().equals("1")) {
				customerStyle = "A类准客户";
			}
			if (customer.getSec_type().equals("2")) {
				customerStyle = "B类准客户";
			}
			if (customer.getSec_type().equals("3")) {
				customerStyle = "C类准客户";
			}
			if (customer.getSec_type().equals("4")) {
				customerStyle = "Z类准客户";
			}
		}
		if (customer.getMain_type().equals("2")) {
			customerStyle = "客户";
		}
		if (customer.getMain_type().equals("3")) {
			customerStyle = "亲友";
		}
		type.setText(customerStyle);
		name.setText(customer.getName());
		mobile.setText(customer.getMobile());
		// Any sex code other than "1", null included, shows as 女.
		sex.setText("1".equals(customer.getSex()) ? "男" : "女");
		// 0000-00-00 counts as unset and leaves the birthday view unchanged.
		if (!"0000-00-00".equals(customer.getBirthday())) {
			birthday.setText(customer.getBirthday());
		}
		if (!isNull(customer.getCompany())) {
			company.setText(customer.getCompany());
		}
		if (!isNull(customer.getCompany_address())) {
			company_add.setText(customer.getCompany_address());
		}
		if (!isNull(customer.getCompany_phone())) {
			company_tel.setText(customer.getCompany_phone());
		}
		// A salary of "0" counts as unset as well as an empty one; it is shown without the 万
		// suffix that a returned income adds.
		if (!isNull(customer.getSalary()) && !"0".equals(customer.getSalary())) {
			income.setText(customer.getSalary());
		}
		if (!isNull(customer.getHome_address())) {
			home_add.setText(customer.getHome_address());
		}
		if (!isNull(customer.getHome_phone())) {
			home_tel.setText(customer.getHome_phone());
		}
		if (!isNull(customer.getHobby())) {
			hobby.setText(customer.getHobby());
		}
		if (!isNull(customer.getContent())) {
			marker.setText(customer.getContent());
		}

	}

	/**
	 * Both request kinds show the message returned by the server.
	 */
	@Override
	protected void callBackForServerFailed(ByxNetTask netTask,
			ByxBaseResult baseResult) {
		ByxHttpInformation info = netTask
				.getHttpInformation();
		switch (info) {
		case GET_DETAIL:// 获取客户详情
			showTextDialog(baseResult.getMsg());
			break;
		case BASE_DATA_SAVE:// 基本资料保存
			showTextDialog(baseResult.getMsg());
			break;

		default:
			break;
		}
	}

	/**
	 * A failure with no server result, so fixed text is shown instead; failedType is not used.
	 */
	@Override
	protected void callBackForGetDataFailed(ByxNetTask netTask, int failedType) {
		ByxHttpInformation info = netTask
				.getHttpInformation();
		switch (info) {
		case GET_DETAIL:// 获取客户详情
			showTextDialog("获取详情失败");
			break;
		case BASE_DATA_SAVE:// 基本资料保存
			showTextDialog("基本信息保存失败");
			break;

		default:
			break;
		}
	}

	/**
	 * Binds every view, then calls init, which sends id; getExras must therefore have stored id
	 * before findView runs.
	 */
	@Override
	protected void findView() {
		title = (TextView) findViewById(R.id.title);
		back = (ImageButton) findViewById(R.id.title_left);
		right = (TextView) findViewById(R.id.title_right_text);

		customer_photo = (LinearLayout) findViewById(R.id.customer_photo);
		customer_type = (LinearLayout) findViewById(R.id.customer_type);
		customer_name = (LinearLayout) findViewById(R.id.customer_name);
		customer_mobile = (LinearLayout) findViewById(R.id.customer_mobile);
		customer_sex = (LinearLayout) findViewById(R.id.customer_sex);
		customer_birthday = (LinearLayout) findViewById(R.id.customer_birthday);
		customer_company = (LinearLayout) findViewById(R.id.customer_company);
		customer_company_add = (LinearLayout) findViewById(R.id.customer_company_add);
		customer_company_tel = (LinearLayout) findViewById(R.id.customer_company_tel);
		customer_income = (LinearLayout) findViewById(R.id.customer_income);
		customer_home_add = (LinearLayout) findViewById(R.id.customer_home_add);
		customer_home_tel = (LinearLayout) findViewById(R.id.customer_home_tel);
		customer_hobby = (LinearLayout) findViewById(R.id.customer_hobby);
		customer_marker = (LinearLayout) findViewById(R.id.customer_marker);

		photo = (ImageView) findViewById(R.id.photo);
		type = (TextView) findViewById(R.id.type);
		name = (TextView) findViewById(R.id.name);
		mobile = (TextView) findViewById(R.id.mobile);
		sex = (TextView) findViewById(R.id.sex);
		birthday = (TextView) findViewById(R.id.birthday);
		company = (TextView) findViewById(R.id.company);
		company_add = (TextView) findViewById(R.id.company_add);
		company_tel = (TextView) findViewById(R.id.company_tel);
		income = (TextView) findViewById(R.id.income);
		home_add = (TextView) findViewById(R.id.home_add);
		home_tel = (TextView) findViewById(R.id.home_tel);
		hobby = (TextView) findViewById(R.id.hobby);
		marker = (TextView) findViewById(R.id.marker);

		ib_photo = (ImageButton) findViewById(R.id.ib_photo);
		ib_type = (ImageButton) findViewById(R.id.ib_type);
		ib_name = (ImageButton) findViewById(R.id.ib_name);
		ib_mobile = (ImageButton) findViewById(R.id.ib_mobile);
		ib_sex = (ImageButton) findViewById(R.id.ib_sex);
		ib_birthday = (ImageButton) findViewById(R.id.ib_birthday);
		ib_company = (ImageButton) findViewById(R.id.ib_company);
		ib_company_add = (ImageButton) findViewById(R.id.ib_company_add);
		ib_company_tel = (ImageButton) findViewById(R.id.ib_company_tel);
		ib_income = (ImageButton) findViewById(R.id.ib_income);
		ib_home_add = (ImageButton) findViewById(R.id.ib_home_add);
		ib_home_tel = (ImageButton) findViewById(R.id.ib_home_tel);
		ib_hobby = (ImageButton) findViewById(R.id.ib_hobby);
		ib_marker = (ImageButton) findViewById(R.id.ib_marker);
		init();
	}

	/**
	 * Seeds the picker date with today, then asks for the customer's detail; the answer arrives
	 * through the callbacks above.
	 */
	private void init() {
		title.setText("基本资料");
		right.setText("编辑");
		Calendar c = Calendar.getInstance();
		year = c.get(Calendar.YEAR);
		// Calendar.MONTH is 0-based, so March reads as 2 and is stored as 3.
		month = c.get(Calendar.MONTH) + 1;
		day = c.get(Calendar.DAY_OF_MONTH);
		getNetWorker().getDetail(
				getApplicationContext().getUser_2().getToken(), id);
	}

	private void setvisbility() {
		ib_photo.setVisibility(View.VISIBLE);
		ib_name.setVisibility(View.VISIBLE);
		ib_type.setVisibility(View.VISIBLE);
		ib_mobile.setVisibility(View.VISIBLE);
		ib_sex.setVisibility(View.VISIBLE);
		ib_birthday.setVisibility(View.VISIBLE);
		ib_company.setVisibility(View.VISIBLE);
		ib_company_add.setVisibility(View.VISIBLE);
		ib_company_tel.setVisibility(View.VISIBLE);
		ib_income.setVisibility(View.VISIBLE);
		ib_home_add.setVisibility(View.VISIBLE);
		ib_home_tel.setVisibility(View.VISIBLE);
		ib_hobby.setVisibility(View.VISIBLE);
		ib_marker.setVisibility(View.VISIBLE);

	}

	/**
	 * getExtras returns null when the starting intent carries no extras, and this line then
	 * throws.
	 */
	@Override
	protected void getExras() {
		id = getIntent().getExtras().getString("customer_id");
	}

	/**
	 * Only back and the right title text listen at first, so rows stay inert in view mode.
	 */
	@Override
	protected void setListener() {
		back.setOnClickListener(listener);
		right.setOnClickListener(listener);
	}

	/**
	 * Enters edit mode: rows become clickable, icons appear and listeners are attached; calling it
	 * again sets the same state once more.
	 */
	private void setClickable() {

		customer_photo.setClickable(true);
		customer_type.setClickable(true);
		customer_name.setClickable(true);
		customer_mobile.setClickable(true);
		customer_sex.setClickable(true);
		customer_birthday.setClickable(true);
		customer_company.setClickable(true);
		customer_company_add.setClickable(true);
		customer_company_tel.setClickable(true);
		customer_income.setClickable(true);
		customer_home_add.setClickable(true);
		customer_home_tel.setClickable(true);
		customer_hobby.setClickable(true);
		customer_marker.setClickable(true);
		setvisbility();
		setOnclick();
	}

	private void setOnclick() {
		customer_photo.setOnClickListener(listener);
		customer_type.setOnClickListener(listener);
		customer_name.setOnClickListener(listener);
		customer_mobile.setOnClickListener(listener);
		customer_sex.setOnClickListener(listener);
		customer_birthday.setOnClickListener(listener);
		customer_company.setOnClickListener(listener);
		customer_company_add.setOnClickListener(listener);
		customer_company_tel.setOnClickListener(listener);
		customer_income.setOnClickListener(listener);
		customer_home_add.setOnClickListener(listener);
		customer_home_tel.setOnClickListener(listener);
		customer_hobby.setOnClickListener(listener);
		customer_marker.setOnClickListener(listener);
		// Replaces the shared listener on the right text, so after editing begins a tap saves
		// instead of entering edit mode again.
		right.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Type, name and mobile are required, checked in this order with only the first
				// failure reported; the other fields may be empty or null and are sent as they
				// are.
				if (isNull(main_type)) {
					showTextDialog("请选择客户类型");

				} else if (isNull(name_p)) {
					showTextDialog("客户姓名不能为空");

				} else if (isNull(mobile_p)) {
					showTextDialog("客户手机号码不能为空");

				} else {
					// For both addresses the longitude is passed before the latitude; tempPath
					// carries the cropped avatar path or an empty string.
					getNetWorker()
							.baseDataSave(
									getApplicationContext().getUser_2()
											.getToken(),
									id,
									tempPath,
									main_type,
									sec_type,
									name_p,
									mobile_p,
									sex_p,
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
									hobby_p,
									marker_p);

				}

			}
		});
	}

	/**
	 * Runs only for RESULT_OK, so a cancelled result skips every case and super as well. Codes 1
	 * and 2 are photo sources, 3 is the crop, and 4 to 13 are the field editors started from the
	 * listener.
	 */
	@SuppressWarnings("deprecation")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {

			switch (requestCode) {
			case 1:
				// Album pick: resolves the file path, then starts the crop under code 3.
				album(data);
				break;
			case 2:
				// Camera shot: data is not read here; the image path comes from imageWay.
				camera();
				break;
			case 3: {
				tempPath = cropPath;
				// The preview uses the bitmap returned in the extras because return-data was
				// requested, while the upload uses the file at cropPath.
				Bitmap bitmap = data.getExtras().getParcelable("data");
				photo.setImageBitmap(ByxImageRoundUtil
						.getRoundedCornerBitmap(bitmap, mContext));
				break;
			}
			case 4:
				// Each editor result keeps the old value when the returned string is empty or
				// null, but the view is rewritten either way; the company coordinates change only
				// together with a non-empty address.
				if (!isNull(data.getExtras().getString("com_add"))) {
					company_address = data.getExtras().getString("com_add");
					comLatitude = data.getExtras().getString("latitude");
					comLongitude = data.getExtras().getString("longitude");

				}
				company_add.setText(company_address);

				break;
			case 5:
				if (!isNull(data.getExtras().getString("com_tel"))) {
					company_phone = data.getExtras().getString("com_tel");
				}
				company_tel.setText(company_phone);
				break;
			case 6:
				if (!isNull(data.getExtras().getString("income"))) {
					salary = data.getExtras().getString("income");
				}
				// The suffix is for display only; salary keeps the bare value sent on save, so a
				// returned 12 shows 12万 and sends 12.
				income.setText(salary + "万");

				break;
			case 7:
				if (!isNull(data.getExtras().getString("home_add"))) {
					home_address = data.getExtras().getString("home_add");
					homeLatitude = data.getExtras().getString("latitude");
					homeLongitude = data.getExtras().getString("longitude");
				}
				home_add.setText(home_address);
				break;
			case 8:
				if (!isNull(data.getExtras().getString("home_tel"))) {
					home_phone = data.getExtras().getString("home_tel");
				}
				home_tel.setText(home_phone);
				break;
			case 9:
				if (!isNull(data.getExtras().getString("content"))) {
					hobby_p = data.getExtras().getString("content");
				}
				hobby.setText(hobby_p);
				break;
			case 10:
				if (!isNull(data.getExtras().getString("marker"))) {
					marker_p = data.getExtras().getString("marker");
				}
				marker.setText(marker_p);
				break;
			case 11:
				if (!isNull(data.getExtras().getString("name"))) {
					name_p = data.getExtras().getString("name");
				}
				name.setText(name_p);
				break;
			case 12:
				if (!isNull(data.getExtras().getString("tel"))) {
					mobile_p = data.getExtras().getString("tel");
				}
				mobile.setText(mobile_p);
				break;
			case 13:
				if (!isNull(data.getExtras().getString("content"))) {
					company_p = data.getExtras().getString("content");
				}
				company.setText(company_p);
				break;
			default:
				break;
			}

			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * 监听
	 */
	private OnClickListener listener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// One listener serves the title buttons and every row, switching on the clicked view's
			// id.
			switch (v.getId()) {
			case R.id.title_left:
				finish();
				break;

			case R.id.title_right_text:
				// The first tap enters edit mode; setClickable then swaps the listener on this
				// text for the save handler.
				right.setText("保存");
				setClickable();
				break;
			case R.id.customer_photo:
				imageWay.show();
				break;
			case R.id.customer_type:
				// Opens only after the detail has loaded and not for a customer loaded with main
				// type 2; the test uses the fetched customer, not a type chosen earlier here.
				if (customer != null && !"2".equals(customer.getMain_type())) {
					AlertDialog.Builder typeBuilder = new Builder(mContext);
					typeBuilder.setTitle("选择客户分类");
					View typeView = LayoutInflater.from(mContext).inflate(
							R.layout.customer_type, null);
					zheng_customer = (RelativeLayout) typeView
							.findViewById(R.id.customer);
					relative = (RelativeLayout) typeView
							.findViewById(R.id.relative);
					A_zhun = (RelativeLayout) typeView.findViewById(R.id.A);
					B_zhun = (RelativeLayout) typeView.findViewById(R.id.B);
					C_zhun = (RelativeLayout) typeView.findViewById(R.id.C);
					Z_zhun = (RelativeLayout) typeView.findViewById(R.id.Z);
					// Each prospect grade stores main type 1 with sec type 1 to 4, the reverse of
					// the mapping in setData.
					A_zhun.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							type.setText("A类准客户");
							main_type = "1";
							sec_type = "1";
							typeDialog.dismiss();
						}
					});
					B_zhun.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							type.setText("B类准客户");
							main_type = "1";
							sec_type = "2";
							typeDialog.dismiss();
						}
					});
					C_zhun.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							type.setText("C类准客户");
							main_type = "1";
							sec_type = "3";
							typeDialog.dismiss();
						}
					});
					Z_zhun.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							type.setText("Z类准客户");
							main_type = "1";
							sec_type = "4";
							typeDialog.dismiss();
						}
					});
					relative.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							// This test also reads the loaded main type, so a customer loaded as
							// type 1 cannot become 亲友 even after another type was picked in this
							// dialog.
							if ("1".equals(customer.getMain_type())) {
								showTextDialog("准客户不能转换为亲友");
							} else {
								type.setText("亲友");
								main_type = "3";
								sec_type = "";
								typeDialog.dismiss();
							}

						}
					});
					zheng_customer.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							type.setText("客户");
							main_type = "2";
							sec_type = "";
							typeDialog.dismiss();
						}
					});
					typeBuilder.setView(typeView);
					// show returns the dialog kept in typeDialog, which each option dismisses
					// after storing its codes.
					typeDialog = typeBuilder.show();
				}
				break;
			case R.id.customer_name:
				Intent intent = new Intent(mContext, CustomerNameActivity.class);
				intent.putExtra("hint", name_p);
				startActivityForResult(intent, 11);
				break;
			case R.id.customer_mobile:
				Intent intentTel = new Intent(mContext,
						CustomerTelActivity.class);
				intentTel.putExtra("hint", mobile_p);
				startActivityForResult(intentTel, 12);
				break;
			case R.id.customer_sex:
				Builder builder = new AlertDialog.Builder(mContext);
				// The current label picks the preselected item: 女 selects index 1, anything else
				// index 0.
				String ss = sex.getText().toString().trim();
				builder.setTitle("选择性别").setSingleChoiceItems(
						new String[] { "男", "女" },
						"女".equals(ss) ? 1 : 0,
						new android.content.DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								switch (which) {
								case 0:
									sex.setText("男");
									// 男 is stored as "1" and 女 as "0", matching setData, which
									// shows "1" as 男.
									sex_p = "1";
									CustomerBaseInfoDetailActivity.this.dialog.dismiss();
									break;
								case 1:
									sex.setText("女");
									sex_p = "0";
									CustomerBaseInfoDetailActivity.this.dialog.dismiss();
									break;
								default:
									break;
								}
							}
						});
				// dialog is shared with the birthday dialog, and the handlers dismiss whichever
				// was stored last, which is this one while it is open.
				dialog = builder.show();
				break;
			case R.id.customer_birthday:
				AlertDialog.Builder bbuilder = new Builder(mContext);
				View view = LayoutInflater.from(mContext).inflate(
						R.layout.date_picker_1, null);
				datePicker = (DatePicker) view.findViewById(R.id.date_picker);
				bbuilder.setView(view);
				bbuilder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						CustomerBaseInfoDetailActivity.this.dialog.dismiss();
					}
				});
				bbuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Built from the values onDateChanged stored, with no zero padding of
						// month or day, unlike the 0000-00-00 form tested in setData.
						birthday_p = year + "-" + month + "-" + day;
						birthday.setText(birthday_p);
						CustomerBaseInfoDetailActivity.this.dialog.dismiss();
					}
				});
				// The picker wants a 0-based month, hence month - 1 here and + 1 in onDateChanged;
				// it opens at the last held date, which follows scrolling even when the user then
				// cancels.
				datePicker.init(year, month - 1, day,
						new OnDateChangedListener() {
							@Override
							public void onDateChanged(DatePicker view,
									int year, int monthOfYear, int dayOfMonth) {
								CustomerBaseInfoDetailActivity.this.year = year;
								CustomerBaseInfoDetailActivity.this.month = monthOfYear + 1;
								CustomerBaseInfoDetailActivity.this.day = dayOfMonth;
							}
						});
				dialog = bbuilder.show();
				break;
			// BlogPostTitleActivity serves both company (code 13) and hobby (code 9), told apart
			// by the title extra; both answers return under the content key.
			case R.id.customer_company:
				Intent intentCom = new Intent(mContext,
						BlogPostTitleActivity.class);
				intentCom.putExtra("title", "单位");
				intentCom.putExtra("hint", company_p);

				startActivityForResult(intentCom, 13);
				break;
			case R.id.customer_company_add:
				Intent intentComAdd = new Intent(mContext,
						CustomerComAddActivity.class);
				intentComAdd.putExtra("hint", company_address);
				startActivityForResult(intentComAdd, 4);
				break;
			case R.id.customer_company_tel:
				Intent intentComTel = new Intent(mContext,
						CustomerComTelActivity.class);
				intentComTel.putExtra("hint", company_phone);
				startActivityForResult(intentComTel, 5);
				break;
			case R.id.customer_income:
				Intent intentIncome = new Intent(mContext,
						CustomerIncomeActivity.class);
				intentIncome.putExtra("hint", salary);
				startActivityForResult(intentIncome, 6);
				break;
			case R.id.customer_home_add:
				Intent intentHomeAdd = new Intent(mContext,
						CustomerHomeAddActivity.class);
				intentHomeAdd.putExtra("hint", home_address);
				startActivityForResult(intentHomeAdd, 7);
				break;
			case R.id.customer_home_tel:
				Intent intentHomeTel = new Intent(mContext,
						CustomerHomeTelActivity.class);
				intentHomeTel.putExtra("hint", home_phone);
				startActivityForResult(intentHomeTel, 8);
				break;
			case R.id.customer_hobby:
				Intent intentHobby = new Intent(mContext,
						BlogPostTitleActivity.class);
				intentHobby.putExtra("title", "爱好");
				intentHobby.putExtra("hint", hobby_p);

				startActivityForResult(intentHobby, 9);
				break;
			// Unlike the other editors, no hint is passed, so the marker editor opens without the
			// current text.
			case R.id.customer_marker:
				Intent intentMarker = new Intent(mContext,
						CustomerMarkerActivity.class);

				startActivityForResult(intentMarker, 10);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 调用相册截取照片
	 * 
	 * @param data
	 */
	private void album(Intent data) {
		// A null result intent is ignored; the file path is read asynchronously through a
		// CursorLoader over the DATA column of the picked image's URI.
		if (data != null) {

			Uri selectedImageUri = data.getData();

			String[] proj = { MediaStore.Images.Media.DATA };

			final CursorLoader loader = new CursorLoader(mContext);
			loader.setUri(selectedImageUri);
			loader.setProjection(proj);
			loader.registerListener(0, new OnLoadCompleteListener<Cursor>() {
				@Override
				public void onLoadComplete(Loader<Cursor> arg0, Cursor cursor) {
					int columnIndex = cursor
							.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
					cursor.moveToFirst();

					// The first row's DATA column gives the file path, which the crop then opens
					// as a file URI.
					String imagepath = cursor.getString(columnIndex);
					editImage(imagepath, 3);
					// The loader is stopped and the cursor closed once the path is read, so the
					// listener handles this single load.
					loader.stopLoading();
					cursor.close();

				}
			});
			loader.startLoading();
		}
	}

	/**
	 * 编辑图片
	 * 
	 * @param path
	 */

	private void editImage(String path, int requestCode) {
		// requestCode is 3 from both callers, so every crop result lands in the crop case of
		// onActivityResult.
		File file = new File(path);
		startPhotoZoom(Uri.fromFile(file), requestCode);

	}

	/**
	 * 裁剪图片
	 * 
	 * @param uri
	 * @param requestCode
	 */
	private void startPhotoZoom(Uri uri, int requestCode) {

		// Asks a crop activity for a square 150 by 150 image written to a new temp file and also
		// returned as a bitmap in the result extras, which the crop case reads.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.putExtra("output", getTempUri());
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		// X方向上的比例
		intent.putExtra("aspectX", 1);
		// Y方向上的比例
		intent.putExtra("aspectY", 1);

		// 裁剪区的宽
		intent.putExtra("outputX", 150);
		// 裁剪区域的高
		intent.putExtra("outputY", 150);

		intent.putExtra("return-data", true);
		startActivityForResult(intent, requestCode);
	}

	/**
	 * 返回一个地址
	 */
	@SuppressWarnings("static-access")
	private Uri getTempUri() {
		// Each call creates a new temp file and moves cropPath to it.
		return Uri.fromFile(getTempFile());
	}

	/**
	 * 图片截取之后的本地地址
	 * 
	 */
	@SuppressLint("SdCardPath")
	private File getTempFile() {
		// The temp directory is created when missing, before the file name is built under it.
		String savedir = XtomFileUtil.getTempFileDir(mContext);
		File dir = new File(savedir);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		// Side effect: cropPath is replaced here; it becomes the file uploaded on save only when
		// the crop request completes.
		cropPath = savedir + XtomBaseUtil.getFileName() + ".jpg";
		File file = new File(cropPath);
		try {
			// A failure to create the file is ignored; its path is still returned and handed to
			// the crop intent.
			file.createNewFile();
		} catch (IOException e) {
		}
		return file;
	}

	/**
	 * 调用相机
	 */
	private void camera() {

		// Takes the path imageWay holds for the camera shot and sends it to the same crop step as
		// album picks.
		String imagepath = imageWay.getCameraImage();
		editImage(imagepath, 3);
	}

}

/*
 * Builds a visit plan from a picked customer, a picked customer address and a picked future time,
 * then uploads it. Location updates start when the screen opens and stop once a place has been
 * found. Pressing 上传 first checks the customer and the chosen time. It then geocodes the chosen
 * address asynchronously, and geocodeListener submits the plan with the resulting coordinates. The
 * network callbacks show progress and results for the ADD_PLAN request only, and a server success
 * closes the screen.
 */
package com.welvatro.byx.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.welvatro.byx.ByxActivity;
import com.welvatro.byx.ByxBaseResult;
import com.welvatro.byx.ByxHttpInformation;
import com.welvatro.byx.ByxNetTask;
import com.welvatro.byx.R;
import com.welvatro.byx.entity.Customer;

import java.net.MalformedURLException;
import java.net.URL;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * 添加拜访计划
 */
public class VisitPlanAddActivity extends ByxActivity {
	/**
	 * Rows opened by tapping: customer picker, time picker dialog and address chooser dialog.
	 */
	private RelativeLayout addCustomer, addTime, addAdd;

	private TextView title, name, right;
	private ImageButton left;
	private TextView add_time, add_add;
	private ImageView iv_photo;
	private TextView home_address, company_address;
	private LinearLayout ll_home, ll_company;
	private LocationManagerProxy lmp;
	private String city;
	private GeocodeAddress address_geo;
	/**
	 * Coordinates kept as strings and sent as-is with the plan. They stay empty until a geocode
	 * hit or a request-code-2 result fills them, so the "continue anyway" path may send empty
	 * strings.
	 */
	private String lat = "";
	private String lng = "";
	private Customer customer;
	/**
	 * dialog holds the time picker, addDialog the address chooser and alertDialog the confirm
	 * prompt. Each is assigned from builder.show(), which returns before any of its buttons can be
	 * clicked.
	 */
	private Dialog dialog, addDialog, alertDialog;
	private Integer currentPage = 0;
	private String keytype = "1";
	private String keyid = "0";
	private DatePicker datePicker;
	private TimePicker timePicker;
	/**
	 * time is the full label text; date_p ("yyyy-MM-dd") and time_p ("HH:mm") are the separate
	 * parts sent with the plan. All three are set only by the time dialog's 确定.
	 */
	private String time, date_p, time_p;
	private Date nowDate;
	/**
	 * The chosen plan time, in Calendar fields with a 0-based month; init seeds it with the same
	 * values as the *_now set.
	 */
	private int year, month, day, hour, minute;
	/**
	 * Snapshot of the moment init ran; the upload check compares against this snapshot, not
	 * against the time of the click.
	 */
	private int year_now, month_now, day_now, hour_now, minute_now;
	private GeocodeSearch geocoderSearch;
	/**
	 * The customer address picked in the chooser, or the request-code-2 result; this is the text
	 * that gets geocoded and uploaded.
	 */
	private String address = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.visit_plan_add);
		super.onCreate(savedInstanceState);
		lmp = LocationManagerProxy.getInstance(mContext);
		// Requests updates from the "lbs" provider at most every 2000 ms or every 10 m moved.
		lmp.requestLocationUpdates("lbs", 2000L, 10.0F,
				locationListener);
		geocoderSearch = new GeocodeSearch(mContext);
		geocoderSearch.setOnGeocodeSearchListener(geocodeListener);
	}

	@Override
	protected void onDestroy() {
		stopLocation();
		super.onDestroy();
	}

	/**
	 * removeUpdates and destory run only when a proxy exists, and nulling it afterwards makes a
	 * second call, such as from onDestroy after the listener already stopped, a no-op.
	 */
	private void stopLocation() {
		if (lmp != null) {
			lmp.removeUpdates(locationListener);
			lmp.destory();
		}
		lmp = null;
	}

	/**
	 * Receives the result of addPlan's forward geocode and performs the actual upload.
	 */
	private GeocodeSearch.OnGeocodeSearchListener geocodeListener = new GeocodeSearch.OnGeocodeSearchListener() {

		@Override
		public void onRegeocodeSearched(RegeocodeResult arg0, int arg1) {

		}

		@Override
		public void onGeocodeSearched(GeocodeResult result, int rcode) {
			log_i("rcode----------" + rcode);
			// Status 0 with a non-empty list means a match; the first entry is used. Status 0 with
			// no entries asks the user whether to upload without new coordinates.
			if (rcode == 0) {
				if (result != null
						&& result.getGeocodeAddressList() != null
						&& result.getGeocodeAddressList().size() > 0) {
					address_geo = result.getGeocodeAddressList().get(0);
				} else {

					// Closes the time picker dialog; it exists here because passing the time check
					// requires its 确定 to have run.
					dialog.cancel();
					AlertDialog.Builder builder = new AlertDialog.Builder(
							mContext);
					builder.setTitle("提示");
					builder.setMessage("该地址可能无法在地图上显示，是否确定继续添加？");
					builder.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									alertDialog.dismiss();

								}
							});
					builder.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {

									// Uploads with whatever lat/lng already hold, since this
									// geocode produced no coordinates.
									getNetWorker().addPlan(
											getApplicationContext()
													.getUser_2().getToken(),
											customer.getId(), date_p, time_p,
											address, lng, lat);

									alertDialog.dismiss();
								}
							});
					alertDialog = builder.show();
					return;
				}

			}

			// Any nonzero status ends with the generic failure message and no upload.
			if (rcode != 0) {
				showTextDialog("添加失败");
				return;
			}
			log_i("Latitude---"
					+ address_geo.getLatLonPoint().getLatitude());
			log_i("Longitude---"
					+ address_geo.getLatLonPoint().getLongitude());
			// Converts the matched point to strings that overwrite any earlier coordinates before
			// the upload.
			lat = address_geo.getLatLonPoint().getLatitude()
					+ "";
			lng = address_geo.getLatLonPoint().getLongitude()
					+ "";
			dialog.cancel();
			getNetWorker().addPlan(
					getApplicationContext().getUser_2()
							.getToken(), customer.getId(),
					date_p, time_p, address, lng, lat);

		}
	};

	private AMapLocationListener locationListener = new AMapLocationListener() {

		@Override
		public void onStatusChanged(String provider, int i, Bundle bundle) {

		}

		@Override
		public void onProviderEnabled(String provider) {

		}

		@Override
		public void onProviderDisabled(String provider) {

		}

		@Override
		public void onLocationChanged(Location arg0) {

		}

		// Records the located city and, in the else branch, stops further updates so location runs
		// only until a place string has been composed.
		@Override
		public void onLocationChanged(AMapLocation aLocation) {
			float accuracy = aLocation.getAccuracy();
			String province = aLocation.getProvince();
			String city = aLocation.getCity();
			String district = aLocation.getDistrict();
			String add = province + city + district;
			Double lat = aLocation.getLatitude();
			Double lng = aLocation.getLongitude();

			// Qualified assignment because the local city shadows the field.
			VisitPlanAddActivity.this.city = city;
			if (add == null || add == "") {
			} else {
				stopLocation();
			}
		}
	};

	/**
	 * Shows a blocking progress dialog while the plan upload runs; callAfterDataBack closes it.
	 */
	@Override
	protected void callBeforeDataBack(ByxNetTask netTask) {
		ByxHttpInformation information = netTask.getHttpInformation();
		switch (information) {
		case ADD_PLAN:
			showProgressDialog("正在上传，请稍候...");
			break;

		default:
			break;
		}
	}

	@Override
	protected void callAfterDataBack(ByxNetTask netTask) {
		ByxHttpInformation information = netTask.getHttpInformation();
		switch (information) {
		case ADD_PLAN:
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
		case ADD_PLAN:
			showTextDialog(baseResult.getMsg());
			// Only a server success closes the screen; failures keep the entered data so the user
			// can retry.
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
		case ADD_PLAN:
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
		case ADD_PLAN:
			showTextDialog("添加失败");
			break;

		default:
			break;
		}
	}

	@Override
	protected void findView() {
		left = (ImageButton) findViewById(R.id.title_left);
		title = (TextView) findViewById(R.id.title);
		right = (TextView) findViewById(R.id.title_right_text);
		addCustomer = (RelativeLayout) findViewById(R.id.rl_add_customer);
		addTime = (RelativeLayout) findViewById(R.id.rl_add_time);
		addAdd = (RelativeLayout) findViewById(R.id.rl_add_address);
		iv_photo = (ImageView) findViewById(R.id.iv_photo);
		add_time = (TextView) findViewById(R.id.time);
		add_add = (TextView) findViewById(R.id.address);
		name = (TextView) findViewById(R.id.name);

		init();
	}

	/**
	 * Sets the header texts and shows the current time as the initial plan time label.
	 */
	private void init() {
		title.setText("添加拜访计划");
		right.setText("上传");
		final Calendar calendar = Calendar.getInstance();
		year = calendar.get(Calendar.YEAR);
		month = calendar.get(Calendar.MONTH);
		day = calendar.get(Calendar.DAY_OF_MONTH);
		hour = calendar.get(Calendar.HOUR_OF_DAY);
		minute = calendar.get(Calendar.MINUTE);
		// Identical chosen and now fields mean the upload check rejects the plan until the time
		// dialog sets a later time.
		year_now = year;
		month_now = month;
		day_now = day;
		hour_now = hour;
		minute_now = minute;
		nowDate = new Date(System.currentTimeMillis());
		// Same pattern as the label built in the time dialog, so both sources look alike.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		time = sdf.format(nowDate);
		add_time.setText(time);

	}

	@Override
	protected void getExras() {

	}

	@Override
	protected void setListener() {

		right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A customer is required because the upload sends customer.getId().
				if (customer == null) {
					showTextDialog("请选择客户");
					return;
				}
				// Compares year, month, day, hour and minute in order, and only a strictly later
				// chosen time reaches addPlan. Example: opened at 14:30, a choice of 14:31 on the
				// same day passes the minute test (31-30>0), while 14:30 or 13:59 shows the error.
				// Because the fields start equal, passing also proves the time dialog's 确定 set
				// date_p, time_p and dialog.
				if (year - year_now > 0) {
					addPlan();
				} else if (year == year_now) {
					if (month - month_now > 0) {
						addPlan();
					} else if (month == month_now) {
						if (day - day_now > 0) {
							addPlan();
						} else if (day == day_now) {
							if (hour - hour_now > 0) {
								addPlan();
							} else if (hour == hour_now) {
								if (minute - minute_now > 0) {
									addPlan();
								} else if (minute == minute_now) {
									showTextDialog("您选择的计划时间遭遇当前时间，请选择晚于当前时间的计划时间");
									return;
								} else {
									showTextDialog("您选择的计划时间遭遇当前时间，请选择晚于当前时间的计划时间");
									return;
								}
							} else {
								showTextDialog("您选择的计划时间遭遇当前时间，请选择晚于当前时间的计划时间");
								return;
							}

						} else {
							showTextDialog("您选择的计划时间遭遇当前时间，请选择晚于当前时间的计划时间");
							return;
						}

					} else {
						showTextDialog("您选择的计划时间遭遇当前时间，请选择晚于当前时间的计划时间");
						return;
					}

				} else {
					showTextDialog("您选择的计划时间遭遇当前时间，请选择晚于当前时间的计划时间");
					return;
				}
			}

			// 先对地址做地理编码，结果在 geocodeListener 中提交计划
			private void addPlan() {
				// The second argument leaves the city unset, so only the address text guides the
				// match.
				GeocodeQuery geocodeQuery = new GeocodeQuery(address, null);
				geocoderSearch.getFromLocationNameAsyn(geocodeQuery);
			}
		});

		addCustomer.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent inetentAddCustomer = new Intent(mContext,
						CustomerChooseActivity.class);
				startActivityForResult(inetentAddCustomer, 1);
			}
		});

		addAdd.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (customer == null) {
					showTextDialog("请先选择客户");
					return;
				}
				// The chooser opens only if at least one of the two customer addresses passes the
				// isNull check.
				if (isNull(customer.getCompany_address())
						&& isNull(customer.getHome_address())) {
					showTextDialog("没有可用的地址");
					return;
				}

				AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
				builder.setTitle("请选择可用的地址");
				View view = getLayoutInflater().inflate(
						R.layout.address_dialog, null);

				ll_home = (LinearLayout) view.findViewById(R.id.ll_home);
				ll_company = (LinearLayout) view.findViewById(R.id.ll_company);
				home_address = (TextView) view.findViewById(R.id.home_address);
				company_address = (TextView) view
						.findViewById(R.id.company_address);
				// Rows for missing addresses are hidden, so only usable addresses can be tapped.
				if (isNull(customer.getCompany_address())) {
					ll_company.setVisibility(View.GONE);
				}
				if (isNull(customer.getHome_address())) {
					ll_home.setVisibility(View.GONE);
				}
				home_address.setText(customer.getHome_address());
				company_address.setText(customer.getCompany_address());
				builder.setView(view);

				// Tapping a row copies that address into both the label and the address field that
				// the upload geocodes.
				ll_home.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						add_add.setText(customer.getHome_address());
						address = customer.getHome_address();
						addDialog.dismiss();
					}
				});
				ll_company.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						add_add.setText(customer.getCompany_address());
						address = customer.getCompany_address();
						addDialog.dismiss();
					}
				});
				addDialog = builder.show();
			}
		});

		// Opens a date and time picker; 确定 stores the chosen time and its upload strings.
		addTime.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(mContext);

				View view = LayoutInflater.from(mContext).inflate(
						R.layout.time_picker, null);

				datePicker = (DatePicker) view.findViewById(R.id.datepicker);
				// 获得TimePicker控件
				timePicker = (TimePicker) view.findViewById(R.id.timepicker);
				// 为TimePicker指定监听器

				timePicker
						.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {

							@Override
							public void onTimeChanged(TimePicker view,
									int time_hour, int time_minute) {
							}
						});

				// Reopening the dialog starts the date picker at the last chosen date. The time
				// picker is not seeded; 确定 reads both pickers as they show.
				datePicker.init(year, month, day,
						new DatePicker.OnDateChangedListener() {

							@Override
							public void onDateChanged(DatePicker view, int year,
									int monthOfYear, int dayOfMonth) {
							}

						});

				builder.setView(view);
				builder.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {

								dialog.cancel();
							}
						});
				builder.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// DatePicker months are 0-based, so the strings below add 1; month
								// 2 becomes "03".
								year = datePicker.getYear();
								month = datePicker.getMonth();
								day = datePicker.getDayOfMonth();
								hour = timePicker.getCurrentHour();
								minute = timePicker.getCurrentMinute();
								// Zero-pads each part to two digits; year 2000-style values pass
								// through, day 5 gives "05", and hour 9 with minute 7 gives
								// "09:07".
								time = year
										+ "-"
										+ (month + 1 < 10 ? "0" + (month + 1)
												: (month + 1))
										+ "-"
										+ (day < 10 ? "0" + day : day)
										+ " "
										+ (hour < 10 ? "0" + hour : hour)
										+ ":"
										+ (minute < 10 ? "0" + minute : minute);
								date_p = year
										+ "-"
										+ (month + 1 < 10 ? "0" + (month + 1)
												: (month + 1))
										+ "-"
										+ (day < 10 ? "0" + day : day);
								time_p = (hour < 10 ? "0" + hour : hour)
										+ ":"
										+ (minute < 10 ? "0" + minute : minute);
								add_time.setText(time);
								dialog.cancel();
							}
						});
				// Kept in the field so geocodeListener can cancel it later.
				dialog = builder.show();
			}
		});
		left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed results are ignored entirely, including the super call.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1:
				String avatar = data.getExtras().getString("customer_avatar");
				// Request code 1 returns the picked customer as a Serializable extra and shows its
				// name and rounded avatar (corner radius 12).
				customer = (Customer) data.getSerializableExtra("customer");
				log_i(customer.getAge());
				name.setText(customer.getName());
				try {
					loadImageCorner(new URL(customer.getAvatar()),
							iv_photo, 12.0F);
				} catch (MalformedURLException e1) {
					// A bad avatar URL only skips the image; the customer is still selected.
					e1.printStackTrace();
				}
				break;
			case 2:
				// A non-empty "add" extra replaces the address and both coordinates; the label is
				// refreshed either way.
				if (!isNull(data.getExtras().getString("add"))) {

					address = data.getExtras().getString("add");
					lat = data.getExtras().getString("latitude");
					lng = data.getExtras().getString("longitude");
				}
				add_add.setText(address);

				break;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

}

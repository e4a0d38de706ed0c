/*
 * Shows one car insurance record, fetched from the server by the id passed in the starting intent,
 * and lets the user edit and save it. After the views are bound, init sets default dates and
 * requests the record. The base class's network callbacks then show and hide progress dialogs,
 * fill the screen through setdata, or report errors. Tapping the title's right text switches to
 * edit mode: rows become clickable and open either a date dialog or a sub-screen whose result
 * comes back through onActivityResult. Each editable field keeps its value in a matching _p
 * string, and the save request sends those strings, not the text shown in the views.
 */
package com.welvatro.byx.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvatro.byx.ByxActivity;
import com.welvatro.byx.ByxArrayResult;
import com.welvatro.byx.ByxBaseResult;
import com.welvatro.byx.ByxHttpInformation;
import com.welvatro.byx.ByxNetTask;
import com.welvatro.byx.R;
import com.welvatro.byx.entity.CarInsure;

import java.util.Calendar;

/**车险详情界面
 */
public class CarInsureDetailActivity extends ByxActivity {
	private ImageButton back;
	private TextView title,right,owner_name,buy_date,fee,fee_date,logo,type,car_no,machine_no,machine,insure_fee;
	private LinearLayout ll_owner_name,ll_buy_date,ll_fee,ll_fee_date,ll_logo,ll_type,ll_car_no,ll_machine_no,ll_machine,ll_insure_fee;
	private ImageButton ib_owner_name,ib_buy_date,ib_fee,ib_fee_date,ib_logo,ib_type,ib_car_no,ib_machine_no,ib_machine,ib_insure_fee;
	/**
	 * Record id read from the "car_id" extra; it is used both to fetch the record and to save it.
	 */
	private String id;
	/**
	 * The date dialog shown most recently; both date rows reuse this field, so their buttons
	 * always cancel the latest dialog.
	 */
	private Dialog dateDialog;
	private DatePicker datePicker;
	/**
	 * The plain fields and the _p fields hold one-based months for building date strings; the _i
	 * fields hold zero-based months because DatePicker.init expects them that way.
	 */
	private int year,month,day,year_p,month_p,day_p,year_i,month_i,day_i;
	/**
	 * The raw values sent by the save request; they start empty, except the two dates, which init
	 * sets to today.
	 */
	private String owner_name_p="",buy_date_p="",fee_p="",fee_date_p="",logo_p="",type_p="",car_no_p="",machine_no_p="",machine_p="",insure_fee_p="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.car_insure);
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void callBeforeDataBack(ByxNetTask netTask) {
		ByxHttpInformation information = netTask.getHttpInformation();
		switch (information) {
		// The load and the save each get their own progress text; any other request shows nothing.
		case GET_CAR_INSURE:
			showProgressDialog("正在获取车险详情...");
			break;
		case CAR_INSURE_SAVE:
			showProgressDialog("正在保存车险详情...");
			break;
		default:
			break;
		}
	}

	@Override
	protected void callAfterDataBack(ByxNetTask netTask) {
		ByxHttpInformation information = netTask.getHttpInformation();
		switch (information) {
		case GET_CAR_INSURE:
			cancelProgressDialog();
			break;
		case CAR_INSURE_SAVE:
			cancelProgressDialog();
		default:
			break;
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void callBackForServerSuccess(ByxNetTask netTask,ByxBaseResult baseResult) {
		ByxArrayResult<CarInsure> carResult;
		ByxHttpInformation information = netTask.getHttpInformation();
		switch (information) {
		case GET_CAR_INSURE:
			carResult=(ByxArrayResult<CarInsure>)baseResult;
			// Expects at least one object in the result; get(0) throws on an empty list, and any
			// objects after the first are ignored.
			CarInsure carInsure=carResult.getObjects().get(0);
			setdata(carInsure);
			break;
		case CAR_INSURE_SAVE:
			// After a successful save the server message is shown and the screen closes at once.
			showTextDialog(baseResult.getMsg());
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Copies only the fields that pass the isNull check, so fields the server leaves empty keep
	 * their defaults: empty strings, or today's date for the two dates. The views get unit
	 * suffixes, but the _p strings keep the raw value. For example, an insure fee of "3000"
	 * displays as "3000元/年", while insure_fee_p stays "3000" for the save.
	 */
	private void setdata(CarInsure carInsure){
		title.setText(carInsure.getPro_name());
		if(!isNull(carInsure.getOwner())){
			owner_name.setText(carInsure.getOwner());
			owner_name_p=carInsure.getOwner();
		}
		if(!isNull(carInsure.getDate_buy())){
			buy_date.setText(carInsure.getDate_buy());
			buy_date_p=carInsure.getDate_buy();
		}
		if(!isNull(carInsure.getInsure_fee())){
			insure_fee.setText(carInsure.getInsure_fee()+"元/年");
			insure_fee_p=carInsure.getInsure_fee();
		}
		if(!isNull(carInsure.getInsure_money())){
			fee.setText(carInsure.getInsure_money()+"万");
			fee_p=carInsure.getInsure_money();
		}
		if(!isNull(carInsure.getInsure_date())){
			fee_date.setText(carInsure.getInsure_date());
			fee_date_p=carInsure.getInsure_date();
		}
		if(!isNull(carInsure.getCar_brand())){
			logo.setText(carInsure.getCar_brand());
			logo_p=carInsure.getCar_brand();
		}
		if(!isNull(carInsure.getCar_type())){
			type.setText(carInsure.getCar_type());
			type_p=carInsure.getCar_type();
		}
		if(!isNull(carInsure.getCar_no())){
			car_no.setText(carInsure.getCar_no());
			car_no_p=carInsure.getCar_no();
		}
		if(!isNull(carInsure.getEngine_no())){
			machine_no.setText(carInsure.getEngine_no());
			machine_no_p=carInsure.getEngine_no();
		}
		if(!isNull(carInsure.getChassis_no())){
			machine.setText(carInsure.getChassis_no());
			machine_p=carInsure.getChassis_no();
		}
	}
	@Override
	protected void callBackForServerFailed(ByxNetTask netTask,ByxBaseResult baseResult) {
		ByxHttpInformation information = netTask.getHttpInformation();
		switch (information) {
		// Server-reported failures show the server's own message for both requests.
		case GET_CAR_INSURE:
			showTextDialog(baseResult.getMsg());
			break;
		case CAR_INSURE_SAVE:
			showTextDialog(baseResult.getMsg());
			break;
		default:
			break;
		}
	}

	@Override
	protected void callBackForGetDataFailed(ByxNetTask netTask,int failedType) {
		ByxHttpInformation information = netTask.getHttpInformation();
		switch (information) {
		// Failures where no usable server result arrived show fixed texts instead.
		case GET_CAR_INSURE:
			showTextDialog("获取车险详情失败...");
			break;
		case CAR_INSURE_SAVE:
			showTextDialog("保存失败");
			break;
		default:
			break;
		}
	}

	@Override
	protected void findView() {
		back=(ImageButton)findViewById(R.id.title_left);
		title=(TextView) findViewById(R.id.title);
		right=(TextView) findViewById(R.id.title_right_text);
		owner_name=(TextView) findViewById(R.id.owner_name);
		buy_date=(TextView) findViewById(R.id.buy_date);
		fee=(TextView) findViewById(R.id.fee);
		fee_date=(TextView) findViewById(R.id.fee_date);
		logo=(TextView) findViewById(R.id.logo);
		type=(TextView) findViewById(R.id.type);
		car_no=(TextView) findViewById(R.id.car_no);
		machine_no=(TextView) findViewById(R.id.machine_no);
		machine=(TextView) findViewById(R.id.machine);
		insure_fee=(TextView) findViewById(R.id.insure_fee);
		
		ll_owner_name=(LinearLayout) findViewById(R.id.ll_owner_name);
		ll_buy_date=(LinearLayout) findViewById(R.id.ll_buy_date);
		ll_fee=(LinearLayout) findViewById(R.id.ll_fee);
		ll_fee_date=(LinearLayout) findViewById(R.id.ll_fee_date);
		ll_logo=(LinearLayout) findViewById(R.id.ll_logo);
		ll_type=(LinearLayout) findViewById(R.id.ll_type);
		ll_car_no=(LinearLayout) findViewById(R.id.ll_car_no);
		ll_machine_no=(LinearLayout) findViewById(R.id.ll_machine_no);
		ll_machine=(LinearLayout) findViewById(R.id.ll_machine);
		ll_insure_fee=(LinearLayout) findViewById(R.id.ll_insure_fee);
		
		ib_owner_name=(ImageButton) findViewById(R.id.ib_owner_name);
		ib_buy_date=(ImageButton) findViewById(R.id.ib_buy_date);
		ib_fee=(ImageButton) findViewById(R.id.ib_fee);
		ib_fee_date=(ImageButton) findViewById(R.id.ib_fee_date);
		ib_logo=(ImageButton) findViewById(R.id.ib_logo);
		ib_type=(ImageButton) findViewById(R.id.ib_type);
		ib_car_no=(ImageButton) findViewById(R.id.ib_car_no);
		ib_machine_no=(ImageButton) findViewById(R.id.ib_machine_no);
		ib_machine=(ImageButton) findViewById(R.id.ib_machine);
		ib_insure_fee=(ImageButton) findViewById(R.id.ib_insure_fee);
		// The record is requested from here, so id must already be set by getExras before findView
		// runs; otherwise the request carries a null id.
		init();
		
	}
	private void init() {
		right.setText("编辑");
		Calendar c=Calendar.getInstance();
		year=c.get(Calendar.YEAR);
		month=c.get(Calendar.MONTH)+1;
		day=c.get(Calendar.DAY_OF_MONTH);
		year_p=c.get(Calendar.YEAR);
		month_p=c.get(Calendar.MONTH)+1;
		day_p=c.get(Calendar.DAY_OF_MONTH);
		// initial values for the date pickers (month is zero-based)
		year_i=c.get(Calendar.YEAR);
		month_i=c.get(Calendar.MONTH);
		day_i=c.get(Calendar.DAY_OF_MONTH);
		// Dates are joined without zero padding, so month 3 and day 5 end in "-3-5".
		buy_date_p=year+"-"+month+"-"+day;
		// The fee date defaults to the same day as the buy date until the server or the user
		// supplies one.
		fee_date_p=buy_date_p;
		getCarDetail();
	}
	private void getCarDetail(){
		// The token comes from the user stored on the application context; the reply arrives
		// through the callBack methods above.
		getNetWorker().getCarInsure(getApplicationContext().getUser_2().getToken(), id);
	}

	@Override
	protected void getExras() {
		// Reads the extras without a null check, so the starting intent must carry a "car_id"
		// extra.
		id=getIntent().getExtras().getString("car_id");

	}

	@Override
	protected void setListener() {
		back.setOnClickListener(listener);
		right.setOnClickListener(listener);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled sub-screens change nothing. Each request code maps to one field, and an empty
		// returned value keeps the old one.
		if(resultCode==RESULT_OK){
			switch (requestCode) {
			case 1:
				if(!isNull(data.getExtras().getString("owner"))){
					owner_name_p=data.getExtras().getString("owner");
					owner_name.setText(owner_name_p);
				}
				break;
			case 2:
				// Codes 2 and 20 both come from CarInsureFeeActivity and both return the key
				// "fee"; only the request code tells the insured amount from the premium.
				if(!isNull(data.getExtras().getString("fee"))){
					fee_p=data.getExtras().getString("fee");
					fee.setText(fee_p+"万");
				}
				break;
			case 3:
				if(!isNull(data.getExtras().getString("logo"))){
					logo_p=data.getExtras().getString("logo");
					logo.setText(logo_p);
				}
				break;
			case 4:
				if(!isNull(data.getExtras().getString("type"))){
					type_p=data.getExtras().getString("type");
					type.setText(type_p);
				}
				break;
			case 5:
				if(!isNull(data.getExtras().getString("car_no"))){
					car_no_p=data.getExtras().getString("car_no");
					car_no.setText(car_no_p);
				}
				break;
			case 6:
				if(!isNull(data.getExtras().getString("machine_no"))){
					machine_no_p=data.getExtras().getString("machine_no");
					machine_no.setText(machine_no_p);
				}
				break;
			case 7:
				if(!isNull(data.getExtras().getString("machine"))){
					machine_p=data.getExtras().getString("machine");
					machine.setText(machine_p);
				}
				break;
			case 20:
				if(!isNull(data.getExtras().getString("fee"))){
					insure_fee_p=data.getExtras().getString("fee");
					insure_fee.setText(insure_fee_p+"元/年");
				}
				break;
			default:
				break;
			}
		}
	}
	

	/**
	 * Handles the title bar before editing starts: the left button closes the screen, and the
	 * right text enters edit mode.
	 */
	private View.OnClickListener listener=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.title_left:
				finish();
				break;
			case R.id.title_right_text:
				// Entering edit mode cannot be undone on this screen; setClick then replaces this
				// listener on the right text, so the next tap saves.
				right.setText("保存");
				setImageButtonVisble();
				setClick();
			default:
				break;
			}
		}
	};
	private void setImageButtonVisble(){
		ib_owner_name.setVisibility(View.VISIBLE);
		ib_buy_date.setVisibility(View.VISIBLE);
		ib_fee.setVisibility(View.VISIBLE);
		ib_fee_date.setVisibility(View.VISIBLE);
		ib_logo.setVisibility(View.VISIBLE);
		ib_type.setVisibility(View.VISIBLE);
		ib_car_no.setVisibility(View.VISIBLE);
		ib_machine_no.setVisibility(View.VISIBLE);
		ib_machine.setVisibility(View.VISIBLE);
		ib_insure_fee.setVisibility(View.VISIBLE);
	}
	/**
	 * setOnClickListener also makes a view clickable, so the insure fee row responds as well, even
	 * without its own setClickable call.
	 */
	private void setClick(){
		ll_owner_name.setClickable(true);
		ll_buy_date.setClickable(true);
		ll_fee.setClickable(true);
		ll_fee_date.setClickable(true);
		ll_logo.setClickable(true);
		ll_type.setClickable(true);
		ll_car_no.setClickable(true);
		ll_machine_no.setClickable(true);
		ll_machine.setClickable(true);
		ll_owner_name.setOnClickListener(ls);
		ll_buy_date.setOnClickListener(ls);
		ll_fee.setOnClickListener(ls);
		ll_fee_date.setOnClickListener(ls);
		ll_logo.setOnClickListener(ls);
		ll_type.setOnClickListener(ls);
		ll_car_no.setOnClickListener(ls);
		ll_machine_no.setOnClickListener(ls);
		ll_machine.setOnClickListener(ls);
		ll_insure_fee.setOnClickListener(ls);
		
		// in edit mode the right title button saves the changes
		right.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Sends every _p value, in the argument order the network call takes. Fields the
				// user left alone carry the values loaded by setdata, or the defaults from init.
				getNetWorker().carInsureSave(getApplicationContext().getUser_2().getToken(),id, owner_name_p, buy_date_p, insure_fee_p, fee_p, fee_date_p, logo_p, type_p, car_no_p, machine_no_p, machine_p);
			}
		});
	}
	/**
	 * Rows either open a sub-screen with the current value as "hint", under the request code that
	 * onActivityResult checks, or show a date dialog built in place.
	 */
	private View.OnClickListener ls=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.ll_owner_name:
				Intent intentOwner=new Intent(mContext,CarOwnerActivity.class);
				intentOwner.putExtra("hint", owner_name_p);
				startActivityForResult(intentOwner, 1);
				break;
			case R.id.ll_buy_date:
				AlertDialog.Builder builder=new AlertDialog.Builder(CarInsureDetailActivity.this);
				// Each opening inflates a new picker and stores it in the shared datePicker field,
				// which the OK button reads.
				View view=getLayoutInflater().inflate(R.layout.date_picker_1, null);
				datePicker=(DatePicker) view.findViewById(R.id.date_picker);
				builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Built from the date the picker shows, with the month made one-based.
						year=datePicker.getYear();
						month=datePicker.getMonth()+1;
						day=datePicker.getDayOfMonth();
						buy_date_p=year+"-"+month+"-"+day;
						buy_date.setText(buy_date_p);
						dateDialog.cancel();
					}
				});
				builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dateDialog.cancel();
					}
				});

				// The picker always opens on today's date, held in the _i fields, not on the
				// stored buy date.
				datePicker.init(year_i, month_i, day_i, new DatePicker.OnDateChangedListener() {
					
					@Override
					public void onDateChanged(DatePicker view, int year, int monthOfYear,
							int dayOfMonth) {
						// Tracks the scrolled date, but only the OK button commits a new buy date;
						// cancelling leaves buy_date_p unchanged.
						CarInsureDetailActivity.this.year=year;
						CarInsureDetailActivity.this.month=monthOfYear+1;
						CarInsureDetailActivity.this.day=dayOfMonth;
					}
				});
				builder.setView(view);
				dateDialog=builder.show();
				break;
			case R.id.ll_fee:
				Intent intentFee=new Intent(mContext,CarInsureFeeActivity.class);
				intentFee.putExtra("hint", fee_p);
				// The same sub-screen is reused for the insured amount and the premium; the
				// "title" extra and the request code tell them apart.
				intentFee.putExtra("title", "保额");

				startActivityForResult(intentFee, 2);
				break;
			case R.id.ll_fee_date:
				AlertDialog.Builder ibuilder=new AlertDialog.Builder(CarInsureDetailActivity.this);
				View iview=getLayoutInflater().inflate(R.layout.date_picker_1, null);
				datePicker=(DatePicker) iview.findViewById(R.id.date_picker);
				ibuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Same flow as the buy date, but it writes the _p date fields and
						// fee_date_p instead.
						year_p=datePicker.getYear();
						month_p=datePicker.getMonth()+1;
						day_p=datePicker.getDayOfMonth();
						fee_date_p=year_p+"-"+month_p+"-"+day_p;
						fee_date.setText(fee_date_p);
						dateDialog.cancel();
					}
				});
				ibuilder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dateDialog.cancel();
					}
				});
				
				datePicker.init(year_i, month_i, day_i, new DatePicker.OnDateChangedListener() {
					
					@Override
					public void onDateChanged(DatePicker view, int year, int monthOfYear,
							int dayOfMonth) {
						CarInsureDetailActivity.this.year_p=year;
						CarInsureDetailActivity.this.month_p=monthOfYear+1;
						CarInsureDetailActivity.this.day_p=dayOfMonth;
					}
				});
				ibuilder.setView(iview);
				dateDialog=ibuilder.show();
				
				break;
				
			case R.id.ll_logo:
				Intent intentLogo=new Intent(mContext,CarInsureLogoActivity.class);
				intentLogo.putExtra("hint", logo_p);
				
				startActivityForResult(intentLogo, 3);
				break;
			case R.id.ll_type:
				Intent intentType=new Intent(mContext,CarInsureTypeActivity.class);
				intentType.putExtra("hint", type_p);
				
				startActivityForResult(intentType, 4);
				break;
			case R.id.ll_car_no:
				Intent intentCarNo=new Intent(mContext,CarInsureCarNoActivity.class);
				intentCarNo.putExtra("hint", car_no_p);
				
				startActivityForResult(intentCarNo, 5);
				break;
			case R.id.ll_machine_no:
				Intent intentMachineNo=new Intent(mContext,CarInsureMachineNoActivity.class);
				intentMachineNo.putExtra("hint", machine_no_p);
				startActivityForResult(intentMachineNo, 6);
				break;
			case R.id.ll_machine:
				Intent intentMachine=new Intent(mContext,CarInsureMachineActivity.class);
				intentMachine.putExtra("hint", machine_p);
				startActivityForResult(intentMachine, 7);
				break;
			case R.id.ll_insure_fee:
				Intent intentInsure=new Intent(mContext,CarInsureFeeActivity.class);
				intentInsure.putExtra("hint", insure_fee_p);
				intentInsure.putExtra("title", "保费");
				// Request code 20, rather than the next number in sequence, is the one
				// onActivityResult treats as the premium.
				startActivityForResult(intentInsure, 20);
				break;
			default:
				break;
			}
		}
	};
}

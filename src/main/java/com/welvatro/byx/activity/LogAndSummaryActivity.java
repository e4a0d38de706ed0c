/*
 * Hosts a log view and a summary view as fragments in one frame, switched by a two-button radio
 * group, with date pickers that reopen either view for a chosen day or month. Fragments are tagged
 * by class name: the one-argument toogleFragment reuses an existing one, while the dated version
 * adds a new instance carrying a "date" argument. The year, month and day fields start at today in
 * init and are shared by both picker dialogs, so a choice made in one seeds the other. The map
 * button pulls the visit plans from the log fragment and opens JournalCustomerActivity with them.
 */
package com.welvatro.byx.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;

import com.welvatro.byx.ByxBaseResult;
import com.welvatro.byx.ByxFragmentActivity;
import com.welvatro.byx.ByxNetTask;
import com.welvatro.byx.R;
import com.welvatro.byx.entity.VisitPlan;
import com.welvatro.byx.fragment.LogFragment;
import com.welvatro.byx.fragment.SummaryFragment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class LogAndSummaryActivity extends ByxFragmentActivity {

	private ImageButton back, map, date,date2;
	private RadioButton rg_log, rg_summary;
	private RadioGroup rg;
	private ArrayList<RadioButton> rbtns = new ArrayList<RadioButton>();
	private LinearLayout ll_logo;
	private DatePicker datePicker;
	/**
	 * month is 1-based, unlike Calendar and DatePicker, so it is shifted by one whenever it passes
	 * to or from them.
	 */
	private int year, month,day;
	Dialog dialog;
	/**
	 * Last confirmed day string ("year-month-day") and month string ("year-month") handed to the
	 * fragments.
	 */
	private String date_p="",date_s="";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.log_summary);
		super.onCreate(savedInstanceState);
		// The log view is shown first, matching the log radio button that init checks.
		toogleFragment(LogFragment.class);
	}

	@Override
	protected void callBeforeDataBack(ByxNetTask netTask) {

	}

	@Override
	protected void callAfterDataBack(ByxNetTask netTask) {

	}

	@Override
	protected void callBackForServerSuccess(ByxNetTask netTask,
			ByxBaseResult baseResult) {

	}

	@Override
	protected void callBackForServerFailed(ByxNetTask netTask,
			ByxBaseResult baseResult) {

	}

	@Override
	protected void callBackForGetDataFailed(ByxNetTask netTask, int failedType) {

	}

	@Override
	protected void findView() {
		back = (ImageButton) findViewById(R.id.title_left);
		rg = (RadioGroup) findViewById(R.id.rg);
		rg_log = (RadioButton) findViewById(R.id.rbtn_log);
		rg_summary = (RadioButton) findViewById(R.id.rbtn_summary);
		map = (ImageButton) findViewById(R.id.title_right_imagebutton);
		date = (ImageButton) findViewById(R.id.title_right_imagebutton1);
		ll_logo = (LinearLayout) findViewById(R.id.ll_logo);
		date2 = (ImageButton) findViewById(R.id.title_right_imagebutton2);
		init();
	}

	private void init() {
		rg_log.setChecked(true);
		setcolor();
		Calendar c=Calendar.getInstance();
		year=c.get(Calendar.YEAR);
		// Calendar.MONTH counts from 0, so +1 stores, for example, a zero-based 5 as month 6.
		month=c.get(Calendar.MONTH)+1;
		day=c.get(Calendar.DAY_OF_MONTH);
	}

	@Override
	protected void getExras() {

	}

	@Override
	protected void setListener() {
		map.setOnClickListener(listener);
		date.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AlertDialog.Builder buider=new AlertDialog.Builder(mContext);
				View vie=LayoutInflater.from(mContext).inflate(R.layout.date_picker_1, null);
				datePicker=(DatePicker) vie.findViewById(R.id.date_picker);
				buider.setView(vie);
				buider.setNegativeButton("取消",new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				buider.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Built from the fields rather than the picker, so confirming without
						// touching the picker reuses the previous values. Numbers are not padded,
						// so month 3 and day 7 append as "3-7" after the year.
						date_s=(new StringBuilder().append(year).append("-").append(month).append("-").append(day)).toString();
						toogleFragment(LogFragment.class,date_s);
						dialog.dismiss();
					}
				});
				// The picker takes a zero-based month, hence month-1. The listener writes each
				// change straight into the shared fields, so even a cancelled dialog leaves the
				// new values behind for the next one.
				datePicker.init(year, month-1, day, new DatePicker.OnDateChangedListener() {
					@Override
					public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
						LogAndSummaryActivity.this.year=year;
						LogAndSummaryActivity.this.month=monthOfYear+1;
						LogAndSummaryActivity.this.day=dayOfMonth;
					}
				});
				dialog=buider.show();
				
			}
		});
		date2.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AlertDialog.Builder buider=new AlertDialog.Builder(mContext);
				View vie=LayoutInflater.from(mContext).inflate(R.layout.date_picker_1, null);
				datePicker=(DatePicker) vie.findViewById(R.id.date_picker);
				buider.setView(vie);
				buider.setNegativeButton("取消",new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				buider.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Only year and month form the summary key, for example the year, a "-",
						// then an unpadded month such as 6.
						date_p=(new StringBuilder().append(year).append("-").append(month)).toString();
						toogleFragment(SummaryFragment.class,date_p);
						dialog.dismiss();
					}
				});
				// The picker shows day 1, and its day changes are not copied back, so the day
				// field keeps its earlier value.
				datePicker.init(year, month-1, 1, new DatePicker.OnDateChangedListener() {
					@Override
					public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
						LogAndSummaryActivity.this.year=year;
						LogAndSummaryActivity.this.month=monthOfYear+1;
					}
				});
				dialog=buider.show();
				
			}
		});
		back.setOnClickListener(listener);
		rg.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Switching tabs shows the undated fragment of each class. The log tab shows
				// ll_logo and hides the month button, and the summary tab does the reverse.
				switch (group.getCheckedRadioButtonId()) {
				case R.id.rbtn_log:
					toogleFragment(LogFragment.class);
					setcolor();
					ll_logo.setVisibility(View.VISIBLE);
					date2.setVisibility(View.GONE);
					break;
				case R.id.rbtn_summary:
					toogleFragment(SummaryFragment.class);
					setcolor();
					ll_logo.setVisibility(View.GONE);
					date2.setVisibility(View.VISIBLE);
					break;
				}

			}
		});
	}

	private OnClickListener listener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.title_left:
				finish();
				break;
			case R.id.title_right_imagebutton:
				LogFragment l = (LogFragment) getSupportFragmentManager()
						.findFragmentByTag(LogFragment.class.getName());
				// Found through the class-name tag that toogleFragment assigns.
				ArrayList<VisitPlan> logs = l.getLogs();
				Intent intent = new Intent(mContext,JournalCustomerActivity.class);
				// Copies each plan's position into its address before sending, which changes the
				// plan objects themselves.
				for (int i = 0; i < logs.size(); i++) {
					logs.get(i).setAddress(logs.get(i).getPosition());
				}
				intent.putExtra("plans", logs);
				startActivity(intent);
				break;
			}
		}
	};

	/**
	 * Creates the fragment only when none carries its class-name tag. It then hides every other
	 * fragment the manager holds and shows this one, so fragments are kept rather than recreated
	 * between switches. commitAllowingStateLoss lets this run even after state has been saved.
	 */
	public void toogleFragment(Class<? extends Fragment> fragmentClass) {
		FragmentManager manager = getSupportFragmentManager();
		String tag = fragmentClass.getName();
		FragmentTransaction transaction = manager.beginTransaction();
		Fragment fragment = manager.findFragmentByTag(tag);
		if (null == fragment) {
			try {
				fragment = fragmentClass.newInstance();
				transaction.add(R.id.content_frame, fragment, tag);

			} catch (Exception e) {

			}
		}
		List<Fragment> fragments = manager.getFragments();
		if (null != fragments) {
			for (Fragment fm : fragments) {
				if (!fm.equals(fragment)) {
					transaction.hide(fm);
				}
			}
		}
		transaction.show(fragment);
		transaction.commitAllowingStateLoss();
	}
	
	// Always adds a fresh fragment so the date arguments can be set before it is attached
	public void toogleFragment(Class<? extends Fragment> fragmentClass,String date) {
		FragmentManager manager = getSupportFragmentManager();
		String tag = fragmentClass.getName();
		FragmentTransaction transaction = manager.beginTransaction();
		Fragment fragment = null;
		try {
			fragment = fragmentClass.newInstance();
			transaction.add(R.id.content_frame, fragment, tag);

		} catch (Exception e) {

		}
		// Every earlier fragment is hidden, including older instances under the same tag, so only
		// the new dated instance is visible.
		List<Fragment> fragments = manager.getFragments();
		if (null != fragments) {
			for (Fragment fm : fragments) {
				if (!fm.equals(fragment)) {
					transaction.hide(fm);
				}
			}
		}
		Bundle bundle=new Bundle();
		bundle.putString("date", date);
		fragment.setArguments(bundle);
		transaction.show(fragment);
		transaction.commitAllowingStateLoss();
	}

	/**
	 * The checked button gets black text on a white drawable, and the other gets white text with
	 * no background. Each button uses its own drawable, the single one for log and the right one
	 * for summary.
	 */
	private void setcolor() {
		if (rg_log.isChecked()) {
			rg_log.setTextColor(getResources().getColor(R.color.black));
			rg_log.setBackgroundDrawable(getResources().getDrawable(R.drawable.summary_white_single));
			rg_summary.setTextColor(getResources().getColor(R.color.white));
			rg_summary.setBackgroundDrawable(null);
		}
		if (rg_summary.isChecked()) {
			rg_log.setTextColor(getResources().getColor(R.color.white));
			rg_log.setBackgroundDrawable(null);
			rg_summary.setTextColor(getResources().getColor(R.color.black));
			rg_summary.setBackgroundDrawable(getResources().getDrawable(R.drawable.summary_white_right));
		}
	}
}

/*
 * Shows one life-insurance record as a three-group expandable list (policy, insured person,
 * beneficiary) and lets the user edit and resave it. The record is fetched by the "life_id" intent
 * extra and the current user's token. onCreate runs init, which starts the fetch; the success
 * callback fills parents and childs through addData, builds a read-only adapter and only then
 * wires the edit button. Tapping edit rebuilds the adapter in editable mode, turns the same button
 * into a save button and installs a row click handler that opens a dialog or a child screen for
 * each row. Child screens answer through onActivityResult by request code, which updates both the
 * String field that the save sends and the map behind the shown row.
 */
package com.welvatro.byx.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ExpandableListActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.welvatro.byx.ByxApplication;
import com.welvatro.byx.ByxArrayResult;
import com.welvatro.byx.ByxBaseResult;
import com.welvatro.byx.ByxNetWorker;
import com.welvatro.byx.R;
import com.welvatro.byx.adapter.ExpandListAdapter;
import com.welvatro.byx.entity.LifeInsure;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import xtom.frame.net.XtomNetTask;
import xtom.frame.net.XtomNetWorker;
import xtom.frame.util.XtomToastUtil;

/**
 * Extends ExpandableListActivity so that getExpandableListView() returns the list inside the
 * layout set in onCreate. All state lives in instance fields shared by the network callbacks, the
 * dialogs and onActivityResult.
 */
public class LifeInsureDetailActivity extends ExpandableListActivity {
	private ImageButton back;
	private TextView right;
	private TextView title;
	private DatePicker datePicker;
	/**
	 * year, month and day take the policy date chosen in the dialog, with a one-based month. The
	 * _i fields hold today's date with Calendar's zero-based month, as DatePicker.init expects; in
	 * March, month_i is 2 and month is 3.
	 */
	private int year,month,day,year_i,month_i,day_i;
	/**
	 * Same pair of sets for the beneficiary's birthday picker: the be_*_i fields seed the picker
	 * and be_year, be_month and be_day take the chosen date.
	 */
	private int be_year, be_month, be_day, be_year_i, be_month_i, be_day_i;
	/**
	 * Same pair of sets for the insured person's birthday picker.
	 */
	private int in_year, in_month, in_day, in_year_i, in_month_i, in_day_i;
	/**
	 * Policy values sent on save. begin and end keep the full start and end strings, begin_d and
	 * end_d hold only their first four characters for display, and begin_year and end_year are the
	 * display years returned by the fee-term screen.
	 */
	private String fee = "",insure_fee="",insure_money="",begin="", end="",begin_d="", end_d="", begin_year="", end_year="", fee_term="", fee_Date="";
	/**
	 * These are fields because each dialog's button handlers are created before builder.show()
	 * returns the dialog, yet they must close it later. All three date rows share dateDialog, and
	 * both sex rows share sexDialog.
	 */
	private Dialog dateDialog, sexDialog;
	/**
	 * One map per group, keyed "parent_title"; addData adds exactly three, in the order policy,
	 * insured, beneficiary.
	 */
	private List<Map<String, Object>> parents;
	/**
	 * childs.get(g) holds the rows of group g, each a map with "child_title" and "child_content".
	 * The click handler and onActivityResult address rows by fixed indices, so any change to the
	 * row order in addData must be matched in both.
	 */
	private List<List<Map<String, Object>>> childs;
	private ExpandListAdapter adapter;
	/**
	 * The insured person's values as the save will send them; each starts as "" and is filled by
	 * addData, then replaced by edits.
	 */
	private String in_id = "", in_name = "", in_sex = "",in_age="", in_mobile = "", in_birthday = "",in_company = "", in_company_address = "",
			in_hobby = "", in_content = "", in_relation = "";
	/**
	 * The beneficiary's counterpart of the insured fields, filled and edited the same way.
	 */
	private String be_id = "", be_name = "", be_sex = "",be_age="", be_mobile = "", be_birthday = "",be_company = "", be_company_address = "",
			be_hobby = "", be_content = "", be_relation = "";
	/**
	 * Record key from the launching intent, used for both the fetch and the save.
	 */
	private String life_id;
	
	/**
	 * The launching intent must carry extras containing "life_id", because getExtras() is
	 * dereferenced directly. The views are looked up before init(), which uses right and back.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout must contain the list under the id that ExpandableListActivity expects;
		// otherwise getExpandableListView() in init fails.
		setContentView(R.layout.life_insure);
		super.onCreate(savedInstanceState);
		life_id = getIntent().getExtras().getString("life_id");
		back = (ImageButton) findViewById(R.id.title_left);
		title = (TextView)findViewById(R.id.title);
		right = (TextView) findViewById(R.id.title_right_text);
		init();
	}
	/**
	 * Turns one fetched record into the three groups and their rows, and copies each value into
	 * the field the save sends, so display and save start from the same data. It appends to
	 * parents and childs without clearing them, so it must run only once per screen.
	 */
	private void addData(LifeInsure lifeInsure) {
		title.setText(lifeInsure.getPro_name());
		// The ids appear in no row; they are kept only to be sent back in the save request.
		in_id = lifeInsure.getIn_id(); 
		be_id = lifeInsure.getBe_id();
		Map<String, Object> map = null;
		map = new HashMap<String, Object>();
		map.put("parent_title", lifeInsure.getPro_name());
		Map<String, Object> map1 = new HashMap<String, Object>();
		map1.put("parent_title", "被保险人");

		Map<String, Object> map2 = new HashMap<String, Object>();
		map2.put("parent_title", "受益人");
		parents.add(map);
		parents.add(map1);
		parents.add(map2);
		
		List<Map<String, Object>> chidList1 = new ArrayList<Map<String, Object>>();
		Map<String, Object> mapChild1 = new HashMap<String, Object>();
		mapChild1.put("child_title", "缴费年限");
		begin = lifeInsure.getDate_start();
		end = lifeInsure.getDate_end();
		// Only the first four characters, the year in a value that starts with yyyy, are shown as
		// "start-end", while begin and end keep the full strings for the save. A start or end
		// shorter than four characters throws here.
		begin_d = begin.substring(0,4);
		end_d = end.substring(0, 4);
		
		mapChild1.put("child_content", begin_d + "-" + end_d);
		
		Map<String, Object> mapChild2 = new HashMap<String, Object>();
		mapChild2.put("child_title", "缴费期数");
		mapChild2.put("child_content", lifeInsure.getMonth_num());
		fee_term = lifeInsure.getMonth_num();
		
		Map<String, Object> mapChild3 = new HashMap<String, Object>();
		mapChild3.put("child_title", "保费");
		// The row shows the amount with a 元/年 suffix, but fee keeps the bare value, so case 2 in
		// onActivityResult adds the suffix again.
		mapChild3.put("child_content", lifeInsure.getInsure_fee()+"元/年");
		fee = lifeInsure.getInsure_fee();
		
		Map<String, Object> mapChild4 = new HashMap<String, Object>();
		mapChild4.put("child_title", "保额");
		mapChild4.put("child_content", lifeInsure.getInsure_money()+"万");
		insure_money = lifeInsure.getInsure_money();
		
		Map<String, Object> mapChild5 = new HashMap<String, Object>();
		mapChild5.put("child_title", "投保日期");
		mapChild5.put("child_content", lifeInsure.getInsure_date());
		fee_Date = lifeInsure.getInsure_date();
		
		chidList1.add(mapChild1);
		chidList1.add(mapChild2);
		chidList1.add(mapChild3);
		chidList1.add(mapChild4);
		chidList1.add(mapChild5);
		
		List<Map<String, Object>> chidList2 = new ArrayList<Map<String, Object>>();
		Map<String, Object> mapChild21 = new HashMap<String, Object>();
		mapChild21.put("child_title", "姓名");
		mapChild21.put("child_content", lifeInsure.getIn_name());
		in_name= lifeInsure.getIn_name();
		
		Map<String, Object> mapChild22 = new HashMap<String, Object>();
		mapChild22.put("child_title", "性别");
		// Only "0" displays 女; "1", any other value or null displays 男. The raw code is kept in
		// in_sex and sent unchanged unless the sex dialog replaces it with "1" or "0".
		mapChild22.put("child_content", "0".equals(lifeInsure.getIn_sex()) ? "女" : "男");
		in_sex = lifeInsure.getIn_sex();
		
		Map<String, Object> mapChild23 = new HashMap<String, Object>();
		mapChild23.put("child_title", "年龄");
		mapChild23.put("child_content", lifeInsure.getIn_age());
		in_age = lifeInsure.getIn_age();
		
		Map<String, Object> mapChild24 = new HashMap<String, Object>();
		mapChild24.put("child_title", "手机");
		mapChild24.put("child_content", lifeInsure.getIn_mobile());
		in_mobile = lifeInsure.getIn_mobile();
		
		Map<String, Object> mapChild25 = new HashMap<String, Object>();
		mapChild25.put("child_title", "出生日期");
		
		// "0000-00-00" counts as no birthday. The row then shows 暂未添加 and in_birthday keeps its
		// earlier value, "" on the first load, so the save sends an empty birthday unless a date
		// is picked.
		if(!"0000-00-00".equals(lifeInsure.getIn_birthday())){
			mapChild25.put("child_content", lifeInsure.getIn_birthday());
			in_birthday = lifeInsure.getIn_birthday();
		}else{
			mapChild25.put("child_content", "暂未添加");
		}
		
		Map<String, Object> mapChild26 = new HashMap<String, Object>();
		mapChild26.put("child_title", "单位");
		mapChild26.put("child_content", lifeInsure.getIn_company());
		in_company = lifeInsure.getIn_company();
		
		Map<String, Object> mapChild27 = new HashMap<String, Object>();
		mapChild27.put("child_title", "单位地址");
		mapChild27.put("child_content", lifeInsure.getIn_company_address());
		in_company_address = lifeInsure.getIn_company_address();
		
		Map<String, Object> mapChild28 = new HashMap<String, Object>();
		mapChild28.put("child_title", "爱好");
		mapChild28.put("child_content", lifeInsure.getIn_hobby());
		in_hobby = lifeInsure.getIn_hobby();
		
		Map<String, Object> mapChild29 = new HashMap<String, Object>();
		mapChild29.put("child_title", "备注");
		mapChild29.put("child_content", lifeInsure.getIn_content());
		in_content = lifeInsure.getIn_content();
		
		Map<String, Object> mapChild210 = new HashMap<String, Object>();
		mapChild210.put("child_title", "投保关系");
		mapChild210.put("child_content", lifeInsure.getIn_relation());
		in_relation = lifeInsure.getIn_relation();
		
		// This order fixes the row positions 0 to 9 of group 1, which the click handler and
		// request codes 4 to 10 and 50 rely on.
		chidList2.add(mapChild21);
		chidList2.add(mapChild22);
		chidList2.add(mapChild23);
		chidList2.add(mapChild24);
		chidList2.add(mapChild25);
		chidList2.add(mapChild26);
		chidList2.add(mapChild27);
		chidList2.add(mapChild28);
		chidList2.add(mapChild29);
		chidList2.add(mapChild210);
		
		List<Map<String, Object>> chidList3 = new ArrayList<Map<String, Object>>();
		Map<String, Object> mapChild31 = new HashMap<String, Object>();
		mapChild31.put("child_title", "姓名");
		mapChild31.put("child_content", lifeInsure.getBe_name());
		be_name = lifeInsure.getBe_name();
		Map<String, Object> mapChild32 = new HashMap<String, Object>();
		mapChild32.put("child_title", "性别");
		mapChild32.put("child_content", "0".equals(lifeInsure.getBe_sex()) ? "女" : "男");
		be_sex = lifeInsure.getBe_sex();
		
		Map<String, Object> mapChild33 = new HashMap<String, Object>();
		mapChild33.put("child_title", "年龄");
		mapChild33.put("child_content", lifeInsure.getBe_age());
		be_age = lifeInsure.getBe_age();
		
		Map<String, Object> mapChild34 = new HashMap<String, Object>();
		mapChild34.put("child_title", "手机");
		mapChild34.put("child_content", lifeInsure.getBe_mobile());
		be_mobile = lifeInsure.getBe_mobile();
		
		Map<String, Object> mapChild35 = new HashMap<String, Object>();
		mapChild35.put("child_title", "出生日期");
		// Same placeholder rule as the insured birthday, applied to be_birthday.
		if(!"0000-00-00".equals(lifeInsure.getBe_birthday())){
			mapChild35.put("child_content", lifeInsure.getBe_birthday());
			be_birthday = lifeInsure.getBe_birthday();
		}else{
			mapChild35.put("child_content", "暂未添加");
		}
		
		Map<String, Object> mapChild36 = new HashMap<String, Object>();
		mapChild36.put("child_title", "单位");
		mapChild36.put("child_content", lifeInsure.getBe_company());
		be_company = lifeInsure.getBe_company();
		
		Map<String, Object> mapChild37 = new HashMap<String, Object>();
		mapChild37.put("child_title", "单位地址");
		mapChild37.put("child_content", lifeInsure.getBe_company_address());
		be_company_address = lifeInsure.getBe_company_address();
		
		Map<String, Object> mapChild38 = new HashMap<String, Object>();
		mapChild38.put("child_title", "爱好");
		mapChild38.put("child_content", lifeInsure.getBe_hobby());
		be_hobby = lifeInsure.getBe_hobby();
		
		Map<String, Object> mapChild39 = new HashMap<String, Object>();
		mapChild39.put("child_title", "备注");
		mapChild39.put("child_content", lifeInsure.getBe_content());
		be_content = lifeInsure.getBe_content();
		
		Map<String, Object> mapChild310 = new HashMap<String, Object>();
		mapChild310.put("child_title", "是投保人的");
		mapChild310.put("child_content", lifeInsure.getBe_relation());
		be_relation = lifeInsure.getBe_relation();
		
		// This order fixes the row positions 0 to 9 of group 2, which the click handler and
		// request codes 11 to 17 and 80 rely on.
		chidList3.add(mapChild31);
		chidList3.add(mapChild32);
		chidList3.add(mapChild33);
		chidList3.add(mapChild34);
		chidList3.add(mapChild35);
		chidList3.add(mapChild36);
		chidList3.add(mapChild37);
		chidList3.add(mapChild38);
		chidList3.add(mapChild39);
		chidList3.add(mapChild310);
		
		// Groups are appended in the same order as parents, so childs.get(i) always belongs to
		// parents.get(i).
		childs.add(chidList1);
		childs.add(chidList2);
		childs.add(chidList3);
	}

	/**
	 * Seeds every date field from a single reading of the current date, creates the empty group
	 * lists and starts the fetch. The three date dialogs later open at these seeded _i values,
	 * that is at today rather than at the date currently stored.
	 */
	private void init() {
		right.setText("编辑");
		Calendar c = Calendar.getInstance();
		year_i = c.get(Calendar.YEAR);
		month_i = c.get(Calendar.MONTH);
		day_i = c.get(Calendar.DATE);
		be_year_i = c.get(Calendar.YEAR);
		be_month_i = c.get(Calendar.MONTH);
		be_day_i = c.get(Calendar.DATE);
		in_year_i = c.get(Calendar.YEAR);
		in_month_i = c.get(Calendar.MONTH);
		in_day_i = c.get(Calendar.DATE);

		year = c.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based, so adding 1 gives the calendar month. The _i counterparts
		// above stay zero-based because they go straight into DatePicker.init.
		month = c.get(Calendar.MONTH) + 1;
		day = c.get(Calendar.DATE);
		be_year = c.get(Calendar.YEAR);
		be_month = c.get(Calendar.MONTH) + 1;
		be_day = c.get(Calendar.DATE);
		in_year = c.get(Calendar.YEAR);
		in_month = c.get(Calendar.MONTH) + 1;
		in_day = c.get(Calendar.DATE);

		// These lists must exist before getLifeDetail, because its success callback passes them to
		// addData.
		parents = new ArrayList<Map<String, Object>>();
		childs = new ArrayList<List<Map<String, Object>>>();
		// A cache color hint of 0 is transparent, so the list's background shows through while it
		// scrolls.
		getExpandableListView().setCacheColorHint(0);
		getLifeDetail();
		// Only the back button is wired here; the edit button gets the same listener only after
		// the data arrives.
		back.setOnClickListener(listener);
	}
	/**
	 * Requests the record for life_id with the logged-in user's token and shows it read-only on
	 * success. The failure callback is empty, so after a failed fetch the list stays empty and the
	 * edit button stays unwired.
	 */
	private void getLifeDetail(){
		final ByxNetWorker netWorker = new ByxNetWorker(this);
		netWorker.getLifeInsure(ByxApplication.getInstance().getUser_2().getToken(), life_id);
		netWorker.setOnTaskExecuteListener(new XtomNetWorker.OnTaskExecuteListener() {
			
			@Override
			public void onPreExecute(XtomNetWorker netWorker, XtomNetTask task) {
				
			}
			
			@Override
			public void onPostExecute(XtomNetWorker netWorker, XtomNetTask task) {
				
			}
			
			@Override
			public void onExecuteSuccess(XtomNetWorker netWorker,
					XtomNetTask task, Object result) {
				// Only the first object is used; an empty result list throws here.
				ByxArrayResult<LifeInsure>res = (ByxArrayResult<LifeInsure>) result;
				addData(res.getObjects().get(0));
				// Passes false for the last adapter argument, where the edit branch later passes
				// true over the same lists.
				adapter = new ExpandListAdapter(LifeInsureDetailActivity.this, parents,
						childs, false);
				getExpandableListView().setAdapter(adapter);

				// Every group is expanded, so all rows are visible without tapping a header.
				for (int i = 0; i < parents.size(); i++) {
					getExpandableListView().expandGroup(i);
				}
				// The edit button is wired once the data has come, so nothing unloaded is saved.
				right.setOnClickListener(listener);
			}
			
			@Override
			public void onExecuteFailed(XtomNetWorker netWorker, XtomNetTask task,
					int failedType) {
				
			}
		});
	}
	
	/**
	 * Shared by the back button and the edit button; it dispatches on the id of the clicked view.
	 */
	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// This branch runs once. At its end the button's listener is replaced with the save
			// listener, so the next tap on the same button saves instead of entering edit mode
			// again.
			case R.id.title_right_text:
				right.setText("保存");
				// The new adapter is built over the same parents and childs lists, so changes
				// written into the maps appear in it. The adapter field now points at this
				// instance, which every later notifyDataSetChanged call refreshes.
				adapter = new ExpandListAdapter(LifeInsureDetailActivity.this, parents,
						childs, true);
				getExpandableListView().setAdapter(adapter);
				for (int i = 0; i < parents.size(); i++) {
					getExpandableListView().expandGroup(i);
				}
				right.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Sends every field as it stands, whether edited or as loaded by addData.
						// On success it shows the server's message and closes the screen; on
						// failure nothing happens and the screen stays in edit mode.
						ByxNetWorker net = new ByxNetWorker(LifeInsureDetailActivity.this);
						net.lifeInsureSave(ByxApplication.getInstance().getUser_2().getToken(), life_id, fee_Date, begin, end, 
								fee_term, fee, insure_money, in_id, in_name, in_sex, in_age, in_birthday, in_mobile, in_company, in_company_address, 
								in_hobby, in_content, in_relation, be_id, be_name, be_sex, be_birthday, be_age, be_mobile, be_company, 
								be_company_address, be_hobby, be_content, be_relation);
						net.setOnTaskExecuteListener(new XtomNetWorker.OnTaskExecuteListener() {
							
							@Override
							public void onPreExecute(XtomNetWorker netWorker, XtomNetTask task) {
								
							}
							
							@Override
							public void onPostExecute(XtomNetWorker netWorker, XtomNetTask task) {
								
							}
							
							@Override
							public void onExecuteSuccess(XtomNetWorker netWorker,
									XtomNetTask task, Object result) {
								ByxBaseResult res = (ByxBaseResult) result;
								Toast.makeText(LifeInsureDetailActivity.this, res.getMsg(), Toast.LENGTH_LONG).show();
								finish();
							}
							
							@Override
							public void onExecuteFailed(XtomNetWorker netWorker,
									XtomNetTask task, int failedType) {
								
							}
						});
					}
				});
				
				// This handler is installed only in edit mode, so in read-only mode tapping a row
				// does nothing beyond the list's default behaviour.
				getExpandableListView().setOnChildClickListener(
						new ExpandableListView.OnChildClickListener() {

							@Override
							public boolean onChildClick(
									ExpandableListView parent, View v,
									int groupPosition, int childPosition,
									long id) {
								// Each branch matches one fixed (group, row) pair from addData. It
								// either opens a dialog, or opens a child screen with the current
								// value as "hint" and a request code that onActivityResult maps
								// back to the same field and row. For example, group 2 row 9 uses
								// code 80, and case 80 then sets be_relation and
								// childs.get(2).get(9).
								if (groupPosition == 2 && childPosition == 9) {
									Intent intent = new Intent(
											LifeInsureDetailActivity.this,
											BlogPostTitleActivity.class);
									intent.putExtra("title", "是投保人的");
									intent.putExtra("hint", be_relation);
									startActivityForResult(intent, 80);
								}
								if (groupPosition == 2 && childPosition == 8) {
									Intent intent = new Intent(
											LifeInsureDetailActivity.this,
											BlogPostTitleActivity.class);
									intent.putExtra("title", "备注");
									intent.putExtra("hint", be_content);
									startActivityForResult(intent, 17);
								}
								if (groupPosition == 2 && childPosition == 7) {
									Intent intent = new Intent(
											LifeInsureDetailActivity.this,
											BlogPostTitleActivity.class);
									intent.putExtra("title", "爱好");
									intent.putExtra("hint", be_hobby);
									startActivityForResult(intent, 16);
								}
								// CustomerComAddActivity answers with the "com_add" extra, which
								// case 15 reads.
								if (groupPosition == 2 && childPosition == 6) {
									Intent intent = new Intent(
											LifeInsureDetailActivity.this,
											CustomerComAddActivity.class);
									intent.putExtra("hint", be_company_address);
									startActivityForResult(intent, 15);
								}
								if (groupPosition == 2 && childPosition == 5) {
									Intent intent = new Intent(
											LifeInsureDetailActivity.this,
											BlogPostTitleActivity.class);
									intent.putExtra("title", "单位");
									intent.putExtra("hint", be_company);
									startActivityForResult(intent, 14);
								}
								// Birthday row of the beneficiary: an inline date dialog instead
								// of a child screen, so no request code is involved.
								if (groupPosition == 2 && childPosition == 4) {
									AlertDialog.Builder builder = new AlertDialog.Builder(
											LifeInsureDetailActivity.this);
									View view = getLayoutInflater().inflate(
											R.layout.date_picker_1, null);
									datePicker = (DatePicker) view
											.findViewById(R.id.date_picker);
									// 确定 copies the date the picker shows into be_year, be_month,
									// be_day, the display row and be_birthday.
									builder.setPositiveButton("确定",
											new DialogInterface.OnClickListener() {

												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {
													// The confirm handler reads the picker directly, so
													// the stored date does not depend on onDateChanged.
													// Month and day are not zero-padded; the fifth day
													// of the first month gives year-1-5.
													be_year = datePicker.getYear();
													be_month = datePicker.getMonth() + 1;
													be_day = datePicker.getDayOfMonth();
													be_birthday = be_year + "-" + be_month + "-" + be_day;
													childs.get(2)
															.get(4)
															.put("child_content",
																	be_year
																			+ "-"
																			+ be_month
																			+ "-"
																			+ be_day);
													adapter.notifyDataSetChanged();
													dateDialog.cancel();
												}
											});

									builder.setNegativeButton("取消",
											new DialogInterface.OnClickListener() {

												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {
													dateDialog.cancel();
												}
											});
									// The picker opens at today's seeded values, not at the
									// birthday currently shown. While the user scrolls,
									// onDateChanged keeps be_year, be_month and be_day in step and
									// converts the zero-based month.
									datePicker.init(be_year_i, be_month_i,
											be_day_i,
											new DatePicker.OnDateChangedListener() {

												@Override
												public void onDateChanged(
														DatePicker view,
														int year,
														int monthOfYear,
														int dayOfMonth) {
													be_year = year;
													be_month = monthOfYear + 1;
													be_day = dayOfMonth;
												}
											});
									builder.setView(view);
									dateDialog = builder.show();
								}
								if (groupPosition == 2 && childPosition == 3) {
									Intent intent = new Intent(
											LifeInsureDetailActivity.this,
											CustomerTelActivity.class);
									intent.putExtra("hint", be_mobile);
									startActivityForResult(intent, 13);
								}
								if (groupPosition == 2 && childPosition == 2) {
									Intent intent = new Intent(
											LifeInsureDetailActivity.this,
											LifeInsureAgeActivity.class);
									intent.putExtra("hint", be_age);
									startActivityForResult(intent, 12);
								}
								// The sex row opens a single-choice dialog rather than a child
								// screen.
								if (groupPosition == 2 && childPosition == 1) {
									AlertDialog.Builder builder = new AlertDialog.Builder(
											LifeInsureDetailActivity.this);
									final String[] be_statuses = new String[] { "男", "女" };
									String ss = (String) childs.get(groupPosition).get(
											childPosition)
											.get("child_content");
									// The preselected item follows the shown text: 女 selects index
									// 1, and anything else selects index 0.
									builder.setTitle("选择性别").setSingleChoiceItems(
											be_statuses, 
											"女".equals(ss)?1:0,
											new DialogInterface.OnClickListener() {

												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {
													switch (which) {
													case 0:
														// Choosing 男 stores "1" and choosing 女 stores "0",
														// the code that addData displays as 女.
														be_sex = 1 + "";
														childs.get(2)
																.get(1)
																.put("child_content",
																		be_statuses[0]);
														adapter.notifyDataSetChanged();
														sexDialog.dismiss();
														break;

													case 1:
														be_sex = 0 + "";
														childs.get(2)
																.get(1)
																.put("child_content",
																		be_statuses[1]);
														adapter.notifyDataSetChanged();
														sexDialog.dismiss();
														break;

													default:
														break;
													}

												}
											});
									sexDialog = builder.show();
								}
								if (groupPosition == 2 && childPosition == 0) {
									Intent intent = new Intent(
											LifeInsureDetailActivity.this,
											CustomerNameActivity.class);
									intent.putExtra("hint", be_name);
									startActivityForResult(intent, 11);
								}

								// The group-1 branches below mirror group 2 for the insured
								// person, with their own request codes 4 to 10 and 50.
								if (groupPosition == 1 && childPosition == 9) {
									Intent intent = new Intent(
											LifeInsureDetailActivity.this,
											BlogPostTitleActivity.class);
									intent.putExtra("title", "投保关系");
									intent.putExtra("hint", in_relation);
									startActivityForResult(intent, 50);
								}
								if (groupPosition == 1 && childPosition == 8) {
									Intent intent = new Intent(
											LifeInsureDetailActivity.this,
											BlogPostTitleActivity.class);
									intent.putExtra("title", "备注");
									intent.putExtra("hint", in_content);
									startActivityForResult(intent, 10);
								}
								if (groupPosition == 1 && childPosition == 7) {
									Intent intent = new Intent(
											LifeInsureDetailActivity.this,
											BlogPostTitleActivity.class);
									intent.putExtra("title", "爱好");
									intent.putExtra("hint", in_hobby);
									startActivityForResult(intent, 9);
								}
								if (groupPosition == 1 && childPosition == 6) {
									Intent intent = new Intent(
											LifeInsureDetailActivity.this,
											CustomerComAddActivity.class);
									intent.putExtra("hint", in_company_address);
									startActivityForResult(intent, 8);
								}
								if (groupPosition == 1 && childPosition == 5) {
									Intent intent = new Intent(
											LifeInsureDetailActivity.this,
											BlogPostTitleActivity.class);
									intent.putExtra("title", "单位");
									intent.putExtra("hint", in_company);
									startActivityForResult(intent, 7);
								}
								if (groupPosition == 1 && childPosition == 4) {
									AlertDialog.Builder builder = new AlertDialog.Builder(
											LifeInsureDetailActivity.this);
									View view = getLayoutInflater().inflate(
											R.layout.date_picker_1, null);
									datePicker = (DatePicker) view
											.findViewById(R.id.date_picker);
									// Same pattern as the beneficiary date: 确定 reads the picker into
									// in_year, in_month and in_day and updates the shown row and
									// in_birthday.
									builder.setPositiveButton("确定",
											new DialogInterface.OnClickListener() {

												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {
													in_year = datePicker.getYear();
													in_month = datePicker.getMonth() + 1;
													in_day = datePicker.getDayOfMonth();
													in_birthday = in_year + "-" + in_month + "-" + in_day;
													childs.get(1)
															.get(4)
															.put("child_content",
																	in_year
																			+ "-"
																			+ in_month
																			+ "-"
																			+ in_day);
													adapter.notifyDataSetChanged();
													dateDialog.cancel();
												}
											});

									builder.setNegativeButton("取消",
											new DialogInterface.OnClickListener() {

												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {
													dateDialog.cancel();
												}
											});
									// Like the beneficiary picker, this one opens at today's
									// seeded values, not at the insured birthday currently shown.
									datePicker.init(in_year_i, in_month_i,
											in_day_i,
											new DatePicker.OnDateChangedListener() {

												@Override
												public void onDateChanged(
														DatePicker view,
														int year,
														int monthOfYear,
														int dayOfMonth) {
													in_year = year;
													in_month = monthOfYear + 1;
													in_day = dayOfMonth;
												}
											});
									builder.setView(view);
									dateDialog = builder.show();
								}
								if (groupPosition == 1 && childPosition == 3) {
									Intent intent = new Intent(
											LifeInsureDetailActivity.this,
											CustomerTelActivity.class);
									intent.putExtra("hint", in_mobile);
									startActivityForResult(intent, 6);
								}
								if (groupPosition == 1 && childPosition == 2) {
									Intent intent = new Intent(
											LifeInsureDetailActivity.this,
											LifeInsureAgeActivity.class);
									intent.putExtra("hint", in_age);
									startActivityForResult(intent, 5);
								}
								// Same sex chooser as the beneficiary's, writing in_sex and
								// childs.get(1).get(1).
								if (groupPosition == 1 && childPosition == 1) {
									AlertDialog.Builder builder = new AlertDialog.Builder(
											LifeInsureDetailActivity.this);
									final String[] statuses = new String[] { "男", "女" };
									String ss = (String) childs.get(groupPosition).get(
											childPosition)
											.get("child_content");
									builder.setTitle("选择性别").setSingleChoiceItems(
											statuses,
											"女".equals(ss)?1:0,
											new DialogInterface.OnClickListener() {

												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {
													switch (which) {
													case 0:
														in_sex = 1 + "";
														childs.get(1)
																.get(1)
																.put("child_content",
																		statuses[0]);
														adapter.notifyDataSetChanged();
														sexDialog.dismiss();
														break;

													case 1:
														in_sex = 0 + "";
														childs.get(1)
																.get(1)
																.put("child_content",
																		statuses[1]);
														adapter.notifyDataSetChanged();
														sexDialog.dismiss();
														break;

													default:
														break;
													}

												}
											});
									sexDialog = builder.show();
								}
								if (groupPosition == 1 && childPosition == 0) {
									Intent intent = new Intent(
											LifeInsureDetailActivity.this,
											CustomerNameActivity.class);
									intent.putExtra("hint", in_name);
									startActivityForResult(intent, 4);
								}
								// The fee-term screen gets no hint; case 1 takes begin, end and
								// their display years back.
								if (groupPosition == 0 && childPosition == 0) {
									Intent intent = new Intent(
											LifeInsureDetailActivity.this,
											FeeTermActivity.class);
									startActivityForResult(intent, 1);
								}
								// The current number of terms is passed as the hint; case 3 reads
								// the "fee_term" answer.
								if (groupPosition == 0 && childPosition == 1) {
									Intent intent = new Intent(
											LifeInsureDetailActivity.this,
											LifeInsureFeeTermActivity.class);
									intent.putExtra("hint", fee_term);
									startActivityForResult(intent, 3);
								}
								// 保费 and 保额 (next branch) open the same screen, told apart only by
								// "title". Both answer with the "fee" extra, and request codes 2
								// and 20 decide which field receives it.
								if (groupPosition == 0 && childPosition == 2) {
									Intent intent = new Intent(
											LifeInsureDetailActivity.this,
											LifeInsureFeeActivity.class);
									intent.putExtra("title", "保费");
									intent.putExtra("hint", fee);
									startActivityForResult(intent, 2);
								}
								if (groupPosition == 0 && childPosition == 3) {
									Intent intent = new Intent(
											LifeInsureDetailActivity.this,
											LifeInsureFeeActivity.class);
									intent.putExtra("title", "保额");
									intent.putExtra("hint", insure_money);
									startActivityForResult(intent, 20);
								}
								if (groupPosition == 0 && childPosition == 4) {
									AlertDialog.Builder builder = new AlertDialog.Builder(
											LifeInsureDetailActivity.this);
									View view = getLayoutInflater().inflate(
											R.layout.date_picker_1, null);
									datePicker = (DatePicker) view
											.findViewById(R.id.date_picker);
									// 确定 reads the picker into year, month and day, and writes them
									// into the display row and into
									// fee_Date, which the save sends. Month and day are not
									// zero-padded, so the third month gives "-3-" rather than "-03-".
									builder.setPositiveButton("确定",
											new DialogInterface.OnClickListener() {

												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {
													year = datePicker.getYear();
													month = datePicker.getMonth() + 1;
													day = datePicker.getDayOfMonth();
													fee_Date = year + "-" + month + "-" + day;
													childs.get(0)
															.get(4)
															.put("child_content",
																	year + "-"
																			+ month
																			+ "-"
																			+ day);
													adapter.notifyDataSetChanged();
													dateDialog.cancel();
												}
											});

									builder.setNegativeButton("取消",
											new DialogInterface.OnClickListener() {

												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {
													dateDialog.cancel();
												}
											});
									// Opens at today's seeded values, not at the insurance date
									// shown in the row.
									datePicker.init(year_i, month_i, day_i,
											new DatePicker.OnDateChangedListener() {

												@Override
												public void onDateChanged(
														DatePicker view,
														int year,
														int monthOfYear,
														int dayOfMonth) {
													// The year parameter shadows the field, so the field
													// needs the qualified name; month and day are not
													// shadowed.
													LifeInsureDetailActivity.this.year = year;
													month = monthOfYear + 1;
													day = dayOfMonth;
												}
											});
									builder.setView(view);
									dateDialog = builder.show();
								}
								// Returning false reports the click as unhandled, so the list's
								// default click handling still runs.
								return false;
							}
						});

				break;
			// Back closes the screen without saving any edits.
			case R.id.title_left:
				LifeInsureDetailActivity.this.finish();
			default:
				break;
			}
		}
	};

	/**
	 * Applies a child screen's answer, chosen by request code, to the field the save sends and to
	 * the row shown. adapter is already the editable instance here, because the click handler that
	 * issues these codes is installed only in edit mode.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled screens change nothing.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1:

				// Unlike the other cases, this one has no null or empty check, and data must carry
				// extras. The row shows begin_year-end_year, while the full begin and end strings
				// go to the save.
				begin = data.getExtras().getString("begin");
				end = data.getExtras().getString("end");
				Log.i("===", "====="+begin+"====="+end);
				begin_year = data.getExtras().getString("begin_year");
				end_year = data.getExtras().getString("end_year");
				childs.get(0).get(0).put("child_content", begin_year + "-" + end_year);
				adapter.notifyDataSetChanged();
				break;
			case 2:
				// The guard means a null or empty answer leaves both the field and the row
				// unchanged; the same rule holds for every case below.
				if (data.getExtras().getString("fee") != null
						&& data.getExtras().getString("fee").length() != 0) {
					fee = data.getExtras().getString("fee");
					childs.get(0).get(2).put("child_content", fee+"元/年");
					XtomToastUtil.showLongToast(this, "fee");
					adapter.notifyDataSetChanged();
				}
				break;
			// Same screen and "fee" extra as case 2; only the request code routes the value to
			// insure_money and to the 保额 row, with a 万 suffix.
			case 20:
				if (data.getExtras().getString("fee") != null
						&& data.getExtras().getString("fee").length() != 0) {
					insure_money = data.getExtras().getString("fee");
					childs.get(0).get(3).put("child_content", insure_money+"万");
					XtomToastUtil.showLongToast(this, "insure_money");
					adapter.notifyDataSetChanged();
				}
				break;
			// The number of terms is shown exactly as returned, with no suffix.
			case 3:
				if (data.getExtras().getString("fee_term") != null
						&& data.getExtras().getString("fee_term").length() != 0) {
					fee_term = data.getExtras().getString("fee_term");
					childs.get(0).get(1).put("child_content", fee_term);
					adapter.notifyDataSetChanged();
				}
				break;
			case 4:
				if (data.getExtras().getString("name") != null
						&& data.getExtras().getString("name").length() != 0) {
					in_name = data.getExtras().getString("name");
					childs.get(1).get(0).put("child_content", in_name);
					adapter.notifyDataSetChanged();
				}
				break;
			case 5:
				if (data.getExtras().getString("age") != null
						&& data.getExtras().getString("age").length() != 0) {
					in_age = data.getExtras().getString("age");
					childs.get(1).get(2).put("child_content", in_age);
					adapter.notifyDataSetChanged();
				}
				break;
			case 6:
				if (data.getExtras().getString("tel") != null
						&& data.getExtras().getString("tel").length() != 0) {
					in_mobile = data.getExtras().getString("tel");
					childs.get(1).get(3).put("child_content", in_mobile);
					adapter.notifyDataSetChanged();
				}
				break;
			case 7:
				if (data.getExtras().getString("content") != null
						&& data.getExtras().getString("content").length() != 0) {
					// Like the beneficiary's company in case 14, this reads the "content" extra
					// that BlogPostTitleActivity returns.
					in_company = data.getExtras().getString("content");
					childs.get(1).get(5).put("child_content", in_company);
					adapter.notifyDataSetChanged();
				}
				break;
			// The company-address screen answers with "com_add", not "content".
			case 8:
				if (data.getExtras().getString("com_add") != null
						&& data.getExtras().getString("com_add").length() != 0) {
					in_company_address = data.getExtras().getString("com_add");
					childs.get(1).get(6)
							.put("child_content", in_company_address);
					adapter.notifyDataSetChanged();
				}
				break;
			case 9:
				if (data.getExtras().getString("content") != null
						&& data.getExtras().getString("content").length() != 0) {
					in_hobby = data.getExtras().getString("content");
					childs.get(1).get(7).put("child_content", in_hobby);
					adapter.notifyDataSetChanged();
				}
				break;
			case 10:
				if (data.getExtras().getString("content") != null
						&& data.getExtras().getString("content").length() != 0) {
					in_content = data.getExtras().getString("content");
					childs.get(1).get(8).put("child_content", in_content);
					adapter.notifyDataSetChanged();
				}
				break;
			case 11:
				if (data.getExtras().getString("name") != null
						&& data.getExtras().getString("name").length() != 0) {
					be_name = data.getExtras().getString("name");
					childs.get(2).get(0).put("child_content", be_name);
					adapter.notifyDataSetChanged();
				}
				break;
			case 12:
				if (data.getExtras().getString("age") != null
						&& data.getExtras().getString("age").length() != 0) {
					be_age = data.getExtras().getString("age");
					childs.get(2).get(2).put("child_content", be_age);
					adapter.notifyDataSetChanged();
				}
				break;
			case 13:
				if (data.getExtras().getString("tel") != null
						&& data.getExtras().getString("tel").length() != 0) {
					be_mobile = data.getExtras().getString("tel");
					childs.get(2).get(3).put("child_content", be_mobile);
					adapter.notifyDataSetChanged();
				}
				break;
			case 14:
				if (data.getExtras().getString("content") != null
						&& data.getExtras().getString("content").length() != 0) {
					be_company = data.getExtras().getString("content");
					childs.get(2).get(5).put("child_content", be_company);
					adapter.notifyDataSetChanged();
				}
				break;
			case 15:
				if (data.getExtras().getString("com_add") != null
						&& data.getExtras().getString("com_add").length() != 0) {
					be_company_address = data.getExtras().getString("com_add");
					childs.get(2).get(6)
							.put("child_content", be_company_address);
					adapter.notifyDataSetChanged();
				}
				break;
			// Codes 16 and 17 both read "content" from BlogPostTitleActivity; only the request
			// code tells hobby and remarks apart.
			case 16:
				if (data.getExtras().getString("content") != null
						&& data.getExtras().getString("content").length() != 0) {
					be_hobby = data.getExtras().getString("content");
					childs.get(2).get(7).put("child_content", be_hobby);
					adapter.notifyDataSetChanged();
				}
				break;
			case 17:
				if (data.getExtras().getString("content") != null
						&& data.getExtras().getString("content").length() != 0) {
					be_content = data.getExtras().getString("content");
					childs.get(2).get(8).put("child_content", be_content);
					adapter.notifyDataSetChanged();
				}
				break;
			// Code 50 is the insured relation row, group 1 row 9.
			case 50:
				if (data.getExtras().getString("content") != null
						&& data.getExtras().getString("content").length() != 0) {
					in_relation = data.getExtras().getString("content");
					childs.get(1).get(9).put("child_content", in_relation);
					adapter.notifyDataSetChanged();
				}
				break;
			// Code 80 is the beneficiary relation row, group 2 row 9.
			case 80:
				if (data.getExtras().getString("content") != null
						&& data.getExtras().getString("content").length() != 0) {
					be_relation = data.getExtras().getString("content");
					childs.get(2).get(9).put("child_content", be_relation);
					adapter.notifyDataSetChanged();
				}
				break;

			default:
				break;
			}

		}
	}
}

/*
 * Backs a customer detail list whose rows are built purely by position. Row 0 is a header inflated
 * from customer_base_info_item0 and filled from the shared Customer, the next contents.size() rows
 * are follow-up records, and the remaining rows are policies. Each policy gets a life or car
 * layout chosen by its pro_type text, and carries its entity as a view tag so one inner listener
 * can open a detail or record screen by id. When t is not "0", the header rows send clicks to the
 * adapter's own onClick. That method either edits the Customer in place through dialogs and calls
 * notifyDataSetChanged, or starts screens for result on the host activity.
 */
package com.welvatro.byx.adapter;

import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.DatePicker.OnDateChangedListener;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvatro.byx.ByxActivity;
import com.welvatro.byx.ByxAdapter;
import com.welvatro.byx.ByxUtil;
import com.welvatro.byx.R;
import com.welvatro.byx.activity.BlogPostTitleActivity;
import com.welvatro.byx.activity.CarInsureDetailActivity;
import com.welvatro.byx.activity.ContentListActivity;
import com.welvatro.byx.activity.CustomerBaseInfoActivity;
import com.welvatro.byx.activity.CustomerComAddActivity;
import com.welvatro.byx.activity.CustomerHomeAddActivity;
import com.welvatro.byx.activity.LifeInsureDetailActivity;
import com.welvatro.byx.activity.NicknameModifyActivity;
import com.welvatro.byx.activity.SettlingRecordActivity;
import com.welvatro.byx.entity.CarInsure;
import com.welvatro.byx.entity.Content;
import com.welvatro.byx.entity.Customer;
import com.welvatro.byx.entity.Insure;
import com.welvatro.byx.entity.LifeInsure;
import com.welvatro.byx.view.RoundedImageView;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import xtom.frame.image.load.XtomImageTask;
import xtom.frame.image.load.XtomImageWorker;

/**
 * 保单列表的适配器
 * 
 */
public class InsureAdadpter extends ByxAdapter implements OnClickListener {

	/**
	 * Policies shown after the follow-up records. Each must be a LifeInsure when its pro_type is
	 * 寿险 and a CarInsure when it is 车险, because getView casts by that text.
	 */
	private ArrayList<Insure> insures;
	/**
	 * Follow-up records shown at positions 1 to contents.size(); when this list is empty the
	 * header reveals its ll_null view.
	 */
	private ArrayList<Content> contents;
	private Context it;
	/**
	 * Views cached from the most recently bound header by setData. The category dialog listeners
	 * write to type, so setData must run before rl_type is clicked; this holds because that click
	 * only reaches onClick from a bound header.
	 */
	private RoundedImageView photo;
	private TextView name, type;
	private TextView last_call;
	private LinearLayout ll_content;
	/**
	 * Picker from the last birthday dialog; year, month and day below mirror its current
	 * selection.
	 */
	private DatePicker datePicker;
	/**
	 * Loads both header avatars; created once per adapter in the constructor.
	 */
	private XtomImageWorker iWorker;
	/**
	 * Image path set by the host. While isNull(tempPath) is true, the avatars load from the
	 * customer's URL instead.
	 */
	private String tempPath = "";
	/**
	 * Customer shown in the header. The edit dialogs mutate this same object, so the caller sees
	 * the changes through its own reference.
	 */
	private Customer customer;
	/**
	 * Option rows of the latest category dialog, looked up again each time rl_type opens it.
	 */
	private RelativeLayout zheng_customer;
	private RelativeLayout relative;
	private RelativeLayout A_zhun;
	private RelativeLayout B_zhun;
	private RelativeLayout C_zhun;
	private RelativeLayout Z_zhun;
	/**
	 * Set from typeBuilder.show() after the option listeners are attached. Those listeners read it
	 * only at click time, so it is already assigned when they dismiss it.
	 */
	private Dialog typeDialog;
	private LinearLayout ll_null;
	/**
	 * Birthday being edited, with month 1-based. Seeded from ByxUtil.getYMD when the dialog opens
	 * and written back as year-month-day on confirm.
	 */
	private int year, month, day;
	/**
	 * Mode flag: "0" makes the header read-only, hiding its arrows and attaching no edit
	 * listeners. Any other value, including null, enables editing.
	 */
	private String t;

	/**
	 * Keeps references to the caller's lists and customer rather than copies, so changes to them
	 * appear after notifyDataSetChanged; type becomes the edit-mode flag t.
	 */
	public InsureAdadpter(Context mContext, ArrayList<Insure> insures,
			ArrayList<Content> contents, Customer customer, String type) {
		super(mContext);
		this.mContext = mContext;
		this.insures = insures;
		this.customer = customer;
		this.contents = contents;
		this.t = type;
		iWorker = new XtomImageWorker(mContext);
	}

	public String getT() {
		return t;
	}

	/**
	 * A new mode only takes effect when the header is rebuilt, for example after
	 * notifyDataSetChanged.
	 */
	public void setT(String t) {
		this.t = t;
	}

	public String getTempPath() {
		return tempPath;
	}

	/**
	 * Avatars load only inside setData, so the host must trigger a rebind such as
	 * notifyDataSetChanged for a new path to show.
	 */
	public void setTempPath(String tempPath) {
		this.tempPath = tempPath;
	}

	/**
	 * For example, 2 records and 3 policies give 6 rows: 0 is the header, 1-2 are records and 3-5
	 * are policies.
	 */
	@Override
	public int getCount() {
		// 头部一行 + 跟进记录 + 保单
		return insures.size() + contents.size() + 1;
	}

	/**
	 * Rows are resolved by position inside getView alone, and no item object or stable id is
	 * exposed. getItem gives null and getItemId gives 0 for every position.
	 */
	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * Inflates a fresh view on every call and ignores convertView, so no view carries over
	 * listeners or visibility from another row kind. The ViewHolder is only a local bundle of
	 * lookups.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = new ViewHolder();
		View view = null;
		if (position == 0) {
			view = LayoutInflater.from(mContext).inflate(
					R.layout.customer_base_info_item0, null);
			TopHolder tHolder = new TopHolder();
			findTopHolder(view, tHolder);
			setData(tHolder, view);
		} else if (position <= contents.size()) {
			view = LayoutInflater.from(mContext).inflate(
					R.layout.content_item, null);
			holder.content_date = (TextView) view.findViewById(R.id.time);
			holder.content_content = (TextView) view
					.findViewById(R.id.content);
			Content c = contents.get(position - 1);
			holder.content_date.setText(c.getDate());
			holder.content_content.setText(c.getContent());
		}
		else {
			// The policy index skips the header and the records: with 2 records, position 3 maps
			// to index 0.
			Insure insure = insures.get(position - 1 - contents.size());
			// Layout and cast are chosen by the exact pro_type text; 寿险 selects the life layout
			// and the LifeInsure cast.
			if ("寿险".equals(insures.get(position - 1 - contents.size())
					.getPro_type())) {
				view = LayoutInflater.from(mContext).inflate(
						R.layout.life_insure_item, null);
				LifeInsure lifeInsure = (LifeInsure) insure;
				holder.insure_name = (TextView) view
						.findViewById(R.id.insure_name);
				holder.insure_type = (TextView) view
						.findViewById(R.id.insure_type);
				holder.date = (TextView) view.findViewById(R.id.date);
				holder.money_month = (TextView) view
						.findViewById(R.id.money_month);
				holder.fee_count = (TextView) view.findViewById(R.id.fee_count);
				holder.income_count = (TextView) view
						.findViewById(R.id.income_count);
				holder.ll_pro = (LinearLayout) view.findViewById(R.id.pro);
				holder.ll_insure = (LinearLayout) view
						.findViewById(R.id.ll_insure);

				// Only the first policy row, directly after the records, shows the ll_pro section
				// heading; later rows leave it as inflated.
				if (position == contents.size() + 1) {
					holder.ll_pro.setVisibility(View.VISIBLE);
				}
				holder.insure_name.setText(lifeInsure.getPro_name());
				holder.insure_type.setText(lifeInsure.getPro_type());
				holder.date.setText(lifeInsure.getDate_start() + "-"
						+ lifeInsure.getDate_end());
				// Life policies render as fee 元 x count 年, so 500 and 20 give "500元x20年". The
				// insured amount gets a 万 suffix.
				holder.money_month.setText(lifeInsure.getMonth_fee() + "元x"
						+ lifeInsure.getMonth_num() + "年");
				holder.fee_count.setText(lifeInsure.getInsure_money() + "万");
				holder.income_count.setText(lifeInsure.getIncome());
				// The entity rides on the row as tag R.id.TAG so the shared listener can read its
				// id.
				holder.ll_insure.setTag(R.id.TAG, lifeInsure);
				holder.ll_insure.setOnClickListener(listener);
			} else if ("车险".equals(insures.get(position - 1 - contents.size())
					.getPro_type())) {
				// 车险 policies use the car layout. They cast to CarInsure and count the term in 月
				// instead of 年.
				view = LayoutInflater.from(mContext).inflate(
						R.layout.car_insure_item, null);
				CarInsure carInsure = (CarInsure) insure;
				holder.insure_name = (TextView) view
						.findViewById(R.id.insure_name);
				holder.insure_type = (TextView) view
						.findViewById(R.id.insure_type);
				holder.date = (TextView) view.findViewById(R.id.date);
				holder.money_month = (TextView) view
						.findViewById(R.id.money_month);
				holder.fee_count = (TextView) view.findViewById(R.id.fee_count);
				holder.record = (RelativeLayout) view
						.findViewById(R.id.rl_record);
				holder.rl_ll = (RelativeLayout) view.findViewById(R.id.rl_ll);
				holder.ll_pro = (LinearLayout) view.findViewById(R.id.pro);
				holder.ll_insure = (LinearLayout) view
						.findViewById(R.id.ll_insure_car);

				if (position == contents.size() + 1) {
					holder.ll_pro.setVisibility(View.VISIBLE);
				}
				// The car layout's rl_ll block is always hidden here.
				holder.rl_ll.setVisibility(View.GONE);
				holder.insure_name.setText(carInsure.getPro_name());
				holder.insure_type.setText(carInsure.getPro_type());
				holder.date.setText(carInsure.getDate_start() + "-"
						+ carInsure.getDate_end());
				holder.money_month.setText(carInsure.getMonth_fee() + "元x"
						+ carInsure.getMonth_num() + "月");
				holder.fee_count.setText(carInsure.getInsure_fee());
				// Each car row has two click targets, keyed by the same CarInsure tag: rl_record
				// opens settlement records and ll_insure_car opens details.
				holder.record.setTag(R.id.TAG, carInsure);
				holder.record.setOnClickListener(listener);
				holder.ll_insure.setTag(R.id.TAG, carInsure);
				holder.ll_insure.setOnClickListener(listener);
			}
		}
		return view;
	}

	/**
	 * Dispatches policy-row clicks by view id and reads the entity back from tag R.id.TAG, so
	 * every target registered here needs that tag set in getView. Car screens receive the id as
	 * car_id and the life screen as life_id.
	 */
	private OnClickListener listener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.rl_record:
				CarInsure carInsure = (CarInsure) v.getTag(R.id.TAG);
				Intent intent = new Intent(mContext,
						SettlingRecordActivity.class);
				intent.putExtra("car_id", carInsure.getId());
				mContext.startActivity(intent);
				break;
			case R.id.ll_insure_car:
				carInsure = (CarInsure) v.getTag(R.id.TAG);
				Intent intentCar = new Intent(mContext,
						CarInsureDetailActivity.class);
				intentCar.putExtra("car_id", carInsure.getId());
				mContext.startActivity(intentCar);
				break;
			case R.id.ll_insure:
				LifeInsure lifeInsure = (LifeInsure) v.getTag(R.id.TAG);
				Intent intent_insure = new Intent(mContext,
						LifeInsureDetailActivity.class);
				intent_insure.putExtra("life_id", lifeInsure.getId());
				mContext.startActivity(intent_insure);
				break;

			default:
				break;
			}

		}
	};

	/**
	 * Lookups for one record or policy row; a new one is made per getView call and is not stored
	 * on the view.
	 */
	private class ViewHolder {
		private TextView insure_name;// 保险名称
		private TextView insure_type;// 保险类型
		private TextView date;// 保险期限
		private TextView money_month;// 月交保费
		private RelativeLayout record;
		private RelativeLayout rl_ll;
		private TextView fee_count;
		private TextView income_count;// 预计回报
		private LinearLayout ll_pro;// 头部 产品
		private LinearLayout ll_insure;
		private TextView content_date;// 日期
		private TextView content_content;// 跟进记录
	}

	/**
	 * Header views found once per header inflation by findTopHolder and then filled by setData.
	 * The rl_ and ll_ rows are the edit click targets and the arrow_ buttons their edit
	 * indicators.
	 */
	private class TopHolder {

		private RoundedImageView iv_avatar;
		private ImageButton arrow_avatar;
		private ImageButton arrow_type;
		private ImageButton arrow_name;
		private ImageButton arrow_mobile;
		private ImageButton arrow_sex;
		private ImageButton arrow_birthday;
		private ImageButton arrow_company;
		private ImageButton arrow_comadd;
		private ImageButton arrow_comtel;
		private ImageButton arrow_salary;
		private ImageButton arrow_homeadd;
		private ImageButton arrow_hometel;
		private ImageButton arrow_hobby;
		private RelativeLayout rl_avatar;
		private RelativeLayout rl_type;
		private RelativeLayout rl_name;
		private RelativeLayout rl_mobile;
		private RelativeLayout rl_sex;
		private RelativeLayout rl_birthday;
		private RelativeLayout rl_company;
		private RelativeLayout rl_comtel;
		private RelativeLayout rl_salary;
		private RelativeLayout rl_hometel;
		private LinearLayout ll_comadd;
		private LinearLayout ll_homeadd;
		private LinearLayout ll_hobby;
		private TextView tv_type;
		private TextView name;
		private TextView mobile;
		private TextView sex;
		private TextView birthday;
		private TextView company;
		private TextView comadd;
		private TextView comtel;
		private TextView salary;
		private TextView homeadd;
		private TextView hometel;
		private TextView hobby;
	}

	/**
	 * Must run before setData, which reads every field set here; all these ids must exist in
	 * customer_base_info_item0.
	 */
	private void findTopHolder(View convertView, TopHolder tHolder) {

		tHolder.rl_avatar = (RelativeLayout) convertView
				.findViewById(R.id.rl_avatar);
		tHolder.rl_type = (RelativeLayout) convertView
				.findViewById(R.id.rl_type);
		tHolder.rl_name = (RelativeLayout) convertView
				.findViewById(R.id.rl_name);
		tHolder.rl_mobile = (RelativeLayout) convertView
				.findViewById(R.id.rl_mobile);
		tHolder.rl_sex = (RelativeLayout) convertView.findViewById(R.id.rl_sex);
		tHolder.rl_birthday = (RelativeLayout) convertView
				.findViewById(R.id.rl_birthday);
		tHolder.rl_company = (RelativeLayout) convertView
				.findViewById(R.id.rl_company);
		tHolder.ll_comadd = (LinearLayout) convertView
				.findViewById(R.id.ll_comadd);
		tHolder.rl_comtel = (RelativeLayout) convertView
				.findViewById(R.id.rl_comtel);
		tHolder.rl_salary = (RelativeLayout) convertView
				.findViewById(R.id.rl_salary);
		tHolder.ll_homeadd = (LinearLayout) convertView
				.findViewById(R.id.ll_homeadd);
		tHolder.rl_hometel = (RelativeLayout) convertView
				.findViewById(R.id.rl_hometel);
		tHolder.ll_hobby = (LinearLayout) convertView
				.findViewById(R.id.ll_hobby);

		tHolder.iv_avatar = (RoundedImageView) convertView
				.findViewById(R.id.iv_avatar);
		tHolder.iv_avatar.setCornerRadius(300);
		tHolder.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
		tHolder.name = (TextView) convertView.findViewById(R.id.name);
		tHolder.mobile = (TextView) convertView.findViewById(R.id.mobile);
		tHolder.sex = (TextView) convertView.findViewById(R.id.sex);
		tHolder.birthday = (TextView) convertView.findViewById(R.id.birthday);
		tHolder.company = (TextView) convertView.findViewById(R.id.company);
		tHolder.comadd = (TextView) convertView.findViewById(R.id.comadd);
		tHolder.comtel = (TextView) convertView.findViewById(R.id.comtel);
		tHolder.salary = (TextView) convertView.findViewById(R.id.salary);
		tHolder.homeadd = (TextView) convertView.findViewById(R.id.homeadd);
		tHolder.hometel = (TextView) convertView.findViewById(R.id.hometel);
		tHolder.hobby = (TextView) convertView.findViewById(R.id.hobby);

		tHolder.arrow_avatar = (ImageButton) convertView
				.findViewById(R.id.arrow_avatar);
		tHolder.arrow_type = (ImageButton) convertView
				.findViewById(R.id.arrow_type);
		tHolder.arrow_name = (ImageButton) convertView
				.findViewById(R.id.arrow_name);
		tHolder.arrow_mobile = (ImageButton) convertView
				.findViewById(R.id.arrow_mobile);
		tHolder.arrow_sex = (ImageButton) convertView
				.findViewById(R.id.arrow_sex);
		tHolder.arrow_birthday = (ImageButton) convertView
				.findViewById(R.id.arrow_birthday);
		tHolder.arrow_company = (ImageButton) convertView
				.findViewById(R.id.arrow_company);
		tHolder.arrow_comadd = (ImageButton) convertView
				.findViewById(R.id.arrow_comadd);
		tHolder.arrow_comtel = (ImageButton) convertView
				.findViewById(R.id.arrow_comtel);
		tHolder.arrow_salary = (ImageButton) convertView
				.findViewById(R.id.arrow_salary);
		tHolder.arrow_homeadd = (ImageButton) convertView
				.findViewById(R.id.arrow_homeadd);
		tHolder.arrow_hometel = (ImageButton) convertView
				.findViewById(R.id.arrow_hometel);
		tHolder.arrow_hobby = (ImageButton) convertView
				.findViewById(R.id.arrow_hobby);

	}

	/**
	 * Fills the header from customer and decides edit mode from t. It also caches header views in
	 * adapter fields that the category dialog later updates.
	 */
	private void setData(TopHolder tHolder, View convertView) {
		photo = (RoundedImageView) convertView.findViewById(R.id.photo);
		photo.setCornerRadius(300);
		// Both avatar views follow the same rule. With isNull(tempPath) true, the image comes from
		// customer.getAvatar() parsed as a URL, and a MalformedURLException falls back to
		// default_av; otherwise tempPath is loaded directly.
		if (isNull(tempPath)) {
			try {
				XtomImageTask iTask = new XtomImageTask(photo, new URL(
						customer.getAvatar()), mContext);
				iWorker.loadImage(iTask);
			} catch (MalformedURLException e) {
				photo.setImageResource(R.drawable.default_av);
			}
		} else {
			XtomImageTask iTask = new XtomImageTask(photo, tempPath, mContext);
			iWorker.loadImage(iTask);
		}
		name = (TextView) convertView.findViewById(R.id.tv_name);
		name.setText(customer.getName());
		type = (TextView) convertView.findViewById(R.id.type);
		last_call = (TextView) convertView.findViewById(R.id.last_call);
		ll_content = (LinearLayout) convertView.findViewById(R.id.ll_content);
		ll_null = (LinearLayout) convertView.findViewById(R.id.ll_null);
		// Shows the empty notice when there are no follow-up records. The header is freshly
		// inflated each time, so nothing needs to hide the notice again.
		if (contents.isEmpty()) {
			ll_null.setVisibility(View.VISIBLE);
		}
		// Tapping the records area opens the full record list for this customer id, in both edit
		// and read-only modes.
		ll_content.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, ContentListActivity.class);
				intent.putExtra("customer_id", customer.getId());
				mContext.startActivity(intent);
			}
		});
		// Maps main_type and sec_type to a label. Main 1 with sec 1-4 gives A, B, C or Z 准客户, main
		// 2 gives 客户, main 3 gives 亲友, and anything else leaves it empty; for example, main 1 with
		// sec 3 gives C类准客户.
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
		tHolder.tv_type.setText(customerStyle);
		// A present call_time is shown after the last visit/call prefix; otherwise the header
		// states there has been no recent contact.
		if (!isNull(customer.getCall_time())) {
			last_call.setText("最近拜访/通话时间:" + customer.getCall_time());
		} else {
			last_call.setText("最近未联系");
		}
		tHolder.name.setText(customer.getName());
		tHolder.mobile.setText(customer.getMobile());
		// Only "0" shows 女; every other value, including null, shows 男.
		if ("0".equals(customer.getSex())) {
			tHolder.sex.setText("女");
		} else {
			tHolder.sex.setText("男");
		}
		if (isNull(tempPath)) {
			try {
				XtomImageTask iTask = new XtomImageTask(tHolder.iv_avatar,
						new URL(customer.getAvatar()), mContext);
				iWorker.loadImage(iTask);
			} catch (MalformedURLException e) {
				tHolder.iv_avatar.setImageResource(R.drawable.default_av);
			}
		} else {
			XtomImageTask iTask = new XtomImageTask(tHolder.iv_avatar, tempPath,
					mContext);
			iWorker.loadImage(iTask);
		}
		tHolder.birthday.setText(customer.getBirthday());
		tHolder.hometel.setText(customer.getHome_phone());
		tHolder.homeadd.setText(customer.getHome_address());
		tHolder.company.setText(customer.getCompany());
		tHolder.comadd.setText(customer.getCompany_address());
		tHolder.comtel.setText(customer.getCompany_phone());
		tHolder.salary.setText(customer.getSalary());
		tHolder.homeadd.setText(customer.getHome_address());
		tHolder.hometel.setText(customer.getHome_phone());
		tHolder.hobby.setText(customer.getHobby());

		// Read-only mode hides the arrows with INVISIBLE, so the rows keep their layout space. No
		// listeners are set, so onClick is never reached from these rows.
		if ("0".equals(t)) {
			tHolder.arrow_avatar.setVisibility(View.INVISIBLE);
			tHolder.arrow_type.setVisibility(View.INVISIBLE);
			tHolder.arrow_name.setVisibility(View.INVISIBLE);
			tHolder.arrow_mobile.setVisibility(View.INVISIBLE);
			tHolder.arrow_sex.setVisibility(View.INVISIBLE);
			tHolder.arrow_birthday.setVisibility(View.INVISIBLE);
			tHolder.arrow_company.setVisibility(View.INVISIBLE);
			tHolder.arrow_comadd.setVisibility(View.INVISIBLE);
			tHolder.arrow_comtel.setVisibility(View.INVISIBLE);
			tHolder.arrow_salary.setVisibility(View.INVISIBLE);
			tHolder.arrow_homeadd.setVisibility(View.INVISIBLE);
			tHolder.arrow_hometel.setVisibility(View.INVISIBLE);
			tHolder.arrow_hobby.setVisibility(View.INVISIBLE);
		} else {
			tHolder.arrow_avatar.setVisibility(View.VISIBLE);
			tHolder.arrow_type.setVisibility(View.VISIBLE);
			tHolder.arrow_name.setVisibility(View.VISIBLE);
			tHolder.arrow_mobile.setVisibility(View.VISIBLE);
			tHolder.arrow_sex.setVisibility(View.VISIBLE);
			tHolder.arrow_birthday.setVisibility(View.VISIBLE);
			tHolder.arrow_company.setVisibility(View.VISIBLE);
			tHolder.arrow_comadd.setVisibility(View.VISIBLE);
			tHolder.arrow_comtel.setVisibility(View.VISIBLE);
			tHolder.arrow_salary.setVisibility(View.VISIBLE);
			tHolder.arrow_homeadd.setVisibility(View.VISIBLE);
			tHolder.arrow_hometel.setVisibility(View.VISIBLE);
			tHolder.arrow_hobby.setVisibility(View.VISIBLE);
			// Each edit row hands its clicks to this adapter's onClick, which tells them apart by
			// id.
			tHolder.rl_avatar.setOnClickListener(this);
			tHolder.rl_type.setOnClickListener(this);
			tHolder.rl_name.setOnClickListener(this);
			tHolder.rl_mobile.setOnClickListener(this);
			tHolder.rl_sex.setOnClickListener(this);
			tHolder.rl_birthday.setOnClickListener(this);
			tHolder.rl_company.setOnClickListener(this);
			tHolder.ll_comadd.setOnClickListener(this);
			tHolder.rl_comtel.setOnClickListener(this);
			tHolder.rl_salary.setOnClickListener(this);
			tHolder.ll_homeadd.setOnClickListener(this);
			tHolder.rl_hometel.setOnClickListener(this);
			tHolder.ll_hobby.setOnClickListener(this);
		}
	}

	/**
	 * Edits one header field per click id. Dialog edits change customer directly and rebuild the
	 * list with notifyDataSetChanged. Other fields start screens for result on the host cast to
	 * ByxActivity, whose result handling must match these request codes: name 5, mobile 6, company
	 * 7, company address 8, company phone 9, salary 10, home address 11, home phone 12, hobby 13.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Requires mContext to be a CustomerBaseInfoActivity and shows its imageWay dialog.
		case R.id.rl_avatar:// 头像
			((CustomerBaseInfoActivity) mContext).imageWay.show();
			break;
		case R.id.rl_type:// 分类
			// Category cannot be changed once main_type is "2". For any other value, a dialog
			// offers the four prospect grades, 亲友 and 客户.
			if (!"2".equals(customer.getMain_type())) {
				AlertDialog.Builder typeBuilder = new Builder(mContext);
				typeBuilder.setTitle("选择客户分类");
				View typeView = LayoutInflater.from(mContext).inflate(
						R.layout.customer_type, null);
				zheng_customer = (RelativeLayout) typeView
						.findViewById(R.id.customer);
				relative = (RelativeLayout) typeView.findViewById(R.id.relative);
				A_zhun = (RelativeLayout) typeView.findViewById(R.id.A);
				B_zhun = (RelativeLayout) typeView.findViewById(R.id.B);
				C_zhun = (RelativeLayout) typeView.findViewById(R.id.C);
				Z_zhun = (RelativeLayout) typeView.findViewById(R.id.Z);

				// Each option writes both main_type and sec_type, for example A sets 1 and 1. The
				// label changes at once, and notifyDataSetChanged rebuilds the header from the new
				// values.
				A_zhun.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						type.setText("A类准客户");
						customer.setMain_type("1");
						customer.setSec_type("1");
						notifyDataSetChanged();
						typeDialog.dismiss();
					}
				});
				B_zhun.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						type.setText("B类准客户");
						customer.setMain_type("1");
						customer.setSec_type("2");
						notifyDataSetChanged();
						typeDialog.dismiss();
					}
				});
				C_zhun.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						type.setText("C类准客户");
						customer.setMain_type("1");
						customer.setSec_type("3");
						notifyDataSetChanged();
						typeDialog.dismiss();
					}
				});
				Z_zhun.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						type.setText("Z类准客户");
						customer.setMain_type("1");
						customer.setSec_type("4");
						notifyDataSetChanged();
						typeDialog.dismiss();
					}
				});
				// 亲友 and 客户 set sec_type to an empty string, so no prospect grade remains
				// attached.
				relative.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						type.setText("亲友");
						customer.setMain_type("3");
						customer.setSec_type("");
						notifyDataSetChanged();
						typeDialog.dismiss();
					}
				});
				zheng_customer.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						type.setText("客户");
						customer.setMain_type("2");
						customer.setSec_type("");
						notifyDataSetChanged();
						typeDialog.dismiss();
					}
				});
				typeBuilder.setView(typeView);
				// show() both displays the dialog and returns it, giving the option listeners
				// their handle for dismiss.
				typeDialog = typeBuilder.show();
			}
			break;
		case R.id.rl_name:// 姓名
			// NicknameModifyActivity serves several text fields: nickname carries the current
			// value and type selects the field. The codes are 1 name, 3 mobile, 8 company, 9
			// company phone, 10 salary and 11 home phone.
			Intent it = new Intent(mContext, NicknameModifyActivity.class);
			it.putExtra("nickname", customer.getName());
			it.putExtra("type", 1);
			((ByxActivity) mContext).startActivityForResult(
					it, 5);
			break;
		case R.id.rl_mobile:// 手机
			Intent it_1 = new Intent(mContext, NicknameModifyActivity.class);
			it_1.putExtra("nickname", customer.getMobile());
			it_1.putExtra("type", 3);
			((ByxActivity) mContext).startActivityForResult(
					it_1, 6);
			break;
		case R.id.rl_sex:// 性别
			// Preselects 男 when sex is "1" and 女 otherwise. Choosing stores "1" for 男 or "0" for
			// 女, matching the header mapping where "0" shows 女.
			AlertDialog.Builder builder = new Builder(mContext);
			builder.setTitle("选择性别")
					.setSingleChoiceItems(
							new String[] { "男", "女" },
							"1".equals(customer.getSex()) ? 0 : 1,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									switch (which) {
									case 0:
										customer.setSex("1");
										dialog.dismiss();
										notifyDataSetChanged();
										break;
									case 1:
										customer.setSex("0");
										dialog.dismiss();
										notifyDataSetChanged();
										break;
									default:
										break;
									}
								}
							});
			builder.show();
			break;
		case R.id.rl_birthday:// 生日
			// The result of getYMD is taken as year, month, day with month 1-based, because the
			// picker below is given month - 1.
			int[] ymd = ByxUtil.getYMD(customer.getBirthday());
			year = ymd[0];
			month = ymd[1];
			day = ymd[2];
			AlertDialog.Builder bbuilder = new Builder(mContext);
			View view = LayoutInflater.from(mContext).inflate(
					R.layout.date_picker_1, null);
			datePicker = (DatePicker) view.findViewById(R.id.date_picker);
			bbuilder.setView(view);
			bbuilder.setNegativeButton("取消",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			// Confirm joins the fields without padding, so 1990, 3 and 7 give "1990-3-7". Cancel
			// leaves the birthday untouched, and the fields are reseeded on the next open.
			bbuilder.setPositiveButton("确定",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							String birthday = year + "-" + month + "-" + day;
							customer.setBirthday(birthday);
							notifyDataSetChanged();
							dialog.dismiss();
						}
					});
			// DatePicker months are 0-based, so the listener adds 1 back. The fields track every
			// change so the confirm button can read the final choice.
			datePicker.init(year, month - 1, day,
					new OnDateChangedListener() {
						public void onDateChanged(DatePicker view, int year,
								int monthOfYear, int dayOfMonth) {
							// The parameter year shadows the field, hence the qualified
							// assignment.
							InsureAdadpter.this.year = year;
							month = monthOfYear + 1;
							day = dayOfMonth;
						}
					});
			bbuilder.show();
			break;
		case R.id.rl_company:// 单位
			Intent it_2 = new Intent(mContext, NicknameModifyActivity.class);
			it_2.putExtra("nickname", customer.getCompany());
			it_2.putExtra("type", 8);
			((ByxActivity) mContext).startActivityForResult(
					it_2, 7);
			break;
		case R.id.ll_comadd:// 单位地址
			// Address editors receive the current value as hint rather than as nickname.
			Intent it_3 = new Intent(mContext, CustomerComAddActivity.class);
			it_3.putExtra("hint", customer.getCompany_address());
			((ByxActivity) mContext).startActivityForResult(
					it_3, 8);
			break;
		case R.id.rl_comtel:// 单位电话
			Intent it_4 = new Intent(mContext, NicknameModifyActivity.class);
			it_4.putExtra("nickname", customer.getCompany_phone());
			it_4.putExtra("type", 9);
			((ByxActivity) mContext).startActivityForResult(
					it_4, 9);
			break;
		case R.id.rl_salary:// 月薪
			Intent it_5 = new Intent(mContext, NicknameModifyActivity.class);
			it_5.putExtra("nickname", customer.getSalary());
			it_5.putExtra("type", 10);
			((ByxActivity) mContext).startActivityForResult(
					it_5, 10);
			break;
		case R.id.rl_hometel:// 家庭电话
			Intent it_6 = new Intent(mContext, NicknameModifyActivity.class);
			it_6.putExtra("nickname", customer.getHome_phone());
			it_6.putExtra("type", 11);
			((ByxActivity) mContext).startActivityForResult(
					it_6, 12);
			break;
		case R.id.ll_homeadd:// 家庭地址
			Intent it_7 = new Intent(mContext, CustomerHomeAddActivity.class);
			it_7.putExtra("hint", customer.getHome_address());
			((ByxActivity) mContext).startActivityForResult(
					it_7, 11);
			break;
		case R.id.ll_hobby:// 爱好
			// This editor gets its heading from the title extra and the current hobby as hint.
			Intent intentHobby = new Intent(mContext,
					BlogPostTitleActivity.class);
			intentHobby.putExtra("title", "爱好");
			intentHobby.putExtra("hint", customer.getHobby());
			((ByxActivity) mContext).startActivityForResult(
					intentHobby, 13);
			break;
		}
	}
}

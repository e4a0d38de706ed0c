/*
 * Shows the customer list screen, whose content is a CustomerAllSelectFragment filtered by sex and
 * year. One click listener serves the title bar and both filter tabs: the add button opens a
 * three-choice dialog, the search button opens CustomerSearchActivity, and each tab opens a
 * full-screen drop-down popup under the search bar. Picking a sex or a year stores it in the
 * shared sex or date field and calls toogleFragment, which adds a fresh fragment carrying both
 * current values and hides the others. The two popup subclasses recolor their tab while open and
 * restore it on dismiss.
 */
package com.welvatro.byx.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.welvatro.byx.ByxBaseResult;
import com.welvatro.byx.ByxFragmentActivity;
import com.welvatro.byx.ByxNetTask;
import com.welvatro.byx.R;
import com.welvatro.byx.adapter.DateSearchAdapter;
import com.welvatro.byx.fragment.CustomerAllSelectFragment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CustomerInfoActivity extends ByxFragmentActivity
{
	private FrameLayout contacts, new_add, cancle;
	private DateSearchAdapter adapter;
	private ImageButton back, customer_add, search;
	private TextView title;
	/**
	 * Holds the add dialog so its three buttons can close it; it is assigned when the dialog is
	 * shown, which happens before any of those buttons can be clicked.
	 */
	private Dialog dialog;
	private FrameLayout sex_search, date_search;
	private View sex_cancel;
	/**
	 * Ten year labels, newest first, built by init and given to the date popup's adapter; a tapped
	 * row's position indexes this list directly.
	 */
	private ArrayList<String> years;
	private ImageView sex_arrow, date_arrow, sex_select_img, date_select_img;
	private ListView listview;
	private View cancel;
	/**
	 * Current filter values copied into every new fragment; empty strings mean no filter, and each
	 * tab changes only its own field, so the two choices combine.
	 */
	private String date;
	private String sex, year;
	private TextView sex_text, date_text;
	private LinearLayout sex_male, sex_female;

	private OnClickListener listener = new OnClickListener()
	{

		@Override
		public void onClick(View v)
		{
			switch (v.getId())
			{
			case R.id.title_left:
				finish();
				break;
			case R.id.title_right_imagebutton1:
				// Builds the add dialog: contacts opens PhoneContactsActivity, new add opens
				// CustomerAddActivity, and cancel only closes it; every choice cancels the dialog
				// afterwards.
				AlertDialog.Builder builder = new AlertDialog.Builder(mContext);

				LayoutInflater inflater = LayoutInflater.from(mContext);
				View viewAdd = inflater.inflate(R.layout.customer_add_dialog,
						null);

				contacts = (FrameLayout) viewAdd.findViewById(R.id.contacts);
				new_add = (FrameLayout) viewAdd.findViewById(R.id.new_add);
				cancle = (FrameLayout) viewAdd.findViewById(R.id.cancle_d);

				builder.setView(viewAdd);

				cancle.setOnClickListener(new OnClickListener()
				{

					@Override
					public void onClick(View v)
					{
						dialog.cancel();
					}
				});
				new_add.setOnClickListener(new OnClickListener()
				{

					@Override
					public void onClick(View v)
					{
						Intent intent = new Intent(mContext,
								CustomerAddActivity.class);
						startActivity(intent);
						dialog.cancel();
					}
				});

				contacts.setOnClickListener(new OnClickListener()
				{

					@Override
					public void onClick(View v)
					{
						Intent intentContact = new Intent(mContext,
								PhoneContactsActivity.class);
						startActivity(intentContact);
						dialog.cancel();
					}
				});

				// The button listeners above read the dialog field when clicked, so storing the
				// shown dialog here is enough for them to cancel it.
				dialog = builder.show();
				break;

			case R.id.title_right_imagebutton2:// 搜索
				Intent intent = new Intent(mContext, CustomerSearchActivity.class);
				intent.putExtra("main_type", "2");
				startActivity(intent);
				break;

			case R.id.sex_search:
				View view = getLayoutInflater().inflate(
						R.layout.popupwindow_sex, null);
				final pop pop2 = new pop(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
				// A background drawable is set so that outside touches and the back key can
				// dismiss the popup on platform versions that need one.
				pop2.setBackgroundDrawable(new ColorDrawable());
				sex_male = (LinearLayout) view.findViewById(R.id.sex_male);
				sex_female = (LinearLayout) view.findViewById(R.id.sex_female);
				sex_cancel = view.findViewById(R.id.cancel);
				sex_cancel.setOnClickListener(new OnClickListener()
				{

					@Override
					public void onClick(View v)
					{
						pop2.dismiss();
					}
				});
				sex_female.setOnClickListener(new OnClickListener()
				{

					@Override
					public void onClick(View v)
					{
						// Female is sent as "0" and male as "1"; the year filter is left alone, so
						// picking male after year N gives a fragment with sex "1" and date "N".
						sex = "0";
						toogleFragment(CustomerAllSelectFragment.class, sex);
						pop2.dismiss();
					}
				});
				sex_male.setOnClickListener(new OnClickListener()
				{

					@Override
					public void onClick(View v)
					{
						sex = "1";
						toogleFragment(CustomerAllSelectFragment.class, sex);
						pop2.dismiss();
					}
				});
				pop2.setOutsideTouchable(true);
				pop2.setFocusable(true);
				pop2.showAsDropDown(findViewById(R.id.search_ll));
				break;
			case R.id.date_search:
				View v_date = getLayoutInflater().inflate(
						R.layout.popupwindow_date, null);
				final pop1 popup = new pop1(v_date,
						ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
				popup.setBackgroundDrawable(new ColorDrawable());
				listview = (ListView) v_date.findViewById(R.id.listview);
				cancel = v_date.findViewById(R.id.cancel);
				adapter = new DateSearchAdapter(mContext, years);
				listview.setAdapter(adapter);
				cancel.setOnClickListener(new OnClickListener()
				{

					@Override
					public void onClick(View v)
					{
						popup.dismiss();
					}
				});
				listview.setOnItemClickListener(new OnItemClickListener()
				{

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id)
					{
						// Position indexes years directly, e.g. position 2 is the current year
						// minus two; year and date then hold the same string.
						year = years.get(position);
						date = year;
						toogleFragment(CustomerAllSelectFragment.class, date);
						popup.dismiss();
					}
				});
				popup.setOutsideTouchable(true);
				popup.setFocusable(true);
				popup.showAsDropDown(findViewById(R.id.search_ll));
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// The layout is set before super.onCreate so its views already exist if findView and
		// setListener run during the base setup.
		setContentView(R.layout.customer_list_info);
		super.onCreate(savedInstanceState);
		// Shows the first list with whatever sex and date hold at this point, both empty strings
		// after init.
		CustomerInfoActivity.this
				.toogleFragment(CustomerAllSelectFragment.class, "");
	}

	@Override
	protected void callBeforeDataBack(ByxNetTask netTask)
	{
	}

	@Override
	protected void callAfterDataBack(ByxNetTask netTask)
	{
	}

	@Override
	protected void callBackForServerSuccess(ByxNetTask netTask,
			ByxBaseResult baseResult)
	{
	}

	@Override
	protected void callBackForServerFailed(ByxNetTask netTask,
			ByxBaseResult baseResult)
	{
	}

	@Override
	protected void callBackForGetDataFailed(ByxNetTask netTask, int failedType)
	{
		// 无需实现
	}
	
	@Override
	protected void findView()
	{
		back = (ImageButton) findViewById(R.id.title_left);
		title = (TextView) findViewById(R.id.title);

		customer_add = (ImageButton) findViewById(R.id.title_right_imagebutton1);
		search = (ImageButton) findViewById(R.id.title_right_imagebutton2);
		
		sex_search = (FrameLayout) findViewById(R.id.sex_search);
		date_search = (FrameLayout) findViewById(R.id.date_search);

		sex_text = (TextView) findViewById(R.id.sex_text);
		date_text = (TextView) findViewById(R.id.date_text);

		sex_arrow = (ImageView) findViewById(R.id.sex_arrow);
		date_arrow = (ImageView) findViewById(R.id.date_arrow);
		
		sex_select_img = (ImageView) findViewById(R.id.sex_select_img);
		date_select_img = (ImageView) findViewById(R.id.date_select_img);
		init();
	}

	private void init()
	{
		title.setText("客户资料");
		sex = "";
		date = "";
		years = new ArrayList<String>();
		Date date = new Date(); // 获取当前时间
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy");
		String year_curr = sdf.format(date);

		int year_cur = Integer.valueOf(year_curr);
		addYears(year_cur);

	}

	private void addYears(int year_cur)
	{
		// Adds the current year and the nine before it as strings, newest first: for a current
		// year N the list is N, N-1, ..., N-9.
		for (int i = 0; i < 10; i++)
		{
			years.add(String.valueOf(year_cur - i));
		}
	}

	@Override
	protected void getExras()
	{
		// 无需实现
	}

	@Override
	protected void setListener()
	{
		back.setOnClickListener(listener);
		customer_add.setOnClickListener(listener);
		sex_search.setOnClickListener(listener);
		date_search.setOnClickListener(listener);
		search.setOnClickListener(listener);
	}

	/**
	 * Adds a new instance of c on every call, tagged with its class name, so several fragments can
	 * share one tag while the older ones stay in the manager, hidden. The arguments come from the
	 * sex and date fields, which callers set just before calling.
	 */
	public void toogleFragment(Class<? extends Fragment> c,
			String sex)
	{
		FragmentManager manager = getSupportFragmentManager();
		String tag = c.getName();
		FragmentTransaction transaction = manager.beginTransaction();
		// 每次都新建一个Fragment来携带当前的筛选参数
		Fragment fragment = null;
		try
		{
			fragment = c.newInstance();
			transaction.add(R.id.content_frame, fragment, tag);
		}
		catch (Exception e)
		{
		}

		// The fragment added above is still pending in this transaction; every fragment the
		// manager already holds is hidden.
		List<Fragment> fragments = manager.getFragments();
		if (fragments != null)
		{
			for (Fragment fm : fragments)
			{
				if (!fm.equals(fragment))
				{
					transaction.hide(fm);
				}
			}
		}
		Bundle bundle = new Bundle();
		bundle.putString("sex", this.sex);
		bundle.putString("date", this.date);
		fragment.setArguments(bundle);
		transaction.show(fragment);
		// commitAllowingStateLoss lets a filter pick made after the state is saved go through
		// without an exception, though that change is not restored later.
		transaction.commitAllowingStateLoss();
	}
	/**
	 * Unlike the overload above, looks the fragment up by its class-name tag and creates one only
	 * when none exists, then hides the rest; no arguments are set, so a reused fragment keeps its
	 * old ones.
	 */
	public void toogleFragment(Class<? extends Fragment> c)
	{
		FragmentManager manager = getSupportFragmentManager();
		String tag = c.getName();
		FragmentTransaction transaction = manager.beginTransaction();
		Fragment fragment = manager.findFragmentByTag(tag);
		if (fragment == null)
		{
			try
			{
				fragment = c.newInstance();
				transaction.add(R.id.content_frame, fragment, tag);
			}
			catch (Exception e)
			{
			}
		}

		List<Fragment> fragments = manager.getFragments();
		if (fragments != null)
		{
			for (Fragment fm : fragments)
			{
				if (!fm.equals(fragment))
				{
					transaction.hide(fm);
				}
			}
		}

		transaction.show(fragment);
		transaction.commitAllowingStateLoss();
	}

	/**
	 * Popup for the sex tab: showing it turns the tab text blue with the pressed icon and up
	 * arrow, and dismissing it restores grey text and the down arrow. Cancel and both choices call
	 * dismiss, so the tab does not stay highlighted after a pick.
	 */
	private class pop extends PopupWindow
	{

		public pop(View contentView, int width, int height)
		{
			super(contentView, width, height);
		}

		@Override
		public void showAsDropDown(View anchor)
		{
			super.showAsDropDown(anchor);
			sex_text.setTextColor(getResources().getColor(R.color.select_blue));
			sex_select_img.setImageResource(R.drawable.sex_select_p);
			sex_arrow.setImageResource(R.drawable.up_blue_logo);
		}

		@Override
		public void dismiss()
		{
			super.dismiss();
			sex_text.setTextColor(getResources().getColor(R.color.grey_text));
			sex_select_img.setImageResource(R.drawable.sex_select);
			sex_arrow.setImageResource(R.drawable.down_grey_logo);
		}

	}

	/**
	 * Popup for the date tab, with the same highlight-on-show and restore-on-dismiss behavior as
	 * pop, applied to the date text, icon and arrow.
	 */
	private class pop1 extends PopupWindow
	{

		public pop1(View contentView, int width, int height)
		{
			super(contentView, width, height);
		}

		@Override
		public void showAsDropDown(View anchor)
		{
			super.showAsDropDown(anchor);
			date_text.setTextColor(getResources().getColor(R.color.select_blue));
			date_select_img.setImageResource(R.drawable.date_select_p);
			date_arrow.setImageResource(R.drawable.up_blue_logo);
		}

		@Override
		public void dismiss()
		{
			super.dismiss();
			date_text.setTextColor(getResources().getColor(R.color.grey_text));
			date_select_img.setImageResource(R.drawable.date_select);
			date_arrow.setImageResource(R.drawable.down_grey_logo);
		}

	}

	@Override
	protected void onResume()
	{
		super.onResume();
	}
}

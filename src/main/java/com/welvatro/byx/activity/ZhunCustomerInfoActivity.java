/*
 * Hosts a customer list fragment in content_frame under a header with back, add, search and two
 * dropdown filters, sex and type. Picking a filter row stores a code in the sex or type field, and
 * toogleFragment then shows a new list fragment whose arguments carry both fields. The add button
 * opens a dialog that leads to one of two other activities, and the search button starts a search
 * activity. The pop and pop1 subclasses tie each popup's visibility to the blue-or-grey styling of
 * its header button.
 */
package com.welvatro.byx.activity;

import android.annotation.SuppressLint;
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
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.welvatro.byx.ByxBaseResult;
import com.welvatro.byx.ByxFragmentActivity;
import com.welvatro.byx.ByxNetTask;
import com.welvatro.byx.R;
import com.welvatro.byx.fragment.ZhunCustomerAllSelectFragment;

import java.util.List;

/* 准客户资料列表Activity
 */

public class ZhunCustomerInfoActivity extends ByxFragmentActivity {
	/**
	 * Set by builder.show() each time the add dialog opens. The dialog's three click handlers read
	 * it at click time to close it, so it refers to the most recently shown dialog.
	 */
	private Dialog dialog;
	private ImageButton back;
	private ImageButton customer_add;// 添加联系人按钮
	private ImageButton search;// 搜索按钮
	private FrameLayout sex_search;
	private FrameLayout type_search;
	private TextView sex_text;
	private TextView type_text;
	private LinearLayout sex_male;// 男
	private LinearLayout sex_female;// 女
	private LinearLayout type_a;// A类
	private LinearLayout type_b;// B类
	private LinearLayout type_c;// C类
	private LinearLayout type_z;// 无
	private View sex_cancel;
	private View cancel;
	private ImageView sex_arrow;
	private ImageView type_arrow;
	private ImageView sex_select_img;
	private ImageView type_select_img;
	private TextView title;// 标题
	/**
	 * Type code sent to the list fragment. It is "" until a type row is picked, then "1" to "4".
	 * It keeps its value when a sex row is picked later.
	 */
	private String type;
	/**
	 * Sex code sent to the list fragment: "" at start, "0" from the female row and "1" from the
	 * male row.
	 */
	private String sex;
	private FrameLayout contacts;
	private FrameLayout new_add;
	private FrameLayout cancle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.zhun_customer_list_info);
		super.onCreate(savedInstanceState);
		// Puts the first list fragment into content_frame. Its bundle carries the sex and type
		// fields as they stand at this moment.
		toogleFragment(ZhunCustomerAllSelectFragment.class, "");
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
		title = (TextView) findViewById(R.id.title);
		customer_add = (ImageButton) findViewById(R.id.title_right_imagebutton1);
		search = (ImageButton) findViewById(R.id.title_right_imagebutton2);
		sex_search = (FrameLayout) findViewById(R.id.sex_search);
		type_search = (FrameLayout) findViewById(R.id.type_search);
		sex_text = (TextView) findViewById(R.id.sex_text);
		type_text = (TextView) findViewById(R.id.type_text);
		sex_arrow = (ImageView) findViewById(R.id.sex_arrow);
		type_arrow = (ImageView) findViewById(R.id.type_arrow);
		sex_select_img = (ImageView) findViewById(R.id.sex_select_img);
		type_select_img = (ImageView) findViewById(R.id.type_select_img);
		// init runs last so that title is already bound when its text is set.
		init();
	}

	private void init() {
		title.setText("准客户资料");
		// Empty strings stand for no filter chosen. They go into the fragment bundle as they are
		// until a popup row replaces them.
		type = "";
		sex = "";

	}

	@Override
	protected void getExras() {

	}

	@Override
	protected void setListener() {
		// Only these five header views use the shared listener. Popup rows and dialog buttons get
		// their own handlers each time their view is inflated.
		back.setOnClickListener(listener);
		customer_add.setOnClickListener(listener);
		sex_search.setOnClickListener(listener);
		type_search.setOnClickListener(listener);
		search.setOnClickListener(listener);
	}

	private OnClickListener listener = new OnClickListener() {

		@SuppressLint("InflateParams")
		@Override
		public void onClick(View v) {
			// Dispatches by view id. The dialog and both popups are inflated anew on every click,
			// so their row fields always point at the latest inflated views.
			switch (v.getId()) {
			case R.id.title_left:
				finish();
				break;
			case R.id.title_right_imagebutton1:
				AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
				View v_d = LayoutInflater.from(mContext).inflate(
						R.layout.customer_add_dialog, null);
				contacts = (FrameLayout) v_d.findViewById(R.id.contacts);
				new_add = (FrameLayout) v_d.findViewById(R.id.new_add);
				cancle = (FrameLayout) v_d.findViewById(R.id.cancle_d);
				builder.setView(v_d);
				cancle.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						dialog.cancel();
					}
				});

				new_add.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						Intent intent = new Intent(mContext,
								CustomerAddActivity.class);
						startActivity(intent);
						dialog.cancel();
					}
				});
				contacts.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						Intent intent = new Intent(mContext,
								PhoneContactsActivity.class);
						startActivity(intent);
						dialog.cancel();
					}
				});
				// show() both displays the dialog and returns it. Storing it here is what lets the
				// three handlers above cancel it, and no click on them can arrive before this
				// assignment.
				dialog = builder.show();
				break;
			case R.id.title_right_imagebutton2:
				Intent intent_search = new Intent(mContext,
						CustomerSearchActivity.class);
				// Passes main_type as the string "1" to the search screen.
				intent_search.putExtra("main_type", "1");
				startActivity(intent_search);
				break;
			case R.id.sex_search:
				View view = getLayoutInflater().inflate(
						R.layout.popupwindow_sex, null);
				// Using pop means every way the popup closes (the cancel view, a row choice, or an
				// outside tap) runs its dismiss override and turns the sex header back to grey.
				final pop pop = new pop(view, LayoutParams.MATCH_PARENT,
						LayoutParams.MATCH_PARENT);
				// The translucent black background covers the match-parent popup window as a
				// dimmed backdrop below the anchor.
				pop.setBackgroundDrawable(new ColorDrawable(0x55000000));
				sex_male = (LinearLayout) view.findViewById(R.id.sex_male);
				sex_female = (LinearLayout) view.findViewById(R.id.sex_female);
				sex_cancel = view.findViewById(R.id.cancel);
				sex_cancel.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						pop.dismiss();
					}
				});
				sex_female.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						// Only sex changes here and type keeps its last value. Picking type B and
						// then male therefore sends sex "1" and type "2" together.
						sex = "0";
						toogleFragment(ZhunCustomerAllSelectFragment.class,
								sex);
						pop.dismiss();

					}
				});

				sex_male.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						sex = "1";
						toogleFragment(ZhunCustomerAllSelectFragment.class,
								sex);
						pop.dismiss();
					}
				});
				// Outside-touchable together with focusable lets a tap outside the popup, or the
				// Back key, close it through dismiss().
				pop.setOutsideTouchable(true);
				pop.setFocusable(true);
				// Anchored below search_ll, the same anchor the type popup uses.
				pop.showAsDropDown(findViewById(R.id.search_ll));
				break;

			case R.id.type_search:
				View v_type = getLayoutInflater().inflate(
						R.layout.popupwindow_type, null);
				final pop1 popup = new pop1(v_type, LayoutParams.MATCH_PARENT,
						LayoutParams.MATCH_PARENT);
				popup.setBackgroundDrawable(new ColorDrawable(0x55000000));
				type_a = (LinearLayout) v_type.findViewById(R.id.type_a);
				type_b = (LinearLayout) v_type.findViewById(R.id.type_b);
				type_c = (LinearLayout) v_type.findViewById(R.id.type_c);
				type_z = (LinearLayout) v_type.findViewById(R.id.type_z);
				cancel = v_type.findViewById(R.id.cancel);
				cancel.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						popup.dismiss();
					}
				});
				type_z.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						// The rows map to type codes A "1", B "2", C "3" and none "4". The sex
						// field is left as it was.
						type = "4";
						toogleFragment(ZhunCustomerAllSelectFragment.class,
								"0");
						popup.dismiss();
					}
				});

				type_c.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						type = "3";
						toogleFragment(ZhunCustomerAllSelectFragment.class,
								"0");
						popup.dismiss();
					}
				});

				type_b.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						type = "2";
						toogleFragment(ZhunCustomerAllSelectFragment.class,
								"0");
						popup.dismiss();
					}
				});

				type_a.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						type = "1";
						toogleFragment(ZhunCustomerAllSelectFragment.class,
								"0");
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

	/**
	 * Creates a new fragment on every call and adds it under the class name as its tag. Repeated
	 * filter picks therefore leave several instances sharing one tag.
	 */
	public void toogleFragment(Class<? extends Fragment> fragmentClass,
			String value) {

		FragmentManager manager = getSupportFragmentManager();
		String tag = fragmentClass.getName();
		FragmentTransaction transaction = manager.beginTransaction();
		manager.findFragmentByTag(tag);
		// A new fragment is always added so it can take fresh arguments
		Fragment fragment = null;
		try {
			fragment = fragmentClass.newInstance();
			transaction.add(R.id.content_frame, fragment, tag);
		} catch (Exception e) {

		}

		// The new fragment is not in this list yet because the transaction is still uncommitted,
		// so every earlier instance gets hidden but stays added. After the first load and two
		// filter picks, three list instances exist and only the newest is visible.
		List<Fragment> fragments = manager.getFragments();

		if (null != fragments) {
			for (Fragment fm : fragments) {
				if (!fm.equals(fragment)) {
					transaction.hide(fm);
				}
			}
		}
		// The arguments are read from the sex and type fields at call time and set before the
		// commit, so the new fragment has them when it is attached.
		Bundle bundle = new Bundle();
		bundle.putString("sex", sex);
		bundle.putString("type", type);
		fragment.setArguments(bundle);

		log_i("sex===" + sex);
		transaction.show(fragment);
		// commitAllowingStateLoss lets this run even after the activity state has been saved. The
		// cost is that this change may be missing after a restore.
		transaction.commitAllowingStateLoss();

	}

	/**
	 * Reuses the fragment already tagged with the class name and creates and adds one only when
	 * none is found. It then hides every other fragment. No arguments are set, so a reused
	 * instance keeps whatever it had.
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

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Popup for the sex filter. Overriding showAsDropDown and dismiss keeps the sex header's blue
	 * open look in step with the popup being on screen.
	 */
	private class pop extends PopupWindow {
		public pop(View contentView, int width, int height) {
			super(contentView, width, height);

		}

		public pop(int width, int height) {
			super(width, height);
		}

		@SuppressLint("NewApi")
		@Override
		public void showAsDropDown(View anchor) {
			// The blue open styling is applied only after super.showAsDropDown has placed the
			// popup.
			super.showAsDropDown(anchor);
			sex_text.setTextColor(getResources().getColor(R.color.select_blue));
			sex_select_img.setImageResource(R.drawable.sex_select_p);
			sex_arrow.setImageResource(R.drawable.up_blue_logo);
		}

		@SuppressLint("NewApi")
		@Override
		public void dismiss() {
			super.dismiss();
			// Runs on every close path, so the sex header returns to grey text, the plain icon and
			// the down arrow.
			sex_text.setTextColor(getResources().getColor(R.color.grey_text));
			sex_select_img.setImageResource(R.drawable.sex_select);
			sex_arrow.setImageResource(R.drawable.down_grey_logo);
		}
	}

	/**
	 * Popup for the type filter. It mirrors pop but styles the type header's text, icon and arrow.
	 */
	private class pop1 extends PopupWindow {

		@SuppressLint("NewApi")
		@Override
		public void showAsDropDown(View anchor) {

			// Only this one-argument overload is overridden, so the styling applies only when the
			// popup is shown through showAsDropDown(anchor), as the click handler does.
			super.showAsDropDown(anchor);
			type_text
					.setTextColor(getResources().getColor(R.color.select_blue));
			type_select_img.setImageResource(R.drawable.type_search);
			type_arrow.setImageResource(R.drawable.up_blue_logo);
		}

		@SuppressLint("NewApi")
		@Override
		public void dismiss() {
			super.dismiss();
			// The type header returns to grey with the grey type icon whenever the popup closes,
			// whatever closed it.
			type_text.setTextColor(getResources().getColor(R.color.grey_text));
			type_select_img.setImageResource(R.drawable.type_search_grey);
			type_arrow.setImageResource(R.drawable.down_grey_logo);
		}

		public pop1(View contentView, int width, int height) {
			super(contentView, width, height);
		}
	}
}

/*
 * Lets the user pick a customer from three lists, each shown in its own fragment under
 * R.id.content and selected by a radio button with an indicator view beneath it. The radio group
 * records the selected list in main_type ("1" to "3") and swaps fragments. The search button reads
 * the trimmed query into name and redisplays the current list. toogleFragment remembers one query
 * per list and rebuilds that list's fragment, passing the query as a "name" argument, only when
 * the query differs from the one it last passed; otherwise the existing fragment is just shown
 * again.
 */
package com.welvatro.byx.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.welvatro.byx.ByxBaseResult;
import com.welvatro.byx.ByxFragmentActivity;
import com.welvatro.byx.ByxNetTask;
import com.welvatro.byx.R;
import com.welvatro.byx.fragment.RelativeCustomerFragment;
import com.welvatro.byx.fragment.ZhengCustomerFragment;
import com.welvatro.byx.fragment.ZhunCustomerFragment;

import java.util.ArrayList;
import java.util.List;

public class CustomerChooseActivity extends ByxFragmentActivity {
	private ImageButton back, right;
	private TextView title, right_text;
	private EditText edit;
	private RadioButton rbtnZhun, rbtnCus, rbtnRelative;
	private RadioGroup rg;
	private Button search;
	private LinearLayout ll_search;
	/**
	 * Parallel lists: index i pairs a radio button with its indicator view, in the order init
	 * fills them, and setViewColor relies on that pairing.
	 */
	private ArrayList<RadioButton> rbtns = new ArrayList<RadioButton>();
	private ArrayList<View> views = new ArrayList<View>();
	private View zhun, customer_view, relative_view;
	/**
	 * The query last given to each list's fragment; toogleFragment compares name against these to
	 * decide whether to rebuild.
	 */
	private String name = "", lastName_zheng = "", lastName_zhun = "",
			lastName_relative = "";
	/**
	 * Selected list as text, 1, 2 or 3, starting at the first button that init checks; the search
	 * handler parses it back to an int.
	 */
	private String main_type = "1";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.customer_choose);
		super.onCreate(savedInstanceState);
		// The first list is added at once with an empty query, which equals lastName_zhun's
		// starting value, so switching back to it before any search reuses this instance.
		toogleFragment(ZhunCustomerFragment.class, "");
		setcolor();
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
		right_text = (TextView) findViewById(R.id.title_right_text);
		right = (ImageButton) findViewById(R.id.title_right_imagebutton);
		rg = (RadioGroup) findViewById(R.id.rg_customer);
		rbtnZhun = (RadioButton) findViewById(R.id.rbtn_zhun);
		rbtnCus = (RadioButton) findViewById(R.id.rbtn_customer);
		rbtnRelative = (RadioButton) findViewById(R.id.rbtn_relative);
		zhun = findViewById(R.id.zhun);
		customer_view = findViewById(R.id.customer_view);
		relative_view = findViewById(R.id.relative_view);
		ll_search = (LinearLayout) findViewById(R.id.ll_search);
		edit = (EditText) findViewById(R.id.edit);
		search = (Button) findViewById(R.id.search);
		init();
	}

	private void init() {
		title.setText("选择客户");
		right_text.setVisibility(View.GONE);
		right.setVisibility(View.VISIBLE);
		right.setImageResource(R.drawable.customer_add);
		// This order must match the order of the views list below.
		rbtns.add(rbtnZhun);
		rbtns.add(rbtnCus);
		rbtns.add(rbtnRelative);
		views.add(zhun);
		views.add(customer_view);
		views.add(relative_view);
		// Checks the first tab so the selection matches main_type and the fragment added in
		// onCreate.
		rbtnZhun.setChecked(true);
		setcolor();
		setViewColor();
	}

	@Override
	protected void getExras() {
	}

	@Override
	protected void setListener() {
		search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Example: with the first list showing and lastName_zhun empty, searching abc
				// differs from the stored query, so a fresh fragment is built with name abc;
				// pressing search again with abc only shows it again.
				name = edit.getText().toString().trim();
				switch (Integer.valueOf(main_type)) {
				case 1:
					log_i("-------1");
					toogleFragment(ZhunCustomerFragment.class);
					break;
				case 2:
					log_i("-------2");
					toogleFragment(ZhengCustomerFragment.class);
					break;

				case 3:
					log_i("-------3");
					toogleFragment(RelativeCustomerFragment.class);
					break;
				}

			}
		});
		ll_search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Swaps the tappable search placeholder for the edit box and search button, then
				// focuses the box and toggles the soft keyboard, which opens it when it is hidden.
				ll_search.setVisibility(View.GONE);
				edit.setVisibility(View.VISIBLE);
				search.setVisibility(View.VISIBLE);
				edit.setFocusable(true);
				edit.requestFocus();
				InputMethodManager m = (InputMethodManager) edit.getContext()
						.getSystemService(INPUT_METHOD_SERVICE);
				m.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

			}
		});
		right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, BaseInfoActivity.class);
				startActivity(intent);
				// This screen is finished, so returning from BaseInfoActivity does not land back
				// here.
				finish();

			}
		});
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Each branch recolours buttons and indicators, records the list type and shows
				// that list with the current query, so switching tabs after a search can rebuild
				// the newly shown list too.
				switch (group.getCheckedRadioButtonId()) {
				case R.id.rbtn_zhun:
					setcolor();
					setViewColor();
					main_type = "1";
					toogleFragment(ZhunCustomerFragment.class);
					break;
				case R.id.rbtn_customer:
					setcolor();
					setViewColor();
					main_type = "2";
					toogleFragment(ZhengCustomerFragment.class);
					break;
				case R.id.rbtn_relative:
					setcolor();
					setViewColor();
					main_type = "3";
					toogleFragment(RelativeCustomerFragment.class);
					break;
				}

			}
		});
	}

	/**
	 * Shows one list fragment, looked up by its class name as tag, and hides every other fragment
	 * in the manager, all in one transaction.
	 */
	public void toogleFragment(Class<? extends Fragment> fragmentClass) {
		FragmentManager manager = getSupportFragmentManager();
		String tag = fragmentClass.getName();
		FragmentTransaction transaction = manager.beginTransaction();
		Fragment fragment = manager.findFragmentByTag(tag);
		// This bundle is attached only when a new instance is created below.
		Bundle bundle = new Bundle();
		bundle.putString("name", name);
		// Dropping the found fragment forces a new instance whenever the query changed since this
		// list was last built; the earlier instance stays in the manager under the same tag and is
		// hidden by the loop below.
		if (ZhengCustomerFragment.class.getName().equals(tag)
				&& (!name.equals(lastName_zheng))) {
			lastName_zheng = name;
			log_i("======zheng");
			fragment = null;
		}
		if (ZhunCustomerFragment.class.getName().equals(tag)
				&& (!name.equals(lastName_zhun))) {
			lastName_zhun = name;
			log_i("======zhun");
			fragment = null;
		}
		if (RelativeCustomerFragment.class.getName().equals(tag)
				&& (!name.equals(lastName_relative))) {
			lastName_relative = name;
			log_i("======relative");
			fragment = null;
		}
		if (fragment == null) {
			try {
				fragment = fragmentClass.newInstance();
				fragment.setArguments(bundle);
				transaction.add(R.id.content, fragment, tag);
			} catch (Exception e) {
			}
		}
		List<Fragment> fragments = manager.getFragments();
		if (fragments != null) {
			for (Fragment f : fragments) {
				if (!f.equals(fragment))
					transaction.hide(f);
			}
		}
		transaction.show(fragment);
		// Commits even if the activity state has already been saved, accepting that this change
		// may be lost on restore.
		transaction.commitAllowingStateLoss();
	}

	/**
	 * Startup variant: text is not read, no query is compared and no lastName field is set, and
	 * the arguments are attached just before commit, which is early enough because the fragment is
	 * only attached when the transaction runs.
	 */
	public void toogleFragment(Class<? extends Fragment> fragmentClass,
			String text) {
		FragmentManager manager = getSupportFragmentManager();
		String tag = fragmentClass.getName();
		FragmentTransaction transaction = manager.beginTransaction();
		manager.findFragmentByTag(tag);
		// A new instance is always added, even if one with this tag exists
		Fragment fragment = null;
		try {
			fragment = fragmentClass.newInstance();
			transaction.add(R.id.content, fragment, tag);
		} catch (Exception e) {
		}
		List<Fragment> fragments = manager.getFragments();
		if (fragments != null) {
			for (Fragment f : fragments) {
				if (!f.equals(fragment))
					transaction.hide(f);
			}
		}
		Bundle bundle = new Bundle();
		bundle.putString("name", name);
		log_i(name + "======");
		log_i(main_type + "======");
		fragment.setArguments(bundle);
		transaction.show(fragment);
		transaction.commitAllowingStateLoss();
	}

	/**
	 * Colours the checked radio button blue and the rest grey; called after every check change.
	 */
	private void setcolor() {
		for (RadioButton rb : rbtns) {
			if (rb.isChecked()) {
				rb.setTextColor(getResources().getColor(R.color.blue_customer));
			} else {
				rb.setTextColor(getResources().getColor(R.color.grey_text));
			}
		}
	}

	/**
	 * Colours each indicator view by the button at the same index, so views and rbtns must be the
	 * same size; for example, checking the second button makes customer_view blue and the other
	 * two light blue.
	 */
	private void setViewColor() {
		for (int i = 0; i < views.size(); i++) {
			if (rbtns.get(i).isChecked()) {
				views.get(i).setBackgroundResource(R.color.blue_customer);
			} else {
				views.get(i).setBackgroundResource(R.color.light_blue);
			}
		}
	}

}

/*
 * Hosts two calculator fragments behind a two-button radio tab bar. Checking a button calls
 * toogleFragment, which looks up the fragment by its class name as tag. It adds the fragment on
 * first use and reuses it after that, hides every other fragment and shows the chosen one, so each
 * tab keeps its state while switching. After each switch setcolor and setViewColor recolor the tab
 * texts and the indicator bars under them from the current checked state. onCreate shows the
 * income tab first, matching the button checked in init.
 */
package com.welvatro.byx.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.welvatro.byx.ByxBaseResult;
import com.welvatro.byx.ByxFragmentActivity;
import com.welvatro.byx.ByxNetTask;
import com.welvatro.byx.R;
import com.welvatro.byx.fragment.FeeCalculateFragment;
import com.welvatro.byx.fragment.IncomeCalculateFragment;

import java.util.ArrayList;
import java.util.List;

public class PensionFastCalculateActivity extends ByxFragmentActivity {

	private ImageButton back;
	private TextView title;
	private TextView right;
	private RadioGroup rg;
	private RadioButton rbtnIncome;
	private RadioButton rbtnFee;
	/**
	 * rbtns and views are index-aligned: entry i of views is the indicator bar under button i,
	 * which setViewColor relies on.
	 */
	private ArrayList<RadioButton> rbtns = new ArrayList<RadioButton>();
	private ArrayList<View> views = new ArrayList<View>();
	private View view1;
	private View view2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.pension_fast_caculate);
		super.onCreate(savedInstanceState);
		// Runs after super.onCreate so the initial fragment is added once the base setup is done;
		// the income button is checked in init to match.
		toogleFragment(IncomeCalculateFragment.class);
	}

	@Override
	protected void callBeforeDataBack(ByxNetTask netTask) {

	}

	@Override
	protected void callAfterDataBack(ByxNetTask netTask) {

	}

	@Override
	protected void callBackForServerSuccess(ByxNetTask netTask, ByxBaseResult baseResult) {

	}

	@Override
	protected void callBackForServerFailed(ByxNetTask netTask, ByxBaseResult baseResult) {

	}

	@Override
	protected void callBackForGetDataFailed(ByxNetTask netTask, int failedType) {

	}

	@Override
	protected void findView() {
		back = (ImageButton) findViewById(R.id.title_left);
		title = (TextView) findViewById(R.id.title);
		right = (TextView) findViewById(R.id.title_right_text);
		rg = (RadioGroup) findViewById(R.id.rg);
		rbtnIncome = (RadioButton) findViewById(R.id.rbtn_income_calculate);
		rbtnFee = (RadioButton) findViewById(R.id.rbtn_fee_calculate);
		view1 = findViewById(R.id.view1);
		view2 = findViewById(R.id.view2);
		// init runs from findView because it needs the views just looked up.
		init();
	}

	private void init() {
		title.setText("养老速算宝");
		right.setVisibility(View.GONE);
		rbtns.add(rbtnIncome);
		rbtns.add(rbtnFee);
		views.add(view1);
		views.add(view2);
		// Checks the income tab so the first coloring pass marks it active.
		rbtnIncome.setChecked(true);
		setcolor();
		setViewColor();
	}

	@Override
	protected void getExras() {

	}

	@Override
	protected void setListener() {
		back.setOnClickListener(listener);
		rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Uses the group's checked id, which equals checkedId here; any other id is
				// ignored.
				switch (group.getCheckedRadioButtonId()) {
					case R.id.rbtn_income_calculate:
						toogleFragment(IncomeCalculateFragment.class);
						setcolor();
						setViewColor();
						break;
					case R.id.rbtn_fee_calculate:
						toogleFragment(FeeCalculateFragment.class);
						setcolor();
						setViewColor();
						break;
					default:
						break;
				}
			}
		});
	}

	/**
	 * The class name is the tag, so this method adds at most one instance of each fragment class,
	 * and a repeated call for the same class only re-shows it. newInstance needs a public
	 * no-argument constructor.
	 */
	public void toogleFragment(Class<? extends Fragment> fragmentClass) {
		FragmentManager fm = getSupportFragmentManager();
		String id = fragmentClass.getName();
		FragmentTransaction ft = fm.beginTransaction();
		Fragment fr = fm.findFragmentByTag(id);
		if (fr == null) {
			try {
				fr = fragmentClass.newInstance();
				ft.add(R.id.content_frame, fr, id);
			} catch (Exception e) {

			}
		}
		// Every other fragment already in the manager is hidden; a fragment added just above is
		// not yet in this list because the transaction is still uncommitted.
		List<Fragment> fragments = fm.getFragments();
		if (fragments != null) {
			for (Fragment fm2 : fragments) {
				if (!fm2.equals(fr)) {
					ft.hide(fm2);
				}
			}
		}
		ft.show(fr);
		// commitAllowingStateLoss lets the switch go through even after the activity state has
		// been saved, at the cost that the change may be lost if the activity is restored.
		ft.commitAllowingStateLoss();
	}

	private android.view.View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.title_left:
					finish();
					break;
			}
		}
	};

	/**
	 * Blue text for the checked button, grey for the other, recomputed from scratch on each call.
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
	 * Example: with the fee button checked, bar 0 turns light blue and bar 1 turns blue.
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

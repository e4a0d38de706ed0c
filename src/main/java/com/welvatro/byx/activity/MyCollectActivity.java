/*
 * Shows the user's saved items under two tabs, each backed by a fragment that is created once and
 * then shown or hidden by its class-name tag. Checking a radio button sets the tab code in type
 * and swaps fragments, and the title-bar clear action sends that code with the user's token to
 * collectClean. When the server confirms the clear, the flag field makes toogleFragment build a
 * fresh fragment for the current tab instead of reusing the cached one.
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
import com.welvatro.byx.ByxHttpInformation;
import com.welvatro.byx.ByxNetTask;
import com.welvatro.byx.R;
import com.welvatro.byx.fragment.CollectNewsFragment;
import com.welvatro.byx.fragment.CollectTieFragment;

import java.util.ArrayList;
import java.util.List;

public class MyCollectActivity extends ByxFragmentActivity {

	private ImageButton back;
	private TextView title;
	private TextView right;
	
	private RadioGroup rg;
	private RadioButton rbtnTie;
	private RadioButton rbtnNews;
	
	private View view1;
	private View view2;
	
	/**
	 * Tab code sent with the clear request: "1" for the rbtn_tie tab, "2" for the rbtn_news tab;
	 * it starts as "1" to match the tab checked in init.
	 */
	private String type = "1";
	
	/**
	 * When false, the next toogleFragment call ignores any fragment already stored under the tag
	 * and creates a new instance, then sets this back to true.
	 */
	private boolean flag = true;
	
	/**
	 * rbtns and views are filled pairwise in init, so index i in one list belongs to index i in
	 * the other.
	 */
	private ArrayList<RadioButton> rbtns = new ArrayList<RadioButton>();
	private ArrayList<View> views = new ArrayList<View>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.my_collect);
		super.onCreate(savedInstanceState);
		toogleFragment(CollectTieFragment.class);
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
		ByxHttpInformation info = netTask.getHttpInformation();
		// After a successful clear, the message is shown and the current tab's fragment is rebuilt
		// with flag cleared, so it loads again rather than showing its cached content.
		switch (info) {
		case COLLECT_CLEAN:
			showTextDialog(baseResult.getMsg());
			if ("1".equals(type)) {
				flag = false;
				toogleFragment(CollectTieFragment.class);
			} else {
				flag = false;
				toogleFragment(CollectNewsFragment.class);
			}
			break;
		}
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
		right = (TextView) findViewById(R.id.title_right_text);
		
		rg = (RadioGroup) findViewById(R.id.rg);
		rbtnTie = (RadioButton) findViewById(R.id.rbtn_tie);
		rbtnNews = (RadioButton) findViewById(R.id.rbtn_news);
		
		view1 = findViewById(R.id.view1);
		view2 = findViewById(R.id.view2);
		
		init();
	}

	/**
	 * 初始化常量
	 */
	private void init() {
		title.setText("我的收藏");
		right.setText("清空");
		
		rbtns.add(rbtnTie);
		rbtns.add(rbtnNews);

		views.add(view1);
		views.add(view2);
		// Checking the first tab here sets the starting colors through setcolor and setViewColor,
		// which both read isChecked.
		rbtnTie.setChecked(true);
		setcolor();
		setViewColor();
	}

	@Override
	protected void getExras() {

	}

	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.title_left:
				finish();
				break;
			case R.id.title_right_text://清空
				// Clears only the list of the selected tab, because type holds that tab's code.
				getNetWorker().collectClean(getApplicationContext().getUser_2().getToken(), type);
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void setListener() {
		back.setOnClickListener(listener);
		right.setOnClickListener(listener);
		
		rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Each branch updates type before swapping, so a later clear targets the tab now
				// on screen.
				switch (group.getCheckedRadioButtonId()) {
				case R.id.rbtn_tie:
					type = "1";
					toogleFragment(CollectTieFragment.class);
					setcolor();
					setViewColor();
					break;
				case R.id.rbtn_news:
					type = "2";
					toogleFragment(CollectNewsFragment.class);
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
	 * 切换Fragment
	 * 
	 * @param clz
	 */
	public void toogleFragment(Class<? extends Fragment> clz) {
		FragmentManager fm = getSupportFragmentManager();
		// The class name is the tag, so each fragment class has at most one reused instance while
		// flag stays true.
		String tag = clz.getName();
		FragmentTransaction ft = fm.beginTransaction();
		Fragment fragment = fm.findFragmentByTag(tag);
		// A forced rebuild leaves the old tagged fragment in the manager; it is hidden by the loop
		// below because it is not the new instance.
		if (!flag) {
			fragment = null;
			flag = true;
		}
		if (fragment == null) {
			try {
				fragment = clz.newInstance();
				ft.add(R.id.content_frame, fragment, tag);
			} catch (Exception e) {
			}
		}
		// Every other attached fragment is hidden, so only the chosen one is visible in
		// content_frame.
		List<Fragment> fragments = fm.getFragments();
		if (fragments != null) {
			for (Fragment f : fragments) {
				if (!f.equals(fragment)) {
					ft.hide(f);
				}
			}
		}
		ft.show(fragment);
		ft.commitAllowingStateLoss();
	}
	
	private void setcolor() {
		for (RadioButton rb : rbtns) {
			if (rb.isChecked()) {
				rb.setTextColor(getResources().getColor(R.color.blue_customer));
			} else {
				rb.setTextColor(getResources().getColor(R.color.grey_text));
			}
		}
	}
	
	private void setViewColor() {
		// Looping over views while reading rbtns gives the checked tab a blue underline and the
		// other tab light blue.
		for (int i = 0; i < views.size(); i++) {
			if (rbtns.get(i).isChecked()) {
				views.get(i).setBackgroundResource(R.color.blue_customer);
			} else {
				views.get(i).setBackgroundResource(R.color.light_blue);
			}
		}
	}
}

/*
 * Runs a customer search screen where three radio tabs pick a search type and a title-bar button
 * searches by the typed name. Each tab change or search calls toogleFragment, which adds a fresh
 * CustomerSearchFragment, hides the other fragments the manager holds, and gives the new one the
 * current name and main_type as arguments. Because toogleFragment reads name and main_type, both
 * must be updated before it is called. After each switch, setcolor and setViewColor restyle the
 * tabs and their indicator strips from the checked state.
 */
package com.welvatro.byx.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.welvatro.byx.ByxBaseResult;
import com.welvatro.byx.ByxFragmentActivity;
import com.welvatro.byx.ByxNetTask;
import com.welvatro.byx.R;
import com.welvatro.byx.fragment.CustomerSearchFragment;

import java.util.ArrayList;
import java.util.List;

/*
 * 顾客信息搜索,搜索所有
 */
public class CustomerSearchAllActivity extends ByxFragmentActivity {
	private Button search;
	private EditText edit;
	private RadioGroup rg;
	private RadioButton rbtn_zhun, rbtn_customer, rbtn_relative;
	/**
	 * Stays empty until the first search, so any tab switch before then sends an empty name to the
	 * fragment.
	 */
	private String name = "";
	/**
	 * Starts at "1" to match rbtn_zhun, which init checks; the group listener maps the three tabs
	 * to "1", "2" and "3".
	 */
	private String main_type = "1";
	private View zhun, customer_view, relative_view;
	/**
	 * rbtns and views are parallel lists: index i pairs a tab with its indicator view in the order
	 * init adds them, and setViewColor needs both to have the same length.
	 */
	private ArrayList<RadioButton> rbtns = new ArrayList<RadioButton>();
	private ArrayList<View> views = new ArrayList<View>();
	/**
	 * Set only by the group listener to the id of the tab it handled; until then it is 0, and the
	 * search button's switch falls to default.
	 */
	private int checkedButtonId;
	private int page;

	@Override
	protected void callBeforeDataBack(ByxNetTask netTask) {

	}

	@Override
	protected void getExras() {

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
		edit = (EditText) findViewById(R.id.edittext);
		search = (Button) findViewById(R.id.button_title_right);
		rg = (RadioGroup) findViewById(R.id.rg_customer);
		rbtn_zhun = (RadioButton) findViewById(R.id.rbtn_zhun);
		rbtn_customer = (RadioButton) findViewById(R.id.rbtn_customer);
		rbtn_relative = (RadioButton) findViewById(R.id.rbtn_relative);
		zhun = findViewById(R.id.zhun);
		customer_view = findViewById(R.id.customer_view);
		relative_view = findViewById(R.id.relative_view);
		init();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate so its views exist if the base class looks them
		// up during its own onCreate.
		setContentView(R.layout.customer_search_all);
		super.onCreate(savedInstanceState);
		// The first list is shown with main_type "1" and an empty name.
		toogleFragment(CustomerSearchFragment.class, "");
	}
	
	private void init(){
		rbtns.add(rbtn_zhun);
		rbtns.add(rbtn_customer);
		rbtns.add(rbtn_relative);
		views.add(zhun);
		views.add(customer_view);
		views.add(relative_view);
		page = 0;
		rbtn_zhun.setChecked(true);
		setcolor();
		setViewColor();
	}

	@Override
	protected void setListener() {
		search.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The name is read before toogleFragment, which copies it into the new fragment's
				// arguments.
				name = edit.getText().toString().trim();
				
				//刷新顾客信息
				toogleFragment(CustomerSearchFragment.class, "");
				setcolor();
				setViewColor();
			// Re-checks the tab the listener last recorded, which is already checked, so
			// setChecked changes nothing and no second fragment is added.
			switch (checkedButtonId) {
			case R.id.rbtn_zhun:
				rbtn_zhun.setChecked(true);
				break;
			case R.id.rbtn_customer:
				rbtn_customer.setChecked(true);
				break;
			case R.id.rbtn_relative:
				rbtn_relative.setChecked(true);
				break;

			default:
				break;
			}
			}
		});
		rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Each branch sets main_type before calling toogleFragment, because toogleFragment
				// reads it when it builds the arguments.
				switch (group.getCheckedRadioButtonId()) {
				case R.id.rbtn_zhun:
					main_type = "1";
					toogleFragment(CustomerSearchFragment.class, "");
					checkedButtonId = R.id.rbtn_zhun;
					setcolor();
					setViewColor();
					break;
				case R.id.rbtn_customer:
					main_type = "2";
					toogleFragment(CustomerSearchFragment.class, "ss");
					checkedButtonId = R.id.rbtn_customer;
					setcolor();
					setViewColor();
					break;
				case R.id.rbtn_relative:
					main_type = "3";
					toogleFragment(CustomerSearchFragment.class, "");
					checkedButtonId = R.id.rbtn_relative;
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
	 * Earlier instances are hidden, not removed, so each call leaves one more fragment under the
	 * same tag.
	 */
	public void toogleFragment(Class<? extends Fragment> fragmentClass, String extra) {
		FragmentManager fragmentManager = getSupportFragmentManager();
		String tag = fragmentClass.getName(); // 每个Fragment用其自身的名字当作一个唯一的tag
		FragmentTransaction ft = fragmentManager.beginTransaction();
		fragmentManager.findFragmentByTag(tag);
		// 每次都新建并添加一个Fragment
		Fragment currentFragment = null;
		try {
			currentFragment = fragmentClass.newInstance();
			ft.add(R.id.content_frame, currentFragment, tag);
		} catch (Exception e) {
		}

		// hide all fragments except current one
		List<Fragment> fragments = fragmentManager.getFragments();
		if (fragments != null) {
			for (Fragment fm : fragments) {
				if (!fm.equals(currentFragment)) {
					ft.hide(fm);
				}
			}
		}
		Bundle bundle = new Bundle();
		bundle.putString("name", name);
		bundle.putString("main_type", main_type);
		log_i(name+"======");
		log_i(main_type+"======");
		// The arguments are attached before the commit, which runs the transaction later, so the
		// fragment already has them when it is attached.
		currentFragment.setArguments(bundle);
		ft.show(currentFragment);
		// 允许在onSaveInstanceState之后提交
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
	private void setViewColor(){
		// rbtns is indexed by the same i, so index 0 is zhun, 1 is customer_view and 2 is
		// relative_view.
		for(int i=0; i<views.size(); i++){
			if(rbtns.get(i).isChecked()){
				views.get(i).setBackgroundResource(R.color.blue_customer);
			}else{
				views.get(i).setBackgroundResource(R.color.light_blue);
			}
		}
	}
}

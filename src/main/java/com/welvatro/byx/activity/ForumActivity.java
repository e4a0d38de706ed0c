package com.welvatro.byx.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.welvatro.byx.ByxBaseResult;
import com.welvatro.byx.ByxFragmentActivity;
import com.welvatro.byx.ByxNetTask;
import com.welvatro.byx.R;
import com.welvatro.byx.fragment.AllForumFragment;
import com.welvatro.byx.fragment.MyPostForumFragment;
import com.welvatro.byx.fragment.ParticipateForumFragment;

import java.util.ArrayList;
import java.util.List;

public class ForumActivity extends ByxFragmentActivity{
	private ImageButton back;
	private TextView title;
	private TextView right;
	private RadioGroup rg;
	private RadioButton rbtn_all;
	private RadioButton rbtn_post;
	private RadioButton rbtn_parti;
	private View all,post,parti;
	private FrameLayout fl_add;
	private int checkedId;
	private String title_blog;
	private String main_type = "";
	private String sec_type = "";
	private String keytype = "1";
	/**
	 * Stays "0" throughout the shown code and is passed to each new fragment under "keyid".
	 */
	private String keyid = "0";
	/**
	 * init fills rbtns and views in the same order, so index i pairs a button with its indicator
	 * view; setViewColor depends on that pairing.
	 */
	private ArrayList<RadioButton> rbtns = new ArrayList<RadioButton>();
	private ArrayList<View> views = new ArrayList<View>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.forum);
		super.onCreate(savedInstanceState);
		// Shows the All tab's fragment at start, matching rbtn_all being checked in init.
		toogleFragment(AllForumFragment.class);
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
	protected void callBackForGetDataFailed(ByxNetTask netTask,
			int failedType) {
	}
	
	@Override
	protected void findView() {
		back = (ImageButton) findViewById(R.id.title_left);
		title = (TextView)findViewById(R.id.title);
		right = (TextView)findViewById(R.id.title_right_text);
		rg = (RadioGroup)findViewById(R.id.rg);
		rbtn_all = (RadioButton)findViewById(R.id.rbtn_all);
		rbtn_post = (RadioButton)findViewById(R.id.rbtn_post);
		rbtn_parti = (RadioButton)findViewById(R.id.rbtn_participate);
		all = findViewById(R.id.all);
		post = findViewById(R.id.post);
		parti = findViewById(R.id.participate);
		fl_add = (FrameLayout)findViewById(R.id.fl_add);
		init();
	}

	private void init() {
		checkedId = R.id.all;
		title.setText(title_blog);
		right.setVisibility(View.GONE);
		rbtns.add(rbtn_all);
		rbtns.add(rbtn_post);
		rbtns.add(rbtn_parti);
		views.add(all);
		views.add(post);
		views.add(parti);
		// Checking rbtn_all before setcolor and setViewColor makes the first pass paint that
		// button and its view blue and the other two grey and light blue.
		rbtn_all.setChecked(true);
		setcolor();
		setViewColor();
	}

	@Override
	protected void getExras() {
		// The starting Intent must carry extras. A missing key yields null here, which replaces
		// the empty-string defaults of main_type and sec_type.
		title_blog = getIntent().getExtras().getString("title");
		main_type = getIntent().getExtras().getString("main_type");
		sec_type = getIntent().getExtras().getString("sec_type");
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void setListener() {
		back.setOnClickListener(listener);
		fl_add.setOnClickListener(listener);
		rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Reads the id from the group rather than from the callback argument. Any id not
				// listed, such as when no button is checked, falls to default and changes nothing.
				switch (group.getCheckedRadioButtonId()) {
				case R.id.rbtn_all:
					keytype = "1";
					toogleFragment(AllForumFragment.class);
					setcolor();
					setViewColor();
					break;
				case R.id.rbtn_post:
					keytype = "2";
					toogleFragment(MyPostForumFragment.class);
					setcolor();
					setViewColor();
					break;
				case R.id.rbtn_participate:
					keytype = "5";
					toogleFragment(ParticipateForumFragment.class);
					setcolor();
					setViewColor();
					break;
				default:
					break;
				}
			}
		});
	}

	public void toogleFragment(Class<? extends Fragment> c) {
		FragmentManager manager = getSupportFragmentManager();
		// The class name doubles as the fragment tag, so each tab's fragment exists at most once
		// and later calls find and reuse it.
		String tag = c.getName();
		FragmentTransaction transaction = manager.beginTransaction();
		Fragment fragment = manager.findFragmentByTag(tag);
		// The bundle is rebuilt on each call but set only on a newly created fragment; a reused
		// fragment keeps the arguments it was first given.
		Bundle bundle = new Bundle();
		bundle.putString("main_type", main_type);
		bundle.putString("sec_type",sec_type);
		bundle.putString("keyid", keyid);
		bundle.putString("title_blog", title_blog);
		if (fragment == null) {
			try {
				fragment = c.newInstance();
				fragment.setArguments(bundle);
				transaction.add(R.id.content, fragment, tag);
			} catch (Exception e) {
			}
		}
		// getFragments may return null when the manager holds none, hence the check. A fragment
		// added in this same transaction is not listed yet, and the equals test skips the target,
		// so the target is never hidden here.
		List<Fragment> fragments = manager.getFragments();
		if (fragments != null) {
			for (Fragment fm : fragments) {
				if (!fm.equals(fragment)) {
					transaction.hide(fm);
				}
			}
		}
		transaction.show(fragment);
		// Commits while allowing state loss, so a tab switch after the activity's state is saved
		// does not throw, though that switch may not survive a restore.
		transaction.commitAllowingStateLoss();
	}
	
	private View.OnClickListener listener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.title_left:
				finish();
				break;
			case R.id.fl_add:
				// Opens the posting screen with no extras.
				Intent intent = new Intent(mContext,BlogPostActivity.class);
				startActivity(intent);
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Blue text for the checked button, grey for the rest; it runs after each tab change, so only
	 * one button is blue.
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
	
	private void setViewColor() {
		// For example, with rbtn_post checked, index 1 (post) gets blue_customer while indices 0
		// and 2 get light_blue.
		for (int i = 0; i < views.size(); i++) {
			if (rbtns.get(i).isChecked()) {
				views.get(i).setBackgroundResource(R.color.blue_customer);
			} else {
				views.get(i).setBackgroundResource(R.color.light_blue);
			}
		}
	}
	
}

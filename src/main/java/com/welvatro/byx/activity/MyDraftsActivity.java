/*
 * Shows two lists of drafts as tabs, each held in its own fragment, with a radio group choosing
 * the tab. The `type` field follows the checked tab and is sent with the clear request when the
 * right title text is tapped. When the server confirms the clear, the current tab's fragment is
 * rebuilt: `flag` is cleared so `toogleFragment` makes a new instance rather than reusing the one
 * found by tag. `setcolor` and `setViewColor` recolour the buttons and their underlines after
 * every tab change.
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
import com.welvatro.byx.fragment.DraftsTieFragment;
import com.welvatro.byx.fragment.DraftsWexinFragment;

import java.util.ArrayList;
import java.util.List;

public class MyDraftsActivity extends ByxFragmentActivity {
	private ImageButton back;
	private TextView title, right;
	private RadioGroup rg;
	private RadioButton rbtnTie, rbtnWei;
	private View view1, view2;
	/**
	 * Draft category sent with the clear request: "2" for the first tab and "1" for the second.
	 * The radio listener sets it before switching tabs, so a clear always targets the visible tab.
	 */
	private String type = "2";
	private ArrayList<RadioButton> rbtns = new ArrayList<RadioButton>();
	private ArrayList<View> views = new ArrayList<View>();
	/**
	 * While true, `toogleFragment` reuses a fragment found by tag. When false, the next call
	 * builds a new instance and sets this back to true.
	 */
	private boolean flag = true;

	@Override
	protected void callBackForServerSuccess(ByxNetTask netTask,
			ByxBaseResult baseResult) {
		ByxHttpInformation info = netTask.getHttpInformation();
		switch (info) {
		case SKETCH_CLEAN:
			showTextDialog(baseResult.getMsg());
			// After a clear, the current tab is rebuilt so its list is loaded anew. For example, a
			// type of "1" rebuilds `DraftsWexinFragment`.
			if ("2".equals(type)) {
				flag = false;
				toogleFragment(DraftsTieFragment.class);
			} else {
				flag = false;
				toogleFragment(DraftsWexinFragment.class);
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void callBeforeDataBack(ByxNetTask netTask) {

	}

	@Override
	protected void callAfterDataBack(ByxNetTask netTask) {

	}

	@Override
	protected void callBackForServerFailed(ByxNetTask netTask,
			ByxBaseResult baseResult) {

	}

	@Override
	protected void callBackForGetDataFailed(ByxNetTask netTask, int failedType) {

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before `super.onCreate`, and the first tab's fragment is added only
		// afterwards.
		setContentView(R.layout.my_drafts);
		super.onCreate(savedInstanceState);
		toogleFragment(DraftsTieFragment.class);
	}

	@Override
	protected void getExras() {

	}

	@Override
	protected void findView() {
		back = (ImageButton) findViewById(R.id.title_left);
		title = (TextView) findViewById(R.id.title);
		right = (TextView) findViewById(R.id.title_right_text);
		rg = (RadioGroup) findViewById(R.id.rg);
		rbtnTie = (RadioButton) findViewById(R.id.rbtn_drafts);
		rbtnWei = (RadioButton) findViewById(R.id.rbtn_weixin);
		view1 = findViewById(R.id.view1);
		view2 = findViewById(R.id.view2);
		init();
	}

	private void init() {
		title.setText("我的草稿箱");
		right.setText("清空");
		// Both lists are filled in the same order, so index i of `views` is the underline of
		// button i in `setViewColor`.
		rbtns.add(rbtnTie);
		rbtns.add(rbtnWei);
		views.add(view1);
		views.add(view2);
		rbtnTie.setChecked(true);
		setcolor();
		setViewColor();
	}

	@Override
	protected void setListener() {
		rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (group.getCheckedRadioButtonId()) {
				case R.id.rbtn_drafts:
					type = "2";
					toogleFragment(DraftsTieFragment.class);
					setcolor();
					setViewColor();
					break;
				case R.id.rbtn_weixin:
					type = "1";
					toogleFragment(DraftsWexinFragment.class);
					setcolor();
					setViewColor();
					break;
				default:
					break;
				}
			}
		});
		back.setOnClickListener(listener);
		right.setOnClickListener(listener);
	}

	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.title_left:
				finish();
				break;
			case R.id.title_right_text:
				// The result comes back to `callBackForServerSuccess` as `SKETCH_CLEAN`.
				getNetWorker().sketchClean(
						getApplicationContext().getUser_2().getToken(), type);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 切换碎片
	 */
	public void toogleFragment(Class<? extends Fragment> fragmentClass) {
		FragmentManager manager = getSupportFragmentManager();
		// The class name serves as the tag, so while `flag` stays true each fragment class has one
		// reused instance.
		String tag = fragmentClass.getName();

		FragmentTransaction transaction = manager.beginTransaction();
		Fragment fragment = manager.findFragmentByTag(tag);

		// A forced rebuild adds the new instance under the same tag, and the older instance stays
		// in the manager.
		if (!flag) {
			fragment = null;
			flag = true;
		}

		if (fragment == null) {
			try {
				fragment = fragmentClass.newInstance();
				transaction.add(R.id.content_frame, fragment, tag);
			} catch (Exception e) {
			}
		}

		// Every fragment other than the chosen one is hidden, including an older instance left by
		// a rebuild, so only one is visible.
		List<Fragment> fragments = manager.getFragments();
		if (null != fragments) {
			for (Fragment fm : fragments) {
				if (!fm.equals(fragment)) {
					transaction.hide(fm);
				}
			}
		}
		transaction.show(fragment);
		// This commit goes ahead even after the activity's state is saved, but that change may be
		// lost if the state is restored.
		transaction.commitAllowingStateLoss();
	}

	private void setcolor() {
		for (RadioButton rb : rbtns) {
			// The checked button is blue and the rest are grey.
			if (rb.isChecked()) {
				rb.setTextColor(getResources().getColor(R.color.blue_customer));
			} else {
				rb.setTextColor(getResources().getColor(R.color.grey_text));
			}
		}

	}

	private void setViewColor() {
		for (int i = 0; i < views.size(); i++) {
			// The underline under the checked button is blue and the others are light blue.
			if (rbtns.get(i).isChecked()) {
				views.get(i).setBackgroundResource(R.color.blue_customer);
			} else {
				views.get(i).setBackgroundResource(R.color.light_blue);
			}
		}
	}
}

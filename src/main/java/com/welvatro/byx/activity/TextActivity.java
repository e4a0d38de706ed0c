/*
 * Shows a layout with a view pager and an image. The touch listener drags a view inside the screen
 * below the status bar, and it reports the gesture as consumed once one move step passes 10 px.
 */
package com.welvatro.byx.activity;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.welvatro.byx.ByxActivity;
import com.welvatro.byx.ByxBaseResult;
import com.welvatro.byx.ByxNetTask;
import com.welvatro.byx.R;

public class TextActivity extends ByxActivity {
	private ViewPager vp;
	private ImageView iv;
	private boolean isMoved;
	private int lastX;
	private int lastY;
	private int screenWidth;
	private int screenHeight;
	/**
	 * Top of the visible display frame. It is refreshed on each move and keeps the view out from
	 * under the status bar.
	 */
	private int statusBarHeight;

	// 滑动监听
	private View.OnTouchListener touchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			log_i("---------------滑动");
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				lastX = (int) event.getRawX();
				lastY = (int) event.getRawY();
				isMoved = false;
				break;
			case MotionEvent.ACTION_MOVE:
				// Deltas come from the previous event, since lastX and lastY are updated every
				// move.
				int dx = (int) event.getRawX() - lastX;
				int dy = (int) event.getRawY() - lastY;
				Rect rect = new Rect();
				getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
				statusBarHeight = rect.top;
				// The 10 px threshold applies to a single step, not to the whole gesture. Two 6 px
				// steps move the view but leave isMoved false.
				if (Math.abs(dx) > 10 || Math.abs(dy) > 10) {
					isMoved = true;
				}
				int top = v.getTop() + dy;
				int left = v.getLeft() + dx;
				if (top <= 0) {
					top = 0;
				}
				// Clamps top so the view's bottom stays inside the screen height minus the status
				// bar. Left is held in 0 to screenWidth - width.
				if (top >= screenHeight - iv.getHeight() - statusBarHeight) {
					top = screenHeight - iv.getHeight() - statusBarHeight;
				}
				if (left >= screenWidth - iv.getWidth()) {
					left = screenWidth - iv.getWidth();
				}
				if (left <= 0) {
					left = 0;
				}
				// The right and bottom edges come from the image's size, so the view keeps iv's
				// dimensions.
				v.layout(left, top, left + iv.getWidth(),
						top + iv.getHeight());
				lastX = (int) event.getRawX();
				lastY = (int) event.getRawY();
				break;
			default:
				break;
			}
			return isMoved;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.text_activity);
		super.onCreate(savedInstanceState);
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
		vp = (ViewPager) findViewById(R.id.view_pager);
		iv = (ImageView) findViewById(R.id.iv);
	}

	@Override
	protected void getExras() {

	}

	@Override
	protected void setListener() {

	}
}

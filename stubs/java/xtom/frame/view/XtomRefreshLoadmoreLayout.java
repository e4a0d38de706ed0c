/*
 * Stand-in for the xtom.frame library (no registry serves it): a layout around one scrolling view
 * (a list). Pulling down where that view is at its top starts a refresh; pulling up where it is
 * at its end starts loading more, while that is allowed. The listener hears each start, and a
 * line of text shows until the caller reports the end (refreshSuccess/Failed,
 * loadmoreSuccess/Failed); no other start is taken meanwhile.
 */
package xtom.frame.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

public class XtomRefreshLoadmoreLayout extends FrameLayout {
	private final TextView header;
	private final TextView footer;
	/** How far a pull must go, in pixels, to start anything. */
	private final float pullDistance;
	private OnStartListener onStartListener;
	private boolean refreshable = true;
	private boolean loadmoreable = true;
	private boolean refreshing;
	private boolean loadingmore;
	private float downY;

	public XtomRefreshLoadmoreLayout(Context context) {
		this(context, null);
	}

	public XtomRefreshLoadmoreLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		pullDistance = 48 * getResources().getDisplayMetrics().density;
		header = addLine("正在刷新…", Gravity.TOP);
		footer = addLine("正在加载…", Gravity.BOTTOM);
	}

	private TextView addLine(String text, int gravity) {
		TextView line = new TextView(getContext());
		line.setText(text);
		line.setGravity(Gravity.CENTER);
		line.setBackgroundColor(0xFFEEEEEE);
		line.setPadding(0, 16, 0, 16);
		line.setVisibility(GONE);
		addView(line, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, gravity));
		return line;
	}

	public void setOnStartListener(OnStartListener onStartListener) {
		this.onStartListener = onStartListener;
	}

	public void setRefreshable(boolean refreshable) {
		this.refreshable = refreshable;
	}

	public void setLoadmoreable(boolean loadmoreable) {
		this.loadmoreable = loadmoreable;
	}

	public void refreshSuccess() {
		stopRefresh();
	}

	public void refreshFailed() {
		stopRefresh();
	}

	public void loadmoreSuccess() {
		stopLoadmore();
	}

	public void loadmoreFailed() {
		stopLoadmore();
	}

	private void stopRefresh() {
		refreshing = false;
		header.setVisibility(GONE);
	}

	private void stopLoadmore() {
		loadingmore = false;
		footer.setVisibility(GONE);
	}

	/** Watches every touch on its way to the list, which scrolls as usual. */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			break;
		case MotionEvent.ACTION_UP:
			float pulled = ev.getY() - downY;
			View content = getContent();
			if (refreshing || loadingmore || content == null) {
				break;
			}
			if (pulled > pullDistance && refreshable && !content.canScrollVertically(-1)) {
				refreshing = true;
				header.setVisibility(VISIBLE);
				header.bringToFront();
				if (onStartListener != null) {
					onStartListener.onStartRefresh(this);
				}
			} else if (-pulled > pullDistance && loadmoreable && !content.canScrollVertically(1)) {
				loadingmore = true;
				footer.setVisibility(VISIBLE);
				footer.bringToFront();
				if (onStartListener != null) {
					onStartListener.onStartLoadmore(this);
				}
			}
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	/** The wrapped view: the child that is not one of the two lines. */
	private View getContent() {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child != header && child != footer) {
				return child;
			}
		}
		return null;
	}

	public interface OnStartListener {
		void onStartRefresh(XtomRefreshLoadmoreLayout v);

		void onStartLoadmore(XtomRefreshLoadmoreLayout v);
	}
}

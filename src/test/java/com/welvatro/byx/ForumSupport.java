/*
 * Test helpers that make accounts, posts and replies through the app's own network calls, by way
 * of ServerRule, and read back what the server gives the logged-in user. Every call passes
 * ByxUtil.getToken(), so newUser or logIn must run before post, reply, get or blogs. The view
 * helpers poll with ServerRule.waitFor until a fragment, list or dialog reaches the wanted state,
 * and only then read it or touch it. FragmentHost adds the fragment named in its intent, using the
 * class name as the tag, which is the tag that view looks up.
 */
package com.welvatro.byx;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.welvatro.byx.entity.Tie;

import org.robolectric.shadows.ShadowDialog;

/**
 * What the forum and notice tests share: accounts, posts made through the app's own calls, and
 * reading and pulling the screens' lists.
 */
public class ForumSupport {

	/** Registers a fresh account and logs it in through the login screen; gives its username. */
	static String newUser() throws Exception {
		String username = ServerRule.newAccount();
		logIn(username);
		return username;
	}

	static void logIn(String username) throws Exception {
		ServerRule.logIn(username, "secret");
	}

	/** Posts through the app's blog_add call and gives the post as the user's list has it. */
	@SuppressWarnings("unchecked")
	static Tie post(String title, String secType) throws Exception {
		ByxBaseResult added = (ByxBaseResult) ServerRule.call(w -> w.blogAdd(ByxUtil.getToken(), title, "",
				secType, "", title + "的内容"));
		// Checking the server's exact message stops the test here if the add failed, rather than
		// letting it go on with some other post.
		assertEquals("发帖成功", added.getMsg());
		ByxPageArrayResult<Tie> mine = (ByxPageArrayResult<Tie>) ServerRule.call(w -> w.blogList(
				ByxUtil.getToken(), "2", "0", "4", "", "1", "0"));
		// get(0) relies on the new post coming first in that list. An empty list throws
		// IndexOutOfBoundsException.
		return mine.getObjects().get(0);
	}

	static void reply(Tie blog, String content) throws Exception {
		ServerRule.call(w -> w.replyAdd(ByxUtil.getToken(), blog.getId(), "2", content, "0"));
	}

	/** The post as blog_get gives it to the user logged in. */
	@SuppressWarnings("unchecked")
	static Tie get(String id) throws Exception {
		return ((ByxArrayResult<Tie>) ServerRule.call(w -> w.blogGet(ByxUtil.getToken(), id)))
				.getObjects().get(0);
	}

	/** A page of a blog list as the user logged in has it. */
	@SuppressWarnings("unchecked")
	static java.util.ArrayList<Tie> blogs(String keytype, String mainType) throws Exception {
		return ((ByxPageArrayResult<Tie>) ServerRule.call(w -> w.blogList(ByxUtil.getToken(), keytype,
				"0", mainType, "", "1", "0"))).getObjects();
	}

	/** The root view of the fragment of that class that the activity shows. */
	static View view(FragmentActivity activity, Class<? extends Fragment> fragment) throws Exception {
		// The fragment is looked up twice because it can already be added while its view does not
		// exist yet. The tag is the fragment's full class name.
		ServerRule.waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag(fragment.getName()) != null
				&& activity.getSupportFragmentManager().findFragmentByTag(fragment.getName()).getView() != null);
		return activity.getSupportFragmentManager().findFragmentByTag(fragment.getName()).getView();
	}

	/** The list of that id once its adapter has that many rows. */
	static ListView listOf(View root, int id, int rows) throws Exception {
		ListView list = (ListView) root.findViewById(id);
		try {
			ServerRule.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == rows);
		} catch (AssertionError e) {
			// If waitFor times out, this assertion replaces the bare timeout with the expected row
			// count against the actual one. A value of -1 means no adapter has been set yet.
			assertEquals(rows, list.getAdapter() == null ? -1 : list.getAdapter().getCount());
		}
		return list;
	}

	static ListView listOf(Activity activity, int id, int rows) throws Exception {
		return listOf(activity.getWindow().getDecorView(), id, rows);
	}

	static View row(ListView list, int position) {
		// Builds a new row with no recycled view, so the row is not attached to the list. Use
		// shown for presses that need the row inside the list.
		return list.getAdapter().getView(position, null, list);
	}

	/** The row as the list shows it, for a long press, which needs the row in its list. */
	static View shown(ListView list, int position) throws Exception {
		// Child indexes count from the first visible row. For example, position 5 with first
		// visible 3 is child 2, and the helper waits until that child exists.
		ServerRule.waitFor(() -> list.getChildCount() > position - list.getFirstVisiblePosition());
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	/** The text of that view in the row the list shows, "" where the row has none. */
	static String shownText(ListView list, int position, int id) throws Exception {
		View view = shown(list, position).findViewById(id);
		return view == null ? "" : ((TextView) view).getText().toString();
	}

	static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** Pulls the list in the layout up (for more) from its end, or down (to refresh) from its top. */
	static void pull(View layout, ListView list, boolean up) {
		// Scrolls half the list's height at a time, at most 20 times, until the list can go no
		// further. This puts the end (up) or the top (down) in view before the gesture starts.
		for (int i = 0; i < 20 && list.canScrollVertically(up ? 1 : -1); i++) {
			list.scrollListBy((up ? 1 : -1) * list.getHeight() / 2);
		}
		long t = SystemClock.uptimeMillis();
		// The finger moves from y 400 to 100 when pulling up and from 100 to 400 when pulling
		// down, passing 250 on the way. All three events share time t and x 10.
		int from = up ? 400 : 100;
		int to = up ? 100 : 400;
		for (int[] touch : new int[][] {{MotionEvent.ACTION_DOWN, from}, {MotionEvent.ACTION_MOVE, 250},
				{MotionEvent.ACTION_UP, to}}) {
			layout.dispatchTouchEvent(MotionEvent.obtain(t, t, touch[0], 10, touch[1], 0));
		}
	}

	/** The text of the latest dialog showing, once it is that text. */
	static void assertDialog(String expected) throws Exception {
		try {
			ServerRule.waitFor(() -> expected.equals(dialogText()));
		} catch (AssertionError e) {
			assertEquals(expected, dialogText());
		}
	}

	private static String dialogText() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// A missing or dismissed dialog, or one without R.id.textview, reads as "". That never
		// matches a non-empty expected text.
		View textview = dialog == null || !dialog.isShowing() ? null : dialog.findViewById(R.id.textview);
		return textview == null ? "" : ((TextView) textview).getText().toString();
	}

	static Intent next(Activity activity) {
		// Robolectric removes the intent it hands back, so a second call gives the next started
		// activity, or null.
		return shadowOf(activity).getNextStartedActivity();
	}

	/** Hosts the fragment named in the intent, as the app's tab screen does. */
	public static class FragmentHost extends ByxFragmentActivity {
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// Adds the fragment only on a first create. After a restore, the fragment manager
			// brings the fragment back itself, and adding it again would give two.
			if (savedInstanceState == null) {
				getSupportFragmentManager().beginTransaction().add(android.R.id.content,
						Fragment.instantiate(this, getIntent().getStringExtra("fragment")),
						getIntent().getStringExtra("fragment")).commit();
			}
		}

		/**
		 * The hooks are left empty: this host loads nothing of its own, so the network callbacks
		 * have nothing to do.
		 */
		protected void getExras() {
		}

		protected void findView() {
		}

		protected void setListener() {
		}

		protected void callBeforeDataBack(ByxNetTask netTask) {
		}

		protected void callAfterDataBack(ByxNetTask netTask) {
		}

		protected void callBackForServerSuccess(ByxNetTask netTask, ByxBaseResult result) {
		}

		protected void callBackForServerFailed(ByxNetTask netTask, ByxBaseResult result) {
		}

		protected void callBackForGetDataFailed(ByxNetTask netTask, int failedType) {
		}
	}
}

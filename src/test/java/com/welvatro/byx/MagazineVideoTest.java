/*
 * Each test starts with a new account already logged in. buy100Score raises the account's score
 * through the unionpay call and the server's payment endpoint, then logs in again. The tests open
 * magazine and video lists, click rows and press the confirm dialogs. Each charge is checked
 * against the current_score the server holds for the account. The second test also calls the
 * service directly, to show the refusals hold even when the app's own checks are skipped.
 */
package com.welvatro.byx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.welvatro.byx.activity.MagazineActivity;
import com.welvatro.byx.activity.MagazineListActivity;
import com.welvatro.byx.activity.ScoreBuyActivity;
import com.welvatro.byx.activity.VideoListActivity;
import com.welvatro.byx.entity.UnionTrade;
import com.welvatro.byx.server.VipEndpoints;
import com.welvatro.byx.videoplayer.PlayActivity;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Magazines and videos: reading an issue or playing a video for the first time costs its score,
 * a user short of score is offered buying some, and only a bought magazine opens.
 */
@RunWith(RobolectricTestRunner.class)
public class MagazineVideoTest {
	@ClassRule
	public static ServerRule rule = new ServerRule();
	private String username;

	@Before
	public void setUp() throws Exception {
		ServerRule.init();
		// A new account for every test keeps scores and purchases from one test out of the next.
		username = ServerRule.newAccount();
		logIn();
	}

	private void logIn() throws Exception {
		ServerRule.logIn(username, "secret");
	}

	/** Buys 100 score through the app's unionpay call, pays it and logs in again. */
	@SuppressWarnings("unchecked")
	private void buy100Score() throws Exception {
		// Asks the app's unionpay call for a trade and takes the first trade's tn.
		// VipEndpoints.pay then completes that trade on the server side.
		UnionTrade trade = ((ByxArrayResult<UnionTrade>) ServerRule.call(
				w -> w.unionpay(ByxUtil.getToken(), "3", "10", "无"))).getObjects().get(0);
		VipEndpoints.pay(rule.server, trade.getTn());
		// Logs in again after paying, because the app's user was loaded before the score changed.
		logIn();
	}

	private String score() {
		// Reads the score from the server's record rather than the app, so it shows what was
		// actually charged. optString gives an empty string when the field is absent.
		return rule.server.user(username).optString("current_score");
	}

	private static ListView listOf(Activity activity, int rows) throws Exception {
		ListView list = (ListView) activity.findViewById(R.id.listview);
		// Lists fill after an asynchronous load, so this waits until the adapter exists and holds
		// exactly the expected number of rows.
		ServerRule.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == rows);
		return list;
	}

	private static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** Checks the confirming dialog's text and presses its right button. */
	private static void confirm(String text) {
		// Takes the most recent dialog, so two confirm calls in a row handle a second dialog
		// opened by the first button.
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals(text, ((TextView) dialog.findViewById(R.id.textview)).getText().toString());
		dialog.findViewById(R.id.right_button).performClick();
	}

	@Test
	public void aMagazineIsBoughtWithScoreOnceAndThenOpens() throws Exception {
		buy100Score();
		MagazineListActivity activity = Robolectric.buildActivity(MagazineListActivity.class).setup().get();
		ListView list = listOf(activity, 3);
		View row = row(list, 1);
		assertEquals("第2期", text(row, R.id.phase));
		assertEquals("2016年02月01日", text(row, R.id.date));
		// The point marker is visible on an issue that has not been bought, and it is gone once
		// the issue is paid for.
		assertEquals(View.VISIBLE, row.findViewById(R.id.point).getVisibility());

		row.performClick();
		confirm("查看本杂志需要扣除30点积分");
		ServerRule.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		Intent open = shadowOf(activity).getNextStartedActivity();
		assertEquals("2", open.getStringExtra("id"));
		// 100 bought minus the 30 charged for this issue leaves 70.
		assertEquals("70", score());
		assertEquals(View.GONE, row(list, 1).findViewById(R.id.point).getVisibility());

		MagazineActivity magazine = Robolectric.buildActivity(MagazineActivity.class, open).setup().get();
		assertEquals("第2期", text(magazine.findViewById(android.R.id.content), R.id.title));
		WebView webview = (WebView) magazine.findViewById(R.id.webview);
		ServerRule.waitFor(() -> shadowOf(webview).getLastLoadedUrl() != null);
		assertEquals(rule.server.getRoot() + "files/magazine_2.html", shadowOf(webview).getLastLoadedUrl());

		// Read once, it opens again without asking or costing.
		row(list, 1).performClick();
		ServerRule.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		assertEquals(MagazineActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertEquals("70", score());
	}

	@Test
	public void aMagazineBeyondTheScoreOffersBuyingScoreAndStaysClosed() throws Exception {
		MagazineListActivity activity = Robolectric.buildActivity(MagazineListActivity.class).setup().get();
		ListView list = listOf(activity, 3);
		// The new account has bought no score, so it cannot cover the 50 asked here. The second
		// dialog offers the buying screen instead.
		row(list, 0).performClick();
		confirm("查看本杂志需要扣除50点积分");
		confirm("您的积分不足，赶紧去充值吧");
		assertEquals(ScoreBuyActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

		// The service keeps both rules where the app's checks are passed by.
		ByxBaseResult refused = (ByxBaseResult) ServerRule.call(w -> w.blogMark("31", "3"));
		assertEquals("积分不足", refused.getMsg());
		// Opening an unbought issue directly shows the not-bought dialog and loads no URL into the
		// web view.
		MagazineActivity magazine = Robolectric.buildActivity(MagazineActivity.class,
				new Intent().putExtra("id", "3").putExtra("phase", "第3期")).setup().get();
		assertEquals("您还没有购买本期杂志", ServerRule.dialogText());
		assertNull(shadowOf((WebView) magazine.findViewById(R.id.webview)).getLastLoadedUrl());
	}

	@Test
	public void theChosenVideoIsPaidForAndPlayed() throws Exception {
		buy100Score();
		VideoListActivity activity = Robolectric.buildActivity(VideoListActivity.class,
				new Intent().putExtra("title", "销售技巧").putExtra("type_id", "33")).setup().get();
		// The list's title comes from the "title" extra.
		assertEquals("销售技巧", text(activity.findViewById(android.R.id.content), R.id.title));
		ListView list = listOf(activity, 2);
		assertEquals("电话约访的技巧", text(row(list, 0), R.id.title));
		assertEquals("2016-03-05", text(row(list, 0), R.id.date));

		row(list, 0).performClick();
		confirm("播放本视频需要扣除20点积分");
		Intent play = shadowOf(activity).getNextStartedActivity();
		assertEquals(PlayActivity.class.getName(), play.getComponent().getClassName());
		String path = rule.server.getRoot() + "files/video_1.mp4";
		assertEquals(path, play.getStringExtra("path"));
		// 100 bought minus the 20 charged leaves 80. The charge may land after the player intent
		// is sent, so the score is polled.
		ServerRule.waitFor(() -> "80".equals(score()));

		PlayActivity player = Robolectric.buildActivity(PlayActivity.class, play).setup().get();
		// PlayActivity takes the "path" extra and hands it to its VideoView.
		assertEquals(path, shadowOf((VideoView) player.findViewById(R.id.videoview)).getVideoPath());
	}
}

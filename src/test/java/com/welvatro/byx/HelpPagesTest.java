/*
 * These tests cover the help pages: about us, the user guide, feedback, and pages that only show
 * what their intent carries. Screens are reached either through an entry on SettingActivity, via
 * AccountScreens.follow, or by starting them directly with an intent. Web pages are checked
 * through the URL the WebView last loaded rather than through anything rendered. Server-side
 * effects, such as stored feedback, are read back from the rule's server.
 */
package com.welvatro.byx;

import static com.welvatro.byx.AccountScreens.follow;
import static com.welvatro.byx.AccountScreens.logIn;
import static com.welvatro.byx.AccountScreens.opened;
import static com.welvatro.byx.AccountScreens.start;
import static com.welvatro.byx.AccountScreens.text;
import static com.welvatro.byx.AccountScreens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.welvatro.byx.activity.AboutUsActivity;
import com.welvatro.byx.activity.AdWebActivity;
import com.welvatro.byx.activity.AreementActivity;
import com.welvatro.byx.activity.CommuDialogActivity;
import com.welvatro.byx.activity.FeedbackActivity;
import com.welvatro.byx.activity.SettingActivity;
import com.welvatro.byx.activity.TextActivity;
import com.welvatro.byx.activity.UseIntroduceActivity;
import com.welvatro.byx.activity.UserIntroDetaiActivity;
import com.welvatro.byx.server.AccountEndpoints;
import com.welvatro.byx.server.ByxServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import xtom.frame.util.XtomSharedPreferencesUtil;

/** About us, the user guide, feedback, and the pages that show what they are given. */
@RunWith(RobolectricTestRunner.class)
public class HelpPagesTest {
	@ClassRule
	public static ServerRule rule = new ServerRule();

	@Before
	public void setUp() throws Exception {
		ServerRule.init();
	}

	/**
	 * A bare intent with no extras for the given screen.
	 */
	private static Intent intent(Class<? extends Activity> screen) {
		return new Intent(RuntimeEnvironment.getApplication(), screen);
	}

	/** A screen the settings open, through the given entry. */
	private static <T extends Activity> T fromSettings(int entry, Class<T> screen) {
		// Starts the settings screen, clicks the entry and builds the screen that click started.
		return follow(start(SettingActivity.class, intent(SettingActivity.class)), entry, screen);
	}

	private static String loaded(Activity activity, int webViewId) {
		// The shadow WebView records loads instead of rendering them, so the last loaded URL is
		// what the tests compare.
		return shadowOf((WebView) activity.findViewById(webViewId)).getLastLoadedUrl();
	}

	@Test
	public void aboutUsShowsThePageTheServerNames() throws Exception {
		AboutUsActivity activity = fromSettings(R.id.rl_about_us, AboutUsActivity.class);
		// The page URL is set only after an asynchronous load, so the test waits for it first; it
		// is the system base address plus a fixed path.
		ServerRule.waitFor(() -> loaded(activity, R.id.webview) != null);
		assertEquals(ByxUtil.getSys() + "webview/parm/aboutus", loaded(activity, R.id.webview));
		assertEquals("关于宝e销", text(activity, R.id.title));
	}

	@Test
	public void theGuideListsItsEntriesAndShowsOne() throws Exception {
		UseIntroduceActivity list = fromSettings(R.id.rl_user_intro, UseIntroduceActivity.class);
		// The progress bar disappears once the guide's entries have loaded.
		ServerRule.waitFor(() -> list.findViewById(R.id.progressbar).getVisibility() == View.GONE);
		ListView listview = (ListView) list.findViewById(R.id.listview);
		ListAdapter adapter = listview.getAdapter();
		assertEquals(3, adapter.getCount());
		// Builds row 1 straight from the adapter instead of reading it from the visible list.
		View row = adapter.getView(1, null, listview);
		assertEquals("如何制定拜访计划", ((TextView) row.findViewById(R.id.content)).getText().toString());

		row.performClick();
		Intent intent = opened(list, UserIntroDetaiActivity.class);
		// Row 1 carries the id "2", so the extra is the entry's own id, not its position.
		assertEquals("2", intent.getStringExtra("id"));
		UserIntroDetaiActivity detail = start(UserIntroDetaiActivity.class, intent);
		ServerRule.waitFor(() -> text(detail, R.id.title_intro).length() > 0);
		assertEquals("如何制定拜访计划", text(detail, R.id.title_intro));
		assertTrue(text(detail, R.id.content).startsWith("在拜访页进入拜访计划"));
	}

	@Test
	public void aGuideEntryTheServiceSendsNothingForStaysBlank() throws Exception {
		// Replaces the guide endpoint with one that returns no object, and the finally block
		// restores the real one so that other tests still see it.
		ByxServer.Endpoint real = rule.swap("introduce", ServerRule::noObject);
		try {
			UserIntroDetaiActivity detail = start(UserIntroDetaiActivity.class,
					intent(UserIntroDetaiActivity.class).putExtra("id", "9"));
			ServerRule.waitFor(ServerRule::settled);
			assertEquals("", text(detail, R.id.title_intro));
		} finally {
			rule.swap("introduce", real);
		}
	}

	@Test
	public void feedbackIsKeptByTheServer() throws Exception {
		String username = logIn(rule, "secret");
		FeedbackActivity activity = fromSettings(R.id.rl_feedback, FeedbackActivity.class);
		// The text is typed with surrounding spaces: 2 + 12 + 2 = 16 characters. The counter shows
		// 12, the trimmed length, and the stored content is trimmed as well.
		type(activity, R.id.edit, "  希望能导出客户的拜访记录  ");
		assertEquals("12/140", text(activity, R.id.count));
		activity.findViewById(R.id.title_right_text).performClick();
		ServerRule.waitFor(activity::isFinishing);

		assertEquals("提交成功，感谢您的反馈", ShadowToast.getTextOfLatestToast());
		List<JSONObject> advices = AccountEndpoints.advices(rule.server);
		// The last stored advice is the one just sent, and it is tied to the user's server id.
		JSONObject advice = advices.get(advices.size() - 1);
		assertEquals("希望能导出客户的拜访记录", advice.getString("content"));
		assertEquals(rule.server.user(username).getString("id"), advice.getString("client_id"));
	}

	@Test
	public void feedbackStopsAtAHundredAndFortyCharacters() throws Exception {
		FeedbackActivity activity = start(FeedbackActivity.class, intent(FeedbackActivity.class));
		StringBuilder text = new StringBuilder();
		// 150 digits cycling 0 to 9: the field keeps the first 140, the counter reads 140/140, and
		// the field stays enabled.
		for (int i = 0; i < 150; i++) {
			text.append(i % 10);
		}
		type(activity, R.id.edit, text.toString());
		assertEquals(text.substring(0, 140), text(activity, R.id.edit));
		assertEquals("140/140", text(activity, R.id.count));
		assertTrue(activity.findViewById(R.id.edit).isEnabled());
	}

	@Test
	public void thePagesShowWhatTheyAreGiven() throws Exception {
		AreementActivity agreement = start(AreementActivity.class, intent(AreementActivity.class));
		assertEquals(ByxUtil.getSys() + "webview/parm/protocal", loaded(agreement, R.id.webview));
		assertEquals("软件声明", text(agreement, R.id.title));

		// The ad page's URL lives under the test server's root and is loaded unchanged.
		String adUrl = rule.server.getRoot() + "ad/1.html";
		AdWebActivity ad = start(AdWebActivity.class, intent(AdWebActivity.class)
				.putExtra("name", "新品推荐").putExtra("adurl", adUrl));
		assertEquals(adUrl, loaded(ad, R.id.webview1));
		assertEquals("新品推荐", text(ad, R.id.title));

		CommuDialogActivity commu = start(CommuDialogActivity.class, intent(CommuDialogActivity.class));
		// Opening the contact dialog stores "0" under "comdialog" in shared preferences.
		assertEquals("0", XtomSharedPreferencesUtil.get(commu, "comdialog"));
		// The contact button starts a VIEW intent whose URI carries the contact number from the
		// system init info.
		commu.findViewById(R.id.qq).performClick();
		Intent qq = shadowOf(commu).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, qq.getAction());
		assertEquals("mqqwpa://im/chat?chat_type=wpa&uin="
				+ ByxApplication.getInstance().getSysInitInfo().getQq() + "&version=1", qq.getDataString());

		TextActivity textActivity = start(TextActivity.class, intent(TextActivity.class));
		// This page is only checked for its pager and image views.
		assertNotNull((ViewPager) textActivity.findViewById(R.id.view_pager));
		assertNotNull((ImageView) textActivity.findViewById(R.id.iv));
	}
}

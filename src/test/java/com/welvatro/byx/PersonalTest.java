/*
 * Covers the profile screen, PersonalInfoActivity, with its row editors, the company picker, the
 * ID card list and blog sharing, all under Robolectric against the class-wide ServerRule. Each
 * test that needs an account registers and logs in its own number and may seed profile fields
 * through the app's clientSave call. Editors are answered by handing a result to the launching
 * activity, and the camera and crop apps are played by writing files where their intents ask. A
 * save is confirmed by the toast, the cached user and the server's stored user, and stored avatars
 * and shared pages are fetched over their URLs to compare bytes and text.
 */
package com.welvatro.byx;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.welvatro.byx.activity.BlogPostTitleActivity;
import com.welvatro.byx.activity.CustomerTelActivity;
import com.welvatro.byx.activity.MyIdCardActivity;
import com.welvatro.byx.activity.MyIdCardShareActivity;
import com.welvatro.byx.activity.NicknameModifyActivity;
import com.welvatro.byx.activity.PersonalCompanyActivity;
import com.welvatro.byx.activity.PersonalInfoActivity;
import com.welvatro.byx.activity.PersonalIntroActivity;
import com.welvatro.byx.activity.PersonalSignatureActivity;
import com.welvatro.byx.entity.Company;
import com.welvatro.byx.entity.Tie;

import org.json.JSONObject;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/**
 * Profile and ID card: the profile screen and its editors against client_get/client_save, the
 * card list, and sharing a blog with a card.
 */
@RunWith(RobolectricTestRunner.class)
public class PersonalTest {
	/**
	 * The one rule and its server serve every test in the class, so each test that stores a
	 * profile uses its own number.
	 */
	@ClassRule
	public static ServerRule rule = new ServerRule();

	/** Registers the account and logs it in through the login screen (which keeps the password). */
	private static void logIn(String username) throws Exception {
		// init comes first so that register and logIn run from ServerRule's starting state; the
		// password is the same for all accounts.
		ServerRule.init();
		ServerRule.register(username, "secret");
		ServerRule.logIn(username, "secret");
	}

	/** Saves profile fields through the app's own call, as the profile screen would. */
	private static void save(String realname, String mobile, String company, String introduce) throws Exception {
		// Only realname, mobile, company and introduce come from the caller; the other positions
		// go in empty or null.
		ByxBaseResult result = (ByxBaseResult) ServerRule.call(w -> w.clientSave(ByxUtil.getToken(),
				"", realname, mobile, null, "", "", "", company, "", introduce));
		// The server's message becomes the failure text when the save is refused.
		assertTrue(result.getMsg(), result.isSuccess());
	}

	private static <T extends Activity> T start(Class<T> type, Intent intent) {
		// setClass changes the passed intent itself, so callers can hand in a bare Intent carrying
		// only extras.
		return Robolectric.buildActivity(type, intent.setClass(RuntimeEnvironment.getApplication(), type)).setup().get();
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** Clicks the row, checks which editor it opened with which hint, and answers it. */
	private static void edit(Activity activity, int row, Class<?> editor, String hint, String key, String value) {
		// The click starts the editor; getNextStartedActivity takes that intent so its class and
		// hint, the row's current value, can be checked.
		activity.findViewById(row).performClick();
		ShadowActivity shadow = shadowOf(activity);
		Intent started = shadow.getNextStartedActivity();
		assertEquals(editor.getName(), started.getComponent().getClassName());
		assertEquals(hint, started.getStringExtra("hint"));
		// Delivers RESULT_OK with the value under the editor's key, as if the editor had finished.
		shadow.receiveResult(started, Activity.RESULT_OK, new Intent().putExtra(key, value));
	}

	/** Plays the camera, which writes its picture where the app asked; returns the crop asked for. */
	private static Intent shootForCrop(PersonalInfoActivity activity) throws Exception {
		ShadowActivity shadow = shadowOf(activity);
		activity.findViewById(R.id.photo).performClick();
		// The photo opens a dialog whose camera button launches the camera intent.
		ShadowDialog.getLatestDialog().findViewById(R.id.camera).performClick();
		Intent camera = shadow.getNextStartedActivity();
		write(camera, "camera".getBytes(StandardCharsets.UTF_8));
		// The camera reports success with no data, having written its bytes to the file its
		// EXTRA_OUTPUT named.
		shadow.receiveResult(camera, Activity.RESULT_OK, null);
		Intent crop = shadow.getNextStartedActivity();
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		// The crop must read the file the camera wrote, so the two paths have to match.
		assertEquals(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath(), crop.getData().getPath());
		return crop;
	}

	/** Plays the camera and the crop app: each writes its picture where the app asked. */
	private static byte[] takeAvatar(PersonalInfoActivity activity) throws Exception {
		ShadowActivity shadow = shadowOf(activity);
		Intent crop = shootForCrop(activity);
		// A 150x150 PNG at quality 100 is both written where the crop asked and returned as the
		// "data" bitmap; its bytes are what the saved avatar must serve later.
		Bitmap small = Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888);
		ByteArrayOutputStream cropped = new ByteArrayOutputStream();
		small.compress(Bitmap.CompressFormat.PNG, 100, cropped);
		write(crop, cropped.toByteArray());
		shadow.receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", small));
		assertTrue(((ImageView) activity.findViewById(R.id.photo)).getDrawable() != null);
		return cropped.toByteArray();
	}

	private static void write(Intent intent, byte[] content) throws Exception {
		File file = new File(((Uri) intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		// The output folder is created first so writing does not fail on a missing directory.
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(content);
		}
	}

	private static PersonalInfoActivity openProfile(String nickname) throws Exception {
		PersonalInfoActivity activity = start(PersonalInfoActivity.class, new Intent());
		// The profile arrives from the server later, so the wait is on the nickname the caller
		// expects.
		ServerRule.waitFor(() -> nickname.equals(text(activity.getWindow().getDecorView(), R.id.nick_name)));
		return activity;
	}

	@Test
	public void profileEditsAreSavedAndShownNextTime() throws Exception {
		logIn("13700000001");
		PersonalInfoActivity activity = openProfile("小张");
		// The real name and mobile shown are the account's as the server holds them.
		assertEquals("张三", text(activity.getWindow().getDecorView(), R.id.real_name));
		assertEquals("13700000001", text(activity.getWindow().getDecorView(), R.id.mobile));

		// Each row's hint is its current value, the intro's being empty.
		edit(activity, R.id.rl_nick_name, BlogPostTitleActivity.class, "小张", "content", "老张");
		edit(activity, R.id.rl_mobile, CustomerTelActivity.class, "13700000001", "tel", "13912345678");
		edit(activity, R.id.rl_signature, BlogPostTitleActivity.class, "无", "content", "诚信为本");
		edit(activity, R.id.rl_intro, BlogPostTitleActivity.class, "", "content", "专做寿险");
		activity.findViewById(R.id.rl_sex).performClick();
		// Item 1 of the sex dialog shows as 女 and is stored as "0", as checked below.
		ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 1, 1);
		assertEquals("女", text(activity.getWindow().getDecorView(), R.id.sex));
		byte[] avatar = takeAvatar(activity);

		// Saving finishes the screen, shows the toast, updates the cached user and uploads the
		// avatar.
		activity.findViewById(R.id.title_right_text).performClick();
		ServerRule.waitFor(activity::isFinishing);
		assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
		assertEquals("老张", ByxUtil.getUser().getNickname());
		JSONObject stored = rule.server.user("13700000001");
		String url = stored.getString("avatar");
		// The stored avatar serves exactly the cropped PNG, so the crop's file, not the camera's,
		// was uploaded.
		assertArrayEquals(avatar, fetch(url));

		PersonalInfoActivity again = openProfile("老张");
		View root = again.getWindow().getDecorView();
		assertEquals("13912345678", text(root, R.id.mobile));
		assertEquals("诚信为本", text(root, R.id.signature));
		assertEquals("专做寿险", text(root, R.id.intro));
		assertEquals("女", text(root, R.id.sex));
		assertEquals("0", stored.getString("sex"));
		// The cached user's avatar matches the server's stored address.
		assertEquals(url, ByxUtil.getUser().getAvatar());
		ServerRule.waitFor(() -> ((ImageView) again.findViewById(R.id.photo)).getDrawable() != null);

		// A new photo whose crop is cancelled leaves the saved avatar as it was.
		shadowOf(again).receiveResult(shootForCrop(again), Activity.RESULT_CANCELED, null);
		again.findViewById(R.id.title_right_text).performClick();
		ServerRule.waitFor(again::isFinishing);
		// After the cancelled crop the save uploads nothing new: the avatar still serves the first
		// cropped bytes.
		assertArrayEquals(avatar, fetch(rule.server.user("13700000001").getString("avatar")));
	}

	@Test
	public void theEditorsHandBackWhatWasTyped() throws Exception {
		// Each entry gives the editor, the intent it starts with and the key it hands the text
		// back under.
		Object[][] editors = {
				{NicknameModifyActivity.class, new Intent().putExtra("nickname", "旧名").putExtra("type", 1), "content"},
				{PersonalCompanyActivity.class, new Intent(), "company"},
				{PersonalIntroActivity.class, new Intent().putExtra("hint", "介绍"), "intro"},
				{PersonalSignatureActivity.class, new Intent().putExtra("hint", "签名"), "signature"}};
		for (Object[] editor : editors) {
			@SuppressWarnings("unchecked")
			Activity activity = start((Class<Activity>) editor[0], (Intent) editor[1]);
			((EditText) activity.findViewById(R.id.edit)).setText("  新内容 ");
			// Only editors that have a counter are checked for it.
			if (activity.findViewById(R.id.count) != null) {
				assertEquals("3/140", text(activity.getWindow().getDecorView(), R.id.count));
			}
			activity.findViewById(R.id.title_right_text).performClick();
			assertTrue(activity.isFinishing());
			assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
			assertEquals("新内容", shadowOf(activity).getResultIntent().getStringExtra((String) editor[2]));
		}
	}

	@Test
	public void aPhoneNumberThatIsNotElevenDigitsIsNotHandedBack() throws Exception {
		// With type 3 the text is checked as a phone number: ten digits bring the format dialog
		// and the editor stays open.
		NicknameModifyActivity activity = start(NicknameModifyActivity.class,
				new Intent().putExtra("nickname", "").putExtra("type", 3));
		((EditText) activity.findViewById(R.id.edit)).setText("1380013800");
		activity.findViewById(R.id.title_right_text).performClick();
		assertEquals("电话号码格式不正确", ServerRule.dialogText());
		assertFalse(activity.isFinishing());
	}

	@Test
	public void aChosenCompanyShowsItsFourLevelsAndSavingKeepsIt() throws Exception {
		logIn("13700000002");
		@SuppressWarnings("unchecked")
		ArrayList<Company> top = ((ByxArrayResult<Company>) ServerRule.call(
				w -> w.companyChoose(ByxUtil.getToken(), ""))).getObjects();
		assertEquals(2, top.size());
		@SuppressWarnings("unchecked")
		ArrayList<Company> offices = ((ByxArrayResult<Company>) ServerRule.call(
				w -> w.companyChoose(ByxUtil.getToken(), "11"))).getObjects();
		assertEquals("朝阳营业部", offices.get(0).getName());
		assertEquals(2, offices.size());
		// The four levels are saved as one comma-separated string.
		save("", "", "安泰人寿,北京分公司,朝阳营业部,第一组", "");

		PersonalInfoActivity activity = openProfile("小张");
		View root = activity.getWindow().getDecorView();
		assertEquals("北京分公司", text(root, R.id.branch));
		assertEquals("第一组", text(root, R.id.group));
		// Once a company is held, its row no longer takes clicks.
		assertFalse(activity.findViewById(R.id.ll_company).isEnabled());
		activity.findViewById(R.id.title_right_text).performClick();
		ServerRule.waitFor(activity::isFinishing);
		// Saving the profile again keeps the stored company string as it was.
		assertEquals("安泰人寿,北京分公司,朝阳营业部,第一组", rule.server.user("13700000002").getString("company"));
	}

	@Test
	public void theCompanyIsPickedLevelByLevelSavedAndShownAgain() throws Exception {
		logIn("13700000005");
		PersonalInfoActivity activity = openProfile("小张");
		activity.findViewById(R.id.ll_company).performClick();
		// A one-slot array lets the wait read the last dialog clicked; each level's dialog comes
		// only after the server answers, so the wait is for a dialog other than the last.
		AlertDialog[] shown = {null};
		for (int level = 0; level < 4; level++) {
			ServerRule.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != shown[0]);
			shown[0] = ShadowAlertDialog.getLatestAlertDialog();
			shadowOf(shown[0]).clickOnItem(0);
		}
		activity.findViewById(R.id.title_right_text).performClick();
		ServerRule.waitFor(activity::isFinishing);
		// The saved string joins the first choice at each of the four levels with commas.
		assertEquals("安泰人寿保险股份有限公司,北京分公司,朝阳营业部,第一组",
				rule.server.user("13700000005").getString("company"));

		View root = openProfile("小张").getWindow().getDecorView();
		// The reopened profile splits the string into its four fields in order.
		assertEquals("安泰人寿保险股份有限公司", text(root, R.id.main));
		assertEquals("北京分公司", text(root, R.id.branch));
		assertEquals("朝阳营业部", text(root, R.id.team));
		assertEquals("第一组", text(root, R.id.group));
	}

	@Test
	public void myCardsShowTheProfileInEachDesignAndARefreshReloadsThem() throws Exception {
		logIn("13700000003");
		save("李四", "13711112222", "", "十年寿险经验");
		MyIdCardActivity activity = start(MyIdCardActivity.class, new Intent());
		ListView list = activity.findViewById(R.id.listview);
		ServerRule.waitFor(() -> list.getAdapter() != null);
		assertEquals(View.GONE, activity.findViewById(R.id.progressbar).getVisibility());
		// Three card designs, each showing the profile's name, phone, a fixed member text and five
		// level children.
		assertEquals(3, list.getAdapter().getCount());
		for (int i = 0; i < 3; i++) {
			View row = list.getAdapter().getView(i, null, list);
			assertEquals("李四", text(row, R.id.name));
			assertEquals("13711112222", text(row, R.id.phone));
			assertEquals("全国《保险之星》APP新手会员", text(row, R.id.content));
			assertEquals(5, ((LinearLayout) row.findViewById(R.id.ll_level)).getChildCount());
		}

		save("李小四", "", "", "");
		// A 300-pixel drag down on the refresh layout reloads the cards, which then show the name
		// saved just before.
		pull(activity.findViewById(R.id.refresh_load), 100, 400);
		ServerRule.waitFor(() -> "李小四".equals(text(list.getAdapter().getView(0, null, list), R.id.name)));
		assertEquals(3, list.getAdapter().getCount());
	}

	@Test
	public void sharingABlogMakesItsPageWithTheChosenCardAndTheStandInSharesNothing() throws Exception {
		logIn("13700000004");
		save("王五", "13733334444", "", "");
		// The blog is built from JSON holding only an id and a title.
		Tie blog = new Tie(new JSONObject().put("id", "7").put("title", "保险小知识"));
		MyIdCardShareActivity activity = start(MyIdCardShareActivity.class,
				new Intent().putExtra("blog", blog).putExtra("isWechat", false));
		ListView list = activity.findViewById(R.id.listview);
		ServerRule.waitFor(() -> list.getAdapter() != null);
		// The first card is chosen at the start; clicking row 2 takes the choice off row 0.
		assertTrue(((RadioButton) list.getAdapter().getView(0, null, list).findViewById(R.id.issellect)).isChecked());
		list.getAdapter().getView(2, null, list).performClick();
		assertFalse(((RadioButton) list.getAdapter().getView(0, null, list).findViewById(R.id.issellect)).isChecked());

		activity.findViewById(R.id.title_right_text).performClick();
		assertEquals("分享操作正在启动，请稍候", ServerRule.dialogText());
		// The share page's address is read from the activity's url field; the page names the
		// chosen third design as card type2 and holds the seeded name and phone.
		String page = new String(fetch(ReflectionHelpers.getField(activity, "url")), StandardCharsets.UTF_8);
		assertTrue(page, page.contains("card type2") && page.contains("王五") && page.contains("13733334444"));
		ServerRule.waitFor(() -> true);
		// No toast follows the share.
		assertNull(ShadowToast.getTextOfLatestToast());
	}

	/** What the stand-in serves at that address. */
	private static byte[] fetch(String url) throws Exception {
		try (InputStream in = new URL(url).openStream()) {
			// readAllBytes reads until the stream ends, so the whole served body is compared.
			return in.readAllBytes();
		}
	}

	/** A pull on the list: down at fromY, move and up at toY. */
	private static void pull(View layout, float fromY, float toY) {
		long now = SystemClock.uptimeMillis();
		// All three events share one timestamp and x = 10; only y changes, from fromY on the down
		// to toY on the move and the up.
		layout.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, fromY, 0));
		layout.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 10, toY, 0));
		layout.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, toY, 0));
	}
}

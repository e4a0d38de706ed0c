/*
 * Tests three-step registration and the login. The login screen checks the number, then starts the
 * password step with a temporary token. The password step passes that token and the password on to
 * the profile step. The profile step's submit creates the account and opens the tabs. The camera
 * and crop apps are played by writing files where their intents ask, and their results are fed
 * back through the shadow.
 */
package com.welvatro.byx;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.welvatro.byx.activity.LoginActivity;
import com.welvatro.byx.activity.Register1Activity;
import com.welvatro.byx.activity.Register2Activity;
import com.welvatro.byx.activity.SettingActivity;
import com.welvatro.byx.activity.TabActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

import xtom.frame.util.XtomSharedPreferencesUtil;


/**
 * Registering from the login screen (the number, the password, the profile with its avatar) and
 * the login that goes on to the main tabs where nothing is under it.
 */
@RunWith(RobolectricTestRunner.class)
public class RegisterAndLoginTest {
	@ClassRule
	public static ServerRule rule = new ServerRule();

	@Before
	public void setUp() throws Exception {
		// Runs before every test, while the server rule lives for the whole class.
		ServerRule.init();
	}

	/** Asks to register that number on the login screen. */
	private static LoginActivity registerNumber(String number) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		MainScreens.type(login, R.id.username, number);
		login.findViewById(R.id.register).performClick();
		return login;
	}

	/** Plays the camera and the crop app: each writes its picture where the app asked. */
	private static byte[] takeAvatar(Register2Activity activity) throws Exception {
		ShadowActivity shadow = shadowOf(activity);
		// The camera intent comes first. Only after its file is written and its result delivered
		// does the screen start the crop intent.
		activity.findViewById(R.id.avatar).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.camera).performClick();
		Intent camera = shadow.getNextStartedActivity();
		write(camera, new byte[] {1, 2, 3});
		shadow.receiveResult(camera, Activity.RESULT_OK, null);
		Intent crop = shadow.getNextStartedActivity();
		ByteArrayOutputStream cropped = new ByteArrayOutputStream();
		// The cropped picture must be a real 64x64 PNG, since the screen shows it as the avatar.
		Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, cropped);
		write(crop, cropped.toByteArray());
		shadow.receiveResult(crop, Activity.RESULT_OK, null);
		// The avatar is loaded after the result arrives, so the test waits until the view has a
		// drawable.
		ServerRule.waitFor(() -> ((ImageView) activity.findViewById(R.id.avatar)).getDrawable() != null);
		// Returned so the test can compare these bytes with what the server serves.
		return cropped.toByteArray();
	}

	private static void write(Intent intent, byte[] content) throws Exception {
		File file = new File(((Uri) intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		// The parent folder is created first, since FileOutputStream fails when it is missing.
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(content);
		}
	}

	@Test
	public void aNewNumberRegistersWithItsAvatarAndTheTabsOpen() throws Exception {
		LoginActivity login = registerNumber("13912340001");
		Intent step1 = MainScreens.nextStarted(login);
		assertEquals(Register1Activity.class.getName(), step1.getComponent().getClassName());
		assertEquals("13912340001", step1.getStringExtra("username"));

		Register1Activity password = Robolectric.buildActivity(Register1Activity.class, step1).setup().get();
		// Next stays disabled while the fields are empty or differ; once they match it enables.
		assertFalse(password.findViewById(R.id.next).isEnabled());
		MainScreens.type(password, R.id.password, "12345");
		MainScreens.type(password, R.id.repeat, "12346");
		assertFalse(password.findViewById(R.id.next).isEnabled());
		MainScreens.type(password, R.id.repeat, "12345");
		password.findViewById(R.id.next).performClick();
		// The passwords match but are five characters long. The six-to-eight length rule is
		// checked only on submit.
		assertEquals("请输入6-8位密码", ServerRule.dialogText());
		MainScreens.type(password, R.id.password, "abc1234");
		MainScreens.type(password, R.id.repeat, "abc1234");
		password.findViewById(R.id.next).performClick();
		Intent step2 = shadowOf(password).getNextStartedActivity();
		assertEquals("abc1234", step2.getStringExtra("password"));
		// The temporary token from the login step passes on unchanged.
		assertEquals(step1.getStringExtra("tempToken"), step2.getStringExtra("tempToken"));

		Register2Activity profile = Robolectric.buildActivity(Register2Activity.class, step2).setup().get();
		assertEquals("13912340001", MainScreens.text(profile, R.id.username));
		byte[] avatar = takeAvatar(profile);
		MainScreens.type(profile, R.id.nickname, "小李");
		MainScreens.type(profile, R.id.name, "李四");
		MainScreens.type(profile, R.id.district, "上海市徐汇区");
		profile.findViewById(R.id.next).performClick();
		assertEquals(TabActivity.class.getName(), MainScreens.nextStarted(profile).getComponent().getClassName());

		JSONObject user = rule.server.user("13912340001");
		// Joined with "|" so a single assertion shows all three fields on failure.
		assertEquals("小李|李四|上海市徐汇区", user.getString("nickname") + "|" + user.getString("realname")
				+ "|" + user.getString("district_name"));
		try (InputStream in = new URL(user.getString("avatar")).openStream()) {
			// The avatar URL serves exactly the cropped bytes.
			assertArrayEquals(avatar, in.readAllBytes());
		}
		// After registering, the app holds the new account's token and keeps its password in
		// shared preferences.
		assertEquals(user.getString("token"), ByxUtil.getToken());
		assertEquals("abc1234", XtomSharedPreferencesUtil.get(profile, "password"));
	}

	@Test
	public void aNumberAlreadyRegisteredOrNoMobileNumberIsTurnedAway() throws Exception {
		String taken = ServerRule.newAccount();
		LoginActivity login = registerNumber(taken);
		assertEquals("该用户名已被注册", ServerRule.dialogText());
		registerNumber("12345");
		assertEquals("请输入正确的手机号码", ServerRule.dialogText());
		// Neither refusal started the password step.
		assertNull(shadowOf(login).getNextStartedActivity());
		// A registration only goes through with the token its number was verified with.
		ByxBaseResult stale = (ByxBaseResult) ServerRule.call(w -> w.clientAdd("stale", "13912340002",
				"张三", "secret", "小张", "男", "北京", "无", "无", "北京", "北京", "朝阳", ""));
		// The service refuses a registration whose token no number was verified with.
		assertEquals("验证已失效，请重新注册", stale.getMsg());
	}

	@Test
	public void afterALogoutTheLoginOpensTheTabsButOverAScreenItGoesBack() throws Exception {
		String username = ServerRule.newAccount();
		LoginActivity over = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// Not task root: this login stands over another screen, so on success it finishes without
		// starting anything.
		shadowOf(over).setIsTaskRoot(false);
		logIn(over, username);
		assertNull(shadowOf(over).getNextStartedActivity());

		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		settings.findViewById(R.id.logout).performClick();
		// Confirming the logout dialog starts the login screen.
		ShadowDialog.getLatestDialog().findViewById(R.id.right_button).performClick();
		Intent toLogin = MainScreens.nextStarted(settings);
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, toLogin).setup().get();
		logIn(login, username);
		// A login started from a logout is the task root, so it opens the tabs.
		assertEquals(TabActivity.class.getName(), MainScreens.opened(login));
	}

	private static void logIn(LoginActivity login, String username) throws Exception {
		MainScreens.type(login, R.id.username, username);
		MainScreens.type(login, R.id.password, "secret");
		login.findViewById(R.id.login).performClick();
		// The login answer arrives asynchronously; the screen finishes only after it comes and the
		// user is stored.
		ServerRule.waitFor(login::isFinishing);
		assertTrue(ByxUtil.getUser() != null);
	}
}

/*
 * Fills CustomerAddActivity the way a user would: each row starts its editor activity for a
 * result, and there are dialogs for type, sex and birthday and camera and crop results for the
 * photo. After saving, the customer the server stored is compared field by field, including the
 * uploaded avatar's bytes. Other tests check the form's refusals and each editor on its own: phone
 * validation, an address without coordinates, and the 140-character cap. GeocoderShadow supplies
 * the places the address editors can find. The static helpers and TableProvider are shared with
 * other customer tests in the package.
 */
package com.welvatro.byx;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welvatro.byx.activity.BlogPostTitleActivity;
import com.welvatro.byx.activity.CustomerAddActivity;
import com.welvatro.byx.activity.CustomerComAddActivity;
import com.welvatro.byx.activity.CustomerComTelActivity;
import com.welvatro.byx.activity.CustomerTelActivity;
import com.welvatro.byx.activity.LoginActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

/**
 * Adding a customer on CustomerAddActivity: each field through its editor screen or dialog, then
 * customer_add on the stand-in. Also the helpers the other customer-adding tests share.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = GeocoderShadow.class)
public class CustomerAddTest {
	@ClassRule
	public static ServerRule rule = new ServerRule();
	/**
	 * One account serves every test in this class. logIn registers it only on the first test,
	 * since the class rule's server keeps it.
	 */
	private static final String USER = "13900000011";

	@Before
	public void setUp() throws Exception {
		logIn(rule, USER);
	}

	/** Starts the app and logs in through LoginActivity, registering the account first once. */
	static void logIn(ServerRule rule, String username) throws Exception {
		ServerRule.init();
		if (rule.server.user(username) == null) {
			ServerRule.register(username, "secret");
		}
		ServerRule.logIn(username, "secret");
	}

	static <T extends Activity> T start(Class<T> screen) {
		// An explicit intent gives the activity a non-null getIntent() with a component, as when
		// the screen is opened normally.
		return Robolectric.buildActivity(screen, new Intent(RuntimeEnvironment.getApplication(), screen)).setup().get();
	}

	static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	static String text(Activity activity, int id) {
		return text(activity.getWindow().getDecorView(), id);
	}

	/** The text of the latest dialog, once one that is no progress dialog shows. */
	static String dialogText() throws Exception {
		// The latest dialog may be a progress dialog that reuses the textview id with a
		// ProgressBar as its parent's first child. Those dialogs are skipped until a showing
		// message dialog has non-empty text.
		ServerRule.waitFor(() -> {
			Dialog d = ShadowDialog.getLatestDialog();
			View text = d == null || !d.isShowing() ? null : d.findViewById(R.id.textview);
			return text != null && ((TextView) text).length() > 0
					&& !(text.getParent() instanceof ViewGroup && ((ViewGroup) text.getParent()).getChildAt(0) instanceof ProgressBar);
		});
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.textview)).getText().toString();
	}

	/** The user's stored customers, the last added last. */
	static JSONObject lastCustomer(ServerRule rule, String username) {
		// At least one customer must be stored; an empty list makes get(-1) throw.
		List<JSONObject> customers = rule.server.customersOf(username);
		return customers.get(customers.size() - 1);
	}

	/** Picks the customer type in the form's type dialog. */
	static void pickType(Activity form, int typeId) {
		form.findViewById(R.id.customer_type).performClick();
		ShadowAlertDialog.getLatestAlertDialog().findViewById(typeId).performClick();
	}

	/** Saves the form and waits until the stand-in's answer closed it. */
	static void save(Activity form) throws Exception {
		form.findViewById(R.id.title_right_text).performClick();
		ServerRule.waitFor(form::isFinishing);
	}

	/**
	 * Shared by open and save(form, editor, value), so the editor's result goes back with the
	 * intent it was opened with. Because the field is static, open and save must alternate, one
	 * editor at a time.
	 */
	private static ShadowActivity.IntentForResult request;

	/** Taps the form's row and starts the editor screen it asks for, with its intent. */
	static Activity open(Activity form, int row) throws Exception {
		form.findViewById(row).performClick();
		// getNextStartedActivityForResult removes the request it returns. The editor's class is
		// read from the intent's component, so one helper serves every row.
		request = shadowOf(form).getNextStartedActivityForResult();
		Class<? extends Activity> editor = Class.forName(request.intent.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(editor, request.intent).setup().get();
	}

	/** Types the text into the open editor, saves there, and hands its result back to the form. */
	static void save(Activity form, Activity editor, String value) throws Exception {
		// Editors name their input either content or edit; content is tried first.
		EditText edit = (EditText) (editor.findViewById(R.id.content) != null
				? editor.findViewById(R.id.content) : editor.findViewById(R.id.edit));
		edit.setText(value);
		editor.findViewById(R.id.title_right_text).performClick();
		ServerRule.waitFor(editor::isFinishing);
		// receiveResult looks up the request code for this intent and delivers the editor's result
		// code and data to the form's onActivityResult, as if the editor had returned.
		shadowOf(form).receiveResult(request.intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
	}

	static void edit(Activity form, int row, String value) throws Exception {
		save(form, open(form, row), value);
	}

	/**
	 * A provider that keeps the rows tests insert, a table for each Uri path, and answers the
	 * queries the app makes: one condition "column like ?" or "column = value" (no SQLite, whose
	 * native runtime Robolectric lacks on some machines).
	 */
	public static class TableProvider extends ContentProvider {
		/**
		 * Tables are keyed by the Uri path alone, so Uris that differ only in authority share a
		 * table. A table exists only after its first insert.
		 */
		private final Map<String, List<ContentValues>> tables = new HashMap<String, List<ContentValues>>();

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			List<ContentValues> rows = tables.get(uri.getPath());
			if (rows == null) {
				// With no insert under the path yet, the query answers null rather than an empty
				// cursor.
				return null;
			}
			// The selection must be exactly one "column like|= value" with single spaces. Anything
			// else, null included, leaves column null, and then every row is returned.
			Matcher condition = Pattern.compile("(\\w+) (like|=) (\\S+)").matcher(selection == null ? "" : selection);
			String column = condition.matches() ? condition.group(1) : null;
			// A "?" takes the first selection argument; any other token is compared literally, for
			// example "id = 5".
			String value = column == null ? null : "?".equals(condition.group(3)) ? args[0] : condition.group(3);
			// For like, the value is split at each % (the -1 limit keeps empty end pieces), each
			// piece is quoted, and the pieces are joined with .*. So "%王%" becomes a pattern that
			// matches any text containing that character. Both operators ignore case.
			Pattern like = column == null ? null : Pattern.compile("like".equals(condition.group(2))
					? Arrays.stream(value.split("%", -1)).map(Pattern::quote).collect(Collectors.joining(".*"))
					: Pattern.quote(value), Pattern.CASE_INSENSITIVE);
			// Without a projection, the columns come from the first row's keys. That row exists
			// because a table is only made on insert, and a later row lacking one of these keys
			// gives null in that column.
			String[] columns = projection != null ? projection : rows.get(0).keySet().toArray(new String[0]);
			MatrixCursor cursor = new MatrixCursor(columns);
			for (ContentValues row : rows) {
				if (column == null || like.matcher(String.valueOf(row.get(column))).matches()) {
					Object[] values = new Object[columns.length];
					for (int i = 0; i < columns.length; i++) {
						values[i] = row.get(columns[i]);
					}
					cursor.addRow(values);
				}
			}
			return cursor;
		}

		@Override
		public synchronized Uri insert(Uri uri, ContentValues values) {
			// The returned Uri is the one passed in, not a Uri for the new row.
			tables.computeIfAbsent(uri.getPath(), path -> new ArrayList<ContentValues>()).add(values);
			return uri;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Test
	public void aCustomerFilledInThroughTheEditorsIsStored() throws Exception {
		// The second and third places share a street address in different cities. The home lookup
		// must choose the one in the phone's city, so its coordinates, 36.66 and 117.02, are the
		// ones expected in the stored customer.
		GeocoderShadow.addPlace(36.65, 117.12, "山东省", "济南市", "历城区", "工业南路100号");
		GeocoderShadow.addPlace(36.66, 117.02, "山东省", "济南市", "历下区", "泉城路1号");
		GeocoderShadow.addPlace(36.07, 120.38, "山东省", "青岛市", "市南区", "泉城路1号");
		// As CustomerInfoActivity opens it.
		CustomerAddActivity form = start(CustomerAddActivity.class);
		// This type choice is stored as main_type "1" and sec_type "2" and shown with a B-class
		// label.
		pickType(form, R.id.B);
		edit(form, R.id.name, "王小明");
		edit(form, R.id.tel, "13812345678");
		edit(form, R.id.company, "鲁信集团");
		edit(form, R.id.company_add, "工业南路100号");
		edit(form, R.id.com_tel, "010-88886666");
		// Income is shown divided by 10000 with one decimal and sent the same way: 150000 becomes
		// "15.0w" on the form and salary "15.0" on the server.
		edit(form, R.id.income, "150000");
		// The home address is looked up in the city the phone is in.
		Activity home = open(form, R.id.home_add);
		LocationManager locations = (LocationManager) home.getSystemService(Context.LOCATION_SERVICE);
		Location fix = new Location(LocationManager.NETWORK_PROVIDER);
		fix.setLatitude(36.6601);
		fix.setLongitude(117.0203);
		shadowOf(locations).simulateLocation(fix);
		// The wait ends once the editor's network location request has been removed, so the editor
		// has its fix before the address is saved.
		ServerRule.waitFor(() -> shadowOf(locations).getLocationRequests(LocationManager.NETWORK_PROVIDER).isEmpty());
		save(form, home, "泉城路1号");
		edit(form, R.id.home_tel, "0531-1234567");
		edit(form, R.id.hobby, "钓鱼");

		form.findViewById(R.id.sex).performClick();
		// Item 1 of the sex list is the one stored as "0".
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		form.findViewById(R.id.birthday).performClick();
		AlertDialog dates = ShadowAlertDialog.getLatestAlertDialog();
		((DatePicker) dates.findViewById(R.id.date_picker)).updateDate(1985, 4, 20);
		dates.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Running the main looper lets work posted by the dialog's button happen before the form
		// is checked.
		shadowOf(Looper.getMainLooper()).idle();

		// The photo: the camera's shot goes through the crop, which writes the file sent.
		form.findViewById(R.id.customer_photo).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.camera).performClick();
		// The camera result comes back with no data. The form then starts the crop with request
		// code 3, which names the file to write in EXTRA_OUTPUT.
		shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
		ShadowActivity.IntentForResult crop = shadowOf(form).getNextStartedActivityForResult();
		assertEquals(3, crop.requestCode);
		byte[] photo = {1, 2, 3, 4, 5};
		Uri output = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// The test writes known bytes to the crop's output file, so the avatar served later must
		// match them. That shows the file sent is the crop's output, not the returned bitmap.
		try (FileOutputStream out = new FileOutputStream(new File(output.getPath()))) {
			out.write(photo);
		}
		shadowOf(form).receiveResult(crop.intent, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888)));
		assertEquals(View.GONE, form.findViewById(R.id.camera).getVisibility());

		assertEquals("B类准客户", text(form, R.id.type));
		assertEquals("15.0w", text(form, R.id.customer_income));
		assertEquals("1985-5-20", text(form, R.id.customer_birthday));
		save(form);

		JSONObject c = lastCustomer(rule, USER);
		String[][] expected = {{"main_type", "1"}, {"sec_type", "2"}, {"name", "王小明"},
				{"mobile", "13812345678"}, {"sex", "0"}, {"birthday", "1985-5-20"},
				{"company", "鲁信集团"}, {"company_address", "工业南路100号"},
				{"company_lat", "36.65"}, {"company_lng", "117.12"}, {"company_phone", "010-88886666"},
				{"salary", "15.0"}, {"home_address", "泉城路1号"}, {"home_lat", "36.66"},
				{"home_lng", "117.02"}, {"home_phone", "0531-1234567"}, {"hobby", "钓鱼"}, {"remind", "0"}};
		for (String[] field : expected) {
			// The field name is the message, so a failure names the field that differed.
			assertEquals(field[0], field[1], c.getString(field[0]));
		}
		try (InputStream in = new URL(c.getString("avatar")).openStream()) {
			assertArrayEquals(photo, in.readAllBytes());
		}
	}

	@Test
	public void theFormWantsTypeThenNameAndANonVipGetsNoReminder() throws Exception {
		// The count taken before the refused saves shows at the end that none of them stored a
		// customer.
		int stored = rule.server.customersOf(USER).size();
		CustomerAddActivity form = start(CustomerAddActivity.class);
		form.findViewById(R.id.title_right_text).performClick();
		// The refusals come in order: the type is required first, and the name only after a type
		// is chosen.
		assertEquals("请选择客户类型", dialogText());
		pickType(form, R.id.customer);
		form.findViewById(R.id.title_right_text).performClick();
		assertEquals("客户姓名不能为空", dialogText());

		CheckBox remind = (CheckBox) form.findViewById(R.id.switch_alert);
		// For an account without VIP, the tap is undone: the box stays unchecked and a dialog
		// explains why.
		remind.performClick();
		assertFalse(remind.isChecked());
		assertEquals("提醒需要vip权限", dialogText());
		assertFalse(form.isFinishing());
		assertEquals(stored, rule.server.customersOf(USER).size());
	}

	@Test
	public void thePhoneEditorsRefuseMalformedNumbers() throws Exception {
		// As the form opens them: the field's value so far as the hint.
		Intent tel = new Intent(RuntimeEnvironment.getApplication(), CustomerTelActivity.class).putExtra("hint", "");
		Activity mobile = Robolectric.buildActivity(CustomerTelActivity.class, tel).setup().get();
		((EditText) mobile.findViewById(R.id.content)).setText("138123456789");
		mobile.findViewById(R.id.title_right_text).performClick();
		assertEquals("您输入的手机号不正确", dialogText());
		assertFalse(mobile.isFinishing());

		Intent comTel = new Intent(RuntimeEnvironment.getApplication(), CustomerComTelActivity.class).putExtra("hint", "");
		Activity phone = Robolectric.buildActivity(CustomerComTelActivity.class, comTel).setup().get();
		assertEquals("单位电话", text(phone, R.id.title));
		((EditText) phone.findViewById(R.id.edit)).setText("12345");
		phone.findViewById(R.id.title_right_text).performClick();
		assertEquals("您输入的电话号码不正确", dialogText());
		assertFalse(phone.isFinishing());
	}

	@Test
	public void anAddressTheMapCannotFindIsKeptWithoutCoordinatesWhenConfirmed() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CustomerComAddActivity.class).putExtra("hint", "");
		Activity editor = Robolectric.buildActivity(CustomerComAddActivity.class, intent).setup().get();
		((EditText) editor.findViewById(R.id.edit)).setText("无名小巷9号");
		editor.findViewById(R.id.title_right_text).performClick();
		ServerRule.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("该地址可能无法在地图上显示，是否确定继续添加？", shadowOf(ask).getMessage().toString());
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Running the main looper lets the positive button's work finish the editor.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(editor.isFinishing());
		Intent result = shadowOf(editor).getResultIntent();
		assertEquals("无名小巷9号", result.getStringExtra("com_add"));
		assertEquals("", result.getStringExtra("latitude"));
	}

	@Test
	public void theTextEditorKeepsAtMost140Characters() throws Exception {
		// As the form asks for the hobby.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), BlogPostTitleActivity.class)
				.putExtra("title", "爱好").putExtra("hint", "");
		Activity editor = Robolectric.buildActivity(BlogPostTitleActivity.class, intent).setup().get();
		assertEquals("爱好", text(editor, R.id.title));
		((EditText) editor.findViewById(R.id.edit)).setText(new String(new char[150]).replace('\0', '字'));
		assertEquals("140/140", text(editor, R.id.count));
		editor.findViewById(R.id.title_right_text).performClick();
		assertEquals(140, shadowOf(editor).getResultIntent().getStringExtra("content").length());
	}
}

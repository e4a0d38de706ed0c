/*
 * Tests the customer tab of TabActivity, reached through MainScreens after logging in an account
 * that ServerRule creates. The export test saves two customers, follows the VIEW intent to
 * download the generated file and reads it with Apache POI. It then uploads the same bytes under
 * another account and checks the customers that account now holds. The share test checks the
 * confirmation text, the user's is_shared flag, and that the app's token changes to the one the
 * server now holds. The last test checks that a logged-out tap leads to LoginActivity and that,
 * once logged in, each entry opens its screen.
 */
package com.welvatro.byx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.welvatro.byx.activity.CustomerInfoActivity;
import com.welvatro.byx.activity.CustomerSearchAllActivity;
import com.welvatro.byx.activity.LoginActivity;
import com.welvatro.byx.activity.ProfessionalActivity;
import com.welvatro.byx.activity.RelativeInfoActivity;
import com.welvatro.byx.activity.TabActivity;
import com.welvatro.byx.activity.XlsListActivity;
import com.welvatro.byx.activity.ZhunCustomerInfoActivity;
import com.welvatro.byx.fragment.CustomerFragment;
import com.welvatro.byx.server.ServerStore;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;


/** The customer tab: the customers out as an .xls file, sharing them, and its entries. */
@RunWith(RobolectricTestRunner.class)
public class CustomerTabTest {
	@ClassRule
	public static ServerRule rule = new ServerRule();
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Before
	public void setUp() throws Exception {
		ServerRule.init();
	}

	/**
	 * Fills more fields than CustomerListsTest.add, the birthday and company among them, so the
	 * exported row has values to check.
	 */
	private static void addCustomer(String mainType, String secType, String name, String sex) throws Exception {
		ByxBaseResult result = (ByxBaseResult) ServerRule.call(w -> w.customerAdd(ByxUtil.getToken(), "",
				mainType, secType, name, "13911112222", sex, "1980-5-6", "平安保险", "", "", "", "",
				"20", "", "", "", "", "钓鱼", "0"));
		assertTrue(result.getMsg(), result.isSuccess());
	}

	private static CustomerFragment customerTab() throws Exception {
		// Opens the tab screen and selects the customer tab; the returned fragment is where the
		// tests click.
		TabActivity tabs = MainScreens.tabs();
		return MainScreens.tab(tabs, R.id.tab_customer, CustomerFragment.class);
	}

	@Test
	public void theCustomersGoOutAsAnXlsFileThatImportsAgain() throws Exception {
		MainScreens.logIn(ServerRule.newAccount());
		addCustomer("2", "", "王五", "0");
		addCustomer("1", "2", "赵六", "1");
		CustomerFragment tab = customerTab();
		tab.findViewById(R.id.export_xls).performClick();
		// Export ends by starting a VIEW intent whose data is a URL the file can be read from.
		Intent view = MainScreens.nextStarted(tab.getActivity());
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		byte[] file;
		try (InputStream in = new URL(view.getData().toString()).openStream()) {
			file = in.readAllBytes();
		}
		try (HSSFWorkbook workbook = new HSSFWorkbook(new ByteArrayInputStream(file))) {
			Sheet sheet = workbook.getSheetAt(0);
			// getLastRowNum is zero-based, so 2 means a header row plus the two customers.
			assertEquals(2, sheet.getLastRowNum());
			assertEquals("姓名", sheet.getRow(0).getCell(0).getStringCellValue());
			Row row = sheet.getRow(1);
			// Columns 0, 2, 3, 4 and 11 of the first customer row are joined with | so one
			// assertion covers them. Column 11 holds the kind: the customer label for main type 2,
			// the class-B prospect label for type 1 with class 2.
			assertEquals("王五|女|1980-5-6|平安保险|客户", row.getCell(0).getStringCellValue() + "|"
					+ row.getCell(2).getStringCellValue() + "|" + row.getCell(3).getStringCellValue()
					+ "|" + row.getCell(4).getStringCellValue() + "|" + row.getCell(11).getStringCellValue());
			assertEquals("B类准客户", sheet.getRow(2).getCell(11).getStringCellValue());
		}

		// The file is one the import reads: another account takes the same customers from it.
		String other = ServerRule.newAccount();
		MainScreens.logIn(other);
		File xls = folder.newFile("customers.xls");
		Files.write(xls.toPath(), file);
		// The upload reads the file from the given path, so the bytes must be written before the
		// call.
		ServerRule.call(w -> w.xlsUpload(ByxUtil.getToken(), xls.getPath()));
		assertEquals("王五", ServerStore.customers(rule.server, other).get(0).getString("name"));
		// Sex goes out as a label and must come back as "0" after the import.
		assertEquals("0", ServerStore.customers(rule.server, other).get(0).getString("sex"));
		// The second imported customer keeps class 2, so the kind column survives the round trip.
		assertEquals("2", ServerStore.customers(rule.server, other).get(1).getString("sec_type"));
	}

	@Test
	public void sharingTheCustomersIsConfirmedAndTheAccountLoadedAgain() throws Exception {
		String username = ServerRule.newAccount();
		MainScreens.logIn(username);
		addCustomer("2", "", "王五", "1");
		// The token is kept to see that sharing replaces it.
		String token = ByxUtil.getToken();
		CustomerFragment tab = customerTab();
		tab.findViewById(R.id.upload_xls).performClick();
		// The dialog counts one shared customer, the only one this account holds.
		assertEquals("同步成功，已共享1位客户", ServerRule.dialogText());
		assertEquals("1", rule.server.user(username).getString("is_shared"));
		// The reload is asynchronous; waiting until the token changes and then comparing it with
		// the server's record shows the account was loaded again.
		ServerRule.waitFor(() -> !token.equals(ByxUtil.getToken()));
		assertEquals(rule.server.user(username).getString("token"), ByxUtil.getToken());
	}

	@Test
	public void theEntriesOpenTheCustomerScreensAfterTheLogin() throws Exception {
		// With no user, the first entry tap must go to the login screen instead of its target.
		ByxApplication.getInstance().setUser(null);
		CustomerFragment tab = customerTab();
		TabActivity tabs = (TabActivity) tab.getActivity();
		tab.findViewById(R.id.customer_info).performClick();
		assertEquals(LoginActivity.class.getName(), MainScreens.opened(tabs));

		MainScreens.logIn(ServerRule.newAccount());
		// Entries and the screens they open are paired by index, so both arrays must keep the same
		// length and order.
		int[] entries = {R.id.title_right_imagebutton, R.id.customer_info, R.id.zhun_info,
				R.id.relative_info, R.id.import_xls, R.id.iv};
		Class<?>[] screens = {CustomerSearchAllActivity.class, CustomerInfoActivity.class,
				ZhunCustomerInfoActivity.class, RelativeInfoActivity.class, XlsListActivity.class,
				ProfessionalActivity.class};
		for (int i = 0; i < entries.length; i++) {
			tab.findViewById(entries[i]).performClick();
			assertEquals(screens[i].getName(), MainScreens.opened(tabs));
		}
		// No further screen is left queued after the loop.
		assertNull(shadowOf(tabs).getNextStartedActivity());
	}
}

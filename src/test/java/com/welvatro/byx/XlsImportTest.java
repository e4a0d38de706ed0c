/*
 * Robolectric tests of the spreadsheet import. Each test writes a file into a temporary folder,
 * registers it with MediaStore through the provider setUp installs, and opens XlsListActivity.
 * importOnlyFile then taps the one listed file, and the test checks both the dialog's text and the
 * customers the test server now holds for USER. The server comes from a class rule, so it and its
 * stored customers outlive a single test, and setUp logs USER in again before each one.
 */
package com.welvatro.byx;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;

import com.welvatro.byx.activity.XlsListActivity;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.GregorianCalendar;
import java.util.List;

/** Importing customers from an .xls file of the phone: xls_upload adds those its rows hold. */
@RunWith(RobolectricTestRunner.class)
public class XlsImportTest {
	/**
	 * Static, so one server serves every test here and keeps the customers an earlier test added.
	 */
	@ClassRule
	public static ServerRule rule = new ServerRule();
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private static final String USER = "13900000031";

	@Before
	public void setUp() throws Exception {
		CustomerAddTest.logIn(rule, USER);
		// Registered in every setUp, because Robolectric starts each test with a fresh
		// application; media() reaches this provider through the content resolver.
		Robolectric.setupContentProvider(CustomerAddTest.TableProvider.class, MediaStore.AUTHORITY);
	}

	/** A file of the phone, as MediaStore lists it. */
	private static void media(File file) {
		ContentValues values = new ContentValues();
		// Only the last extension is dropped: "customers.xls" gives "customers", and a name
		// without a dot stays whole.
		values.put(MediaStore.Files.FileColumns.TITLE, file.getName().replaceAll("\\.[^.]*$", ""));
		values.put(MediaStore.Files.FileColumns.DATA, file.getPath());
		// Read from the file as it stands, so a file must be registered only after it is fully
		// written and closed.
		values.put(MediaStore.Files.FileColumns.SIZE, file.length());
		RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Files.getContentUri("external"), values);
	}

	/** Opens the list as CustomerFragment does, taps its only file and gives the answer shown. */
	private static String importOnlyFile(String path) throws Exception {
		XlsListActivity screen = CustomerAddTest.start(XlsListActivity.class);
		ListView list = (ListView) screen.findViewById(R.id.listview);
		ServerRule.waitFor(() -> list.getAdapter() != null);
		// In the first test notes.doc is registered too, so this count of one is what checks that
		// only the spreadsheet gets listed.
		assertEquals(1, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals(path, CustomerAddTest.text(row, R.id.file_path));
		row.performClick();
		return CustomerAddTest.dialogText();
	}

	@Test
	public void theRowsOfTheChosenFileBecomeCustomers() throws Exception {
		File xls = folder.newFile("customers.xls");
		// Both resources close at the end of the block, before media() reads the file's length.
		try (HSSFWorkbook book = new HSSFWorkbook(); FileOutputStream out = new FileOutputStream(xls)) {
			Sheet sheet = book.createSheet();
			// Row 0 holds the headings, and the data rows start at 1.
			String[] header = {"姓名", "手机", "性别", "生日", "客户类型", "备注"};
			Row top = sheet.createRow(0);
			for (int i = 0; i < header.length; i++) {
				top.createCell(i).setCellValue(header[i]);
			}
			Row first = sheet.createRow(1);
			first.createCell(0).setCellValue("刘一");
			// The mobile is a number here and text in the next row; both must arrive as plain
			// digits with no decimal part.
			first.createCell(1).setCellValue(13811112222d);
			first.createCell(2).setCellValue("女");
			CellStyle date = book.createCellStyle();
			date.setDataFormat(book.createDataFormat().getFormat("yyyy-mm-dd"));
			// GregorianCalendar counts months from 0, so 2 is March; with the date format applied,
			// the birthday expected below is "1980-3-4", with no leading zeros.
			first.createCell(3).setCellValue(new GregorianCalendar(1980, 2, 4).getTime());
			first.getCell(3).setCellStyle(date);
			first.createCell(4).setCellValue("A类准客户");
			// The second row leaves out the sex and birthday cells; the expectations below give
			// "1" and "" for them.
			Row second = sheet.createRow(2);
			second.createCell(0).setCellValue("陈二");
			second.createCell(1).setCellValue("13833334444");
			second.createCell(4).setCellValue("亲友");
			// This row has a mobile but no name, and the expected count of 2 shows that it is not
			// imported.
			sheet.createRow(3).createCell(1).setCellValue("13855556666");
			book.write(out);
		}
		media(xls);
		// A file that is not a spreadsheet sits beside the spreadsheet, and the list must leave it
		// out.
		File doc = folder.newFile("notes.doc");
		media(doc);

		assertEquals("成功导入2位客户", importOnlyFile(xls.getPath()));
		// Indexes 0 and 1 are taken to be the two rows in either test order, because the other
		// test adds nobody.
		List<JSONObject> customers = rule.server.customersOf(USER);
		assertEquals(2, customers.size());
		// Each entry is a field name followed by its expected value for the first and the second
		// customer; the customer-type cell sets both main_type and sec_type.
		String[][] expected = {{"name", "刘一", "陈二"}, {"mobile", "13811112222", "13833334444"},
				{"sex", "0", "1"}, {"birthday", "1980-3-4", ""}, {"main_type", "1", "3"}, {"sec_type", "1", ""}};
		for (String[] field : expected) {
			// The field name is the failure message, so a mismatch says which field differs.
			assertEquals(field[0], field[1], customers.get(0).getString(field[0]));
			assertEquals(field[0], field[2], customers.get(1).getString(field[0]));
		}
	}

	@Test
	public void aFileThatIsNoSpreadsheetAddsNobody() throws Exception {
		// Counted first, since the shared server may already hold the other test's customers.
		int stored = rule.server.customersOf(USER).size();
		File fake = folder.newFile("fake.xls");
		// Comma-separated text under an .xls name, so the import has to reject it by its content,
		// not by its name.
		Files.write(fake.toPath(), "姓名,手机\n赵六,13877778888\n".getBytes("UTF-8"));
		media(fake);
		assertEquals("文件不是xls表格", importOnlyFile(fake.getPath()));
		assertEquals(stored, rule.server.customersOf(USER).size());
	}
}

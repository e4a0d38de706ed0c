/*
 * Part of the backend server stand-in (see ByxServer): xls_upload, importing customers from an
 * .xls file (Apache POI reads it) into the user's own customers, the store customer_add fills.
 *
 * The file's first sheet holds a header row and then one customer a row. The header names the
 * columns with the labels of the app's customer form: 姓名 (needed), 手机, 性别 (男/女), 生日,
 * 单位, 单位地址, 单位电话, 年收入 (in 万, as the app keeps it), 家庭住址, 家庭电话, 爱好 and
 * 客户类型 (客户, 亲友, or A类准客户 .. Z类准客户 as the app shows them; 客户 where not given).
 * Other columns are left aside; a row without a name adds nobody. A date cell reads as yyyy-M-d,
 * the app's own form.
 */
package com.welvatro.byx.server;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.DateUtil;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class CusteditEndpoints {
	/** The header labels and the customer fields they fill. */
	private static final Map<String, String> COLUMNS = new HashMap<String, String>();
	/** The texts of the customer types and their main_type and sec_type. */
	private static final Map<String, String[]> TYPES = new HashMap<String, String[]>();

	static {
		String[][] columns = {{"姓名", "name"}, {"手机", "mobile"}, {"性别", "sex"},
				{"生日", "birthday"}, {"单位", "company"}, {"单位地址", "company_address"},
				{"单位电话", "company_phone"}, {"年收入", "salary"}, {"家庭住址", "home_address"},
				{"家庭电话", "home_phone"}, {"爱好", "hobby"}, {"客户类型", "type"}};
		for (String[] column : columns) {
			COLUMNS.put(column[0], column[1]);
		}
		TYPES.put("客户", new String[] {"2", ""});
		TYPES.put("亲友", new String[] {"3", ""});
		TYPES.put("A类准客户", new String[] {"1", "1"});
		TYPES.put("B类准客户", new String[] {"1", "2"});
		TYPES.put("C类准客户", new String[] {"1", "3"});
		TYPES.put("Z类准客户", new String[] {"1", "4"});
	}

	static void register(final ByxServer server) {
		server.on("xls_upload", request -> {
			List<JSONObject> mine = server.customersOf(request);
			byte[] file = request.files.get("temp_file");
			if (file == null) {
				throw new ByxServer.RefusedException("缺少文件");
			}
			Sheet sheet;
			try (HSSFWorkbook workbook = new HSSFWorkbook(new ByteArrayInputStream(file))) {
				sheet = workbook.getSheetAt(0);
			} catch (IOException | RuntimeException e) {
				throw new ByxServer.RefusedException("文件不是xls表格");
			}
			Map<Integer, String> fields = new HashMap<Integer, String>();
			Row header = sheet.getRow(sheet.getFirstRowNum());
			for (int i = 0; header != null && i < header.getLastCellNum(); i++) {
				String field = COLUMNS.get(text(header.getCell(i)));
				if (field != null) {
					fields.put(i, field);
				}
			}
			if (!fields.containsValue("name")) {
				throw new ByxServer.RefusedException("表格第一行没有姓名列");
			}
			int added = 0;
			for (int r = sheet.getFirstRowNum() + 1; r <= sheet.getLastRowNum(); r++) {
				Row row = sheet.getRow(r);
				Map<String, String> values = new HashMap<String, String>();
				for (Map.Entry<Integer, String> column : fields.entrySet()) {
					values.put(column.getValue(), row == null ? "" : text(row.getCell(column.getKey())));
				}
				if (values.get("name").length() == 0) {
					continue;
				}
				String[] type = TYPES.containsKey(values.get("type")) ? TYPES.get(values.get("type")) : TYPES.get("客户");
				values.put("main_type", type[0]);
				values.put("sec_type", type[1]);
				values.put("sex", "女".equals(values.get("sex")) ? "0" : "1");
				values.put("remind", "0");
				mine.add(CustomerEndpoints.newCustomer(server, values, ""));
				added++;
			}
			return ByxServer.ok("成功导入" + added + "位客户", (JSONArray) null);
		});
	}

	/** A cell's text as the sheet shows it, trimmed; a date as yyyy-M-d; "" for no cell. */
	private static String text(Cell cell) {
		if (cell == null) {
			return "";
		}
		if (cell.getCellType() == CellType.NUMERIC && DateUtil.isCellDateFormatted(cell)) {
			return new SimpleDateFormat("yyyy-M-d").format(cell.getDateCellValue());
		}
		return new DataFormatter().formatCellValue(cell).trim();
	}
}

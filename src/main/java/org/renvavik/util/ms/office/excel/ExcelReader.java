/*
 * Reads the first sheet of an .xls workbook through POI HSSF into a jagged Object[][] with one
 * array per row. Rows that are absent, or whose cells all read as null through getValue, are left
 * out. testRead loads a sample workbook found beside this class by getTestFile and logs the
 * result.
 */
package org.renvavik.util.ms.office.excel;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;
import org.apache.poi.ss.usermodel.FormulaError;
import org.renvavik.util.ms.office.OfficeReader;
import org.testng.annotations.Test;

public class ExcelReader extends OfficeReader {

	@Override
	public String getExtName() {
		return "xls";
	}

	@Test
	public void testRead() throws Exception {
		File file = getTestFile();
		if (file.exists()) {
			Object[][] data = read(file);
			logger.info("[data] = " + data);
		} else {
			logger.error("file out found !!");
		}
	}

	@Override
	public Object[][] read(File file) throws Exception {

		POIFSFileSystem fs = new POIFSFileSystem(new FileInputStream(file));
		HSSFWorkbook wb = new HSSFWorkbook(fs);
		HSSFSheet sheet = wb.getSheetAt(0);
		int r_start = sheet.getFirstRowNum();
		int r_end = sheet.getLastRowNum();
		logger.debug("getFirstRowNum = " + r_start);
		logger.debug("getLastRowNum = " + r_end);

		List result = new ArrayList();
		// getLastRowNum is the index of the last row, inclusive
		for (int i = r_start; i <= r_end; i++) {

			HSSFRow row = sheet.getRow(i);
			if (row == null) {
				continue;
			}
			int c_start = row.getFirstCellNum();
			// getLastCellNum is one past the last cell, hence j < c_end. Each array starts at the
			// row's first defined cell, not at column A, so a row with cells only in C and E gives
			// [C, null, E]. A row with no cells reports -1 for both and is skipped.
			int c_end = row.getLastCellNum();
			List tmpData = new ArrayList();
			boolean isEmptyRow = true;
			for (int j = c_start; j < c_end; j++) {

				// A gap between defined cells returns null here, which getValue passes through as
				// null.
				HSSFCell cell = row.getCell(j);

				Object value = getValue(cell);
				if (value != null) {
					isEmptyRow = false;
				}
				tmpData.add(value);
			}
			if (!isEmptyRow) {
				result.add(tmpData.toArray(new Object[0]));
				logger.info("[row." + i + "] " + tmpData);
			}
		}
		// The Object[0][0] template gives an Object[][] whose elements are the per-row arrays, and
		// their lengths may differ.
		return (Object[][]) result.toArray(new Object[0][0]);
	}

	private Object getValue(HSSFCell cell) {
		Object value = null;
		if (cell != null) {
			// Numeric cells, dates included, come back as Double; a formula cell by the type of its
			// result, an error cell as its text (#DIV/0!). Every other type is read as a
			// string, and an empty string becomes null so blank cells count as empty.
			int type = cell.getCellType() == HSSFCell.CELL_TYPE_FORMULA ? cell.getCachedFormulaResultType() : cell.getCellType();
			if (type == HSSFCell.CELL_TYPE_NUMERIC) {
				value = cell.getNumericCellValue();
			} else if (type == HSSFCell.CELL_TYPE_BOOLEAN) {
				value = cell.getBooleanCellValue();
			} else if (type == HSSFCell.CELL_TYPE_ERROR) {
				// The error code is mapped to its display text through FormulaError.
				value = FormulaError.forInt(cell.getErrorCellValue()).getString();
			} else {
				value = cell.getStringCellValue();
				if (StringUtils.isEmpty((String) value)) {
					value = null;
				}
			}
		}

		return value;
	}
}

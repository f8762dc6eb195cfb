/*
 * Writes small .xls files with POI into target and reads them back with ExcelReader. One test
 * checks that values come back as Java objects and that blank rows are skipped; the other checks
 * that formula cells give their cached results and error cells give their error text.
 */
package org.renvavik.util.ms.office.excel;

import static org.testng.Assert.assertEquals;

import java.io.File;
import java.io.FileOutputStream;

import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.FormulaError;
import org.renvavik.testing.testng.AbstractNgTest;
import org.testng.annotations.Test;

public class ExcelReaderTest extends AbstractNgTest {

	@Test
	public void readValuesSkippingBlankRows() throws Exception {
		HSSFWorkbook wb = new HSSFWorkbook();
		HSSFSheet sheet = wb.createSheet();
		HSSFRow row = sheet.createRow(0);
		row.createCell(0).setCellValue(1.5);
		row.createCell(1).setCellValue(true);
		row.createCell(2).setCellValue("x");
		// Row 1 has only a blank cell and row 2 is never created; neither appears in the result.
		sheet.createRow(1).createCell(0);
		sheet.createRow(3).createCell(0).setCellValue(2);
		File file = new File("target/excel.xls");
		FileOutputStream out = new FileOutputStream(file);
		wb.write(out);
		out.close();
		// Numeric cells come back as Double, so the integer 2 reads as 2.0.
		assertEquals(new ExcelReader().read(file), new Object[][] { { 1.5, true, "x" }, { 2.0 } });
	}

	@Test
	public void readFormulaAndErrorCells() throws Exception {
		HSSFWorkbook wb = new HSSFWorkbook();
		HSSFRow row = wb.createSheet().createRow(0);
		row.createCell(0).setCellFormula("1+2");
		row.createCell(1).setCellErrorValue(FormulaError.DIV0);
		// evaluateAll stores the formula results in the file, so the reader gets 3.0 for 1+2.
		wb.getCreationHelper().createFormulaEvaluator().evaluateAll();
		File file = new File("target/excel-formula.xls");
		FileOutputStream out = new FileOutputStream(file);
		wb.write(out);
		out.close();
		// The error cell reads as its display text, not as a number.
		assertEquals(new ExcelReader().read(file), new Object[][] { { 3.0, "#DIV/0!" } });
	}
}

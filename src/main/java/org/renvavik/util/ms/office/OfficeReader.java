package org.renvavik.util.ms.office;

import java.io.File;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public abstract class OfficeReader {
	
	protected static Log logger = LogFactory.getLog(OfficeReader.class);
	
	public abstract Object read(File file) throws Exception;
	
	public abstract String getExtName();
	
	/**
	 * Looks for the test file on the classpath beside the subclass, for example
	 * /org/renvavik/util/ms/office/excel/ExcelReader.xls. The resource must exist, since
	 * getResource returns null otherwise.
	 */
	public File getTestFile() {

		String fileName = "/" + getClass().getName().replace('.', '/') + "." + getExtName();
		fileName = getClass().getResource(fileName).getFile();
		logger.info("testFile = " + fileName);
		return new File(fileName);

	}

}

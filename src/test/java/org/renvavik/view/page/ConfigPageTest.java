/*
 * Drives the config page over HTTP against the test app: save writes the in-memory
 * RenvavikConfigImpl to its file, reload reads the file back into that same instance, and an
 * unknown class name is reported. The original file is written back and reloaded afterwards.
 */
package org.renvavik.view.page;

import static org.testng.Assert.assertEquals;
import static org.testng.Assert.assertTrue;

import java.io.File;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.io.FileUtils;
import org.renvavik.TestWebApp;
import org.renvavik.jmx.mbean.configurable.ConfigGetter;
import org.renvavik.jmx.mbean.configurable.impl.RenvavikConfigImpl;
import org.renvavik.testing.testng.AbstractNgTest;
import org.renvavik.web.WebContextInfo;
import org.testng.annotations.Test;

public class ConfigPageTest extends AbstractNgTest {

	@Test
	public void saveReloadAndUnknownClass() throws Exception {
		HttpClient client = new HttpClient();
		TestWebApp.url("/");
		RenvavikConfigImpl config = (RenvavikConfigImpl) ConfigGetter.getInstance().getConfig(RenvavikConfigImpl.class);
		// The config file path is relative to the web root and resolved to a real file here.
		File file = new File(WebContextInfo.getInstance().getRealPath(config.getConfigFile()));
		String original = FileUtils.readFileToString(file, "utf-8");
		try {
			// Changing the live bean and then saving must write the new value into the file.
			config.setEnableChangeLocale(false);
			TestWebApp.get(client, "/ajax/config/save?className=" + RenvavikConfigImpl.class.getName());
			assertTrue(FileUtils.readFileToString(file, "utf-8").contains("<enableChangeLocale>false</"));

			// A hand-written file with another value and one locale; reload must push both into
			// the same config object.
			FileUtils.writeStringToFile(file, "<config><enableChangeLocale>true</enableChangeLocale>"
					+ "<avaiableLocales><string>xx_YY</string></avaiableLocales></config>", "utf-8");
			TestWebApp.get(client, "/ajax/config/reload");
			assertEquals(config.getEnableChangeLocale(), Boolean.TRUE);
			assertEquals(config.getAvaiableLocales(), new String[] {"xx_YY"});

			// A class that is not a registered config gets a reply containing No such config.
			assertTrue(TestWebApp.get(client, "/ajax/config/save?className=java.lang.String").contains("No such config"));
		} finally {
			// Runs even when an assertion fails, so later tests see the original file and values.
			FileUtils.writeStringToFile(file, original, "utf-8");
			TestWebApp.get(client, "/ajax/config/reload");
		}
	}
}

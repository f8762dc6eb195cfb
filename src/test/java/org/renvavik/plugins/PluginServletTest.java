package org.renvavik.plugins;

import static org.testng.Assert.assertEquals;
import static org.testng.Assert.assertFalse;
import static org.testng.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.io.FileUtils;
import org.renvavik.TestWebApp;
import org.renvavik.testing.testng.AbstractNgTest;
import org.testng.annotations.AfterClass;
import org.testng.annotations.BeforeClass;
import org.testng.annotations.Test;

/**
 * Plug-in jars written at run time into the app's /WEB-INF/plugins, and removed afterwards.
 */
public class PluginServletTest extends AbstractNgTest {

	private File dir = new File("src/main/webapp/WEB-INF/plugins");
	private HttpClient client = new HttpClient();

	// entries: name, content, name, content...
	private void jar(String name, String... entries) throws Exception {
		ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(new File(dir, name)));
		for (int i = 0; i < entries.length; i += 2) {
			zos.putNextEntry(new ZipEntry(entries[i]));
			zos.write(entries[i + 1].getBytes("ISO-8859-1"));
		}
		zos.close();
	}

	private GetMethod get(String path) throws Exception {
		return TestWebApp.execute(client, path);
	}

	@BeforeClass
	public void setup() throws Exception {
		TestWebApp.url("/");
		jar("t1.jar", "demo/index.html", "t1.jar", "demo/app.js", "var a = 1;", "demo/logo.png", "\u0089PNG\r\n\u00ff",
				"demo/hello.jsp", "<%= System.getProperty(\"none\", \"3\") %>", "demo/fav.ico", "\u0000\u0001\n\u00ff",
				"demo/count.jsp", "<%! int n; %><%= ++n %>");
		jar("t2.jar", "demo/index.html", "t2.jar");
		jar("t3.jar", "gone/a.txt", "a");
		PluginServlet.getInstance().reloadClassLoader();
	}

	@AfterClass(alwaysRun = true)
	public void end() throws Exception {
		for (String name : new String[] { "t1.jar", "t2.jar", "t3.jar" }) {
			new File(dir, name).delete();
		}
		FileUtils.deleteDirectory(new File(dir, "jsp_work"));
		PluginServlet.getInstance().reloadClassLoader();
	}

	@Test
	public void servesFilesOfTheJars() throws Exception {
		List<String> names = new ArrayList<String>();
		for (File f : PluginServlet.getInstance().findJars()) {
			names.add(f.getName());
		}
		String first = names.indexOf("t1.jar") < names.indexOf("t2.jar") ? "t1.jar" : "t2.jar";
		for (String path : new String[] { "/demo/index.html", "/demo/" }) {
			GetMethod get = get(path);
			assertEquals(get.getStatusCode(), 200);
			assertEquals(get.getResponseBodyAsString().trim(), first);
		}
		GetMethod js = get("/demo/app.js");
		assertEquals(js.getResponseBodyAsString().trim(), "var a = 1;");
		assertTrue(js.getResponseHeader("Content-Type").getValue().contains("javascript"));
		assertEquals(get("/demo/logo.png").getResponseBody(), "\u0089PNG\r\n\u00ff".getBytes("ISO-8859-1"));
		assertEquals(get("/demo/missing.html").getStatusCode(), 404);
	}

	@Test
	public void compilesJspOfAJar() throws Exception {
		GetMethod get = get("/demo/hello.jsp");
		assertEquals(get.getStatusCode(), 200);
		assertEquals(get.getResponseBodyAsString().trim(), "3");
		// stamped with the jar's time, so that a rebuilt jar is extracted again
		assertEquals(new File(dir, "jsp_work/demo/hello.jsp").lastModified(), new File(dir, "t1.jar").lastModified());
	}

	@Test
	public void sendsAnIconAsBytes() throws Exception {
		assertEquals(get("/demo/fav.ico").getResponseBody(), "\u0000\u0001\n\u00ff".getBytes("ISO-8859-1"));
	}

	@Test
	public void reusesTheServletOfAJsp() throws Exception {
		int n = Integer.parseInt(get("/demo/count.jsp").getResponseBodyAsString().trim());
		assertEquals(get("/demo/count.jsp").getResponseBodyAsString().trim(), String.valueOf(n + 1));
	}

	@Test
	public void pluginPageListsTheJars() throws Exception {
		JSONObject set = JSONObject.fromObject(TestWebApp.get(client, "/ajax/plugin/search"));
		JSONArray data = set.getJSONArray("data");
		assertEquals(set.getInt("totalCount"), data.length());
		for (int i = 0; i < data.length(); i++) {
			JSONObject row = data.getJSONObject(i);
			File jar = new File(dir, row.getString("name"));
			assertEquals(row.getString("path"), jar.getAbsolutePath());
			assertEquals(row.getString("size"), jar.length() / 1024f + " kb");
		}
		assertTrue(data.toString().contains("\"name\":\"t1.jar\""));
	}

	@Test
	public void removeLibDeletesTheJar() throws Exception {
		assertEquals(get("/gone/a.txt").getStatusCode(), 200);
		assertTrue(PluginServlet.getInstance().removeLib("t3.jar"));
		assertFalse(new File(dir, "t3.jar").exists());
		assertEquals(get("/gone/a.txt").getStatusCode(), 404);
		assertFalse(PluginServlet.getInstance().removeLib("t3.jar"));
	}
}

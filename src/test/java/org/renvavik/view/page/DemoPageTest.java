/*
 * Calls each demo page method over HTTP in one client session and pins the JSON it returns, with
 * English messages chosen first.
 */
package org.renvavik.view.page;

import static org.renvavik.TestWebApp.get;
import static org.testng.Assert.assertEquals;
import static org.testng.Assert.assertTrue;

import org.apache.commons.httpclient.HttpClient;
import org.renvavik.testing.testng.AbstractNgTest;
import org.testng.annotations.Test;

public class DemoPageTest extends AbstractNgTest {

	@Test
	public void demoMethods() throws Exception {
		HttpClient c = new HttpClient();
		get(c, "/ajax/i18n/setLocale?locale=en_US");
		// The English message depends on the en_US locale set just before on this same client.
		assertEquals(get(c, "/ajax/demo/formSubmit"), "{\"msgs\":[\"Submitted successfully\"],\"success\":true}");
		// Only the head or tail of the longer lists is checked.
		assertTrue(get(c, "/ajax/demo/getRadioData?type=IQ").endsWith("{\"title\":\"120以上\",\"value\":120}]"));
		assertEquals(get(c, "/ajax/demo/getRadioData?type=sex"), "[{\"title\":\"boy\",\"value\":\"b\"},{\"title\":\"girl\",\"value\":\"g\"}]");
		assertTrue(get(c, "/ajax/demo/getCheckData").endsWith("{\"title\":\"perl\",\"value\":5}]"));
		assertTrue(get(c, "/ajax/demo/getComboData").startsWith("{\"data\":[{\"title\":\"airy\",\"value\":\"1\"},"));
		String root = get(c, "/ajax/demo/getTreeData?node=root");
		// Root-level nodes come without a children array and are marked non-leaf, so their
		// children are fetched by node id.
		assertTrue(root.contains("\"id\":\"3\"") && root.contains("\"leaf\":false") && !root.contains("children"), root);
		// Child ids append _index to the parent id: node 1 gives 1_0, which is not a leaf.
		assertTrue(get(c, "/ajax/demo/getTreeData?node=1").contains("\"id\":\"1_0\",\"text\":\"1_0\",\"leaf\":false"));
		// One level further down, 1_0_0 is a leaf.
		assertTrue(get(c, "/ajax/demo/getTreeData?node=1_0").contains("\"id\":\"1_0_0\",\"text\":\"1_0_0\",\"leaf\":true"));
		// Sorting by name ascending and by money descending give different orders, so both sort
		// and dir must be honoured.
		assertOrder(get(c, "/ajax/demo/getGridData?sort=name&dir=ASC"), "jean", "mary", "yoyo");
		assertOrder(get(c, "/ajax/demo/getGridData?sort=money&dir=DESC"), "mary", "jean", "yoyo");
	}

	/**
	 * Checks pairwise that each name first appears before the next one in the text.
	 */
	private static void assertOrder(String json, String... names) {
		for (int i = 1; i < names.length; i++) {
			assertTrue(json.indexOf(names[i - 1]) < json.indexOf(names[i]), json);
		}
	}
}

/*
 * Checks that the locale set for a session chooses the messages returned by get, load and reload,
 * that an unknown key comes back as itself, and that a locale set in another session changes
 * nothing here.
 */
package org.renvavik.view.page;

import static org.renvavik.TestWebApp.get;
import static org.testng.Assert.assertEquals;
import static org.testng.Assert.assertTrue;

import org.apache.commons.httpclient.HttpClient;
import org.renvavik.testing.testng.AbstractNgTest;
import org.testng.annotations.Test;

public class I18nPageTest extends AbstractNgTest {

	@Test
	public void setLocaleSwitchesTheMessages() throws Exception {
		HttpClient c = new HttpClient();
		get(c, "/ajax/i18n/setLocale?locale=zh_TW");
		// Every call reuses client c, so its session keeps the locale set just before.
		assertEquals(get(c, "/ajax/i18n/get?key=form.submit.success"), "\"送出成功\"");
		get(c, "/ajax/i18n/setLocale?locale=zh_CN");
		assertTrue(get(c, "/ajax/i18n/load").contains("\"form.submit.failure\":\"提交失败\""));
		get(c, "/ajax/i18n/setLocale?locale=en_US");
		assertTrue(get(c, "/ajax/i18n/reload").contains("\"form.submit.success\":\"Submitted successfully\""));
		// An unknown key is answered with the key itself rather than an error.
		assertEquals(get(c, "/ajax/i18n/get?key=no.such.key"), "\"no.such.key\"");
		// another session's locale leaves this session's messages alone
		get(new HttpClient(), "/ajax/i18n/setLocale?locale=zh_TW");
		assertEquals(get(c, "/ajax/i18n/get?key=form.submit.success"), "\"Submitted successfully\"");
	}
}

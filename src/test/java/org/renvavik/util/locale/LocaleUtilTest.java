package org.renvavik.util.locale;

import static org.testng.Assert.assertEquals;

import java.util.Locale;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpSessionEvent;

import org.renvavik.testing.testng.AbstractNgTest;
import org.renvavik.web.listener.SetLocaleListener;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpSession;
import org.testng.annotations.Test;

public class LocaleUtilTest extends AbstractNgTest {

	/**
	 * Used both as the cookie name and as the session attribute that receives the result.
	 */
	private static final String KEY = "org.apache.struts.action.LOCALE";

	private Object findLocale(String cookie) {
		MockHttpServletRequest request = new MockHttpServletRequest();
		if (cookie != null) {
			request.setCookies(new Cookie(KEY, cookie));
		}
		LocaleUtil.findLocale(request);
		// findLocale returns nothing the test uses; its result is read from the session.
		return request.getSession().getAttribute(KEY);
	}

	@Test
	public void findLocaleByCookie() {
		assertEquals(findLocale("zh_TW"), Locale.TAIWAN);
		assertEquals(findLocale("zh_CN"), Locale.CHINA);
		// A locale other than Taiwan or China falls back to Locale.US.
		assertEquals(findLocale("fr_FR"), Locale.US);
	}

	@Test
	public void noCookieAndNewSessionFollowDefaultLocale() {
		Locale saved = Locale.getDefault();
		try {
			for (Locale locale : new Locale[] { Locale.TAIWAN, Locale.CHINA, Locale.FRANCE }) {
				// The default locale is JVM-wide, which is why the finally block puts the saved
				// one back.
				Locale.setDefault(locale);
				MockHttpSession session = new MockHttpSession();
				new SetLocaleListener().sessionCreated(new HttpSessionEvent(session));
				// A new session takes the default locale, except France, which becomes US.
				assertEquals(session.getAttribute(KEY), locale == Locale.FRANCE ? Locale.US : locale);
				// Without a cookie only a Taiwan default is kept; China and France both become US.
				assertEquals(findLocale(null), locale == Locale.TAIWAN ? locale : Locale.US);
			}
		} finally {
			Locale.setDefault(saved);
		}
	}

	@Test
	public void native2ascii() {
		assertEquals(UnicodeUtil.native2ascii("a中\u00e9"), "a\\u4e2d\\u00e9");
	}
}

package org.renvavik.util.date;

import java.text.ParseException;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Taiwan (Minguo) dates such as 69/05/25 or 069-05-25: year + 1911 gives the Western year. A year
 * of four digits is Western, so it never matches here.
 */
public class TwDateUtil {

	/**
	 * Separators may be mixed, so 69/05-25 also matches.
	 */
	private static final Pattern TW_DATE = Pattern.compile("(\\d{2,3})[/-](\\d{1,2})[/-](\\d{1,2})");

	public static Date parseToDate(String text) throws ParseException {
		Matcher m = TW_DATE.matcher(text.trim());
		if (!m.matches()) {
			throw new ParseException("Unparseable Taiwan date: " + text, 0);
		}
		// For example, 69 or 069 gives 1980, and 108 gives 2019.
		int year = Integer.parseInt(m.group(1)) + 1911;
		// DateUtil's non-lenient parse rejects an impossible month or day.
		return DateUtil.parseToDate(year + "/" + m.group(2) + "/" + m.group(3));
	}

	/**
	 * A null text gives false rather than throwing.
	 */
	public static boolean validate(String text) {
		try {
			parseToDate(text);
			return true;
		} catch (Exception e) {
			return false;
		}
	}
}

package org.renvavik.util.date;

import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Western dates: written as yyyy/MM/dd HH:mm:ss, read with "/" or "-" and with or without the time.
 */
public class DateUtil {

	private static final String DATE_TIME_FORMAT = "yyyy/MM/dd HH:mm:ss";

	/**
	 * Each format must consume the whole text, so the order of this list does not change which
	 * texts are accepted.
	 */
	private static final String[] PARSE_FORMATS = {
		"yyyy/MM/dd HH:mm:ss", "yyyy-MM-dd HH:mm:ss", "yyyy/MM/dd", "yyyy-MM-dd"
	};

	public static String parseToString(Date date) {
		// A new formatter on each call, because SimpleDateFormat is not thread-safe.
		return new SimpleDateFormat(DATE_TIME_FORMAT).format(date);
	}

	/**
	 * The whole text must match one of the formats.
	 */
	public static Date parseToDate(String text) throws ParseException {
		String s = text.trim();
		for (String format : PARSE_FORMATS) {
			SimpleDateFormat sdf = new SimpleDateFormat(format);
			// Non-lenient, so month 13 or day 32 is rejected instead of rolling over into the next
			// month or year.
			sdf.setLenient(false);
			ParsePosition pos = new ParsePosition(0);
			Date date = sdf.parse(s, pos);
			// The position check rejects trailing characters that parse would otherwise ignore.
			if (date != null && pos.getIndex() == s.length()) {
				return date;
			}
		}
		throw new ParseException("Unparseable date: " + text, 0);
	}

	public static boolean validate(String text) {
		try {
			parseToDate(text);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Literal for SQL insert statements: yyyy-MM-dd for a DATE value, HH:mm:ss for a TIME value,
	 * yyyy-MM-dd HH:mm:ss.SSS otherwise.
	 */
	public static String parseToSqlDateString(Date date) {
		String format = "yyyy-MM-dd HH:mm:ss.SSS";
		if (date instanceof java.sql.Date) {
			format = "yyyy-MM-dd";
		} else if (date instanceof java.sql.Time) {
			format = "HH:mm:ss";
		}
		return new SimpleDateFormat(format).format(date);
	}
}

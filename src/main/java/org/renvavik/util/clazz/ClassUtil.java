package org.renvavik.util.clazz;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.text.ParseException;
import java.util.Date;

import org.renvavik.util.date.DateUtil;

public class ClassUtil {

	/**
	 * Converts value (a request string or a query value) to type: String, Boolean, Date, or a
	 * number or its primitive. A value already of that type, or wanted as any other type, is
	 * returned as it is.
	 */
	public static Object translate(Object value, Class type) {
		// For a primitive type isInstance is always false, so a boxed value still goes through the
		// conversion below.
		if (value == null || type.isInstance(value)) {
			return value;
		}
		String text = value.toString().trim();
		if (type.equals(String.class)) {
			// Returns the untrimmed text. The trimmed text is used only for the other types.
			return value.toString();
		} else if (type.equals(Boolean.class) || type.equals(boolean.class)) {
			// Anything other than "true", in any case, gives false rather than an error.
			return Boolean.valueOf(text);
		} else if (type.equals(Date.class)) {
			try {
				return DateUtil.parseToDate(text);
			} catch (ParseException e) {
				throw new IllegalArgumentException(e.getMessage(), e);
			}
		} else if (type.equals(Integer.class) || type.equals(int.class)) {
			// Going through BigDecimal accepts decimals and exponents and truncates them: "12.9"
			// gives 12 and "1e3" gives 1000. Text that is not a number throws
			// NumberFormatException.
			return new BigDecimal(text).intValue();
		} else if (type.equals(Long.class) || type.equals(long.class)) {
			return new BigDecimal(text).longValue();
		} else if (type.equals(Double.class) || type.equals(double.class)) {
			return Double.valueOf(text);
		} else if (type.equals(Float.class) || type.equals(float.class)) {
			return Float.valueOf(text);
		} else if (type.equals(Short.class) || type.equals(short.class)) {
			return new BigDecimal(text).shortValue();
		} else if (type.equals(Byte.class) || type.equals(byte.class)) {
			// Out-of-range values wrap rather than fail: "300" gives 44.
			return new BigDecimal(text).byteValue();
		} else if (type.equals(BigDecimal.class)) {
			return new BigDecimal(text);
		} else if (type.equals(BigInteger.class)) {
			return new BigDecimal(text).toBigInteger();
		}
		return value;
	}
}

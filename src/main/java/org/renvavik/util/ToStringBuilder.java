/*
 * Builds a string of an object's field values by reflection, reading each value through its getter
 * and feeding it to the commons-lang ToStringBuilder. The public overloads differ only in which
 * fields are listed and whether nulls are skipped; all go through _toString, which picks the
 * fields, and _append, which filters and formats each value.
 */
package org.renvavik.util;

import java.lang.reflect.Field;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang.ArrayUtils;
import org.renvavik.util.date.DateUtil;
import org.renvavik.util.reflect.ReflectUtil;

public class ToStringBuilder {

	private static boolean default_ignoreNull = true;
	private static boolean default_ignoreCollection = true;

	public static String toString(Object obj) {
		return _toString(obj, null, default_ignoreNull, default_ignoreCollection);
	}

	public static String toString(Object obj, Boolean ignoreNull) {
		return _toString(obj, null, ignoreNull, default_ignoreCollection);
	}
	
	/**
	 * Listing fields switches null skipping off, so listed null fields still appear; collections
	 * are still skipped.
	 */
	public static String toString(Object obj, String[] includeFields) {
		return _toString(obj, includeFields, false, default_ignoreCollection);
	}
	
	private static String _toString(Object obj, String[] includeFields, Boolean ignoreNull, Boolean ignoreCollection) {
		// A null or empty array counts as no filter, so every field is included.
		boolean filterByFields = !ArrayUtils.isEmpty(includeFields);
		org.apache.commons.lang.builder.ToStringBuilder t = new org.apache.commons.lang.builder.ToStringBuilder(obj);
		if (filterByFields) {
			for(String n : includeFields) {
				// Listed names with no matching field, or whose getter fails, are skipped silently
				// here, unlike the unfiltered branch, where exceptions from the getter call are
				// not caught.
				try {
					Field f = ReflectUtil.getField(obj.getClass(), n);
					if(f != null) {
						Object v = ReflectUtil.invokeGetMethod(obj, n);
						_append(t, n, v, ignoreNull, ignoreCollection);
					}
				} catch (Exception e) {
					
				}
			}
		} else {
			List<Field> fields = ReflectUtil.getFields(obj.getClass());
			for(Field f : fields) {
				String n = f.getName();
				Object v = ReflectUtil.invokeGetMethod(obj, n);
				_append(t, n, v, ignoreNull, ignoreCollection);
			}
		}
		return t.toString();
	}
	
	private static void _append(org.apache.commons.lang.builder.ToStringBuilder t, String n, Object v, Boolean ignoreNull, Boolean ignoreCollection) {
		if ((v == null) && ignoreNull) {
			return;
		}
		if(ignoreCollection && v != null && (ReflectUtil.isInterfaceOf(v.getClass(), Collection.class))) {
			return;
		}
		// Class values print as their name and Dates via DateUtil.parseToString; anything else
		// goes to the commons-lang builder unchanged.
		if(v instanceof Class) {
			t.append(n, ((Class)v).getName());
		} else if (v instanceof Date) {
			t.append(n, DateUtil.parseToString((Date)v));
		} else {
			t.append(n, v);
		}
	}

}

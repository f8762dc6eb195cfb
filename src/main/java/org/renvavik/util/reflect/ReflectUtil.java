package org.renvavik.util.reflect;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class ReflectUtil {

	/**
	 * public methods, inherited ones included
	 */
	public static List<Method> getMethods(Class clazz) {
		// Copied into a new ArrayList, so callers can add or remove entries.
		return new ArrayList<Method>(Arrays.asList(clazz.getMethods()));
	}

	/**
	 * first public method with this name, or null
	 */
	public static Method getMethod(Class clazz, String name) {
		// getMethods has no fixed order, so among overloads the one returned is not predictable.
		for (Method method : clazz.getMethods()) {
			if (method.getName().equals(name)) {
				return method;
			}
		}
		return null;
	}

	/**
	 * public method with these parameter types, or null
	 */
	public static Method getMethod(Class clazz, String name, Class[] types) {
		try {
			// Only public methods, inherited ones included. A non-public method gives null.
			return clazz.getMethod(name, types);
		} catch (NoSuchMethodException e) {
			return null;
		}
	}

	/**
	 * getXxx(), else isXxx(), or null
	 */
	public static Method getGetterMethod(Class clazz, String field) {
		String name = StringUtils.capitalize(field);
		// Only no-argument methods count. isXxx is accepted whatever its return type.
		Method method = getMethod(clazz, "get" + name, new Class[] {});
		if (method == null) {
			method = getMethod(clazz, "is" + name, new Class[] {});
		}
		return method;
	}

	/**
	 * Declared fields of the class and its superclasses (superclass fields first), each in
	 * declaration order, static ones included. They are made accessible so callers can set them
	 * directly.
	 */
	public static List<Field> getFields(Class clazz) {
		List<Field> fields = new ArrayList<Field>();
		for (Class c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
			Field[] declared = c.getDeclaredFields();
			for (Field field : declared) {
				try {
					field.setAccessible(true);
				} catch (RuntimeException e) {
					// JDK classes in closed modules refuse access; the field is still listed
				}
			}
			// Each class's fields are inserted at the front, so a parent's fields come before its
			// subclass's.
			fields.addAll(0, Arrays.asList(declared));
		}
		return fields;
	}

	/**
	 * field of this name from getFields, or null
	 */
	public static Field getField(Class clazz, String name) {
		// When a subclass field hides a parent field of the same name, the parent's field is found
		// first.
		for (Field field : getFields(clazz)) {
			if (field.getName().equals(name)) {
				return field;
			}
		}
		return null;
	}

	/**
	 * value through the field's getter; null when there is no getter
	 */
	public static Object invokeGetMethod(Object obj, String field) {
		Method method = getGetterMethod(obj.getClass(), field);
		if (method == null) {
			return null;
		}
		try {
			return method.invoke(obj);
		} catch (Exception e) {
			// Everything the getter throws is wrapped, including InvocationTargetException.
			throw new RuntimeException(e);
		}
	}

	/**
	 * calls setXxx(type) with value
	 */
	public static void invokeSetMethod(Object obj, String field, Class type, Object value) throws Exception {
		// type must equal the declared parameter type exactly. A subtype, or a boxed type for a
		// primitive parameter, throws java.lang.NoSuchMethodException.
		Method method = obj.getClass().getMethod("set" + StringUtils.capitalize(field), type);
		method.invoke(obj, value);
	}

	/**
	 * whether clazz is, implements or extends iface
	 */
	public static boolean isInterfaceOf(Class clazz, Class iface) {
		return iface.isAssignableFrom(clazz);
	}

	public static boolean isStatic(int modifiers) {
		return Modifier.isStatic(modifiers);
	}
}

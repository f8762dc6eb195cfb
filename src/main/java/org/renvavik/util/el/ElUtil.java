/*
 * Evaluates small dotted expressions against an object or class by reflection. exec peels off an
 * optional trailing [index], splits the rest on dots and feeds each segment to execStep with the
 * previous result as its target. execStep resolves a no-argument method, a getter, or a method
 * called with literal arguments parsed from parentheses. getInstance uses the same step on a
 * class.
 */
package org.renvavik.util.el;

import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.util.Collection;

import org.apache.commons.lang.NumberUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.renvavik.util.reflect.ReflectUtil;
import org.renvavik.util.regexp.ReUtil;

public class ElUtil {
  private static Logger logger = Logger.getLogger(ElUtil.class);
  private static Class[] emptyClasses = new Class[]{};

  /**
   * @return <ul>
   * <li>if can't find getInstance or invoke failure, then return objClass;</li>
   * <li>else return objClass.getInstance;</li>
   * </ul>
   */
  public static Object getInstance(Class objClass) throws Exception {
    Object result = null;
    try {
      // Any failure is swallowed. A missing or null-returning getInstance yields the Class object,
      // which execStep still accepts as a target.
      result = execStep(objClass, "getInstance");
    } catch (Exception e) {
    }
    if (result == null) {
      result = objClass;
    }
    return result;
  }

  public static Object exec(Object obj, String el) throws Exception {
    Object result = null;
    try {
      // For "user.roles[0]" the index text is 0 and el becomes "user.roles". A dot inside
      // parentheses, as in "fmt('a.b')", would still split the path.
      String idxStr = ReUtil.execOnce(".*\\[(.*)\\]", el);
      boolean isArray = !StringUtils.isEmpty(idxStr);
      if (isArray) {
        el = ReUtil.execOnce("(.*)\\[.*\\]", el);
      }
      String[] paths = el.split("\\.");
      if (paths != null && paths.length > 1) {
        result = obj;
        // Each step works on the previous result; a null in the middle throws inside execStep and
        // ends in the catch.
        for (int i = 0, max = paths.length; i < max; i++) {
          result = execStep(result, paths[i]);
        }
      } else {
        result = execStep(obj, el);
      }
      if (!isArray) {
        return result;
      } else {
        // A non-numeric or out-of-range index throws into the catch, which returns the unindexed
        // value already in result. A target that is neither an array nor a Collection ignores the
        // index.
        int idx = Integer.parseInt(idxStr);
        if (result.getClass().isArray()) {
          return Array.get(result, idx);
        } else if (result instanceof Collection) {
          return ((Collection) result).toArray()[idx];
        }
        return result;
      }
    } catch (Exception e) {
      logger.error("execute failure : obj=" + obj + ", el=" + el + ", msg=" + e.getMessage(), e);
    }
    return result;
  }

  private static Object execStep(Object obj, String el) throws Exception {
    boolean isClass = false;
    Class objClass = null;
    if (obj instanceof Class) {
      objClass = (Class) obj;
      isClass = true;
    } else {
      objClass = obj.getClass();
    }
    Object result = null;
    // Parentheses are stripped, so "getName()" is looked up as getName. The no-argument method is
    // tried before the getter.
    String simplePath = transPath(el);
    Method method = ReflectUtil.getMethod(objClass, simplePath, emptyClasses);
    if (method == null) {
      method = ReflectUtil.getGetterMethod(objClass, simplePath);
    }
    String argsStr = ReUtil.execOnce(".*\\((.*)\\)", el);
    boolean hasArgs = !StringUtils.isEmpty(argsStr);
    Object[] arguments = null;
    if (method == null && hasArgs) {
      String[] args = null;
      Class[] argsClass = null;
      String name = ReUtil.execOnce("(.*)\\(.*\\)", el);
      //最坏情况下, 用逗号分隔的值是没有空格的
      args = argsStr.split(",");
      arguments = new Object[args.length];
      //先查询一次, 如果找不到, 则用不定参数调一次
      method = ReflectUtil.getMethod(objClass, name, emptyClasses);
      if (method == null) {
        argsClass = new Class[args.length];
        for (int i = 0, max = args.length; i < max; i++) {
          String arg = args[i];
          // Each argument is typed by its text: digits give an int, true/false gives a boolean,
          // and anything else is a String with one surrounding quote removed. So find(3,'abc')
          // looks up find(int, String). "-1" stays a String, and too many digits throw.
          if (NumberUtils.isDigits(arg)) {
            arguments[i] = Integer.parseInt(arg);
            argsClass[i] = Integer.TYPE;
          } else if (arg.equals("true") || arg.equals("false")) {
            arguments[i] = Boolean.parseBoolean(arg);
            argsClass[i] = Boolean.TYPE;
          } else {
            if (arg.startsWith("'") || arg.startsWith("\"")) {
              arg = arg.substring(1, arg.length());
            }
            if (arg.endsWith("'") || arg.endsWith("\"")) {
              arg = arg.substring(0, arg.length() - 1);
            }
            arguments[i] = arg;
            argsClass[i] = String.class;
          }
        }
        method = ReflectUtil.getMethod(objClass, name, argsClass);
      }
    }
    if (method != null) {
      if (hasArgs) {
        //TODO 这里只能运行成员方法
        result = method.invoke(obj, arguments);
      } else {
        if (isClass) {
          // emptyClasses serves as the empty argument array, since a Class[] is an Object[]. When
          // no method is found, result stays null and the next step in exec fails on it.
          result = method.invoke(objClass, emptyClasses);
        } else {
          result = method.invoke(obj, emptyClasses);
        }
      }
    }
    return result;
  }

  private static String transPath(String path) {
    return path.replaceAll("\\(", "").replaceAll("\\)", "");
  }
}

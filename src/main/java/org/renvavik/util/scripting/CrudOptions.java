package org.renvavik.util.scripting;

import java.lang.reflect.InvocationTargetException;
import java.util.Collection;
import java.util.Iterator;

import org.apache.commons.beanutils.BeanUtils;

public class CrudOptions {
    /**
     * Finds the bean in the collection whose given property equals the given value.
     * @param collection
     * @param targetPropertyName
     * @param targetPropertyValue
     * @return
     * @throws IllegalAccessException
     * @throws InvocationTargetException
     * @throws NoSuchMethodException
     */
    public static Object findTargetOptionBean(Collection collection, String targetPropertyName, Object targetPropertyValue) throws
        IllegalAccessException, InvocationTargetException, NoSuchMethodException {
      // A null target never matches, even a bean whose property is null.
      if (targetPropertyValue == null) {
        return null;
      }
      // Throws NullPointerException when collection is null.
      Iterator itr = collection.iterator();
      while (itr.hasNext()) {
        Object o = itr.next();
        // BeanUtils.getProperty converts the value to a String, so the target is compared as a
        // String too.
        Object value = BeanUtils.getProperty(o, targetPropertyName);
        // Returns the first matching bean in iteration order; later duplicates are ignored.
        if (value != null && value.equals(targetPropertyValue.toString())) {
          return o;
        }
      }
      return null;
    }

    /**
     * Finds the matching bean and returns another of its properties as the option label.
     * @param collection
     * @param targetPropertyName
     * @param targetPropertyValue
     * @param targetOptionLabelName
     * @return
     * @throws IllegalAccessException
     * @throws InvocationTargetException
     * @throws NoSuchMethodException
     */
    public static String findTargetOptionLabel(Collection collection, String targetPropertyName, Object targetPropertyValue,
        String targetOptionLabelName) throws IllegalAccessException, InvocationTargetException, NoSuchMethodException {
      Object o = findTargetOptionBean(collection,
                                        targetPropertyName,
                                        targetPropertyValue);
      // A missing bean gives an empty label instead of null, so callers can print it directly.
      if (o == null) {
        return "";
      }
      // getSimpleProperty takes a plain property name only, with no nested or indexed paths.
      return BeanUtils.getSimpleProperty(o, targetOptionLabelName);

    }
}

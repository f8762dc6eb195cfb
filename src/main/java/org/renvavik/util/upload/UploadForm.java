/*
 * Holds the values of a submitted form: text parameters in one map and uploaded raw bytes in
 * another, both keyed by field name. Bytes are boxed into Byte[] on the way in and unboxed on the
 * way out, or decoded to a String using a settable encoding. copyProperties and getQueryParams
 * match parameter keys to field names of a target class through ReflectUtil. They convert the text
 * to match the field's declared type, reading dates first with TwDateUtil and then with DateUtil.
 * A failure on one key is swallowed, so the remaining keys are still applied.
 */
package org.renvavik.util.upload;

import java.lang.reflect.Field;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.lang.StringUtils;
import org.renvavik.arch.model.query.QueryParam;
import org.renvavik.util.date.DateUtil;
import org.renvavik.util.date.TwDateUtil;
import org.renvavik.util.reflect.ReflectUtil;

/**
 * upload utility to parse the upload data
 */
public class UploadForm {

  /**
   * Charset used by getByteDataString(key) when none is given.
   */
  private String encoding = "iso-8859-1";

  /**
   * One text value per key; a later addParameter with the same key replaces the earlier value.
   */
  private Map<String, String> params = new HashMap<String, String>();

  private Map<String, Byte[]> byteDatas = new HashMap<String, Byte[]>();

  /**
   * Getter method for byteDatas.
   * 
   * @return the byteDatas
   */
  public Map<String, Byte[]> getByteDatas() {
    return byteDatas;
  }

  /**
   * Setter method for byteDatas.
   * 
   * @param byteDatas the byteDatas to set
   */
  public void setByteDatas(Map<String, Byte[]> byteDatas) {
    this.byteDatas = byteDatas;
  }

  /**
   * Getter method for params.
   * 
   * @return the params
   */
  public Map<String, String> getParams() {
    return params;
  }

  /**
   * Setter method for params.
   * 
   * @param params the params to set
   */
  public void setParams(Map<String, String> params) {
    this.params = params;
  }

  /**
   * 新增參數
   * 
   * @param key
   * @param value
   */
  public void addParameter(String key, String value) {
    params.put(key, value);
  }

  /**
   * 取得參數
   * 
   * @param key
   * @return
   */
  public String getParameter(String key) {
    return params.get(key);
  }

  /**
   * 新增upload原始資料
   * 
   * @param key
   * @param data
   */
  public void addByteData(String key, byte[] data) {
    // data must be non-null, because its length is read while boxing.
    Byte[] dest = toByteArray(data);
    byteDatas.put(key, dest);
  }

  /**
   * 取得upload原始資料
   * 
   * @param key
   * @return
   */
  public Byte[] getByteData(String key) {
    return byteDatas.get(key);
  }

  /**
   * 取得upload原始資料
   * 
   * @param key
   * @return
   */
  public byte[] getByteData2(String key) {
    // null when nothing was stored under the key; otherwise a new primitive copy is returned.
    Byte[] src = byteDatas.get(key);
    if (src == null) {
      return null;
    }
    return toPrimitiveArray(src);
  }

  /**
   * 取得upload原始資料
   * 
   * @param key
   * @return
   */
  public String getByteDataString(String key) {
    return getByteDataString(key, encoding);
  }

  /**
   * 取得upload原始資料
   * 
   * @param key
   * @param encoding
   * @return
   */
  public String getByteDataString(String key, String encoding) {
    // Stays empty when the key is absent or the encoding name is not supported.
    String ss = "";
    Byte[] src = byteDatas.get(key);
    if (src != null) {
      byte[] dest = toPrimitiveArray(src);
      try {
        ss = new String(dest, encoding);
      } catch (Exception e) {}
    }
    return ss;
  }

  /**
   * Every element must be non-null; arrays filled by addByteData always are.
   */
  private byte[] toPrimitiveArray(Byte[] src) {
    byte[] dest = new byte[src.length];
    int max = src.length;
    for (int i = 0; i < max; i++) {
      dest[i] = src[i].byteValue();
    }
    return dest;
  }

  private Byte[] toByteArray(byte[] src) {
    Byte[] dest = new Byte[src.length];
    int max = src.length;
    for (int i = 0; i < max; i++) {
      // Byte.valueOf returns cached instances for all 256 byte values, so no new objects are
      // created.
      dest[i] = Byte.valueOf(src[i]);
    }
    return dest;
  }

  /**
   * Getter method for encoding.
   * 
   * @return the encoding
   */
  public String getEncoding() {
    return encoding;
  }

  /**
   * Setter method for encoding.
   * 
   * @param encoding the encoding to set
   */
  public void setEncoding(String encoding) {
    this.encoding = encoding;
  }

  /**
   * 將參數依key值copy至obj的property
   * 
   * @param obj
   */
  public void copyProperties(Object obj) {
    for (Iterator i = params.keySet().iterator(); i.hasNext();) {
      String key = (String) i.next();
      String value = params.get(key);

      try {
        // Keys with no matching field on the object's class are skipped.
        Field field = ReflectUtil.getField(obj.getClass(), key);
        if (field == null) {
          continue;
        }
        String property = field.getName();
        // 必須區別日期欄位
        if (field.getType().equals(Date.class)) {

          // 先用民國的試試, 再用西元的試試
          Date date = null;
          // A value that neither parser accepts leaves the property unchanged.
          if (TwDateUtil.validate(value)) {
            date = TwDateUtil.parseToDate(value);
          } else if (DateUtil.validate(value)) {
            date = DateUtil.parseToDate(value);
          }

          if (date != null) {
            BeanUtils.copyProperty(obj, property, date);
          }

        } else {
          // BeanUtils converts the string to the property's type.
          BeanUtils.copyProperty(obj, property, value);
        }
      } catch (Exception e) {}
    }
  }

  /**
   * Description : 將參數依key值assign至QueryParam
   * 
   * @param boClass
   * @return
   */
  public Map<String, Object> getQueryParams(Class boClass) {
    // A key is included only when both it and key + "_searchType" are non-empty; for example, name
    // with value abc plus name_searchType with value T gives the entry name mapped to a QueryParam
    // of type T and value abc.
    Map map = new HashMap();

    for (Iterator i = params.keySet().iterator(); i.hasNext();) {
      String key = (String) i.next();

      // condition的參數略過
      if (key.endsWith("_searchType")) {
        // Search-type keys are read only as companions of their base key.
        continue;
      }

      String value = params.get(key);
      String searchType = params.get(key + "_searchType");
      if (StringUtils.isEmpty(value) || StringUtils.isEmpty(searchType)) {
        continue;
      }

      try {
        Field field = ReflectUtil.getField(boClass, key);
        if (field == null) {
          continue;
        }

        QueryParam param = new QueryParam();
        param.setQueryType(searchType);

        // 必須區別日期欄位
        if (field.getType().equals(Date.class)) {

          // 先用民國的試試, 再用西元的試試
          Date date = null;
          if (TwDateUtil.validate(value)) {
            date = TwDateUtil.parseToDate(value);
          } else if (DateUtil.validate(value)) {
            date = DateUtil.parseToDate(value);
          }

          if (date != null) {
            // If no date parses, the QueryParam is still put in the map, just without a value.
            param.setValue(date);
          }

        }
        // 必須區別布林欄位
        else if (field.getType().equals(Boolean.class)) {
          // parseBoolean gives true only for "true" in any letter case; any other text gives
          // false.
          Boolean flg = Boolean.parseBoolean(value);
          param.setValue(flg);
        }
        // 必須區別數字欄位
        else if (isNumber(field.getType())) {
          // Every numeric field gets a Double, so "42" becomes 42.0 even for an Integer field;
          // text that is not a number throws, and the key is left out.
          Number number = Double.parseDouble(value);
          param.setValue(number);
        } else {
          param.setValue(value);
        }

        map.put(key, param);

      } catch (Exception e) {}

    }

    return map;
  }

  /**
   * True for Number itself or a class whose direct superclass is Number, such as Integer or Long;
   * only one level of the superclass chain is checked.
   */
  private Boolean isNumber(Class clazz) {
    boolean flg = false;
    if (clazz.equals(Number.class)) {
      flg = true;
    }

    if (clazz.getSuperclass() != null) {
      if (clazz.getSuperclass().equals(Number.class)) {
        flg = true;
      }
    }
    return flg;
  }

}

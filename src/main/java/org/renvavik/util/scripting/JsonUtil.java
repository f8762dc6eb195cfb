/*
 * Serializes objects to JSON-like text for browser scripts by walking beans through their getters.
 * output2json dispatches on type: collections go through transArray, beans through transObj and
 * maps through transMap. These three call each other recursively, counting level against maxLevel
 * so that deep nesting is cut off. Dates become unquoted JavaScript new Date(y,m,d) expressions:
 * convertDate writes them as strings, and filter, run by every toJson overload, strips their
 * quotes after JSONObject.toString. Optional metadata adds the class name, the hash code and a
 * toString function to each bean.
 */
package org.renvavik.util.scripting;

import java.io.StringWriter;
import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;

import net.sf.json.JSONArray;
import net.sf.json.JSONFunction;
import net.sf.json.JSONObject;
import net.sf.json.util.JSONBuilder;

import org.apache.commons.lang.ArrayUtils;
import org.apache.log4j.Logger;
import org.renvavik.arch.view.AdditionalDataSet;
import org.renvavik.arch.view.AdditionalResult;
import org.renvavik.arch.view.JsonSerializable;
import org.renvavik.util.reflect.ReflectUtil;
import org.renvavik.util.regexp.ReUtil;


public class JsonUtil {

	@SuppressWarnings("unused")
	protected static Logger logger=Logger.getLogger(JsonUtil.class);
	/**
	 * Depth used by the overloads without maxLevel; with 3, beans at levels 0 to 3 are filled and
	 * anything deeper is left empty or dropped.
	 */
	public final static int DEFAULT_MAX_LEVEL=3;
	public final static Boolean DEFAULT_ADD_METADATA=false;
	
	
	/**
	 * Date values become the new Date(...) text through toJson and stay JSON strings; all other
	 * values go to the JSON library unconverted.
	 */
	public static JSONObject toJsonObject(Map<String,Object> map){
		JSONObject obj=new JSONObject();
		for(String key : map.keySet()){
			Object value=map.get(key);
			if(value instanceof Date){
				obj.put(key, toJson(value));
			}
			else{
				obj.put(key, value);
			}
		}
		return obj;		
	}
	
	
	public interface Attributes{
		String RETURN_STATUS="returnStatus";
	}

	public static String toJson(Object obj) {
		// The excludeNames overload has already filtered, so this second filter finds no quoted
		// dates and returns the text unchanged.
		String ret=toJson(obj,new String[]{});
		return filter(ret);
	}


	public static String toJson(Object obj, int maxLevel) {
		String ret=output2json(obj, maxLevel, new String[]{},DEFAULT_ADD_METADATA);
		return filter(ret);
	}

	public static String toJson(Object obj, int maxLevel,String[] excludeNames) {
		String ret=output2json(obj, maxLevel, excludeNames,DEFAULT_ADD_METADATA);
		return filter(ret);
	}


	public static String toJson(Object obj,String[] excludeNames) {
		String ret=output2json(obj, DEFAULT_MAX_LEVEL, excludeNames,DEFAULT_ADD_METADATA);
		return filter(ret);
	}
	public static String toJson(Object obj,String[] excludeNames, Boolean metaData) {
		String ret=output2json(obj, DEFAULT_MAX_LEVEL, excludeNames,metaData);
		return filter(ret);
	}
	public static String toJson(Object obj,int maxLevel,String[] excludeNames , Boolean metaData) {
		String ret=output2json(obj, maxLevel, excludeNames,metaData);
		return filter(ret);
	}
	
	/**
	 * Matches a quoted "new Date(...)" up to its own closing parenthesis, such as
	 * "new Date(2020,0,5)", including the quotes.
	 */
	private static String datePattern="(\"new Date\\(.[^)]*\\)\")";
	/**
	 * For example {"d":"new Date(2020,0,5)"} becomes {"d":new Date(2020,0,5)}, so the result is a
	 * JavaScript literal rather than strict JSON.
	 */
	public static String filter(String ss){
		if(ReUtil.execOnce(datePattern,ss) != null){
			List<String> finds = ReUtil.exec(datePattern,ss);
			String tt = ss;
			StringBuffer _cache = new StringBuffer();
			// replaceAll rewrites every occurrence of a match at once, so the buffer records
			// matches already handled and repeats are skipped.
			for(String find:finds){
				if(_cache.indexOf(find) > -1){
					continue;
				}
				_cache.append(find);
				// target drops the first and last characters, which are the quotes the pattern
				// captures.
				String target = find.substring(1,find.length()-1);
				// find is used as a regex, so its parentheses are escaped to match literally.
				find = find.replaceAll("\\(","\\\\(").replaceAll("\\)","\\\\)");
				tt = tt.replaceAll(find,target);
			}
			return tt;
		}
		return ss;
	}

	/**
	 * Order matters: JsonSerializable objects write themselves before the Collection check, and
	 * Date and Map are tested before the reflective bean walk. Strings and the listed number and
	 * wrapper classes fall through to toString, so a top-level String comes back unquoted.
	 */
	public static String output2json(Object obj,int maxLevel,String[] excludeNames,Boolean metaData) {
		if(obj == null) return "null";
		if(obj instanceof JsonSerializable) return ((JsonSerializable)obj).toJson();
		
		JSONObject jObj = null;
		String mainClass = obj.getClass().getName();
		
		if (obj instanceof Collection) {

			JSONArray jArray = new JSONArray();
			Collection<?> coll = (Collection<?>) obj;
			for (Object child : coll) {
				if (child != null)
					mainClass = child.getClass().getName();
				// transArray drops null children, so the array can be shorter than the collection.
				transArray(mainClass,jArray, child,maxLevel,0,excludeNames,metaData);
			}

			return jArray.toString();
		}

		if (!(isString(obj) || isPrimitiveType(obj))) {
			if(isDate(obj)){
				return convertDate((Date) obj);
			}
			if(isMap(obj)){
				jObj = new JSONObject();
				transMap(jObj,(Map<?,?>)obj);
				return jObj.toString();
			}
			jObj = new JSONObject();
			transObj(mainClass,jObj, obj,maxLevel,0,excludeNames,true,metaData);
			return jObj.toString();
		}

		return obj.toString();
	}
	
	/**
	 * Skips CGLIB proxy fields. With a null field, as from transMap, nothing is written, so null
	 * map entries disappear.
	 */
	public static void processEmpty(JSONObject jObj,Field field,String name){
		if(name.startsWith("CGLIB$") || name.indexOf("CGLIB$") > -1)
			return;
		// The declared type picks the placeholder: arrays and Collection implementations get the
		// text "[]", and anything else gets "null".
		if(field != null){
			Class<?> clazz=field.getType();
			if(clazz.isArray() || ReflectUtil.isInterfaceOf(clazz,Collection.class)){
				jObj.put(name, "[]");
			}else{
				jObj.put(name, "null");
			}				
		}
	}

	/**
	 * Appends one converted element to jArray. Beans are expanded field by field, and their
	 * collection or array elements are converted one level deeper. Once level exceeds maxLevel
	 * nothing is appended, not even scalars: with maxLevel 3, elements at level 4 are missing from
	 * their array.
	 */
	public static void transArray(String mainClass,JSONArray jArray, Object obj,int maxLevel,int level,String[] excludeNames,Boolean metaData) {
		if(level > maxLevel) return;
		JSONObject jObj;
		if(obj == null) return;
		
		if(isString(obj)){
			jArray.put(obj.toString());
			return;
		}
		
		if(isPrimitiveType(obj)){
			jArray.put(obj);
			return;
		}
		
		if(isDate(obj)){
			jArray.put(convertDate((Date)obj));
			return;
		}
		
		if(isMap(obj)){
			jObj = new JSONObject();
			transMap(jObj,(Map<?,?>)obj);
			jArray.put(jObj);
			return;
		}
		
		if(obj.getClass().isArray()){
			// The cast needs an array of object references; a primitive array such as int[] throws
			// ClassCastException.
			Object[] ary=(Object[]) obj;
			JSONArray childArray = new JSONArray();
			for (int i = 0, maxi = ary.length; i < maxi; i++) {
				transArray(mainClass,childArray,ary[i],maxLevel,level+1,excludeNames,metaData);
			}
			jArray.put(childArray);
			return;			
		}
		// Checked after the scalar, date, map and array cases, so a JsonSerializable that is also
		// a Map is written as a map.
		if(obj instanceof JsonSerializable){
			jArray.put(((JsonSerializable)obj).toJsonObject());
			return ;
		}
		
		jObj= new JSONObject();
		if(metaData)
			addMetaData(obj,jObj);
		List<Field> fields=ReflectUtil.getFields(obj.getClass());
		for(Field field : fields){
			String name=field.getName();
			if(ArrayUtils.contains(excludeNames, name))
				continue;
			Object value=null;
			// A getter that throws leaves value null, so the field is written as its empty
			// placeholder.
			try{
				value=ReflectUtil.invokeGetMethod(obj, name);
			}catch(Exception e){
			}
				
			if(value == null){
				processEmpty(jObj,field,name);
				continue;
			}
				
			if (value instanceof Collection) {
				
				JSONArray jChildArray= new JSONArray();
				Collection<?> coll = (Collection<?>) value;

				for (Object child : coll) {
					
					transArray(mainClass,jChildArray,child,maxLevel,level+1,excludeNames,metaData);
				}
				jObj.put(name, jChildArray);
				continue;
			}
			if(value.getClass().isArray()){
				Object[] ary=(Object[]) value;
				JSONArray childArray = new JSONArray();
				for (int i = 0, maxi = ary.length; i < maxi; i++) {
					transArray(mainClass,childArray,ary[i],maxLevel,level+1,excludeNames,metaData);
				}
				jObj.put(name, childArray);
				continue;
			}
			if (isString(value)) {
				jObj.put(name, value.toString());
			}
			else if (isPrimitiveType(value)) {
				jObj.put(name, value);
			}
			else if (isDate(value)) {
				jObj.put(name, convertDate((Date) value));
			}
			else if (isMap(value)) {
				JSONObject jChildObj = new JSONObject();
				transMap(jChildObj, (Map<?, ?>) value);
				jObj.put(name, jChildObj);
			}
			else {
				JSONObject jChildObj = new JSONObject();
				transObj(mainClass,jChildObj, value,maxLevel,level+1,excludeNames,false,metaData);
				jObj.put(name, jChildObj);
			}

		}
		jArray.put(jObj);
	}

	/**
	 * The function body joins clazz.name, '@' and hashCode for the browser-side object. Strings
	 * and the listed scalar types get no metadata.
	 */
	public static void addMetaData(Object obj,JSONObject jObj) {
		if(!(isString(obj) || isPrimitiveType(obj))){
			JSONObject classObj=new JSONObject();
			classObj.put("name",obj.getClass().getName());
			classObj.put("simpleName",obj.getClass().getSimpleName());
			jObj.put("clazz", classObj);
			jObj.put("hashCode", obj.hashCode());
			JSONFunction toString = new JSONFunction(
					"return this.clazz.name+'@'+this.hashCode");
			jObj.put("toString", toString);
		}

	}

	/**
	 * Like transArray, an object deeper than maxLevel is left empty; forceTrans is unused.
	 */
	public static void transObj(String mainClass,JSONObject jObj, Object obj,int maxLevel,int level,String[] excludeNames,boolean forceTrans,Boolean metaData) {
		if(level > maxLevel) return;
		if(metaData)
			addMetaData(obj, jObj);
		
		List<Field> fields=ReflectUtil.getFields(obj.getClass());
		for(Field field : fields){
			String name=field.getName();
			if(ArrayUtils.contains(excludeNames, name))
				continue;
			// Static fields are skipped here but not in transArray.
			if(ReflectUtil.isStatic(field.getModifiers()))
				continue;
			Object value=null;
			try{
				value=ReflectUtil.invokeGetMethod(obj, name);
			}catch(Exception e){
		}
			
			if(value == null){
				processEmpty(jObj,field,name);				
				continue; 
			}
			
			// For AdditionalResult beans, the additionals map is merged flat into this same object
			// rather than nested under a key, and KEY_FIELD_NAME is left out; a null additionals
			// has already taken the placeholder path.
			boolean isAdditionalResult = ReflectUtil.isInterfaceOf(obj.getClass(), AdditionalResult.class);
			if(isAdditionalResult && name.equals("additionals")){
				transMap(jObj,(Map<?,?>)value);
				continue;
			}else if(isAdditionalResult && name.equals("KEY_FIELD_NAME")){
				continue;
			}

			if (value instanceof Collection) {
				
				JSONArray jChildArray= new JSONArray();
				Collection<?> coll = (Collection<?>) value;

				for (Object child : coll) {
					
					transArray(mainClass,jChildArray,child,maxLevel,level+1,excludeNames,metaData);
				}
				jObj.put(name, jChildArray);
				continue;
			}
			if(value.getClass().isArray()){
				Object[] ary=(Object[]) value;
				JSONArray childArray = new JSONArray();
				for (int i = 0, maxi = ary.length; i < maxi; i++) {
					transArray(mainClass,childArray,ary[i],maxLevel,level+1,excludeNames,metaData);
				}
				jObj.put(name, childArray);
				continue;
			}
			if (isString(value)) {
				jObj.put(name, value.toString());
			}
			else if (isPrimitiveType(value)) {
				jObj.put(name, value);
			}
			else if (isDate(value)) {
				jObj.put(name, convertDate((Date) value));
			}
			else if (isMap(value)) {
				JSONObject jChildObj = new JSONObject();
				transMap(jChildObj, (Map<?, ?>) value);
				jObj.put(name, jChildObj);
			}
			else {
				JSONObject jChildObj = new JSONObject();
				transObj(mainClass,jChildObj, value,maxLevel,level+1,excludeNames,false,metaData);
				jObj.put(name, jChildObj);
			}

		}

	}

	/**
	 * Writes each entry under its key's toString. Object arrays are copied element by element
	 * without conversion. Collections restart at level 0 with DEFAULT_MAX_LEVEL, no exclusions and
	 * no metadata. Other objects get transObj with maxLevel 0, so only their own fields are filled
	 * and nested beans come out as {}.
	 */
	@SuppressWarnings("unchecked")
	public static void transMap(JSONObject jObj, Map map) {

		for (Object tmpKey : map.keySet()) {
			String key = tmpKey.toString();
			Object theValue = map.get(tmpKey);
			if(theValue == null){
				processEmpty(jObj, null, key);		
				continue;
			}

			if (isString(theValue)) {
				jObj.put(key, theValue.toString());
			}
			else if (isPrimitiveType(theValue)) {
				jObj.put(key, theValue);
			}
			else if (isDate(theValue)) {
				jObj.put(key, convertDate((Date) theValue));
			}
			else if (theValue instanceof Object[]) {
				JSONArray array = new JSONArray();
				Object[] ary = (Object[]) theValue;
				for (Object tmpObj : ary) {
					array.put(tmpObj);
				}
				jObj.put(key, array);
			}
			else if (theValue instanceof Collection) {
				JSONArray array = new JSONArray();
				for (Object child : (Collection<?>) theValue) {
					transArray(null, array, child, DEFAULT_MAX_LEVEL, 0, null, false);
				}
				jObj.put(key, array);
			}else if(ReflectUtil.isInterfaceOf(theValue.getClass(), AdditionalDataSet.class)){
				AdditionalDataSet set = (AdditionalDataSet)theValue;
				jObj.put(key, set.getData());
			}
			else if (isMap(theValue)) {
				JSONObject childObj = new JSONObject();
				transMap(childObj, (Map<?, ?>) theValue);
				jObj.put(key, childObj);
			}
			else {
				JSONObject childObj = new JSONObject();
				transObj(null,childObj, theValue, 0, 0, null,false, false);
				jObj.put(key, childObj);

			}

		}
	}

	public static boolean isMap(Object obj) {
		if (obj instanceof Map) {
			return true;
		}
		return false;

	}

	public static boolean isDate(Object obj) {
		if (obj instanceof Date || obj instanceof java.sql.Date
				|| obj instanceof Timestamp || obj instanceof Time) {
			return true;
		}
		return false;
	}
	
	/**
	 * isPrimitiveType matches these by exact class, so a subclass or an unlisted Number type such
	 * as AtomicInteger is walked as a bean.
	 */
	public static Class[] primitiveTypes=new Class[]{
		boolean.class,
		byte.class,
		char.class,
		short.class,
		int.class,
		float.class,
		long.class,
		double.class,
		Boolean.class,
		Byte.class,
		Character.class,
		Short.class,
		Integer.class,
		Float.class,
		Long.class,
		Double.class,
		String.class,
		Number.class,
		BigDecimal.class,
		BigInteger.class,
		};

	/**
	 * 是否为基础类型
	 * 
	 * @param obj
	 * @return
	 */
	public static boolean isPrimitiveType(Object obj) {
		return ArrayUtils.contains(primitiveTypes, obj.getClass());
	}

	/**
	 * 是否为字符串类型
	 * 
	 * @param obj
	 * @return
	 */
	public static boolean isString(Object obj) {
		if (obj instanceof String) {
			return true;
		}
		return false;
	}

	/**
	 * getYear counts from 1900 and getMonth from 0, as JavaScript's Date constructor expects. 5
	 * January 2020 gives 120 and 0, which become new Date(2020,0,5); the time of day is dropped.
	 */
	public  static String convertDate(Date date) {
		int yy=date.getYear() + 1900;
		int mm=date.getMonth();
		int dd=date.getDate();
		
		String ret="new Date(" + yy +"," + mm + "," + dd + ")";

		return ret;
	}


	/**
	 * The year test adds 1900 only when getYear has at most three digits: 120 becomes 2020, while
	 * a four-digit value is kept as is.
	 */
	public static String convertDate_backup(Date date) {
		StringWriter writer = new StringWriter();
		new JSONBuilder(writer).object()
				.key("year").value((date.getYear() + "").length() > 3 ? date.getYear() : date.getYear() + 1900).key("month")
				.value(date.getMonth()).key("date").value(date.getDate()).key(
						"hours").value(date.getHours()).key("minutes").value(
						date.getMinutes()).key("seconds").value(
						date.getSeconds()).key("time").value(date.getTime())
				.key("timezoneOffset").value(date.getTimezoneOffset()).key(
						"isDate").value(true).endObject();

		return writer.toString();
	}

}

/*
 * Thin static wrappers over java.util.regex that compile the pattern case-insensitively on every
 * call. They provide a validity check, a replace-all, a find-anywhere test, and extraction of
 * capture group 1 from every match or from the first.
 */
package org.renvavik.util.regexp;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ReUtil {
	/**
	 * Returns false when compiling throws, for example on an unbalanced "(".
	 */
	public static boolean validate(String pattern){
		try{
			Pattern.compile(pattern,Pattern.CASE_INSENSITIVE);
			return true;
		}catch(Exception e){
			return false;
		}
	}
	
	public static String replace(String src,String pattern,String replaceStr) {
		return Pattern.compile(pattern,Pattern.CASE_INSENSITIVE).matcher(src)
				.replaceAll(replaceStr);
	}
	
	public static boolean match(String pattern, String text){
		return Pattern.compile(pattern, Pattern.CASE_INSENSITIVE).matcher(text).find();
	}
	/**
	 * 取出满足pattern的text的string部分，比如pattern=type=\\"(.[^"]*)\\"
	 * @param pattern
	 * @param text
	 * @return
	 */
	public static List<String> exec(String pattern, String text){
		Pattern p = Pattern.compile(pattern, Pattern.CASE_INSENSITIVE);
		Matcher m = p.matcher(text);
		List list = new ArrayList();
		boolean find = false;
		do{
			find = m.find();
			if(find){
				// The pattern needs at least one capture group, or group(1) throws; blank captures
				// are skipped and the rest are trimmed.
				String tt = m.group(1);
				if(tt != null && tt.trim().length() > 0)
				    list.add(tt.trim());
			}
		}while(find);
		return list;
	}
	/**
	 * Returns group 1 untrimmed, or null when nothing matches or the group took no part.
	 */
	public static String execOnce(String pattern, String text){
		Pattern p = Pattern.compile(pattern, Pattern.CASE_INSENSITIVE);
		Matcher m = p.matcher(text);
		boolean find = m.find();
		if(find){
			return m.group(1);
		}
		return null;
	}
}

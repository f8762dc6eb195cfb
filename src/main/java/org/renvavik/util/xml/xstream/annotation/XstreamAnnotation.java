/*
 * Groups the annotations that map classes and fields to XML for XStream. Each one is retained at
 * runtime so it can be read by reflection.
 */
package org.renvavik.util.xml.xstream.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * <p>類XstreamAnnotation</p>
 * xstream用的註解
 * 
 *  
 */
public @interface XstreamAnnotation {
	
	/**
	 * <p>註解XstreamAnnotation.XClass</p>
	 * 用在類別上，使用alias()對應成另外的Tag名稱
	 * 
	 *  
	 */
	@Target(value=ElementType.TYPE)
	@Retention(RetentionPolicy.RUNTIME)
	public @interface XClass {
		/**
		 * The element name the annotated class is aliased to in the XML.
		 */
		public String name();
	}
	
	/**
	 * <p>註解XstreamAnnotation.XField</p>
	 * 用在欄位上，如果有使用到這個註解則該欄位會被轉成xml，
	 * 若這個註解有指定asAttribute()則表示此欄位在xml中以attribute形式出現
	 * 
	 *  
	 */
	@Target(value=ElementType.FIELD)
	@Retention(RetentionPolicy.RUNTIME)
	public @interface XField {
		public boolean asAttribute() default false;
	}
	
	/**
	 * <p>註解XstreamAnnotation.XCollection</p>
	 * 用在集合變數上
	 * 
	 *  
	 */
	@Target(value=ElementType.FIELD)
	@Retention(RetentionPolicy.RUNTIME)
	public @interface XCollection {
		/**
		 * When true, the collection items appear directly under the parent element with no
		 * wrapper, and type gives the class of those items.
		 */
		public boolean implicit() default true;
		public Class type();
	}
}

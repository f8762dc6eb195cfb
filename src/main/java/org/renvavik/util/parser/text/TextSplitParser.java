/*
 * Marks a class for separator-based parsing. By default the separator is a tab and the first line
 * is parsed as data, not skipped as a header.
 */
package org.renvavik.util.parser.text;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(value=ElementType.TYPE)
@Retention(value=RetentionPolicy.RUNTIME)
public @interface TextSplitParser {
	
	// Default
	public String splitChar() default "\t";
	public boolean hasHeader() default false;
	
	@Target(value=ElementType.FIELD)
	@Retention(value=RetentionPolicy.RUNTIME)
	public @interface ByIndex {
		/**
		 * This is the zero-based position of the token that is copied into the field.
		 */
		public int index();
	}
}

package org.renvavik.ajax.rpc.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.renvavik.util.scripting.JsonUtil;

/**
 * annotations read by AjaxRpcUtil
 */
public interface AjaxRpc {

	/** page class called by AjaxRpcServlet in page mode */
	@Retention(RetentionPolicy.RUNTIME)
	@Target(ElementType.TYPE)
	public @interface AjaxPage {
		/**
		 * The name this page is registered and called under in page mode.
		 */
		String name();
	}

	/** page method callable by its name */
	@Retention(RetentionPolicy.RUNTIME)
	@Target(ElementType.METHOD)
	public @interface AjaxMethod {
		String name();

		boolean log() default true;

		/**
		 * Defaults to true here, while a PageResult built from a bare result defaults metaData to
		 * false.
		 */
		boolean metaData() default true;

		/**
		 * The same default depth as PageResult uses.
		 */
		int fetchLevel() default JsonUtil.DEFAULT_MAX_LEVEL;

		/**
		 * Empty by default, so no property is left out of the output.
		 */
		String[] excludeNames() default {};

		/** print the returned string as text/html */
		boolean html() default false;

		/** write the result as a serialized java object */
		boolean java() default false;
	}

	/** request parameter bound to a method parameter */
	@Retention(RetentionPolicy.RUNTIME)
	@Target(ElementType.PARAMETER)
	public @interface AjaxParam {
		String name();
	}

	/** the method returns the name of one of these forwards */
	@Retention(RetentionPolicy.RUNTIME)
	@Target(ElementType.METHOD)
	public @interface AjaxForwards {
		AjaxForward[] value();
	}

	/**
	 * An empty target list means this annotation can only appear as a member value, as inside
	 * AjaxForwards.
	 */
	@Retention(RetentionPolicy.RUNTIME)
	@Target({})
	public @interface AjaxForward {
		String name();

		String path();
	}

	/** interface of a spring bean callable in service mode */
	@Retention(RetentionPolicy.RUNTIME)
	@Target(ElementType.TYPE)
	public @interface AjaxService {
	}

	@Retention(RetentionPolicy.RUNTIME)
	@Target(ElementType.METHOD)
	public @interface AjaxTransaction {
	}
}

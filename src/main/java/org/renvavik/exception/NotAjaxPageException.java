/*
 * Checked RenvavikException subtype with no state of its own. Its four constructors only forward
 * message and cause upward.
 */
package org.renvavik.exception;

public class NotAjaxPageException extends RenvavikException { 
	public NotAjaxPageException() { 
		super(); 
	} 
	public NotAjaxPageException(String message, Throwable cause) { 
		super(message, cause); 
	} 
	public NotAjaxPageException(String message) { 
		super(message); 
	} 
	public NotAjaxPageException(Throwable cause) { 
		super(cause); 
	} 
}

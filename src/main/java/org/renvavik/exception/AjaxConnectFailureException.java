/*
 * Checked exception in the RenvavikException family. Each constructor passes its message and cause
 * straight to the parent.
 */
package org.renvavik.exception;

public class AjaxConnectFailureException extends RenvavikException { 
	public AjaxConnectFailureException() { 
		super(); 
	} 
	public AjaxConnectFailureException(String message, Throwable cause) { 
		super(message, cause); 
	} 
	public AjaxConnectFailureException(String message) { 
		super(message); 
	} 
	public AjaxConnectFailureException(Throwable cause) { 
		super(cause); 
	} 
}

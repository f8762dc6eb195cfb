/*
 * Adds nothing beyond RenvavikException. Its constructors mirror the parent's four forms and
 * delegate to them unchanged.
 */
package org.renvavik.exception;

public class NotXstreamBeanException extends RenvavikException { 
	public NotXstreamBeanException() { 
		super(); 
	} 
	public NotXstreamBeanException(String message, Throwable cause) { 
		super(message, cause); 
	} 
	public NotXstreamBeanException(String message) { 
		super(message); 
	} 
	public NotXstreamBeanException(Throwable cause) { 
		super(cause); 
	} 
}

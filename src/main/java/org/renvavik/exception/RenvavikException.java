/*
 * Checked base exception: the exception classes in this package extend it so one catch covers them
 * all. Every constructor delegates to the matching form in Exception.
 */
package org.renvavik.exception;

public class RenvavikException extends Exception{ 
	public RenvavikException() { 
		super(); 
	} 
	public RenvavikException(String message, Throwable cause) { 
		super(message, cause); 
	} 
	public RenvavikException(String message) { 
		super(message); 
	} 
	public RenvavikException(Throwable cause) { 
		super(cause); 
	} 
}

/*
 * RenvavikException subclass with no fields or logic of its own, so catching the parent also
 * catches it.
 */
package org.renvavik.exception;

public class NotImplementException extends RenvavikException { 
	public NotImplementException() { 
		super(); 
	} 
	public NotImplementException(String message, Throwable cause) { 
		super(message, cause); 
	} 
	public NotImplementException(String message) { 
		super(message); 
	} 
	public NotImplementException(Throwable cause) { 
		super(cause); 
	} 
}

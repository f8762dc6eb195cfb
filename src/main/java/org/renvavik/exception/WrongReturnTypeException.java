/*
 * Checked subclass of RenvavikException with no extra state. Each constructor forwards its
 * arguments to the parent unchanged.
 */
package org.renvavik.exception;

public class WrongReturnTypeException extends RenvavikException { 
	public WrongReturnTypeException() { 
		super(); 
	} 
	public WrongReturnTypeException(String message, Throwable cause) { 
		super(message, cause); 
	} 
	public WrongReturnTypeException(String message) { 
		super(message); 
	} 
	public WrongReturnTypeException(Throwable cause) { 
		super(cause); 
	} 
}

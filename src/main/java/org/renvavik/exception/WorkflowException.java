/*
 * Exception built from a message, with or without a cause, both passed to the base class.
 */
package org.renvavik.exception;

public class WorkflowException extends RenvavikException { 
	public WorkflowException(String message, Throwable cause) { 
		super(message, cause); 
	} 
	public WorkflowException(String message) { 
		super(message); 
	} 
}

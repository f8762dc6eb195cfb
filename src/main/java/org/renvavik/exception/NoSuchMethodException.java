/*
 * Message-only exception, distinct from java.lang.NoSuchMethodException despite sharing its name.
 */
package org.renvavik.exception;

public class NoSuchMethodException extends RenvavikException { 
	public NoSuchMethodException(String message) { 
		super(message); 
	} 
}

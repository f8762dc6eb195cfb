/*
 * Defines one operation that produces an Object result and may throw any exception.
 */
package org.renvavik.scripting;

public interface BshShell {

	Object run() throws Exception;
	
}

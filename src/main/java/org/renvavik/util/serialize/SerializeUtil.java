/*
 * Reads one Java object from a stream; the stream is left open for the caller to close.
 */
package org.renvavik.util.serialize;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;

public class SerializeUtil {

	/**
	 * reads one object written by an ObjectOutputStream
	 */
	public static Object deserialize(InputStream is) throws IOException, ClassNotFoundException {
		ObjectInputStream ois = new ObjectInputStream(is);
		return ois.readObject();
	}
}

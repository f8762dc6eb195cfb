package org.renvavik.util.properties;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

/**
 * Loads properties files written in a given encoding (e.g. UTF-8) into an existing Properties, so
 * later files override earlier keys.
 */
public class PropertiesUtil {

	public static void read(Properties prop, File file, String encoding) throws IOException {
		// try-with-resources closes the file stream even when loading fails.
		try (InputStream is = new FileInputStream(file)) {
			read(prop, is, encoding);
		}
	}

	/**
	 * The stream is left open for the caller.
	 */
	public static void read(Properties prop, InputStream is, String encoding) throws IOException {
		// An encoding name Java does not support throws UnsupportedEncodingException, which is an
		// IOException.
		prop.load(new InputStreamReader(is, encoding));
	}
}

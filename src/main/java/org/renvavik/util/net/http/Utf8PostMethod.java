/*
 * Extends PostMethod so the request charset is always reported as UTF-8, whatever encoding the
 * caller passes.
 */
package org.renvavik.util.net.http;

import org.apache.commons.httpclient.methods.PostMethod;

public class Utf8PostMethod extends PostMethod {

	public Utf8PostMethod(String url) {
		super(url);
	}

	public String getRequestCharSet() {
		return "UTF-8";
	}
}

/*
 * Supplies two RPC methods bound by annotation names: get answers a list holding hello and the
 * caller's name, next adds one to an int.
 */
package org.renvavik.view.page;

import java.util.ArrayList;
import java.util.Arrays;

import org.renvavik.ajax.rpc.annotation.AjaxRpc;
import org.renvavik.ajax.rpc.view.AbstractAjaxPage;

/**
 * a caller's page answering a serialized java object, and a number (AjaxRpcServletTest)
 */
@AjaxRpc.AjaxPage(name = "serialized")
public class SerializedPage extends AbstractAjaxPage {

	/**
	 * Returns a new ArrayList, which is Serializable; name x gives [hello, x].
	 */
	@AjaxRpc.AjaxMethod(name = "get", java = true)
	public ArrayList<String> get(@AjaxRpc.AjaxParam(name = "name") String name) {
		return new ArrayList<String>(Arrays.asList("hello", name));
	}

	/**
	 * Reads the request parameter n as an int; n = 4 answers 5.
	 */
	@AjaxRpc.AjaxMethod(name = "next")
	public int next(@AjaxRpc.AjaxParam(name = "n") int n) {
		return n + 1;
	}
}

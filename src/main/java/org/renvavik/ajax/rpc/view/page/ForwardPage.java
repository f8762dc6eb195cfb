/*
 * Ajax page named "forward" whose methods test1 and test2 return the forward names "success" and
 * "failure", which their AjaxForwards annotations map to HTML paths. Its html method is marked
 * html = true and returns a literal HTML string.
 */
package org.renvavik.ajax.rpc.view.page;

import org.renvavik.ajax.rpc.annotation.AjaxRpc;
import org.renvavik.ajax.rpc.view.AbstractAjaxPage;

@AjaxRpc.AjaxPage(name = "forward")
public class ForwardPage extends AbstractAjaxPage {
	@AjaxRpc.AjaxMethod(name = "test1") 
	@AjaxRpc.AjaxForwards( {
			@AjaxRpc.AjaxForward(name = "success", path = "/test/success.html"),
			@AjaxRpc.AjaxForward(name = "failure", path = "/test/failure.html"),
	})
	public String test1() {
		return "success";
	}
	
	@AjaxRpc.AjaxMethod(name = "test2") 
	@AjaxRpc.AjaxForwards( {
			@AjaxRpc.AjaxForward(name = "success", path = "/test/success.html"),
			@AjaxRpc.AjaxForward(name = "failure", path = "/test/failure.html"),
	})
	public String test2() {
		return "failure";
	}
	
	@AjaxRpc.AjaxMethod(name = "html", html = true)
	public String html() {
		 return "<html><body><font color='red'>Hello World</font></body></html>";
	}
}

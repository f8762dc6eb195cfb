/*
 * Answers the hello RPC by appending the name parameter to a fixed greeting; a null name comes
 * back as the text null.
 */
package org.renvavik.view.page;

import org.renvavik.ajax.rpc.annotation.AjaxRpc;
import org.renvavik.ajax.rpc.view.AbstractAjaxPage;

// just to test
@AjaxRpc.AjaxPage(name = "hello")
public class HelloPage extends AbstractAjaxPage {

    @AjaxRpc.AjaxMethod(name = "hello")
    public String hello(@AjaxRpc.AjaxParam(name = "name") String name) {
        return "hello !! " + name;
    }
}

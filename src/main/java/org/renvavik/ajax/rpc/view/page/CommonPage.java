/*
 * Ajax page registered under the name "common", adding nothing to its base class.
 */
package org.renvavik.ajax.rpc.view.page;

import org.renvavik.ajax.rpc.annotation.AjaxRpc;
import org.renvavik.ajax.rpc.view.AbstractAjaxPage;

@AjaxRpc.AjaxPage(name = "common")
public class CommonPage extends AbstractAjaxPage {
}

/*
 * Gives clients access to localized messages over Ajax RPC, with each call passing the current
 * request to AjaxRpcUtil. get looks up one key, load returns the full message set as Properties,
 * reload returns the set that reloadI18n produces, and setLocale changes the locale that
 * AjaxRpcUtil applies. None of the four calls is logged.
 */
package org.renvavik.view.page;

import java.util.Properties;

import org.renvavik.ajax.rpc.AjaxRpcUtil;
import org.renvavik.ajax.rpc.annotation.AjaxRpc;
import org.renvavik.ajax.rpc.view.AbstractAjaxPage;

@AjaxRpc.AjaxPage(name = "i18n")
public class I18nPage extends AbstractAjaxPage {

    @AjaxRpc.AjaxMethod(name = "get", log = false)
    public String get(@AjaxRpc.AjaxParam(name = "key") String key) {
        return AjaxRpcUtil.getMsg(request, key);
    }

    @AjaxRpc.AjaxMethod(name = "load", log = false)
    public Properties load() {
        // loadLocale
        return AjaxRpcUtil.getMsgs(request);
    }

    @AjaxRpc.AjaxMethod(name = "reload", log = false)
    public Properties reload(@AjaxRpc.AjaxParam(name = "key") String key) {
        return AjaxRpcUtil.reloadI18n(request);
    }
    
    @AjaxRpc.AjaxMethod(name = "setLocale", log = false)
    public void setLocale(@AjaxRpc.AjaxParam(name = "locale") String locale) {
        AjaxRpcUtil.setLocale(request, locale);
    }
}

/*
 * Receives configuration commands over Ajax RPC and hands them to the shared ConfigGetter. save
 * persists one configuration class chosen by its name. reload asks for all configuration to be
 * read again.
 */
package org.renvavik.view.page;

import org.renvavik.ajax.rpc.annotation.AjaxRpc;
import org.renvavik.ajax.rpc.view.AbstractAjaxPage;
import org.renvavik.jmx.mbean.configurable.ConfigGetter;

// 可配置文件的修改保存
@AjaxRpc.AjaxPage(name = "config")
public class ConfigPage extends AbstractAjaxPage {
    
    @SuppressWarnings("unchecked")
    @AjaxRpc.AjaxMethod(name = "save")
    public void save(@AjaxRpc.AjaxParam(name = "className") String className) throws Exception {
        // 获得config类
        Class clazz = Class.forName(className);
        
        ConfigGetter.getInstance().save(clazz);
    }

    @AjaxRpc.AjaxMethod(name = "reload")
    public void reload() throws Exception {
        // notify reload
        
        ConfigGetter.getInstance().reload();
    }
}

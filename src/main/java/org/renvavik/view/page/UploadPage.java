/*
 * Receives an uploaded file and answers with an HTML script fragment rather than data. The script
 * looks up the function named by callback on the top window, or on the parent when top has none,
 * and calls it with a success or failure message.
 */
package org.renvavik.view.page;

import org.apache.commons.lang.StringEscapeUtils;
import org.renvavik.ajax.rpc.annotation.AjaxRpc;
import org.renvavik.ajax.rpc.view.AbstractAjaxPage;

@AjaxRpc.AjaxPage(name = "upload")
public class UploadPage extends AbstractAjaxPage {
    
    @AjaxRpc.AjaxMethod(name = "upload", html = true)
    public String upload(@AjaxRpc.AjaxParam(name = "callback")String callback) {
        
        String msg = "";
        try {
            String projectName = form.getParameter("file");
            byte[] data = form.getByteData2("file");
            
            logger.info("[uploadPage] callback = " + callback);
            logger.info("[uploadPage] projectName = " + projectName);
            // Any exception while reading the form or its data, including a null data array here,
            // is caught and turned into the failure message.
            logger.info("[uploadPage] data.length = " + data.length);
            
            msg = getFormSuccessMsg();
            
        } catch (Exception e) {
            logger.error(e);
            msg = getFormFailureMsg();
        }
        
        // the callback name goes straight into the script, so keep only name characters
        if (callback != null) {
            // Letters, digits, underscore, dollar and dot are kept, so a.b$c stays as it is while
            // foo();bar becomes foobar.
            callback = callback.replaceAll("[^\\w$.]", "");
        }
        
        StringBuffer sb = new StringBuffer();
        sb.append("<script>\r\n");
        // escapeJavaScript escapes quotes and line breaks, so the message stays inside the
        // single-quoted literal.
        sb.append("var msg = '" + StringEscapeUtils.escapeJavaScript(msg) + "'" + "\r\n");
        sb.append("var callback = (top." + callback + " || parent." + callback + ");\r\n");
        sb.append("callback(msg);\r\n");
        sb.append("</script>");
        
        return sb.toString();
    }
}

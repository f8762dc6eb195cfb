/*
 * Answers progress polls for an upload by reading the percentage from the UploadListener that
 * UploadUtil finds for the current request.
 */
package org.renvavik.view.page;

import org.renvavik.ajax.rpc.annotation.AjaxRpc;
import org.renvavik.ajax.rpc.view.AbstractAjaxPage;
import org.renvavik.util.upload.UploadListener;
import org.renvavik.util.upload.UploadUtil;

// monitor过程管理
@AjaxRpc.AjaxPage(name = "monitor")
public class MonitorPage extends AbstractAjaxPage {
    @AjaxRpc.AjaxMethod(name = "upload", log = false)
    public Integer upload() {        
        UploadListener listener = UploadUtil.getUploadListener(request);
        if (listener != null) {
            int percent = listener.getPercent();
            logger.debug("[upload.process] " + percent + "%");
            return percent;
        } else {
            logger.debug("[upload.process] no listener...");
            // -1 tells the poller that no listener exists for this request, which keeps the case
            // apart from a real percentage such as 0.
            return -1;
        }
    }
}

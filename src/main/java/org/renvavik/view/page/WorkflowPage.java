/*
 * Returns workflow XML for a web path. It serves the file under the web root if that file exists
 * and its canonical path stays inside the root, and otherwise a bundled NotFound workflow from the
 * classpath. When locate is true, the XML is parsed into a Workflow, passed through
 * WorkflowUtil.locate and serialized again before it is returned.
 */
package org.renvavik.view.page;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.io.IOUtils;
import org.renvavik.ajax.rpc.annotation.AjaxRpc;
import org.renvavik.ajax.rpc.view.AbstractAjaxPage;
import org.renvavik.workflow.WorkflowUtil;
import org.renvavik.workflow.model.bean.Workflow;

@AjaxRpc.AjaxPage(name = "workflow")
public class WorkflowPage extends AbstractAjaxPage {

    private String subName = ".workflow.xml";

    @AjaxRpc.AjaxMethod(name = "get", html = true)
    public String get(@AjaxRpc.AjaxParam(name = "path") String path, @AjaxRpc.AjaxParam(name = "locate") Boolean locate) throws Exception {

        logger.info("path = " + path);

        File f = new File(request.getRealPath(path));
        String xml = null;
        // Both checks are needed: exists rejects missing files and isInWebRoot rejects paths that
        // resolve outside the deployed root. Either failure serves the NotFound workflow.
        if (f.exists() && isInWebRoot(f)) {
            try (InputStream is = new FileInputStream(f)) {
                // Workflow files under the web root are read as UTF-8.
                xml = IOUtils.toString(is, "utf-8");
            }
        } else {
            path = "/org/renvavik/view/page/NotFound.workflow.xml";
            try (InputStream is = this.getClass().getResourceAsStream(path)) {
                xml = IOUtils.toString(is);
            }
        }

        // set locate
        if (locate != null && locate) {
            // Locating needs a parsed model, so the text makes a full round trip through Workflow;
            // a null or false locate returns the text unchanged.
            Workflow wf = WorkflowUtil.fromXml(xml);
            WorkflowUtil.locate(wf);
            xml = WorkflowUtil.toXml(wf);
        }

        return xml;
    }

    private boolean isInWebRoot(File f) throws IOException {
        String root = request.getRealPath("/");
        if (root == null) {
            return false;
        }
        String base = new File(root).getCanonicalPath();
        String target = f.getCanonicalPath();
        // The separator suffix stops a sibling directory whose name starts with the root's name
        // from passing the check.
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        return target.equals(base) || target.startsWith(prefix);
    }
}

/*
 * Writes text straight to the HTTP response instead of returning a value. schema prints the
 * exported definition of one table from the default data source. view prints the contents of a
 * file, looked up first under the web root and then on the classpath under this page's package.
 * Both location checks normalize the path before deciding, and a file found in neither place gives
 * an empty response body.
 */
package org.renvavik.view.page;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.io.IOUtils;
import org.renvavik.ajax.rpc.annotation.AjaxRpc;
import org.renvavik.ajax.rpc.view.AbstractAjaxPage;
import org.renvavik.util.db.DbUtil;

// get sourceCode
@AjaxRpc.AjaxPage(name = "sourceCode")
public class SourceCodePage extends AbstractAjaxPage {

    @AjaxRpc.AjaxMethod(name = "schema")
    public void schema(@AjaxRpc.AjaxParam(name = "table") String table) throws Exception {
        // 导出schema
        List<String> tables = new ArrayList<String>();
        tables.add(table);
        // DbUtil takes a list of table names, so the single requested table is wrapped in a
        // one-element list.
        String schema = DbUtil.getInstance().exportTableSchema(DbUtil.defaultDataSourceName, tables);

        // 返回获得的html
        response.getWriter().print(schema);
    }

    @AjaxRpc.AjaxMethod(name = "view")
    public void view(@AjaxRpc.AjaxParam(name = "path") String path) throws Exception {

        // getRealPath maps the request path onto the deployed web directory; it can return null,
        // which isInWebRoot treats as outside the root.
        String p = request.getRealPath(path);

        InputStream is = null;
        try {
            // Only a file whose canonical path lies inside the web root is opened. A missing file
            // makes FileInputStream throw, and the catch turns that into the classpath fallback as
            // well.
            if (isInWebRoot(p)) {
                is = new FileInputStream(p);
            }
        } catch (Exception e) {
            // not in the web root, fall back to the classpath
        }

        if (is != null) {
            logger.info("[find in web] " + path);
        } else if (isInPackage(path)) {
            // the classpath only below this page's package, e.g. /org/renvavik/view/page/NotFound.workflow.xml
            path = FilenameUtils.normalize(path, true);
            is = getClass().getResourceAsStream(path);
            // Class.getResourceAsStream resolves a name with a leading slash from the classpath
            // root. The retry drops the slash, so the name is resolved relative to this class's
            // package instead.
            if (is == null) {
                is = getClass().getResourceAsStream(path.substring(1));
            }

            if (is != null) {
                logger.info("[find in classPath] " + path);
            }
        }

        String txt = "";

        // When nothing is found, txt stays empty and the client gets an empty body rather than an
        // error.
        if (is == null) {
            logger.info("[no find] " + path);
        } else {
            try {
                txt = IOUtils.toString(is);
            } finally {
                // The stream is closed even when reading fails.
                is.close();
            }
        }

        // 返回获得的html
        response.getWriter().print(txt);
    }

    private boolean isInWebRoot(String realPath) throws IOException {
        String root = request.getRealPath("/");
        if (realPath == null || root == null) {
            return false;
        }
        // Canonical paths resolve .. segments and links before the comparison. Appending the
        // separator stops a sibling such as /app2 from matching a root of /app.
        String base = new File(root).getCanonicalPath();
        String target = new File(realPath).getCanonicalPath();
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        return target.equals(base) || target.startsWith(prefix);
    }

    private boolean isInPackage(String path) {
        String name = FilenameUtils.normalize(path, true);
        // For this class the prefix is /org/renvavik/view/page/. normalize returns null for a path
        // whose .. segments climb above its root, so such a path is rejected.
        return name != null && name.startsWith("/" + getClass().getPackage().getName().replace('.', '/') + "/");
    }
    
}

/*
 * Lists plugin jar files as a CRUD grid. query and queryTotalCount both ask PluginServlet for the
 * current jars, and query slices one page out of that collection. bean2GridData turns each File
 * into a row with the name, the absolute path and a readable size. getBoType tells the base CRUD
 * page that the rows are File objects.
 */
package org.renvavik.view.page;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipInputStream;

import org.renvavik.ajax.rpc.annotation.AjaxRpc;
import org.renvavik.ajax.rpc.view.AbstractCrudPage;
import org.renvavik.ajax.rpc.view.vo.grid.GridData;
import org.renvavik.plugins.PluginServlet;
import org.renvavik.util.upload.UploadForm;

@AjaxRpc.AjaxPage(name = "plugin")
public class PluginPage extends AbstractCrudPage {

    @Override
    public Class getBoType() {
        return File.class;
    }

    /**
     * Binary unit sizes in bytes, each 1024 times the one before; long fields hold the terabyte
     * value, 2^40, which is beyond the int range.
     */
    private long kb = 1024;
    private long mb = kb * 1024;
    private long gb = mb * 1024;
    private long tb = gb * 1024;

    /**
     * Picks the largest unit not above the length and divides in float. 1536 bytes gives 1.5 kb
     * and 3145728 bytes gives 3.0 mb. Anything under 1024 bytes is still shown in kb, so 512 bytes
     * shows as 0.5 kb.
     */
    private String getFileSize(Long length) {
        String size = "";

        if (length >= tb) {
            size = (float) length / tb + " tb";
        } else if (length >= gb) {
            size = (float) length / gb + " gb";
        } else if (length >= mb) {
            size = (float) length / mb + " mb";
        } else {
            size = (float) length / kb + " kb";
        }
        return size;
    }

    @Override
    public GridData bean2GridData(Object bean) {
        File f = (File) bean;
        GridData d = new GridData();
        d.set("name", f.getName());
        d.set("path", f.getAbsolutePath());
        d.set("size", getFileSize(f.length()));
        return d;
    }

    @Override
    public List query(Integer page, Integer pageSize, String orderBy, Boolean isAscending, Map params) throws Exception {
        Collection<File> files = PluginServlet.getInstance().findJars();       
        List list = new ArrayList(files);
        // Without a page size the whole jar list is returned unpaged.
        if (pageSize == null) {
            return list;
        }
        // Page numbers start at zero. With 7 jars, page 1 and pageSize 5 give from 5 and the
        // sublist 5 to 7, which is two files. A page past the end clamps from to the size and
        // yields an empty list.
        int from = Math.min(page * pageSize, list.size());
        return list.subList(from, Math.min(from + pageSize, list.size()));
    }
    
    @Override
    public Integer queryTotalCount(Map params) throws Exception {
        // Counts the jars again on each call, so the total can differ from the list a query saw if
        // the jars change between the two calls.
        Collection<File> files = PluginServlet.getInstance().findJars();       
        return files.size();
    }

    public void aa() throws Exception {
        ZipInputStream zis = new ZipInputStream(null);
        zis.getNextEntry(); 
        
    }

    @Override
    public Long save(Object bean, UploadForm form) throws Exception {
        return null;
    }

    @Override
    public Long update(Object bean, UploadForm form) throws Exception {
        return null;
    }

    @Override
    public Object view(Long id) throws Exception {
        return null;
    }

    @Override
    public void delete(Long id) throws Exception {
    }

}

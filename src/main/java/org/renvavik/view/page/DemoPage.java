/*
 * Serves fixed sample data for client widgets over Ajax RPC: a form-submit reply, radio and
 * checkbox options, combo entries, a lazily expanded tree and a sortable grid. Each method builds
 * its result fresh on every call, and the methods share no state. Only the grid reads the base
 * page's ordering settings, and the tree and radio methods branch on their request parameter.
 */
package org.renvavik.view.page;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.renvavik.ajax.rpc.annotation.AjaxRpc;
import org.renvavik.ajax.rpc.view.AbstractAjaxPage;
import org.renvavik.ajax.rpc.view.vo.combo.CheckboxData;
import org.renvavik.ajax.rpc.view.vo.combo.ComboData;
import org.renvavik.ajax.rpc.view.vo.combo.ComboDataSet;
import org.renvavik.ajax.rpc.view.vo.form.FormSubmitResult;
import org.renvavik.ajax.rpc.view.vo.grid.GridData;
import org.renvavik.ajax.rpc.view.vo.grid.GridDataComparator;
import org.renvavik.ajax.rpc.view.vo.grid.GridDataSet;
import org.renvavik.ajax.rpc.view.vo.tree.TreeData;
import org.renvavik.util.date.DateUtil;

@AjaxRpc.AjaxPage(name = "demo")
public class DemoPage extends AbstractAjaxPage {
    
    @AjaxRpc.AjaxMethod(name = "formSubmit", metaData = false)
    public FormSubmitResult formSubmit(@AjaxRpc.AjaxParam(name = "type") String type) {
        // Reports success whatever type is; the message text comes from the page's message lookup
        // under the form.submit.success key.
        FormSubmitResult result = new FormSubmitResult(true);
        result.addMsg(getMsg("form.submit.success"));
        return result;
    }
    
    @AjaxRpc.AjaxMethod(name = "getRadioData", log = true, metaData = false)
    public List<CheckboxData> getRadioData(@AjaxRpc.AjaxParam(name = "type") String type) {
        logger.info("type = " + type);
        List<CheckboxData> list = new ArrayList<CheckboxData>();
        // The match ignores case, so IQ or Iq also select the three range options. Null or any
        // other value falls through to the two gender options, whose values are strings rather
        // than numbers.
        if (type != null && type.toLowerCase().equals("iq")) {
            list.add(new CheckboxData("100以下", 90));
            list.add(new CheckboxData("100~120", 100));
            list.add(new CheckboxData("120以上", 120));
        } else {
            list.add(new CheckboxData("boy", "b"));
            list.add(new CheckboxData("girl", "g"));
        }
        return list;
    }

    @AjaxRpc.AjaxMethod(name = "getCheckData", metaData = false)
    public List<CheckboxData> getCheckData() {
        // Option values are the integers 1 to 5 in display order.
        List<CheckboxData> list = new ArrayList<CheckboxData>();
        list.add(new CheckboxData("java", 1));
        list.add(new CheckboxData("c#", 2));
        list.add(new CheckboxData("vb", 3));
        list.add(new CheckboxData("php", 4));
        list.add(new CheckboxData("perl", 5));
        return list;
    }

    @AjaxRpc.AjaxMethod(name = "getComboData", metaData = false)
    public ComboDataSet getComboData() {
        // Each entry pairs a display label with a string key, from 1 to 4.
        ComboDataSet set = new ComboDataSet();
        set.add(new ComboData("airy", "1"));
        set.add(new ComboData("bear", "2"));
        set.add(new ComboData("catty", "3"));
        set.add(new ComboData("david", "4"));
        return set;
    }

    @AjaxRpc.AjaxMethod(name = "getTreeData", excludeNames = {"children" })
    // if return one level treeData,you must set children's name to ignore
    public List<TreeData> getTreeData(@AjaxRpc.AjaxParam(name = "node") String id) {
        logger.info("id = " + id);
        List<TreeData> list = new ArrayList<TreeData>();
        // The root request returns three top-level nodes, none of them marked as a leaf, so the
        // client asks for their children next.
        if (id.equals("root")) {
            TreeData n1 = new TreeData("1", "1", false);
            TreeData n2 = new TreeData("2", "2", false);
            TreeData n3 = new TreeData("3", "3", false);
            list.add(n1);
            list.add(n2);
            list.add(n3);
        } else {
            // Each underscore-separated part of the id is one level. Id 1 gives level 2 and a
            // non-leaf child 1_0. Id 1_0 gives level 3, so its only child 1_0_0 is a leaf and
            // expansion stops there.
            int level = id.split("_").length + 1; // level of the children
            boolean leaf = level >= 3;
            TreeData treeNode = new TreeData(id + "_0", id + "_0", leaf);
            list.add(treeNode);
        }
        return list;
    }

    @AjaxRpc.AjaxMethod(name = "getGridData", metaData = false, fetchLevel = 5)
    @AjaxRpc.AjaxTransaction
    public GridDataSet getGridData() {
        // Each row is a GridData keyed by column name; birth is stored as the formatted text from
        // DateUtil rather than as a Date.
        GridData d1 = new GridData();
        d1.set("id", 1);
        d1.set("name", "mary.sample");
        d1.set("admin", true);
        // The deprecated Date constructor counts the year from 1900 and the month from zero.
        d1.set("birth", DateUtil.parseToString(new Date(80, 04, 25)));
        d1.set("money", 55000.25f);

        GridData d2 = new GridData();
        d2.set("id", 2);
        d2.set("name", "yoyo.blue");
        d2.set("admin", false);
        d2.set("birth", DateUtil.parseToString(new Date(81, 8, 25)));
        d2.set("money", 2.8f * 10000);

        GridData d3 = new GridData();
        d3.set("id", 3);
        d3.set("name", "jean.hello");
        d3.set("admin", false);
        d3.set("birth", DateUtil.parseToString(new Date(80, 10, 20)));
        d3.set("money", 3.3f * 10000);

        GridDataSet set = new GridDataSet();
        set.add(d1);
        set.add(d2);
        set.add(d3);
        
        List list = set.getData();
        
        // Rows are sorted ascending on the column named by getOrderBy() and reversed when
        // getIsAsc() is false, so one comparator serves both directions.
        Collections.sort(list, new GridDataComparator(getOrderBy()));        
        
        if(!getIsAsc()){
            Collections.reverse(list);
        }
        
        return set;
    }
}

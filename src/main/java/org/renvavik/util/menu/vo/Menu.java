/*
 * A menu tree node bound to the XML element "menu", with id, text, url and roles as attributes and
 * nested menus as children. It renders its children as JavaScript object-literal text, either as
 * tree data or as context-menu items whose handler calls the url.
 */
package org.renvavik.util.menu.vo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.renvavik.util.ToStringBuilder;
import org.renvavik.util.xml.xstream.annotation.XstreamAnnotation;

@XstreamAnnotation.XClass(name="menu")
public class Menu implements Serializable {
    
    public Menu() {
    }
    
    public Menu(String id, String text, String url) {
        this.id = id;
        this.text = text;
        this.url = url;
    }
    
    public String[] getRolesArray() {
        if (StringUtils.isEmpty(roles)) {
            return new String[0];
        }
        // No trimming is done, so "a, b" gives "a" and " b", and trailing empty entries are
        // dropped by split.
        return roles.split(",");
    }
    
    @XstreamAnnotation.XField(asAttribute=true)
    private String id;
    
    @XstreamAnnotation.XField(asAttribute=true)
    private String text;
    
    @XstreamAnnotation.XField(asAttribute=true)
    private String url;
    
    @XstreamAnnotation.XField(asAttribute=true)
    private String roles;
    
    /**
     * This stays null until addChildren or setChildren is called, which is why readers test it
     * with CollectionUtils.isEmpty.
     */
    @XstreamAnnotation.XCollection(type=Menu.class)
    private List<Menu> children;

    /**
     * @return Returns the id.
     */
    public String getId() {
        return id;
    }

    /**
     * @param id The id to set.
     */
    public void setId(String id) {
        this.id = id;
    }

    /**
     * @return Returns the text.
     */
    public String getText() {
        return text;
    }

    /**
     * @param text The text to set.
     */
    public void setText(String text) {
        this.text = text;
    }

    /**
     * @return Returns the url.
     */
    public String getUrl() {
        return url;
    }

    /**
     * @param url The url to set.
     */
    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * @return Returns the children.
     */
    public List<Menu> getChildren() {
        return children;
    }

    /**
     * @param children The children to set.
     */
    public void setChildren(List<Menu> children) {
        this.children = children;
    }
    
    public void addChildren(Menu m) {
        // An empty list is also replaced, so a list passed in through setChildren stops being the
        // one that is modified.
        if (CollectionUtils.isEmpty(children)) {
            children = new ArrayList<Menu>();
        }
        children.add(m);
    }
    
    /**
     * The parameter shadows the field, so the loop reads the argument and appends each item
     * through addChildren.
     */
    public void addChildrens(List<Menu> children) {
        if (!CollectionUtils.isEmpty(children)) {
            for (Menu m : children) {
                addChildren(m);
            }
        }
    }

    /**
     * @return Returns the roles.
     */
    public String getRoles() {
        return roles;
    }

    /**
     * @param roles The roles to set.
     */
    public void setRoles(String roles) {
        this.roles = roles;
    }
    
    @Override
    public String toString() {
        return ToStringBuilder.toString(this, new String[] {"id", "text", "roles"});
    }
    
    /**
     * The children as an array of {id, text, url, children}, nested down the tree; a leaf gives
     * "[]".
     */
    public String toJson() {
        String s = "[";
        if (!CollectionUtils.isEmpty(children)) {
            for (Menu m : children) {
                // Values are placed in single quotes without escaping, and null fields print as
                // 'null'. For example, a leaf child a/A with no url gives {id: 'a', text: 'A',
                // url: 'null', children: []}.
                s += "{id: '" + m.getId() + "', text: '" + m.getText() + "', url: '" + m.getUrl() + "', children: " + m.toJson() + "},";
            }
            // This removes the comma left after the last entry.
            s = s.substring(0, s.length() - 1);
        }
        s += "]";
        return s;
    }
    
    public String toContextMenuJson() {
        String s = "[";
        if (!CollectionUtils.isEmpty(children)) {

            for (Menu m : children) {
                String func = m.getUrl();
                // The url must be non-null. A bare name such as "refresh" becomes "refresh();",
                // and the handler then appends ";", giving "refresh();;". A url containing either
                // parenthesis is used as is.
                if (func.indexOf("(") == -1 && func.indexOf(")") == -1) {
                    func += "();";
                }
                s += "{\r\n" +
                "text: '" + m.getText() + "',\r\n" +
                "handler: function() {\r\n" +
                "\t" + func + ";\r\n" +
                "}\r\n" +
                "},";
            }
            // This removes the comma after the last item.
            s = s.substring(0, s.length() - 1);
        }
        s += "]";
        return s;
    }
}

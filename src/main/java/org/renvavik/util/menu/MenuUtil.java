/*
 * Builds a Menu tree from one or more XML streams through XstreamUtil, then pushes roles down so
 * children without roles inherit their parent's. With merge, the first stream's menu becomes the
 * root and later menus contribute only their children. Without merge, each parsed menu hangs under
 * a new node with id and text "root". applyI18n then replaces each node's text with the message
 * AjaxRpcUtil.getMsg finds for it, depth first.
 */
package org.renvavik.util.menu;

import java.io.InputStream;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.renvavik.ajax.rpc.AjaxRpcUtil;
import org.renvavik.util.menu.vo.Menu;
import org.renvavik.util.xml.XstreamUtil;

public class MenuUtil {

	protected static Log logger = LogFactory.getLog(MenuUtil.class);

	public static void applyI18n(HttpServletRequest request, Menu menu) {
		// The current text serves as the message key, so calling this twice looks up the already
		// translated text.
		String newText = AjaxRpcUtil.getMsg(request, menu.getText());
		menu.setText(newText);
		if (!CollectionUtils.isEmpty(menu.getChildren())) {
			for (Menu m : menu.getChildren()) {
				applyI18n(request, m);
			}
		}
	}

	public static Menu parse(InputStream is) throws Exception {
		return parse(new InputStream[] { is }, true);
	}

	public static Menu parse(InputStream[] iss) throws Exception {
		return parse(iss, true);
	}

	/**
	 * @param iss menu xml streams
	 * @param merge true to merge the children of every stream into the first menu,
	 *              false to add each menu under a new "root" menu
	 * @return the root menu
	 **/
	public static Menu parse(InputStream[] iss, boolean merge) throws Exception {
		Menu root = null;
		if (!merge) {
			root = new Menu("root", "root", null);
		}
		for (InputStream is : iss) {
			Menu m = (Menu) XstreamUtil.xml2bean(new Class[] { Menu.class }, is);
			if (root == null) {
				root = m;
			} else {
				if (merge) {
					// The later menu's own id, text, url and roles are dropped here, and only its
					// children are kept.
					root.addChildrens(m.getChildren());
				} else {
					root.addChildren(m);
				}
			}
		}

		// Roles are copied only after all streams are combined, so merged children also inherit
		// the first menu's roles.
		copyRoles(root);
		return root;
	}

	/**
	 * Inherited roles cascade: if the root has "admin" and both a child and a grandchild have
	 * none, both end up with "admin". A child with its own roles keeps them and passes those down
	 * instead.
	 */
	protected static void copyRoles(Menu parent) {
		if (!CollectionUtils.isEmpty(parent.getChildren())) {
			String roles = parent.getRoles();
			for (Menu child : parent.getChildren()) {
				if (!StringUtils.isEmpty(roles) && StringUtils.isEmpty(child.getRoles())) {
					child.setRoles(roles);
				}
				copyRoles(child);
			}
		}
	}

}

/*
 * Parses two menu XML streams with MenuUtil, checks how roles pass from parents to children,
 * applies i18n from the resources under the test servlet context, and renders the menu as tree and
 * context-menu JSON.
 */
package org.renvavik.util.menu;

import static org.testng.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import org.renvavik.testing.testng.AbstractWebTest;
import org.renvavik.util.menu.vo.Menu;
import org.testng.annotations.Test;

public class MenuUtilTest extends AbstractWebTest {

	protected String getServletContextPath() {
		// Points the mock servlet context at the resources where key m.a translates to "Apple".
		return "src/test/resources/menu";
	}

	private InputStream[] xmls() {
		return new InputStream[] { new ByteArrayInputStream("<menu id='r' roles='admin'><menu id='a' text='m.a' url='save'/></menu>".getBytes()),
				new ByteArrayInputStream("<menu id='r2'><menu id='b' text='b' url='go(1)' roles='u'/></menu>".getBytes()) };
	}

	private String roles(Menu m) {
		String s = m.getId() + ":" + m.getRoles();
		if (m.getChildren() != null)
			for (Menu c : m.getChildren())
				s += " " + roles(c);
		return s;
	}

	@Test
	public void parseAndI18n() throws Exception {
		Menu merged = MenuUtil.parse(xmls());
		// Merged parsing drops the wrapper root. Children without roles take their parent's roles
		// (a gets admin); b keeps its own u.
		assertEquals(roles(merged), "r:admin a:admin b:u");
		// With false, both source roots stay under a synthetic "root" with null roles.
		assertEquals(roles(MenuUtil.parse(xmls(), false)), "root:null r:admin a:admin r2:null b:u");
		MenuUtil.applyI18n(request, merged);
		// Text without a translation, such as "b", is kept as it is.
		assertEquals(merged.toJson(), "[{id: 'a', text: 'Apple', url: 'save', children: []},{id: 'b', text: 'b', url: 'go(1)', children: []}]");
		// A url without parentheses, such as save, is emitted as a call; go(1) is emitted as
		// written.
		assertEquals(merged.toContextMenuJson(), "[{\r\ntext: 'Apple',\r\nhandler: function() {\r\n\tsave();;\r\n}\r\n},"
				+ "{\r\ntext: 'b',\r\nhandler: function() {\r\n\tgo(1);\r\n}\r\n}]");
	}
}

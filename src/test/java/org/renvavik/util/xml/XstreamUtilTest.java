/*
 * Round-trips an annotated bean through XstreamUtil to XML and back, checking which fields are
 * written, how, and that a class without the annotation is refused.
 */
package org.renvavik.util.xml;

import static org.testng.Assert.assertEquals;
import static org.testng.Assert.assertThrows;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.renvavik.exception.NotXstreamBeanException;
import org.renvavik.util.xml.xstream.annotation.XstreamAnnotation.XClass;
import org.renvavik.util.xml.xstream.annotation.XstreamAnnotation.XCollection;
import org.renvavik.util.xml.xstream.annotation.XstreamAnnotation.XField;
import org.testng.annotations.Test;

public class XstreamUtilTest {

	@XClass(name = "doc")
	public static class Doc {
		@XField(asAttribute = true)
		String id;
		@XField
		Date day;
		/**
		 * Each child is written as its own doc element directly inside the parent, with no wrapper
		 * element.
		 */
		@XCollection(type = Doc.class)
		List<Doc> kids = new ArrayList<Doc>();
		/**
		 * Carries no annotation, so it is neither written nor read and comes back as null.
		 */
		String secret;
	}

	@Test
	public void bean2xmlAndBack() throws Exception {
		Doc doc = new Doc();
		doc.id = "1";
		doc.day = new Date(120, 0, 5);
		doc.secret = "s";
		doc.kids.add(new Doc());
		String xml = XstreamUtil.bean2xml(doc);
		// Whitespace before tags is removed; id is written as an attribute and day as yyyy/MM/dd
		// HH:mm:ss.
		assertEquals(xml.replaceAll("\\s+<", "<"), "<?xml version=\"1.0\" encoding=\"UTF-8\"?><doc id=\"1\"><day>2020/01/05 00:00:00</day><doc/></doc>");
		Doc back = (Doc) XstreamUtil.xml2bean(new Class[] { Doc.class }, xml);
		assertEquals(new Object[] { back.id, back.day, back.secret, back.kids.size() }, new Object[] { "1", doc.day, null, 1 });
		// A plain Object has no XClass annotation and is refused with NotXstreamBeanException.
		assertThrows(NotXstreamBeanException.class, () -> XstreamUtil.bean2xml(new Object()));
	}
}

package org.renvavik.util.rss;

import java.util.HashMap;
import java.util.Map;

import org.renvavik.util.rss.v20.Rss;
import org.renvavik.util.rss.v20.RssChannel;
import org.renvavik.util.rss.v20.RssItem;
import org.renvavik.util.xml.XstreamUtil;

import com.thoughtworks.xstream.XStream;

public class RssUtil {

	/**
	 * 将Rss转为RSS 2.0 xml
	 * @param rss
	 * @return
	 * @throws Exception
	 */
	public static String toXml(Rss rss) throws Exception {
		return createXStream().toXML(rss);
	}

	/**
	 * 由RSS 2.0 xml读出Rss
	 * @param xml
	 * @return
	 * @throws Exception
	 */
	public static Rss fromXml(String xml) throws Exception {
		return (Rss) createXStream().fromXML(xml);
	}
	/**
	 * XStream with the element names and implicit lists below; version is the attribute of rss.
	 */
	private static XStream createXStream(){
		XStream xstream = XstreamUtil.createXStream();
		for (Map.Entry<Class, String> e : createBeanNameMap().entrySet()) {
			xstream.alias(e.getValue(), e.getKey());
			xstream.allowTypes(new Class[] { e.getKey() });
		}
		for (Map.Entry<Class, String> e : createImplicitMap().entrySet())
			xstream.addImplicitCollection(e.getKey(), e.getValue());
		xstream.useAttributeFor(Rss.class, "version");
		xstream.ignoreUnknownElements();
		return xstream;
	}
	/**
	 * Class-to-element names for rss, channel and item.
	 */
	private static Map<Class, String> createBeanNameMap(){
		Map<Class, String> beanNameMap = new HashMap<Class, String>();
		beanNameMap.put(Rss.class, "rss");
		beanNameMap.put(RssChannel.class, "channel");
		beanNameMap.put(RssItem.class, "item");
		return beanNameMap;
	}
	/**
	 * Lists that are written as repeated elements with no wrapper element.
	 */
	private static Map<Class, String> createImplicitMap(){
		Map<Class, String> implicitMap = new HashMap<Class, String>();
		implicitMap.put(Rss.class, "channels");
		implicitMap.put(RssChannel.class, "items");
		return implicitMap;
	}
}

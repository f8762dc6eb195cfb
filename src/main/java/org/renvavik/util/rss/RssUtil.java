package org.renvavik.util.rss;

import java.util.HashMap;
import java.util.Map;

import org.renvavik.util.rss.v20.Rss;
import org.renvavik.util.rss.v20.RssChannel;
import org.renvavik.util.rss.v20.RssItem;

public class RssUtil {

	/**
	 * 未实现，始终返回null
	 * @param rss
	 * @return
	 * @throws Exception
	 */
	public static String toXml(Rss rss) throws Exception {
		return null;
	}

	/**
	 * 未实现，始终返回null
	 * @param xml
	 * @return
	 * @throws Exception
	 */
	public static Rss fromXml(String xml) throws Exception {
		return null;
	}
	/**
	 * Class-to-element names for rss, channel and item, used by no method shown here.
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

/*
 * Round-trips an RSS 2.0 bean tree through RssUtil.toXml and fromXml, and checks that reading a
 * feed with extra elements still fills the known properties.
 */
package org.renvavik.util.rss;

import static org.testng.Assert.assertEquals;

import java.util.Arrays;

import org.renvavik.util.rss.v20.Rss;
import org.renvavik.util.rss.v20.RssChannel;
import org.renvavik.util.rss.v20.RssItem;
import org.testng.annotations.Test;

public class RssUtilTest {

	@Test
	public void toXmlAndBack() throws Exception {
		RssChannel channel = new RssChannel();
		channel.setTitle("News");
		RssItem a = new RssItem(), b = new RssItem();
		a.setTitle("a");
		b.setLink("http://x/b");
		channel.setItems(Arrays.asList(a, b));
		Rss rss = new Rss();
		rss.addChannel(channel);
		String xml = RssUtil.toXml(rss);
		// Whitespace is stripped before comparing, so indentation does not matter; unset
		// properties such as item a's link produce no element at all.
		assertEquals(xml.replaceAll("\\s", ""), "<rssversion=\"2.0\"><channel><title>News</title>"
				+ "<item><title>a</title></item><item><link>http://x/b</link></item></channel></rss>");
		// Reading back keeps item order: the second item still carries the link.
		RssChannel back = RssUtil.fromXml(xml).getChannels().get(0);
		assertEquals(back.getTitle() + back.getItems().get(1).getLink(), "Newshttp://x/b");
	}

	@Test
	public void fromXmlSkipsElementsTheBeansLack() throws Exception {
		// language, pubDate and guid appear in the feed; the test expects them not to stop parsing
		// and the titles to come through.
		RssChannel channel = RssUtil.fromXml("<rss version=\"2.0\"><channel><title>News</title><language>en</language>"
				+ "<item><title>a</title><pubDate>Tue, 02 Jan 2024 03:04:05 GMT</pubDate><guid>1</guid></item></channel></rss>").getChannels().get(0);
		assertEquals(channel.getTitle() + channel.getItems().get(0).getTitle(), "Newsa");
	}
}

/*
 * Bean for an RSS 2.0 document root, holding a version that defaults to 2.0 and a lazily created
 * channel list. RssUtil's XStream writes the version as the rss attribute and the channels as
 * implicit children.
 */
package org.renvavik.util.rss.v20;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Rss implements Serializable{
	private double version = 2.0;

	/**
	 * Stays null until addChannel or setChannels runs, so getChannels can return null.
	 */
	private List<RssChannel> channels;

	public double getVersion() {
		return version;
	}
	public void setVersion(double version) {
		this.version = version;
	}
	public void addChannel(RssChannel channel){
		if(channels == null)
			channels = new ArrayList<RssChannel>();
		channels.add(channel);
	}
	public List<RssChannel> getChannels() {
		return channels;
	}
	public void setChannels(List<RssChannel> channels) {
		this.channels = channels;
	}
}

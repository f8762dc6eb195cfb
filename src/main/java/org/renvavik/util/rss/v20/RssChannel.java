/*
 * An RSS 2.0 channel as a plain bean: title, link, description and its list of items.
 */
package org.renvavik.util.rss.v20;

import java.io.Serializable;
import java.util.List;

public class RssChannel implements Serializable {
	private String title;
	private String link;
	private String description;
	/**
	 * The item list is kept as given and stays null until setItems is called.
	 */
	private List<RssItem> items;

	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getLink() {
		return link;
	}
	public void setLink(String link) {
		this.link = link;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public List<RssItem> getItems() {
		return items;
	}
	public void setItems(List<RssItem> items) {
		this.items = items;
	}
}

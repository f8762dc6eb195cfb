/*
 * One RSS item with title, link and description, all plain strings that stay null until set.
 */
package org.renvavik.util.rss.v20;

import java.io.Serializable;

public class RssItem implements Serializable {
	private String title;
	private String link;
	private String description;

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
}

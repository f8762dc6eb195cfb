package org.renvavik.util.search.lucene;

import org.apache.lucene.document.Document;

/**
 * One hit of SearchUtil.search: the matched document and its file path.
 */
public class SearchResult {

	/**
	 * doc and path are both null until the setters fill them.
	 */
	private Document doc;

	private String path;

	public Document getDoc() {
		return doc;
	}

	public void setDoc(Document doc) {
		this.doc = doc;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}
}

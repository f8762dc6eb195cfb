/*
 * Builds a Lucene index over the .txt files of a folder under target, then checks that search
 * returns only the matching file, by absolute path, and leaves no file of the index open.
 */
package org.renvavik.util.search.lucene;

import static org.testng.Assert.assertEquals;

import java.io.File;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.renvavik.TestWebApp;
import org.renvavik.testing.testng.AbstractNgTest;
import org.testng.annotations.Test;

public class SearchUtilTest extends AbstractNgTest {

	@Test
	public void indexFolderThenSearchWord() throws Exception {
		File dir = new File("target/search");
		File a = new File(dir, "data/a.txt");
		FileUtils.writeStringToFile(a, "apple banana", "utf-8");
		FileUtils.writeStringToFile(new File(dir, "data/b.txt"), "cherry", "utf-8");
		String index = new File(dir, "index").getPath();
		// a.getParent() is the data folder, so both a.txt and b.txt are indexed; only a.txt
		// contains banana.
		SearchUtil.index(index, a.getParent(), new String[] { "txt" });
		List<SearchResult> hits = SearchUtil.search(index, "banana");
		assertEquals(hits.size(), 1);
		// Hits report the file's absolute path, not the relative one used when writing it.
		assertEquals(hits.get(0).getPath(), a.getAbsolutePath());
	}

	@Test
	public void searchClosesIndex() throws Exception {
		File dir = new File("target/search-close");
		FileUtils.writeStringToFile(new File(dir, "data/a.txt"), "apple", "utf-8");
		File index = new File(dir, "index");
		SearchUtil.index(index.getPath(), new File(dir, "data").getPath(), new String[] { "txt" });
		assertEquals(SearchUtil.search(index.getPath(), "apple").size(), 1);
		// The test expects zero open handles under the index folder once search has returned.
		assertEquals(TestWebApp.openFiles(index.getCanonicalPath()), 0);
	}
}

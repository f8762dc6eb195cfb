/*
 * Builds a Lucene index from the files under a directory whose names end in the given extensions,
 * and runs queries against it that return matching file paths. index lists files recursively
 * through getFiles and, for each file, stores its absolute path as one exact term and feeds its
 * contents through a Reader. It then optimizes and closes the writer. search parses a query
 * against one field with the same StandardAnalyzer and wraps each hit in a SearchResult that holds
 * the document and its stored path. The two TestNG methods share the static indexDir, and
 * testSearch runs only after testIndex has built the index.
 */
package org.renvavik.util.search.lucene;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.analysis.standard.StandardAnalyzer;
import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;
import org.apache.lucene.index.IndexWriter;
import org.apache.lucene.queryParser.QueryParser;
import org.apache.lucene.search.Hits;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.search.Query;
import org.apache.lucene.search.Searcher;
import org.testng.annotations.Test;

public class SearchUtil {
    private static Log logger = LogFactory.getLog(SearchUtil.class);

    /**
     * Default index location, a relative directory resolved against the working directory;
     * setIndexDir changes it for every caller, since it is static.
     */
    private static String indexDir = "_index";

    @Test
    public static void testIndex() throws Exception {
        // FileUtils.listFiles matches the extension after a dot, so this selects files whose names
        // end in ".hbm.xml".
        index(indexDir, "D:/dev.user/tast200702/source/src/tast", new String[] { "hbm.xml" });
    }

    /**
     * dependsOnMethods keeps this from running unless testIndex succeeded, so the index directory
     * already exists when it is searched.
     */
    @Test(dependsOnMethods = { "testIndex" })
    public static void testSearch() throws Exception {
        logger.info("search 'uid' = " + search(indexDir, "uid"));
        logger.info("search 'level' = " + search(indexDir, "level"));
    }

    public static void index(String indexDir, String dataDir, String[] fileType) throws Exception {
        // Start time for the elapsed-seconds figure logged after the writer is closed.
        long startTime = new Date().getTime();
        // 0. get each files
        Collection<File> files = getFiles(new File(dataDir), fileType);

        // 1. get luncene analyzer (標準分析器)
        Analyzer luceneAnalyzer = new StandardAnalyzer();

        // 2.get IndexWriter (第三個參數代表一律建新的indexDir)
        IndexWriter indexWriter = new IndexWriter(indexDir, luceneAnalyzer, true);

        // 3.file->reader/field->document->KeyField
        Field.Store store = Field.Store.YES;
        // UN_TOKENIZED keeps the whole path as a single term, and Store.YES is what lets search
        // read it back intact with doc.get.
        Field.Index index = Field.Index.UN_TOKENIZED;

        // 4 add Field to Document
        Document doc = null;
        Reader reader = null;
        for (File file : files) {
            // Only regular files are indexed.
            if (file.isFile()) {
                logger.info("[index] " + file.getCanonicalPath());
                doc = new Document();
                // A field built from a Reader is tokenized but not stored, so hits can match on
                // content but cannot return it.
                reader = new FileReader(file);

                // index file path
                String path = file.getAbsolutePath();
                doc.add(new Field(SearchKey.PATH, path, store, index));

                // index content
                doc.add(new Field(SearchKey.CONTENT, reader));

                indexWriter.addDocument(doc);
            }
        }

        // The writer was opened with create set to true, so this run replaces any earlier index;
        // optimize merges segments and close commits them and releases the write lock.
        indexWriter.optimize();
        indexWriter.close();

        long endTime = new Date().getTime();
        // Elapsed milliseconds are divided by 1000.0, so 2350 ms is logged as 2.35 sec.
        logger.info("[index.result] dir=" + dataDir + ", files=" + files.size() + " (" + ((endTime - startTime) / 1000.0) + " sec)");

    }

    public static List<SearchResult> search(String indexDir, String key) {
        // Searches the content field, the one filled from file text.
        return search(indexDir, SearchKey.CONTENT, key);
    }


    /**
     * Returns null if opening the index or parsing the query fails, and an empty list when the
     * query matches nothing.
     */
    public static List<SearchResult> search(String indexDir, String field, String key) {
        List<SearchResult> list = null;
        Searcher searcher = null;

        try {
            // 1.parse the query on the given field
            searcher = new IndexSearcher(indexDir);
            // The query text goes through the same StandardAnalyzer used for content, so its terms
            // are normalized the same way as the indexed words.
            QueryParser parser = new QueryParser(field, new StandardAnalyzer());
            Query query = parser.parse(key);

            // 2.collect Hits
            Hits hits = searcher.search(query);
            if (hits != null) {
                list = new ArrayList<SearchResult>();
                int temp_hitslength = hits.length();

                Document doc = null;
                SearchResult result = null;
                for (int i = 0; i < temp_hitslength; i++) {
                    // Each document is loaded from the index as it is read, in the order of the
                    // hits.
                    doc = hits.doc(i);

                    result = new SearchResult();
                    result.setDoc(doc);

                    result.setPath(doc.get(SearchKey.PATH));

                    list.add(result);

                }
            }
        } catch (Exception ex) {
            logger.error(ex);
        } finally {
            try {
                // Runs on success and on failure; a failure to close is only logged, and the list
                // is still returned.
                if (searcher != null) searcher.close();
            } catch (IOException ex) {
                logger.error(ex);
            }
        }

        return list;

    }

    public static Collection<File> getFiles(File dir, String[] fileType) throws Exception {
        // The true flag makes the listing recursive through all subdirectories.
        return FileUtils.listFiles(dir, fileType, true);
    }

    public static String getIndexDir() {
        return indexDir;
    }

    public static void setIndexDir(String indexDir) {
        SearchUtil.indexDir = indexDir;
    }


    /**
     * Field names shared by index and search; a document's fields can be found only under these
     * exact names.
     */
    public interface SearchKey {
        public String PATH = "path";
        public String CONTENT = "content";
    }


}

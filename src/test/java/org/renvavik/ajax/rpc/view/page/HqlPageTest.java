/*
 * Creates and fills a Demo table through the app's own data source, then queries the hql page. It
 * checks the listing of business objects by module, the table search by name fragments, the column
 * schema of one entity class, and queries given either a BO name or a URL-encoded HQL string.
 */
package org.renvavik.ajax.rpc.view.page;

import static org.testng.Assert.assertEquals;

import java.net.URLEncoder;

import org.apache.commons.httpclient.HttpClient;
import org.renvavik.TestWebApp;
import org.renvavik.testing.testng.AbstractNgTest;
import org.renvavik.util.db.DbUtil;
import org.springframework.jdbc.core.JdbcTemplate;
import org.testng.annotations.Test;

public class HqlPageTest extends AbstractNgTest {
	/**
	 * Fully qualified name of the test entity, expected as id and className in the answers.
	 */
	static final String DEMO = "org.renvavik.arch.model.bo.Demo";

	@Test
	public void bosSchemaAndQuery() throws Exception {
		// Starts the web app so that DbUtil can hand out its data source.
		TestWebApp.url("/");
		JdbcTemplate jdbc = new JdbcTemplate(DbUtil.getInstance().getDataSource("dataSource"));
		// Dropping first lets the test rerun against the same database with exactly these two
		// rows.
		jdbc.execute("drop table if exists Demo; create table Demo(id bigint primary key, name varchar(20))");
		jdbc.update("insert into Demo values (?, ?)", 1, "ab");
		jdbc.update("insert into Demo values (?, ?)", 2, "cd");
		HttpClient client = new HttpClient();
		assertEquals(TestWebApp.get(client, "/ajax/hql/getBos?module=ARCH"), "[{\"name\":\"Demo\",\"id\":\"" + DEMO + "\"}]");
		// An unknown module gives an empty array, not an error.
		assertEquals(TestWebApp.get(client, "/ajax/hql/getBos?module=x"), "[]");
		// The fragments "ar" and "d" still find module arch and entity Demo, so this search
		// matches partial text whatever its case.
		assertEquals(TestWebApp.get(client, "/ajax/hql/getBosTable?module=ar&boName=d"),
				"[{\"module\":\"arch\",\"name\":\"Demo\",\"className\":\"" + DEMO + "\"}]");
		assertEquals(TestWebApp.get(client, "/ajax/hql/getBosTable?module=x&boName=x"), "[]");
		// Both columns are reported as nullable, and only id as the primary key.
		assertEquals(TestWebApp.get(client, "/ajax/hql/getSchema?boClass=" + DEMO), "[{\"nullable\":true,\"name\":\"id\",\"pk\":true,\"type\":\"Long\"},"
				+ "{\"nullable\":true,\"name\":\"name\",\"pk\":false,\"type\":\"String\"}]");
		assertEquals(TestWebApp.get(client, "/ajax/hql/query?bo=Demo"), "[{\"name\":\"ab\",\"id\":1},{\"name\":\"cd\",\"id\":2}]");
		// The HQL is URL-encoded because it contains spaces, '=' and quotes; only the row named cd
		// matches.
		assertEquals(TestWebApp.get(client, "/ajax/hql/query?code=" + URLEncoder.encode("from Demo a where a.name = 'cd'", "UTF-8")),
				"[{\"name\":\"cd\",\"id\":2}]");
	}
}

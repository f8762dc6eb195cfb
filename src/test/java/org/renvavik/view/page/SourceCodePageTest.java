/*
 * Creates table S in the app's dataSource and checks the create-table text the source-code page
 * generates for it.
 */
package org.renvavik.view.page;

import static org.testng.Assert.assertEquals;

import org.apache.commons.httpclient.HttpClient;
import org.renvavik.TestWebApp;
import org.renvavik.testing.testng.AbstractNgTest;
import org.renvavik.util.db.DbUtil;
import org.springframework.jdbc.core.JdbcTemplate;
import org.testng.annotations.Test;

public class SourceCodePageTest extends AbstractNgTest {

	@Test
	public void schemaOfATable() throws Exception {
		TestWebApp.url("/");
		// Dropping first lets the test run again on a database that still holds S.
		new JdbcTemplate(DbUtil.getInstance().getDataSource("dataSource"))
				.execute("drop table if exists S; create table S(id int primary key, name varchar(9))");
		// Names and types come upper-cased in brackets, lines end in CRLF with tab indents, and
		// the primary key is written as clustered.
		assertEquals(TestWebApp.get(new HttpClient(), "/ajax/sourceCode/schema?table=S"),
				"create table S (\r\n\t[ID] [INTEGER],\r\n\t[NAME] [VARCHAR](9),\r\n\tprimary key clustered ([ID]) on [primary]\r\n)");
	}
}

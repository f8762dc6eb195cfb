/*
 * Checks UploadForm copying request parameters into bean setters, with dates in Western or Taiwan
 * years, and building QueryParam objects from each field's value plus a name_searchType companion
 * parameter, converted by the bean field's type.
 */
package org.renvavik.util.upload;

import static org.testng.Assert.assertEquals;

import java.util.Date;
import java.util.Map;

import org.renvavik.arch.model.query.QueryParam;
import org.renvavik.testing.testng.AbstractNgTest;
import org.renvavik.util.date.DateUtil;
import org.testng.annotations.Test;

public class UploadFormTest extends AbstractNgTest {

	public static class Bo {
		public Date day;
		public String name;
		Integer count;
		Boolean done;

		public void setDay(Date day) {
			this.day = day;
		}

		public void setName(String name) {
			this.name = name;
		}
	}

	@Test
	public void copyPropertiesWesternAndTaiwanDates() throws Exception {
		UploadForm form = new UploadForm();
		// A three-digit year is read as a Taiwan year: 69 + 1911 = 1980, so 069/05/25 becomes
		// 1980/05/25.
		form.addParameter("day", "069/05/25");
		form.addParameter("name", "x");
		Bo bo = new Bo();
		form.copyProperties(bo);
		assertEquals(bo.day, DateUtil.parseToDate("1980/05/25"));
		assertEquals(bo.name, "x");
		// Adding day again replaces the earlier value, and the dash-separated form is accepted
		// too.
		form.addParameter("day", "2008-01-02");
		form.copyProperties(bo);
		assertEquals(bo.day, DateUtil.parseToDate("2008/01/02"));
	}

	@Test
	public void queryParamsBySearchTypeAndFieldType() throws Exception {
		UploadForm form = new UploadForm();
		String[] pairs = { "count", "5", "done", "true", "day", "2008/01/02", "name", "x" };
		for (int i = 0; i < pairs.length; i += 2) {
			form.addParameter(pairs[i], pairs[i + 1]);
			form.addParameter(pairs[i] + "_searchType", "=");
		}
		// Overwriting name's search type with an empty string drops name, so only three of the
		// four fields become query parameters.
		form.addParameter("name_searchType", "");
		Map<String, Object> params = form.getQueryParams(Bo.class);
		assertEquals(params.size(), 3);
		// Values follow the Bo field types: count becomes the Double 5.0 though the field is
		// Integer, done a Boolean and day a Date.
		assertEquals(((QueryParam) params.get("count")).getValue(), 5.0);
		assertEquals(((QueryParam) params.get("done")).getValue(), true);
		assertEquals(((QueryParam) params.get("day")).getValue(), DateUtil.parseToDate("2008/01/02"));
		assertEquals(((QueryParam) params.get("day")).getQueryType(), "=");
	}
}

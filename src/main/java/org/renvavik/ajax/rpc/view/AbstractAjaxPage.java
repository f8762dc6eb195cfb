/*
 * Holds the request state for page classes: the caller injects request, response, upload form and
 * message properties through the setters before page methods use them. setPagingParams turns grid
 * paging parameters into page index, page size and sort fields for subclass queries, and getBean
 * finds beans in the Spring context held by WebContextInfo.
 */
package org.renvavik.ajax.rpc.view;

import java.util.Properties;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang.math.NumberUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.hibernate.SessionFactory;
import org.renvavik.util.upload.UploadForm;
import org.renvavik.web.WebContextInfo;
import org.springframework.context.ApplicationContext;
import org.springframework.orm.hibernate3.HibernateTemplate;

/**
 * base of the ajax pages
 */
public abstract class AbstractAjaxPage {
	protected Log logger = LogFactory.getLog(getClass());

	protected HttpServletRequest request;
	protected HttpServletResponse response;
	protected UploadForm form;
	protected Properties i18n;

	/** zero-based page index and page size, null when no limit is sent */
	protected Integer pageIndex;
	protected Integer pageSize;
	protected String orderBy;
	protected Boolean isAsc = true;

	public void setRequest(HttpServletRequest request) {
		this.request = request;
	}

	public void setResponse(HttpServletResponse response) {
		this.response = response;
	}

	public void setForm(UploadForm form) {
		this.form = form;
	}

	public void setI18n(Properties i18n) {
		this.i18n = i18n;
	}

	/**
	 * Falls back to the key itself when i18n has no entry for it; i18n must be set first.
	 */
	public String getMsg(String key) {
		return i18n.getProperty(key, key);
	}

	public String getFormSuccessMsg() {
		return getMsg("form.submit.success");
	}

	public String getFormFailureMsg() {
		return getMsg("form.submit.failure");
	}

	/**
	 * paging parameters of the ExtJS grid: start, limit, sort, dir
	 */
	public void setPagingParams(HttpServletRequest request) {
		// A missing, non-numeric or non-positive limit leaves pageSize and pageIndex as they were.
		// The index is start divided by limit, rounded down: start 40 or 45 with limit 20 both
		// give page 2.
		int limit = NumberUtils.toInt(request.getParameter("limit"), 0);
		if (limit > 0) {
			pageSize = limit;
			pageIndex = NumberUtils.toInt(request.getParameter("start"), 0) / limit;
		}
		orderBy = request.getParameter("sort");
		// Only DESC, in any letter case, sorts descending; a missing dir means ascending.
		isAsc = !"DESC".equalsIgnoreCase(request.getParameter("dir"));
	}

	public String getOrderBy() {
		return orderBy;
	}

	public Boolean getIsAsc() {
		return isAsc;
	}

	/**
	 * bean of the given type in the web app's spring context, a FactoryBean itself when asked for its type
	 */
	public Object getBean(Class type) {
		ApplicationContext context = WebContextInfo.getInstance().getApplicationContext();
		// When several beans match the type, the first name returned wins.
		String[] names = context.getBeanNamesForType(type);
		if (ArrayUtils.isEmpty(names)) {
			return null;
		}
		return context.getBean(names[0]);
	}

	public HibernateTemplate getHibernateTemplate() {
		return new HibernateTemplate((SessionFactory) getBean(SessionFactory.class));
	}
}

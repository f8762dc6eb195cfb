/*
 * Dispatches each HTTP request to an annotated method on a page class or Spring bean and writes
 * the result back. service() parses the upload form and reads mode, page and method from it.
 * Without a page parameter it takes page and method from the URI path. AjaxRpcUtil then resolves
 * the target and invokes the method. An AjaxForward result is forwarded; any other result is cast
 * to PageResult, and output() writes it as raw HTML, Java serialization, a JSON-quoted string or
 * JSON. Failures are turned into a FormSubmitResult(false) carrying the message. The constructor
 * keeps the instance in a static field, so AjaxRpcUtil.getPageClass(String) can read its package
 * settings.
 */
package org.renvavik.ajax.rpc;

import java.io.IOException;
import java.io.ObjectOutputStream;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.sf.json.util.JSONUtils;

import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.renvavik.ajax.rpc.bean.PageResult;
import org.renvavik.ajax.rpc.view.AjaxForward;
import org.renvavik.ajax.rpc.view.vo.form.FormSubmitResult;
import org.renvavik.util.scripting.JsonUtil;
import org.renvavik.util.upload.UploadForm;
import org.renvavik.util.upload.UploadUtil;

/**
 * Ajax RPC Servlet<br>
 * 
 * page mode ----------<br>
 * page 参数对应到 page class, 依 pagePackage &gt; commonPackage &gt; sysPackage 顺序寻找, 例:<br>
 * mode = page, page=demo.car.baseSpec, method=search <br>
 * 会呼叫 [package].demo.car.BaseSpecPage 中 @AjaxMethod(name="search") 的方法<br>
 * 未提供 page 参数时, 由URL路径拆解 page 与 method, 例:<br>
 * /&lt;context&gt;/&lt;servlet&gt;/demo/car/baseSpec/search =&gt; page=demo.car.baseSpec, method=search<br>
 * mode 未提供时默认为 page mode<br>
 * 
 * service mode --------<br>
 * for spring bean invoke, the bean must implement an interface annotated with <b>AjaxService</b><br>
 * ajax url fragment:<br>
 * mode = service, page=&lt;spring bean name&gt;, method=... <br>
 * 
 * forward mode ---------<br>
 * methods annotated with @AjaxForwards return a forward name, the request is forwarded to its path<br>
 */

public class AjaxRpcServlet extends HttpServlet {
	/*
	 * Singleton
	 */
	private static AjaxRpcServlet instance;

	/**
	 * A second construction throws, so getInstance keeps returning the first servlet built.
	 */
	public AjaxRpcServlet() {
		if (instance != null) {
			throw new RuntimeException(getClass().getName() + "is designed to be a Singleton, the instance already exist:" + instance);
		} else {
			instance = this;
		}
	}

	public static AjaxRpcServlet getInstance() {
		return instance;
	}

	private Log log = LogFactory.getLog(this.getClass());

	private String sysPackage = "org.renvavik.ajax.rpc.view.page";
	private String commonPackage = "org.renvavik.view.page";
	/**
	 * Takes commonPackage's value when the object is built, so a later setCommonPackage does not
	 * change this array.
	 */
	private String[] pagePackage = { commonPackage };
	private String encoding = "utf-8";
	private String contentType = "text/plain";
	private String htmlContentType = "text/html";

	/**
	 * The init parameter is a comma-separated list that is trimmed per entry, e.g. "a.pages,
	 * b.pages" becomes {"a.pages", "b.pages"}; an absent or empty parameter keeps the default.
	 */
	public void init(ServletConfig config) throws ServletException {
		String pagePkg = config.getInitParameter("pagePackage");
		if (!StringUtils.isEmpty(pagePkg)) {
			String[] ary = pagePkg.split(",");
			int max = ary.length;
			for (int i = 0; i < max; i++) {
				ary[i] = ary[i].trim();
			}
			this.setPagePackage(ary);
		}
		log.info("[ajax] page package = " + ArrayUtils.toString(this.getPagePackage()));
	}

	protected void service(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		long start = System.currentTimeMillis();
		String mode = null;
		String pageName = null;
		String methodName = null;
		String forwardUrl = null;
		// The request encoding must be set before UploadUtil.process reads any parameter, or
		// non-ASCII values are decoded with the container default.
		request.setCharacterEncoding(this.getEncoding());
		response.setCharacterEncoding(this.getEncoding());
		String type = this.getContentType() + "; charset=" + this.getEncoding();
		response.setContentType(type);
		// Only a PageResult's enableLog turns this off; forwards are always logged.
		boolean _show_connect_log = true;
		try {
			Object result = null;
			UploadForm form = UploadUtil.process(request);
			mode = form.getParameter("mode");
			pageName = form.getParameter("page");
			methodName = form.getParameter("method");
			if (StringUtils.isEmpty(mode)) {
				mode = Mode.Page;
			}
			// For the URI /ctx/ajax/demo/car/baseSpec/search the split gives ["", "ctx", "ajax",
			// "demo", "car", "baseSpec", "search"]. begin 3 skips the leading empty part, the
			// context and the servlet (2 when the context path is empty). Parts 3..5 joined by
			// dots give demo.car.baseSpec, and the last part, search, is the method. Empty
			// segments from doubled slashes are skipped.
			if (pageName == null) { // 例 : /<context>/<servlet>/demo/car/baseSpec/search => page=demo.car.baseSpec, method=search
				String path = request.getRequestURI().replace('\\', '/');
				String[] ary = path.split("/");
				pageName = "";
				int begin = 3;
				if (request.getContextPath().equals("")) {
					begin = 2;
				}
				int max = ary.length - 1;
				for (int i = begin; i < max; i++) {
					if (!StringUtils.isEmpty(ary[i])) {
						pageName += ary[i];
						if (i + 1 < max) {
							pageName += ".";
						}
					}
				}
				methodName = ary[ary.length - 1];
			}
			// execute structure :
			// mode = service, page=ProductService, method=query
			// mode = page, page=demo.car.carPage, method=edit

			if (StringUtils.isEmpty(pageName)) {
				// An empty page name is answered with a String message, not an exception.
				PageResult r = new PageResult("PageName Can't Empty !!");
				r.setReturnType(String.class);
				result = r;
			} else {
				Class pageClass = null;
				Object pageInstance = null;
				// Page mode resolves the class first and then builds the instance. Service mode
				// takes the bean first, then its @AjaxService interface, which is where execute
				// looks up the method.
				if (mode.equals(Mode.Page)) {
					pageClass = AjaxRpcUtil.getPageClass(this.getSysPackage(), this.getCommonPackage(), this.getPagePackage(), pageName);
					pageInstance = AjaxRpcUtil.getPage(request, response, pageClass, form);
				} else if (mode.equals(Mode.Service)) {
					pageInstance = AjaxRpcUtil.getService(request, pageName);
					pageClass = AjaxRpcUtil.getServiceInterface(pageInstance);
				}
				result = AjaxRpcUtil.execute(request, response, mode, pageName, methodName, pageClass, pageInstance, form);
			}

			// execute returns an AjaxForward only for @AjaxForwards methods. mode is switched to
			// "forward" here just to pick the log line below.
			if (result instanceof AjaxForward) {
				AjaxForward forward = (AjaxForward) result;
				forward.forward(request, response);
				mode = "forward";
				forwardUrl = forward.getRealUrl();

			} else {
				// Every non-forward result of execute is a PageResult, whose settings drive both
				// the timing log and the output format.
				PageResult pr = (PageResult) result;
				_show_connect_log = pr.getEnableLog();
				this.output(request, response, result, pr.getFetchLevel(), pr.getEnableLog(), pr.getMetaData(), pr.getExcludeNames(), mode);
			}

			if (_show_connect_log) {

				if (mode.equals(Mode.Forward)) {
					long end = System.currentTimeMillis();
					// Milliseconds to seconds, e.g. 1250 ms logs as 1.25 sec.
					double time = (end - start) / 1000.0;
					log.info("[ajax.forward] page=" + pageName + ", method=" + methodName + ", forward=" + forwardUrl + ", time=" + time + " sec");
				} else {
					long end = System.currentTimeMillis();
					double time = (end - start) / 1000.0;
					log.info("[ajax." + mode + "] page=" + pageName + ", method=" + methodName + ", time=" + time + " sec");

				}
			}

		} catch (Exception e) {
			log.error("AjaxRcp Failure", e);
			// execute wraps failures in a RenvavikException with the real cause, so the cause's
			// message is preferred when there is one.
			String message = e.getCause() == null ? e.getMessage() : e.getCause().getMessage();
			FormSubmitResult result = new FormSubmitResult(false);
			result.addMsg(message);
			// Error replies always use the default fetch level, logging on, no metadata and no
			// excluded names.
			this.output(request, response, result, JsonUtil.DEFAULT_MAX_LEVEL, true, false, new String[0], mode);
		}
	}

	/**
	 * A PageResult is unwrapped into its bean and declared return type. Any other object uses its
	 * runtime class as the type. Void methods write nothing. The java flag is checked before html,
	 * so it wins when both are set.
	 */
	public void output(HttpServletRequest request, HttpServletResponse response, Object result, int fetchLevel, boolean enableLog, boolean metaData,
			String[] excludeNames, String mode) {
		Object bean = null;
		Class returnType = null;
		Boolean isHtml = false;
		Boolean isJava = false;
		if (result instanceof PageResult) {
			PageResult pr = (PageResult) result;
			bean = pr.getResult();
			returnType = pr.getReturnType();
			isHtml = pr.getHtml();
			isJava = pr.getJava();
		} else {
			bean = result;
			returnType = bean.getClass();
		}
		if (!returnType.equals(void.class) && !returnType.equals(java.lang.Void.class)) {
			if (isJava) {
				// Serialized bytes go to the raw output stream under the text/plain type set in
				// service(). Closing the stream also closes the response output.
				ObjectOutputStream oos = null;
				try {
					oos = new ObjectOutputStream(response.getOutputStream());
					oos.writeObject(bean);
				} catch (Exception e) {
					log.error("output failure", e);
				} finally {
					if (oos != null) {
						try {
							oos.close();
						} catch (Exception e) {

						}
					}
				}
			} else {
				String txt = null;
				// With html the string is written raw under the HTML content type. Otherwise it
				// becomes a JSON string literal, e.g. ab becomes "ab".
				if (bean instanceof String) {
					if (isHtml) {
						String type = this.getHtmlContentType() + "; charset=" + this.getEncoding();
						response.setContentType(type);
						txt = (String) bean;
					} else {
						txt = JSONUtils.quote((String) bean);
					}
				} else {
					// Non-string beans are serialized to JSON using the annotation's depth limit,
					// excluded property names and metadata flag.
					txt = JsonUtil.toJson(bean, fetchLevel, excludeNames, metaData);
				}

				try {
					response.getWriter().println(txt);
				} catch (Exception e) {
					log.error("output failure", e);
				}
			}
		}
	}

	/**
	 * Page and Service come from the request's mode parameter. Forward is assigned by service()
	 * itself after a forward.
	 */
	public static interface Mode {
		public static final String Service = "service";
		public static final String Page = "page";
		public static final String Forward = "forward";
	}

	public String[] getPagePackage() {
		return pagePackage;
	}

	public void setPagePackage(String[] pagePackage) {
		this.pagePackage = pagePackage;
	}

	public String getContentType() {
		return contentType;
	}

	public void setContentType(String contentType) {
		this.contentType = contentType;
	}

	public String getEncoding() {
		return encoding;
	}

	public void setEncoding(String encoding) {
		this.encoding = encoding;
	}

	public String getSysPackage() {
		return sysPackage;
	}

	public void setSysPackage(String sysPackage) {
		this.sysPackage = sysPackage;
	}

	public String getCommonPackage() {
		return commonPackage;
	}

	public void setCommonPackage(String commonPackage) {
		this.commonPackage = commonPackage;
	}

	public String getHtmlContentType() {
		return htmlContentType;
	}

	public void setHtmlContentType(String htmlContentType) {
		this.htmlContentType = htmlContentType;
	}
}

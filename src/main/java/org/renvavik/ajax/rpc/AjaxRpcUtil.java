/*
 * Reflection and lookup helpers behind the servlet. execute finds the @AjaxMethod with the
 * requested name, converts the form values named by each @AjaxParam to the parameter types, and
 * invokes the method. It wraps the return value in a PageResult, or in an AjaxForward for
 * @AjaxForwards methods. getPage and getService take the target from the Spring context or
 * construct it. Page instances are then given the request, form, paging, i18n and copied form
 * fields. getPageClass maps dotted page names onto class names across packages. i18n Properties
 * are built per locale from default and project files and cached as servlet-context attributes
 * named I18N_KEY plus "." plus the locale.
 */
package org.renvavik.ajax.rpc;

import java.io.File;
import java.io.InputStream;
import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Properties;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.renvavik.ajax.rpc.annotation.AjaxRpc;
import org.renvavik.ajax.rpc.bean.PageResult;
import org.renvavik.ajax.rpc.view.AbstractAjaxPage;
import org.renvavik.ajax.rpc.view.AjaxForward;
import org.renvavik.ajax.rpc.view.vo.form.FormSubmitResult;
import org.renvavik.exception.RenvavikException;
import org.renvavik.exception.NotAjaxPageException;
import org.renvavik.exception.WrongReturnTypeException;
import org.renvavik.plugins.PluginServlet;
import org.renvavik.util.clazz.ClassUtil;
import org.renvavik.util.properties.PropertiesUtil;
import org.renvavik.util.reflect.ReflectUtil;
import org.renvavik.util.scripting.JsonUtil;
import org.renvavik.util.upload.UploadForm;
import org.renvavik.util.upload.UploadUtil;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.context.support.WebApplicationContextUtils;

public class AjaxRpcUtil {
	private static Log log = LogFactory.getLog(AjaxRpcUtil.class);
	/** 
	 * servlet context attribute key of the loaded i18n properties
	 */
	public static final String I18N_KEY = "org.renvavik.ajax.rpc.AjaxRpcUtil.I18N";
	/** default locale path **/
	private static String default_i18nFile = "/scripts/renvavik/resources/i18n";
	/** project resource locale **/
	private static String i18nFile = "/i18n/i18n";

	/**
	 * 处理bean的返回型态来做后面动作, AjaxForward > html type > java type > json type
	 * 
	 * @param request
	 * @param response
	 * @param mode
	 * @param pageName
	 * @param methodName
	 *            : name of the @AjaxMethod to invoke
	 * @param pageClass
	 * @param instance
	 *            : page or spring bean instance
	 * @param form
	 *            : upload form
	 * @throws RenvavikException
	 */
	public static Object execute(HttpServletRequest request, HttpServletResponse response, String mode, String pageName, String methodName, Class pageClass,
			Object instance, UploadForm form) throws RenvavikException {
		// Placeholders only: they are replaced from the annotation once a method matches, and no
		// match throws before they are used.
		Boolean enableLog = false;
		Boolean metaData = false;
		Integer fetchLevel = JsonUtil.DEFAULT_MAX_LEVEL;
		String[] excludeNames = new String[] {};
		Boolean isHtml = false;
		Boolean isJava = false;
		String[] argNames = null;
		Object[] argValues = null;
		Class[] argTypes = null;
		Method method = null;
		boolean isForward = false;
		boolean isFormResult = false;
		AjaxRpc.AjaxForwards forwards = null;
		// find method according methodName
		List<Method> methods = ReflectUtil.getMethods(pageClass);
		if (!CollectionUtils.isEmpty(methods)) {
			for (Method mm : methods) {
				AjaxRpc.AjaxMethod am = mm.getAnnotation(AjaxRpc.AjaxMethod.class);
				if (am != null && am.name().equals(methodName)) {
					method = mm;
					AjaxRpc.AjaxForwards afs = mm.getAnnotation(AjaxRpc.AjaxForwards.class);
					if (afs != null) {
						isForward = true;
						forwards = afs;
					}

					Class returnType = mm.getReturnType();
					// Only an exact FormSubmitResult return type gets the null replacement further
					// down; subclasses do not.
					if (returnType.equals(FormSubmitResult.class)) {
						isFormResult = true;
					}

					enableLog = am.log();
					metaData = am.metaData();
					fetchLevel = am.fetchLevel();
					excludeNames = am.excludeNames();
					isHtml = am.html();
					isJava = am.java();

					// collect method parameters
					Annotation[][] paramAry = method.getParameterAnnotations();
					argTypes = method.getParameterTypes();
					argNames = new String[argTypes.length];
					argValues = new Object[argTypes.length];
					int i = 0;
					for (Class paramClass : method.getParameterTypes()) {
						// Each parameter must carry @AjaxParam as its first annotation, otherwise
						// this index or cast fails.
						AjaxRpc.AjaxParam aParam = (AjaxRpc.AjaxParam) paramAry[i][0];
						String paramName = aParam.name();
						String paramValue = form.getParameter(paramName);
						Class paramType = argTypes[i];

						log.debug("[ajax." + mode + ".param]" + paramName + " = " + paramValue);
						argNames[i] = paramName;
						// translate
						if (paramValue == null || paramValue.equals("undefined") || paramValue.equals("null")) {
							// A missing value, or the strings "undefined" and "null", gives false
							// for boolean and Boolean. Other primitives get translate("0"), e.g. 0
							// for an int. Object types get null.
							if (paramType.equals(Boolean.class) || paramType.equals(boolean.class))
								argValues[i] = false;
							else if (paramType.isPrimitive()) // a primitive takes no null: 0
								argValues[i] = ClassUtil.translate("0", paramType);
							else
								argValues[i] = null;
						} else {
							argValues[i] = ClassUtil.translate(paramValue, paramType);
						}
						i++;
					}// end of for
					break;// end of finding
				}
			}
		}
		if (method == null) {
			throw new org.renvavik.exception.NoSuchMethodException(methodName);

		} else {
			try {
				// invoke
				Class returnType = method.getReturnType();
				// argValues holds a non-null value for every primitive parameter, so unboxing
				// during invoke cannot fail on a missing value.
				Object result = method.invoke(instance, argValues);

				// A forward method must return the name of one of its @AjaxForward entries. A
				// non-String result throws, and an unknown name returns null after a warning.
				if (isForward) {
					/** redirect to url or jsp file **/
					if (!result.getClass().equals(String.class)) {
						throw new WrongReturnTypeException("");
					} else {
						String forwardName = result.toString();
						AjaxForward forwardBean = null;
						AjaxRpc.AjaxForward[] afs = forwards.value();

						for (AjaxRpc.AjaxForward af : afs) {
							if (af.name().equals(forwardName)) {
								forwardBean = new AjaxForward(request, response, af.name(), af.path());
								break;
							}
						}

						if (forwardBean == null) {
							log.warn("No such forward(" + forwardName + ") !!");
						}

						return forwardBean;

					}
				} else { // page style
					// A null FormSubmitResult becomes a success result with a placeholder message,
					// so the client still receives an object.
					if (isFormResult) {
						if (result == null) {
							FormSubmitResult rr = new FormSubmitResult(true);
							rr.addMsg("Nothing....");
							result = rr;
						}
					}

					// The declared return type travels with the result so output() can skip void
					// methods and keep the annotation's format settings.
					return new PageResult(enableLog, fetchLevel, metaData, excludeNames, isHtml, isJava, result, returnType);

				}

			} catch (Exception e) {
				// the method's own exception, which invoke wraps in an InvocationTargetException
				Throwable t = e instanceof InvocationTargetException ? e.getCause() : e;
				// Every failure, including WrongReturnTypeException, is rethrown as a
				// RenvavikException carrying the unwrapped cause, so the servlet reports the
				// method's own message.
				log.error("Execute Failure (page:" + pageName + ", method:" + methodName + ", message:" + t.getMessage() + ")");
				throw new RenvavikException(t.getMessage(), t);
			}
		}

	}

	/**
	 * getSession() creates a session when none exists. The result is null when no Spring root
	 * context is registered.
	 */
	public static WebApplicationContext getWebApplicationContext(HttpServletRequest request) {
		return WebApplicationContextUtils.getWebApplicationContext(request.getSession().getServletContext());
	}

	public static AbstractAjaxPage getPage(HttpServletRequest request, HttpServletResponse response, Class pageClass) throws Exception {
		return getPage(request, response, pageClass, null);
	}

	public static AbstractAjaxPage getPage(HttpServletRequest request, HttpServletResponse response, Class pageClass, UploadForm form) throws Exception {
		// get Spring instance
		WebApplicationContext context = getWebApplicationContext(request);
		Object instance = null;
		if (context != null) {
			String[] names = context.getBeanNamesForType(pageClass);
			if (!ArrayUtils.isEmpty(names)) {
				if (names.length > 1) {
					log.warn("Bean should't  declared duplicated !! " + pageClass.getName());
				}
				instance = context.getBean(names[0]);
			}
		}

		// check page instance
		if (instance == null) {
			instance = pageClass.newInstance();
		}
		if (!(instance instanceof AbstractAjaxPage)) {
			throw new NotAjaxPageException(pageClass.getName() + " is Not AbstractAjaxPage !!");
		}

		// setting
		AbstractAjaxPage page = (AbstractAjaxPage) instance;
		if (form == null) {
			form = UploadUtil.process(request);
		}
		page.setRequest(request);
		page.setResponse(response);
		page.setForm(form);
		page.setPagingParams(request);
		page.setI18n(loadI18n(request));
		// Copies each form field onto the page property of the same name.
		copyProperties(request, response, page, form);

		AjaxRpc.AjaxPage aPage = (AjaxRpc.AjaxPage) pageClass.getAnnotation(AjaxRpc.AjaxPage.class);
		if (aPage == null) {
			throw new NotAjaxPageException(pageClass.getName() + " is Not @AajxPage !!");
		}

		return page;
	}

	protected static Object getService(HttpServletRequest request, String pageName) throws Exception {
		// get Spring instance
		WebApplicationContext context = getWebApplicationContext(request);
		if (context == null) {
			throw new Exception("No Spring installed!!");
		}
		Object instance = context.getBean(pageName);
		if (instance == null) {
			throw new Exception("No Such Bean(" + pageName + ") in Spring !! ");
		}

		// check annotaion @AajxService in interface
		if (getServiceInterface(instance) == null) {
			throw new Exception(instance.getClass().getName() + " is Not @AajxSerice !!");
		}

		return instance;
	}

	/**
	 * the interface of the service bean annotated with @AjaxService, where its @AjaxMethod methods are; null when none
	 */
	public static Class getServiceInterface(Object instance) {
		// Only interfaces the runtime class declares directly are checked; the first annotated one
		// is returned.
		Class[] interfaces = instance.getClass().getInterfaces();
		for (Class interfaceClass : interfaces) {
			if (interfaceClass.getAnnotation(AjaxRpc.AjaxService.class) != null) {
				return interfaceClass;
			}
		}
		return null;
	}

	/**
	 * Uses the servlet singleton's packages, so the servlet must already have been constructed.
	 */
	public static Class getPageClass(String pageName) throws ClassNotFoundException {
		AjaxRpcServlet servlet = AjaxRpcServlet.getInstance();
		return getPageClass(servlet.getSysPackage(), servlet.getCommonPackage(), servlet.getPagePackage(), pageName);
	}

	/**
	 * search pageName class<br>
	 * pagePackages > commonPackage > sysPackage<br>
	 * e.g. package net.foo.pages<br>
	 * pageName input value : product, demo.car.spec<br>
	 * output : product => net.foo.pages.ProductPage, demo.car.spec => net.foo.pages.demo.car.SpecPage
	 * 
	 * @param pageName
	 * @throws ClassNotFoundException
	 */
	protected static Class getPageClass(String sysPkg, String commonPkg, String[] pagePkgs, String pageName) throws ClassNotFoundException {
		// Builds the relative class name. product gives .ProductPage, and demo.car.baseSpec gives
		// .demo.car.BaseSpecPage. A dotted name whose last part already ends in Page is not
		// suffixed again, but an undotted carPage gives .CarPagePage.
		String lastName = ".";
		if (pageName.indexOf(".") == -1) {
			lastName += StringUtils.capitalise(pageName) + "Page";
		} else {
			String[] ary = pageName.split("\\.");
			int max = ary.length;
			for (int i = 0; i < max; i++) {
				if (i + 1 == max) { // last
					String nn = StringUtils.capitalise(ary[i]);
					if (nn.endsWith("Page")) {
						lastName += nn;
					} else {
						lastName += nn + "Page";
					}
				} else {
					lastName += ary[i] + ".";
				}
			}
		}

		Class clazz = null;
		// Search order is pagePkgs, then commonPkg, then sysPkg. Misses are ignored until the
		// sysPkg lookup, whose ClassNotFoundException reaches the caller.
		for (String pagePkg : pagePkgs) {
			try {
				String fullName = pagePkg.concat(lastName);
				clazz = Class.forName(fullName);
				if (clazz != null) {
					return clazz;
				}
			} catch (ClassNotFoundException e) {
				// do nothing
			}
		}

		if (clazz == null) {
			try {
				String fullName = commonPkg.concat(lastName);
				clazz = Class.forName(fullName);
				if (clazz != null)
					return clazz;
			} catch (ClassNotFoundException ee) {
				// do nothing
			}
		}
		if (clazz == null) {
			try {
				String fullName = sysPkg.concat(lastName);
				clazz = Class.forName(fullName);
				if (clazz != null)
					return clazz;
			} catch (ClassNotFoundException ee) {
				throw ee;
			}
		}
		return clazz;

	}

	/**
	 * [param1=value1, param2=value2]
	 * 
	 * @param argNames
	 * @param argValues
	 */
	protected String parseArgs(String[] argNames, Object[] argValues) {
		// argValues must be at least as long as argNames, e.g. {"a","b"} with {1,null} gives
		// "[a=1, b=null]".
		StringBuffer sb = new StringBuffer("[");
		if (!ArrayUtils.isEmpty(argNames)) {
			int max = argNames.length;
			for (int i = 0; i < max; i++) {
				String name = argNames[i];
				Object value = argValues[i];
				sb.append(name + "=" + value);

				if (i + 1 < max) {
					sb.append(", ");
				}
			}
		}
		sb.append("]");

		return sb.toString();
	}

	/**
	 * returns a Properties loaded by defaultI18n properties or specific properties
	 * 
	 * @param request
	 */
	public static Properties getMsgs(HttpServletRequest request) {
		ServletContext context = request.getSession().getServletContext();
		// Reads the cache directly and falls back to loadI18n on a miss.
		Properties prop = (Properties) context.getAttribute(I18N_KEY + "." + getLocale(request));
		if (prop == null) {
			prop = loadI18n(request);
		}
		return prop;
	}

	public static String getMsg(HttpServletRequest request, String key) {
		// A missing key returns the key itself; a null key returns "".
		Properties prop = loadI18n(request);
		if (key == null) {
			return "";
		} else {
			return prop.getProperty(key, key);
		}
	}

	public static String getMsg(HttpServletRequest request, String key, String defaultValue) {
		Properties prop = loadI18n(request);
		if (key == null) {
			return defaultValue;
		} else {
			return prop.getProperty(key, defaultValue);
		}
	}

	/**
	 * Removes every locale's cached Properties, not only the current one, then rebuilds the
	 * current locale. It shares the class lock with loadI18n.
	 */
	public static synchronized Properties reloadI18n(HttpServletRequest request) {
		ServletContext context = request.getSession().getServletContext();
		// every locale's messages are cached under its own key, I18N_KEY.<locale>
		for (Object name : Collections.list(context.getAttributeNames())) {
			if (name.toString().startsWith(I18N_KEY)) {
				context.removeAttribute(name.toString());
			}
		}
		return loadI18n(request);
	}

	public static Locale getLocale(HttpServletRequest request) {
		// The locale lives under the Struts session key and falls back to the JVM default locale.
		Locale locale = (Locale) request.getSession().getAttribute("org.apache.struts.action.LOCALE");
		if (locale == null) {
			locale = Locale.getDefault();
		}
		return locale;
	}

	public static void setLocale(HttpServletRequest request, String locale) {
		Locale localeBean = null;
		// Only zh_TW and zh_CN are recognized; any other value, e.g. ja_JP, selects en_US.
		if (locale.equals(Locale.TAIWAN.toString())) {
			localeBean = Locale.TAIWAN;
		} else if (locale.equals(Locale.CHINA.toString())) {
			localeBean = Locale.CHINA;
		} else {
			localeBean = Locale.US;
		}
		log.info("Set locale to " + localeBean);
		request.getSession().setAttribute("org.apache.struts.action.LOCALE", localeBean);
		reloadI18n(request);
	}

	/**
	 * loads retrieve datas through renvavik's default i18n, project's resource could also be choice.
	 */
	public static synchronized Properties loadI18n(HttpServletRequest request) {
		ServletContext context = request.getSession().getServletContext();
		String locale = getLocale(request).toString();
		// Cache key example: I18N_KEY + ".zh_TW".
		Properties prop = (Properties) context.getAttribute(I18N_KEY + "." + locale);

		if (prop == null) {
			prop = new Properties();
			log.info("[i18n.load] locale = " + locale);
			// default path
			String path1 = getDefault_i18nFile() + ".properties";
			String path2 = getDefault_i18nFile() + "_" + locale + ".properties";
			_loadI18n(request, prop, path1);
			_loadI18n(request, prop, path2);
			log.info("[i18n.load] " + path2);
			// search project resource
			File file = null;
			path1 = getI18nFile() + ".properties";
			path2 = getI18nFile() + "_" + locale + ".properties";
			try {
				// getRealPath may return null when the application is not on disk; the resulting
				// exception leaves file null and the project files are skipped.
				file = new File(request.getRealPath(path1));
			} catch (Exception e) {
			}
			// found i18n.properties
			if (file != null && file.exists()) {
				_loadI18n(request, prop, path1);
				_loadI18n(request, prop, path2);
			}
			// The result is cached even when empty, so missing files are not retried until
			// reloadI18n.
			context.setAttribute(I18N_KEY + "." + locale, prop);
			log.info("[i18n.load] " + path2);
		}
		return prop;
	}

	/**
	 * Reads a real file under the web root when present, otherwise the PluginServlet resource with
	 * the same path, both as UTF-8. Plugin errors are ignored; any other error only logs a
	 * warning.
	 */
	private static void _loadI18n(HttpServletRequest request, Properties prop, String path) {
		try {
			String filePath = request.getRealPath(path);
			File f = new File(filePath);
			if (f != null && f.exists()) {
				PropertiesUtil.read(prop, f, "utf-8");
			} else {
				if (PluginServlet.getInstance() != null) {
					try {
						InputStream is = PluginServlet.getInstance().getResourceAsStream(path);
						PropertiesUtil.read(prop, is, "utf-8");
					} catch (Exception ee) {
						// do nothing
					}
				}
			}
		} catch (Exception e) {
			log.warn("can't find resources '" + path + "' ");
		}
	}

	/**
	 * copy form parameters to page properties
	 * 
	 * @param request
	 * @param response
	 * @param instance
	 * @param form
	 * @throws Exception
	 */
	public static void copyProperties(HttpServletRequest request, HttpServletResponse response, Object instance, UploadForm form) throws Exception {
		// Skips the values "undefined" and "null" and any key with a class segment. Each value is
		// converted to the type of the declared field when ReflectUtil finds one, otherwise it is
		// set as a String. A failing field is logged and skipped.
		for (String key : form.getParams().keySet()) {
			String value = form.getParameter(key);
			if (value.equals("undefined") || value.equals("null")) {
				continue;
			}
			if (isClassProperty(key)) {
				log.warn("setProperty skipped, field=" + key);
				continue;
			}
			try {
				// translate the value to the field type before setting it
				Field field = ReflectUtil.getField(instance.getClass(), key);
				Object newValue = value;
				if (field != null) {
					Class type = field.getType();
					newValue = ClassUtil.translate(value, type);
				}
				log.debug("[set page property] " + key + " = <" + newValue.getClass().getSimpleName() + ">" + newValue);
				BeanUtils.setProperty(instance, key, newValue);
			} catch (Exception e) {
				log.warn("setProperty failure, field=" + key + ", value=" + value);
			}
		}
	}

	/**
	 * whether a property path refers to the "class" property at any level
	 */
	private static boolean isClassProperty(String key) {
		// Splits on dots, brackets and parentheses and compares each part case-insensitively.
		// a.class.b and items[0].Class match, while classification does not.
		if (key == null) {
			return false;
		}
		for (String part : key.split("[.\\[\\]()]")) {
			if ("class".equalsIgnoreCase(part.trim())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Shared static path for all requests; a change affects only locales not yet cached.
	 */
	public static String getI18nFile() {
		return i18nFile;
	}

	public static void setI18nFile(String file) {
		AjaxRpcUtil.i18nFile = file;
	}

	/**
	 * Base path of the default i18n files, which are read before the project files for every
	 * locale.
	 */
	public static String getDefault_i18nFile() {
		return default_i18nFile;
	}

	public static void setDefault_i18nFile(String default_i18nFile) {
		AjaxRpcUtil.default_i18nFile = default_i18nFile;
	}
}

/*
 * Serves static files, JSPs and tag files stored in plugin jars found in a web-app folder. At init
 * a URLClassLoader is built over every jar or zip in that folder, and each request resolves its
 * servlet path against that loader. The path is taken from forward or error-dispatch request
 * attributes. checkContextType picks a kind and sets the response content type from the file
 * extension. JSP and tag entries are handed to JspPlugin, text is written in the configured
 * encoding, and other files are written as raw bytes. removeLib deletes a jar and then rebuilds
 * the loader. The static instance lets other code reach the servlet's loader and settings.
 */
package org.renvavik.plugins;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.jasper.EmbeddedServletOptions;
import org.apache.jasper.Options;
import org.apache.jasper.compiler.JspRuntimeContext;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.context.support.WebApplicationContextUtils;

/**
 * 目的：通过遍历lib文件夹，把lib下面的JAR包装入内存，然后当访问URI时，从JAR中找到相应的文件，再返回给客户。
 * 
 * 解释：当有三个JAR时，JAR的优先级为JAR1>JAR2>JAR3，当JAR1中找到文件时，将不再找JAR2和JAR3
 */
public class PluginServlet extends HttpServlet {

	private static PluginServlet instance;
	/**
	 * Each construction overwrites the static instance, so getInstance returns the most recently
	 * constructed servlet.
	 */
	public PluginServlet() {
		instance = this;
	}

	private static Log	log				= LogFactory.getLog(PluginServlet.class);
	private String		encoding		= "utf-8";
	private String		pluginDir		= "/WEB-INF/plugins";
	private String		pluginTempDir	= "/WEB-INF/plugins/jsp_work";
	/**
	 * Extensions passed to FileUtils.listFiles. The upper-case forms are listed as separate
	 * entries.
	 */
	private String[]	availableTypes	= new String[] { "jar", "JAR", "zip", "ZIP" };
	private ServletContext	context;
	private ServletConfig	config;
	private Options			options;
	private JspRuntimeContext rctxt;
	/**
	 * Replaced wholesale by initClassLoader. The resource lookups and loadClass always use
	 * whatever loader is current.
	 */
	private URLClassLoader	cl;
	/**
	 * Resolved lazily on the first request, not in init.
	 */
	private JspPlugin		jspPlugin;

	/**
	 * Request kinds returned by checkContextType. FOLDER also covers any path whose last segment
	 * has no dot.
	 */
	public interface ContextType {
		int	FOLDER		= 0;
		int	TXT			= 1;
		int	HTML		= 2;
		int	XML			= 3;
		int	JAVASCRIPT	= 4;
		int	CSS			= 5;
		int	IMAGE		= 6;
		int	JSP			= 7;
		int	TAG			= 8;
	}

	/**
	 * Non-empty init parameters pluginDir and encoding override the defaults. pluginTempDir keeps
	 * its default. The loader is built last because findJars reads the config through the static
	 * instance.
	 */
	public void init(ServletConfig config) throws ServletException {

		String _pluginDir = config.getInitParameter("pluginDir");
		String _encoding = config.getInitParameter("encoding");

		if (!StringUtils.isEmpty(_pluginDir)) {
			this.pluginDir = _pluginDir;
		}

		if (!StringUtils.isEmpty(_encoding)) {
			this.encoding = _encoding;
		}

		log.debug("pluginDir = " + this.pluginDir + ", encoding=" + encoding);

		this.config = config;

		this.context = config.getServletContext();
		this.options = new EmbeddedServletOptions(config, context);
		this.rctxt = new JspRuntimeContext(context, options);

		initClassLoader();
	}

	/**
	 * Closes the current loader and builds a new one from the jars present now, so added or
	 * removed jars take effect. A close failure is logged and the rebuild still happens.
	 */
	public void reloadClassLoader() {
		try {
			cl.close();
		} catch (IOException e) {
			log.error(e);
		}
		cl = null;
		initClassLoader();
	}

	/**
	 * Creates the plugin directory if absent, then lists only top-level files whose extension is
	 * in availableTypes.
	 */
	public Collection<File> findJars() {

		// Goes through the static instance, so it needs a servlet whose init has already set the
		// config.
		String libDirStr = instance.getConfig().getServletContext().getRealPath(instance.getPluginDir());
		File libDir = new File(libDirStr);
		if (!libDir.exists()) {
			libDir.mkdirs();
		}

		// Non-recursive: jars in subfolders are not found.
		return FileUtils.listFiles(libDir, availableTypes, false);
	}

	/**
	 * Each listed file becomes one URL of a new loader. A file whose URL cannot be made is logged
	 * and skipped. With no jars the loader has no URLs, so every lookup fails and requests get
	 * 404.
	 */
	private void initClassLoader() {
		log.info("[plugin] create new ClassLoader !!");
		Collection<File> files = findJars();
		List<URL> urls = new ArrayList<URL>();
		if (CollectionUtils.isEmpty(files)) {
			log.info("[plugin] no any jars in plugin-folder !!");
		} else {
			for (File file : files) {
				try {
					URL url = file.toURL();
					log.info("[plugin] add " + url);
					urls.add(url);
				} catch (Exception e) {
					log.error(e);
				}
			}
		}

		// The URL order is the search order: the first jar in that order that holds a path is the
		// one served.
		instance.cl = new URLClassLoader(urls.toArray(new URL[] {}));
	}

	public void service(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {

		if (jspPlugin == null) {
			// A Spring bean named "jspPlugin" is used if present. Otherwise a plain JspPlugin is
			// created.
			WebApplicationContext context = WebApplicationContextUtils.getWebApplicationContext(request.getSession().getServletContext());
			if (context != null) {
				if (context.containsBean("jspPlugin")) {
					jspPlugin = (JspPlugin) context.getBean("jspPlugin");
				}
			}
			if (jspPlugin == null) {
				jspPlugin = new JspPlugin();
			}
		}

		getStatusCode(request);

		/**
		 * 如果当前Path为目录，那么尝试找它下面的index.html, index.jsp
		 */
		String servlet_path = getServletPath(request);

		log.debug("servlet_path = " + servlet_path);

		if (StringUtils.isEmpty(servlet_path)) {
			response.sendError(HttpServletResponse.SC_NOT_FOUND, request.getRequestURI());
			return;
		}

		int type = checkContextType(request, response, servlet_path);

		URL url = null;
		InputStream is = null;

		boolean isJsp = false;
		boolean isTagFile = false;
		boolean isPlainText = true;

		// Welcome files are tried in order: index.jsp, then index.html, then index.htm. Example:
		// "/docs/" tries "/docs/index.jsp" first.
		if (type == ContextType.FOLDER) {
			String[] welcomes = new String[] { "index.jsp", "index.html", "index.htm" };
			String indexFile = null;
			boolean exist = false;
			for (String welcome : welcomes) {
				indexFile = StringUtils.removeEnd(servlet_path, "/") + "/" + welcome;
				url = getResource(request, indexFile);
				exist = url != null;
				if (exist) {
					break;
				}
			}

			log.debug("Has Index File ?? exist=" + exist);

			if (!exist) {
				log.warn("No Such File !! (path=" + servlet_path + ")");
				response.sendError(HttpServletResponse.SC_NOT_FOUND, request.getRequestURI());
				return;
			}

			servlet_path = indexFile;
			// Classified again because the resolved index file has its own extension and needs its
			// own content type.
			type = checkContextType(request, response, servlet_path);
		}

		// The resource is looked up again by path, and the checks below use this lookup.
		url = getResource(request, servlet_path);
		isJsp = (type == ContextType.JSP);
		isTagFile = (type == ContextType.TAG);
		// Sent as text in the configured encoding, except gif, jpg, png and other files whose MIME type
		// is not text/* (e.g. .ico, fonts), which go out as bytes.
		isPlainText = (type != ContextType.IMAGE) && (type != ContextType.TXT || StringUtils.startsWith(response.getContentType(), "text/"));
		boolean existInJar = (url != null);

		if (existInJar) {
			log.debug("[plugin] find : " + servlet_path);
			is = getResourceAsStream(servlet_path);

			if (isJsp || isTagFile) {
				File jar = findJarByPath(servlet_path);
				// The jar file is passed so JspPlugin can compare its modification time with the
				// extracted copy.
				jspPlugin.service(rctxt, config, options, pluginTempDir, url, jar, is, request, response, servlet_path, null, false);
			} else if (isPlainText) {
				// The whole entry is read into memory and written through the writer. println adds
				// a trailing line separator.
				String text = IOUtils.toString(is, encoding);
				PrintWriter out = response.getWriter();
				out.println(text);
				out.close();
			} else {
				// image
				byte[] bb = IOUtils.toByteArray(is);
				ServletOutputStream os = response.getOutputStream();
				os.write(bb);
				os.close();
			}

		} else {
			response.sendError(HttpServletResponse.SC_NOT_FOUND, request.getRequestURI());
		}

		// The stream is closed here on every branch that opened one, including after JspPlugin.
		if (is != null) {
			is.close();
		}

	}

	/**
	 * Returns the file of the jar that holds path, by trimming the resource URL to its jar part.
	 */
	private File findJarByPath(String path) {

		URL url = cl.getResource(path);

		if (url == null) {
			// substring(1) drops the leading slash so an absolute-looking path can match a jar
			// entry.
			url = cl.getResource(path.substring(1));
		}

		if (url != null) {

			// For "file:/var/x.jar!/META-INF/resources/index.html" this yields "/var/x.jar"; a
			// result of null means no jar held the path.
			path = url.getFile();
			if (path.startsWith("file:"))
				path = path.substring("file:".length());

			// zip file:/var/xxx.jar!/META-INF/resources/index.html
			if (path.indexOf("!") > -1) {
				path = path.substring(0, path.indexOf("!"));
			}

			return new File(path);
		}

		return null;
	}

	// javax.servlet.error.status_code
	public Integer getStatusCode(HttpServletRequest request) {
		return (Integer) request.getAttribute("javax.servlet.error.status_code");
	}

	public void setStatusCode(HttpServletRequest request, Integer code) {
		request.setAttribute("javax.servlet.error.status_code", code);
	}

	// javax.servlet.forward.servlet_path; where the error dispatch leaves it empty (Jetty), the path
	// is javax.servlet.error.request_uri less the context path
	public String getServletPath(HttpServletRequest request) {
		String path = (String) request.getAttribute("javax.servlet.forward.servlet_path");
		String uri = (String) request.getAttribute("javax.servlet.error.request_uri");
		return StringUtils.isEmpty(path) && uri != null ? uri.substring(request.getContextPath().length()) : path;
	}

	public void setServletPath(HttpServletRequest request, String path) {
		request.setAttribute("javax.servlet.forward.servlet_path", path);
	}

	/**
	 * Delegates to the current loader. After a reload, classes load again through a new loader and
	 * are distinct Class objects from earlier ones.
	 */
	public Class loadClass(String className) throws ClassNotFoundException {
		return cl.loadClass(className);
	}

	/**
	 * Deletes a jar by file name from the plugin folder. If deletion fails, the file is marked for
	 * deletion at JVM exit and false is returned. On success the loader is rebuilt.
	 */
	public Boolean removeLib(String name) {
		String fileName = pluginDir + "/" + name;
		String realPath = instance.getConfig().getServletContext().getRealPath(fileName);

		File f = new File(realPath);

		if (f.exists()) {
			System.gc();
			boolean flg = f.delete();
			if (!flg) {
				f.deleteOnExit();
				log.warn("Count not remove libary (name=" + name + ")");
				return false;
			} else {
				Thread td = new Thread() {
					@Override
					public void run() {
						try {
							sleep(2000);
						} catch (Exception e) {
						}
						reloadClassLoader();
					}
				};
				// run() is called directly, so the two-second pause and the reload happen on the
				// calling thread before true is returned.
				td.run();
				return true;
			}
		} else {
			log.warn("Remove Resource Failure !! jar not exist !! " + fileName);
			return false;
		}
	}

	/**
	 * Lists the matching entries from every jar. The slash-less name is tried only if the given
	 * name finds nothing. Any exception yields an empty list.
	 */
	public List<URL> findResource(String name) {

		try {
			List<URL> urls = new ArrayList<URL>();

			Enumeration<URL> en = cl.findResources(name);
			if (!en.hasMoreElements()) {
				en = cl.findResources(name.substring(1));
			}
			while (en.hasMoreElements()) {
				URL url = en.nextElement();
				urls.add(url);
			}
			return urls;
		} catch (Exception e) {
			return Collections.EMPTY_LIST;
		}
	}

	/**
	 * ClassLoader resource names have no leading slash, so "/css/a.css" is retried as "css/a.css".
	 * Exceptions are swallowed and give null, which callers treat as not found.
	 */
	public URL getResource(HttpServletRequest request, String path) throws ServletException, IOException {
		URL url = null;
		try {
			url = cl.getResource(path);
			if (url == null) {
				url = cl.getResource(path.substring(1));
			}
		} catch (Exception e) {
		}
		return url;
	}

	/**
	 * Uses the same retry as getResource. Null means no entry was found.
	 */
	public InputStream getResourceAsStream(String path) throws ServletException, IOException {
		InputStream is = null;
		try {
			is = cl.getResourceAsStream(path);
			if (is == null) {
				is = cl.getResourceAsStream(path.substring(1));
			}
		} catch (Exception e) {
		}
		return is;
	}

	/**
	 * Resets the response and sets its encoding before classifying. The extension runs from the
	 * first dot of the last path segment, lower-cased. Example: "/js/app.min.js" gives ".min.js",
	 * which matches no case, so the type is TXT and the content type is the container's MIME
	 * guess. "/docs/" splits to "docs", which has no dot, so it returns FOLDER before any content
	 * type is set.
	 */
	public Integer checkContextType(HttpServletRequest request, HttpServletResponse response, String servlet_path) {

		response.reset();
		response.setCharacterEncoding(encoding);

		// The container's MIME mapping supplies the content type except for .jsp and .tag, which
		// are forced to text/html below.
		String contextType = request.getSession().getServletContext().getMimeType(servlet_path);

		String[] ary = servlet_path.split("/");
		String fileName = ary[ary.length - 1].toLowerCase();
		String subName = fileName.indexOf(".") > -1 ? fileName.substring(fileName.indexOf(".")) : "";

		if (StringUtils.isEmpty(subName)) {
			return ContextType.FOLDER;
		}

		int type = ContextType.FOLDER;
		if (subName.equals(".jsp")) {
			type = ContextType.JSP;
			contextType = "text/html";
		} else if (subName.equals(".tag")) {
			type = ContextType.TAG;
			contextType = "text/html";
		} else if (subName.equals(".html") || subName.equals(".xhtml")) {
			type = ContextType.HTML;
		} else if (subName.equals(".xml")) {
			type = ContextType.XML;
		} else if (subName.equals(".js")) {
			type = ContextType.JAVASCRIPT;
		} else if (subName.equals(".css")) {
			type = ContextType.CSS;
		} else if (subName.equals(".gif") || subName.equals(".jpg") || subName.equals(".png")) {
			type = ContextType.IMAGE;
		} else {
			type = ContextType.TXT;
		}

		response.setContentType(contextType);
		return type;
	}

	public String getEncoding() {
		return encoding;
	}

	public void setEncoding(String encoding) {
		this.encoding = encoding;
	}

	public String getPluginDir() {
		return pluginDir;
	}

	public void setPluginDir(String pluginDir) {
		this.pluginDir = pluginDir;
	}

	public ServletContext getContext() {
		return context;
	}

	public void setContext(ServletContext context) {
		this.context = context;
	}

	public ServletConfig getConfig() {
		return config;
	}

	public void setConfig(ServletConfig config) {
		this.config = config;
	}

	public Options getOptions() {
		return options;
	}

	public void setOptions(Options options) {
		this.options = options;
	}

	public JspRuntimeContext getRctxt() {
		return rctxt;
	}

	public void setRctxt(JspRuntimeContext rctxt) {
		this.rctxt = rctxt;
	}

	public URLClassLoader getCl() {
		return cl;
	}

	public void setCl(URLClassLoader cl) {
		this.cl = cl;
	}

	public static PluginServlet getInstance() {
		return instance;
	}

	public static void setInstance(PluginServlet instance) {
		PluginServlet.instance = instance;
	}

	public String getPluginTempDir() {
		return pluginTempDir;
	}

	public void setPluginTempDir(String pluginTempDir) {
		this.pluginTempDir = pluginTempDir;
	}

	public String[] getAvailableTypes() {
		return availableTypes;
	}

	public void setAvailableTypes(String[] availableTypes) {
		this.availableTypes = availableTypes;
	}

}

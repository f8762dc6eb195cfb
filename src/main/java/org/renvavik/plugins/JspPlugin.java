/*
 * Serves a JSP or tag file taken from a plugin jar through Jasper. On the first request for a path
 * it copies the entry's stream to a real file under pluginTempDir. It then builds a
 * JspServletWrapper for that file and registers it in the shared JspRuntimeContext. Later requests
 * reuse the registered wrapper, so the copy and the wrapper are each made once per path. The
 * caller owns the input stream and closes it.
 */
package org.renvavik.plugins;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.io.IOUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.jasper.Options;
import org.apache.jasper.compiler.JspRuntimeContext;
import org.apache.jasper.servlet.JspServletWrapper;

/**
 * JSP 插件的方式实现
 */
public class JspPlugin {

	/**
	 * The logger is also the lock object, so wrapper creation is serialized per JspPlugin
	 * instance.
	 */
	private Log log = LogFactory.getLog(PluginServlet.class);

	public void service(JspRuntimeContext rctxt, //
			 ServletConfig config, Options options, String pluginTempDir,//
			URL url, File jar, InputStream is, //
			HttpServletRequest request, HttpServletResponse response, //
			String jspUri, Throwable exception, boolean precompile)//
			throws ServletException, IOException {

		// looked up by the path it is registered under, below pluginTempDir
		JspServletWrapper wrapper = rctxt.getWrapper(pluginTempDir + jspUri);

		// Double-checked lookup: only a thread that finds no wrapper takes the lock, and it looks
		// again under the lock so a wrapper added meanwhile by another thread is reused.
		if (wrapper == null) {
			/**
			 * 如果线程不安全，这里的判断会由可能为空，下一条会创建多个JspServletWrapper
			 */
			synchronized (log) {
				wrapper = rctxt.getWrapper(pluginTempDir + jspUri);
				if (wrapper == null) {

					if (null == is) {
						response.sendError(HttpServletResponse.SC_NOT_FOUND, request.getRequestURI());
						return;
					}

					boolean isErrorPage = exception != null;
					jspUri = pluginTempDir + jspUri;
					File f = new File(request.getRealPath(jspUri));
					if (!f.getParentFile().exists()) {
						f.getParentFile().mkdirs();
					}

					// A missing file reports lastModified 0, so it also counts as stale. Example:
					// jar time 1000, no file, so 0 < 1000 and it is copied. After the copy the
					// file is stamped 1000, so 1000 < 1000 is false and no copy is made until a
					// newer jar arrives.
					boolean shouldUpdate = (f.lastModified() < jar.lastModified());

					log.debug("jar.lastModified=" + jar.lastModified() + ", f.lastModified=" + f.lastModified() + ", shouldUpdate=" + shouldUpdate);

					if (!f.exists() || shouldUpdate) {
						log.debug("[jar.copyto.webapp] " + f.getAbsolutePath());
						FileOutputStream fos = new FileOutputStream(f);
						IOUtils.copy(is, fos);
						fos.close();
						f.setLastModified(jar.lastModified());
					}
					// The wrapper and its registration key both use the prefixed path, matching
					// the lookup key built above.
					wrapper = new JspServletWrapper(config, options, jspUri, isErrorPage, rctxt);

					rctxt.addWrapper(jspUri, wrapper);
				}
			}
		}
		wrapper.service(request, response, precompile);
	}

}

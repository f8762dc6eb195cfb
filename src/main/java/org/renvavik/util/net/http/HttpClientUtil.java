/*
 * Sends an HTTP POST through Commons HttpClient and turns the response body into an object with
 * SerializeUtil. The shorter overloads call the four-argument post, which builds a form or
 * multipart request, requires status 200, deserializes the body and then releases the connection.
 * Encoding, content type and the raw-body key are static settings shared by every caller.
 */
package org.renvavik.util.net.http;

import java.io.File;
import java.io.InputStream;
import java.net.ConnectException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.commons.collections.MapUtils;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.methods.MultipartPostMethod;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.renvavik.exception.AjaxConnectFailureException;
import org.renvavik.util.serialize.SerializeUtil;

public class HttpClientUtil {

	/**
	 * The one-argument post uses this value, and it becomes the charset in the Content-Type of raw
	 * bodies, so changing it affects all later calls.
	 */
	public static String encoding = "UTF-8";
	public static String contentType = "text/plain";

	/**
	 * A non-empty String stored under this key is sent as the raw request body instead of as form
	 * fields.
	 */
	public static String KEY_POSTDATA = "_postData";

	protected static Logger logger = Logger.getLogger(HttpClientUtil.class);
	
	public static Object post(String $url) throws AjaxConnectFailureException {
		return post($url, encoding, null, false);
	}

	/**
	 * When $postData is null the map stays empty, so the request is sent with no body or
	 * parameters.
	 */
	public static Object post(String $url, String $encoding, String $postData) throws AjaxConnectFailureException {
		Map<String, Object> params = new HashMap<String, Object>();
		if ($postData != null) {
			params.put(KEY_POSTDATA, $postData);
		}
		return post($url, $encoding, params, false);
	}
	
	public static Object post(String $url, String $encoding, Map<String, Object> $params, Boolean $isUpload) throws AjaxConnectFailureException {
		Utf8PostMethod m = null;
		MultipartPostMethod mm = null;
		try {
			logger.info("[post.url] = " + $url);

			HttpClient client = new HttpClient();
			
			if ($isUpload) {
				mm = new MultipartPostMethod($url);
			} else {
				m = new Utf8PostMethod($url);
			}

			if (!MapUtils.isEmpty($params)) {
				
				// A non-String value under this key fails the cast. An empty string goes to the
				// else branch and is sent as a plain form field, for example _postData=''.
				String postData = (String) $params.get(KEY_POSTDATA);
				if (!StringUtils.isEmpty(postData)) {
					if ($isUpload) {
						// A raw body and a multipart upload cannot be combined, and the outer
						// catch wraps this exception.
						throw new Exception("Not Implements Send PostData when Upload");
					}

					m.addRequestHeader("Content-Type", contentType + "; charset=" + $encoding);
					m.setRequestBody(postData);
					// The length counts bytes in the charset that Utf8PostMethod reports: a body
					// of two Chinese characters gives 6.
					m.setRequestContentLength(postData.getBytes(m.getRequestCharSet()).length);
				} else {
					Iterator it = $params.keySet().iterator();
					while (it.hasNext()) {
						String key = (String) it.next();
						Object value = $params.get(key);
						if ($isUpload) {

							// A File becomes a file part named after the file, and any other value
							// is sent as its toString text.
							if (value instanceof File) {
								File f = (File) value;
								mm.addParameter(key, f.getName(), f);
							}
							else {
								mm.addParameter(key, value.toString());
							}
						}
						else {
							m.addParameter(key, value.toString());
						}
					}
				}
			}

			InputStream is = null;
			if ($isUpload) {
				client.executeMethod(mm);
				// Any status other than 200, including redirects, is treated as a failure.
				if (mm.getStatusCode() != HttpStatus.SC_OK) {
					throw new ConnectException("http " + mm.getStatusCode());
				}
				is = mm.getResponseBodyAsStream();
			} else {
				client.executeMethod(m);
				if (m.getStatusCode() != HttpStatus.SC_OK) {
					throw new ConnectException("http " + m.getStatusCode());
				}
				is = m.getResponseBodyAsStream();
			}

			Object result = null;
			try {
				// A body that cannot be deserialized is only logged, so the method returns null
				// instead of throwing.
				result = SerializeUtil.deserialize(is);
			}
			catch (Exception e) {
				logger.error(e.getMessage(), e);
			}

			logger.info("[post.result] = " + result);

			return result;
		} catch (Exception e) {
			// Every failure keeps its cause and is rethrown as AjaxConnectFailureException.
			throw new AjaxConnectFailureException(e.getMessage(), e);
		} finally {
			// Only the request that was created is non-null, and it is released even after an
			// exception.
			if (m != null) {
				m.releaseConnection();
			}
			if (mm != null) {
				mm.releaseConnection();
			}
		}
	}

	public static String getKEY_POSTDATA() {
		return KEY_POSTDATA;
	}

	public static void setKEY_POSTDATA(String key_postdata) {
		KEY_POSTDATA = key_postdata;
	}

	public static Logger getLogger() {
		return logger;
	}

	public static void setLogger(Logger logger) {
		HttpClientUtil.logger = logger;
	}

	public static String getEncoding() {
		return encoding;
	}

	public static void setEncoding(String encoding) {
		HttpClientUtil.encoding = encoding;
	}

	public static String getContentType() {
		return contentType;
	}

	public static void setContentType(String contentType) {
		HttpClientUtil.contentType = contentType;
	}
}

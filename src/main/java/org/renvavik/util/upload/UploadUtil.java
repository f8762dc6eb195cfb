/*
 * Turns an HTTP request into an UploadForm. It first copies the ordinary request parameters. For a
 * multipart request it then parses every part: text fields become parameters, and each file part
 * is stored as bytes and as a parameter holding the client's file name. Each upload gets a new
 * progress listener of the class held in listenerClass, stored in the session under KEY_LISTENER
 * before parsing, so another request in the same session can read its progress through
 * getUploadListener. listenerClass and encoding are static, so every request shares them.
 */
package org.renvavik.util.upload;

import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.apache.commons.fileupload.servlet.ServletFileUpload;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * upload utility to parse the upload data
 */
public class UploadUtil {

  private static Log logger = LogFactory.getLog(UploadUtil.class);

  /**
   * Must be UploadListener or a subclass with a public no-argument constructor, because it is
   * built with newInstance and then cast.
   */
  private static Class listenerClass = UploadListener.class;

  private static String encoding = "utf-8";

  public static String KEY_LISTENER = "upload_listener";


  public static UploadForm process(HttpServletRequest request) throws Exception {
    return processUploadForm(request);
  }

  private static UploadForm processUploadForm(HttpServletRequest request) throws Exception {

    UploadForm form = new UploadForm();

    // If detection throws, the request is treated as not multipart and only its plain parameters
    // are read.
    boolean isMultipart = false;
    try {
      isMultipart = ServletFileUpload.isMultipartContent(request);
    } catch (Exception e) {

    }

    // 1. 1st get the Form's parameter from normal request method
    Set<String> keys = request.getParameterMap().keySet();
    if (!CollectionUtils.isEmpty(keys)) {
      String key;
      String value;
      for (Iterator i = keys.iterator(); i.hasNext();) {
        key = (String) i.next();
        // For a key with several values, getParameter returns only the first one.
        value = request.getParameter(key);
        form.addParameter(key, value);
      }
    }

    // 2. 2nd get the Form's parameter from upload file
    if (isMultipart) {
      DiskFileItemFactory factory = null;
      ServletFileUpload upload = null;
      List items = null;

      try {
        factory = new DiskFileItemFactory();

        // 3.track progress using UploadListener
        upload = new ServletFileUpload(factory);
        // The header encoding decodes part headers such as file names.
        upload.setHeaderEncoding(getEncoding());
        UploadListener listener = (UploadListener) getListenerClass().newInstance();
        listener.reset();
        upload.setProgressListener(listener);
        // Stored before parseRequest so that polling requests see progress while parsing runs; it
        // replaces any earlier listener in the session.
        setUploadListener(request, listener);

        // 4. parse Request
        items = upload.parseRequest(request);

        // 5.start parsing process
        Iterator iter = items.iterator();
        while (iter.hasNext()) {
          FileItem item = (FileItem) iter.next();
          String key = item.getFieldName();
          if (item.isFormField()) {
            // getString decodes the part as ISO-8859-1 unless the part names a charset; taking its
            // ISO-8859-1 bytes back gives the raw bytes, which are then read as UTF-8.
            String value = iso88591ToUtf8(item.getString());

            // Multipart values replace same-named parameters copied in step 1.
            form.addParameter(key, value);
          } else {
            byte[] data = item.get();
            form.addByteData(key, data);

            String fileName = item.getName();
            // The same key maps to the file name in params and to the content in byteDatas.
            form.addParameter(key, fileName);

          }
          // The bytes were already copied by item.get, so the item's temporary storage can be
          // released.
          item.delete();
        }

      } catch (Exception e) {
        logger.error(e.getMessage(), e);
        throw e;
      }

    }

    return form;
  }

  /**
   * getSession creates a session if none exists; the result is null until an upload in this
   * session has stored a listener.
   */
  public static synchronized UploadListener getUploadListener(HttpServletRequest request) {
    HttpSession session = request.getSession();
    return (UploadListener) session.getAttribute(KEY_LISTENER);
  }

  public static synchronized void setUploadListener(HttpServletRequest request,
      UploadListener listener) {
    HttpSession session = request.getSession(true);
    session.setAttribute(KEY_LISTENER, listener);
  }

  public static String iso88591ToUtf8(String value) throws Exception {
    return new String(value.getBytes("iso-8859-1"), "utf-8");
  }


  public static Class getListenerClass() {
    return listenerClass;
  }

  public static void setListenerClass(Class listenerClass) {
    UploadUtil.listenerClass = listenerClass;
  }

  public static String getEncoding() {
    return encoding;
  }


  public static void setEncoding(String encoding) {
    UploadUtil.encoding = encoding;
  }

}

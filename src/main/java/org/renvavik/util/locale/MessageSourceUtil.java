/*
 * Wraps a Spring ReloadableResourceBundleMessageSource behind a static accessor.
 * afterPropertiesSet builds the source from the basenames and cache period set beforehand, and it
 * loads resources through getApplicationContext inherited from WebContextInfo. Each lookup
 * re-decodes the message from systemEncoding bytes into defaultEncoding, and any failure is logged
 * at debug level instead of thrown. reload clears the cached bundles so that edited files are read
 * again.
 */
package org.renvavik.util.locale;

import java.util.Locale;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.renvavik.web.WebContextInfo;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.context.support.ReloadableResourceBundleMessageSource;

public class MessageSourceUtil extends WebContextInfo implements InitializingBean {
    
    private Log logger = LogFactory.getLog(this.getClass());

    private static MessageSourceUtil instance; 
    
    public MessageSourceUtil() {
        // Every construction replaces the shared instance, and getInstance returns null until a
        // bean has been built.
        instance = this;
    }
    
    public static MessageSourceUtil getInstance(){
        return instance;
    }
    
    private ReloadableResourceBundleMessageSource messageSource;

    private String[] basenames = { "messages" };

    /**
     * 300 seconds between checks of the bundle files for changes.
     */
    private int cacheSeconds = 5 * 60;

    private String systemEncoding = "iso-8859-1";

    private String defaultEncoding = "utf-8";

    /**
     * This runs after the setters, so later calls to setBasenames or setCacheSeconds do not reach
     * the already built source, and any messageSource set earlier is replaced.
     */
    public void afterPropertiesSet() throws Exception {
        messageSource = new ReloadableResourceBundleMessageSource();
        messageSource.setResourceLoader(this.getApplicationContext());
        messageSource.setCacheSeconds(this.cacheSeconds);
        messageSource.setBasenames(basenames);
    }
    
    public void reload() {
        if (messageSource != null) {            
            messageSource.clearCache();
        }
    }

    public String getMessage(String key) {
        return this.getMessage(key, null, null);
    }

    public String getMessage(String key, Object[] args) {
        return getMessage(key, args, null);
    }

    public String getMessage(String key, Object[] args, Locale locale) {
        String ss = null;
        try {
            ss = messageSource.getMessage(key, args, locale);
            // The characters are encoded to bytes in systemEncoding and decoded as
            // defaultEncoding. For example, a value read as the two chars "Ã©" (bytes C3 A9 in
            // ISO-8859-1) becomes "é" in UTF-8.
            ss = new String(ss.getBytes(this.systemEncoding), this.defaultEncoding);
            
        } catch (Exception e) {
            logger.debug(e.getMessage());
        }

        return ss;
    }

    public String[] getBasenames() {
        return basenames;
    }

    public void setBasenames(String[] basenames) {
        this.basenames = basenames;
    }

    public ReloadableResourceBundleMessageSource getMessageSource() {
        return messageSource;
    }

    public void setMessageSource(ReloadableResourceBundleMessageSource messageSource) {
        this.messageSource = messageSource;
    }

    public String getDefaultEncoding() {
        return defaultEncoding;
    }

    public void setDefaultEncoding(String defaultEncoding) {
        this.defaultEncoding = defaultEncoding;
    }

    public String getSystemEncoding() {
        return systemEncoding;
    }

    public void setSystemEncoding(String systemEncoding) {
        this.systemEncoding = systemEncoding;
    }

    public int getCacheSeconds() {
        return cacheSeconds;
    }

    public void setCacheSeconds(int cacheSeconds) {
        this.cacheSeconds = cacheSeconds;
    }


}

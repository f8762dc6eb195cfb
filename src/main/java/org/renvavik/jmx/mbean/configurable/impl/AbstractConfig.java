/*
 * Base for file-backed configs. save() turns this object into XML and writes it to a path resolved
 * through the web context. load() parses the file into a fresh object and copies its non-null
 * properties onto this instance. Because values are copied instead of the object being replaced,
 * any existing reference to this instance sees the new values, including its JMX registration.
 * Subclasses supply the XML classes and the main class whose fields are copied. Both methods do
 * nothing when no config file is set.
 */
package org.renvavik.jmx.mbean.configurable.impl;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.renvavik.exception.NotXstreamBeanException;
import org.renvavik.jmx.mbean.configurable.IConfigurable;
import org.renvavik.util.ToStringBuilder;
import org.renvavik.util.reflect.ReflectUtil;
import org.renvavik.util.xml.XstreamUtil;
import org.renvavik.web.WebContextInfo;

public abstract class AbstractConfig implements IConfigurable {

    protected Log logger = LogFactory.getLog(this.getClass());

    protected String configFile;

    /**
     * Used by both save() and load(). Changing it between a save and a later load decodes the file
     * with the wrong charset.
     */
    protected String encoding = "utf-8";

    public void save() throws Exception {
        // A null or empty path means this config is not backed by a file.
        if (StringUtils.isEmpty(getConfigFile())) {
            return;
        }

        String clazz = this.getClass().getSimpleName();

        // Turns the configured path into a filesystem path through the web context.
        String path = WebContextInfo.getInstance().getRealPath(getConfigFile());

        logger.info("[" + clazz + ".save] configFile = " + path);

        String xml = toXml();

        // written in the same encoding that load() reads with
        try (FileOutputStream out = new FileOutputStream(path)) {
            // FileOutputStream truncates any existing file, so the XML fully replaces the previous
            // contents.
            IOUtils.write(xml.getBytes(getEncoding()), out);
        }
    }

    public void load() throws Exception {
        if (StringUtils.isEmpty(getConfigFile())) {
            return;
        }

        String clazz = this.getClass().getSimpleName();

        String path = WebContextInfo.getInstance().getRealPath(getConfigFile());

        logger.info("[" + clazz + ".load] configFile = " + path);

        String xml;
        try (FileInputStream in = new FileInputStream(path)) {
            xml = IOUtils.toString(in, getEncoding());
        }

        // The parsed object must be an AbstractConfig subclass, or this cast throws
        // ClassCastException.
        @SuppressWarnings("unchecked")
        IConfigurable newConfig = (AbstractConfig) fromXml(xml);

        // copy every non-null field of the parsed config onto this instance
        List<Field> fields = ReflectUtil.getFields(getMainXmlClasses());
        // Only the fields returned for getMainXmlClasses() are copied.
        if (!CollectionUtils.isEmpty(fields)) {
            for (Field field : fields) {
                String name = field.getName();
                Object value = ReflectUtil.invokeGetMethod(newConfig, name);
                // A property the parsed object leaves null keeps this instance's current value
                // instead of being cleared.
                if (value != null) {
                    logger.debug("[" + clazz + ".load] set " + name + " = " + value);
                    // The setter is looked up with the value's runtime class as parameter type,
                    // for example Boolean.class for a Boolean value.
                    ReflectUtil.invokeSetMethod(this, name, value.getClass(), value);
                }
            }
        }

        logger.debug("[" + clazz + ".load] this = " + this);
    }

    public Object fromXml(String xml) throws NotXstreamBeanException {
        return XstreamUtil.xml2bean(getXmlClasses(), xml);
    }

    public String toXml() throws NotXstreamBeanException {
        return XstreamUtil.bean2xml(this, getXmlClasses());
    }

    public String toString() {
        return ToStringBuilder.toString(this);
    }

    public Log getLogger() {
        return logger;
    }

    public void setLogger(Log logger) {
        this.logger = logger;
    }

    public String getConfigFile() {
        return configFile;
    }

    public void setConfigFile(String configFile) {
        this.configFile = configFile;
    }

    public String getEncoding() {
        return encoding;
    }

    public void setEncoding(String encoding) {
        this.encoding = encoding;
    }
}

/*
 * Concrete locale configuration serialized under the XML root name config. Its defaults apply
 * until load() copies non-null values from the file.
 */
package org.renvavik.jmx.mbean.configurable.impl;

import java.util.Locale;

import org.renvavik.util.xml.xstream.annotation.XstreamAnnotation;

@XstreamAnnotation.XClass(name = "config")
public class RenvavikConfigImpl extends AbstractConfig implements RenvavikConfig {

    @XstreamAnnotation.XField
    protected Boolean enableChangeLocale = true;

    @XstreamAnnotation.XField
    protected String[] avaiableLocales = new String[] {Locale.getDefault().toString()};

    /**
     * Fixed MBean id, so only one instance of this config has a distinct id.
     */
    public String getMBeanId() {
        return "RenvavikConfig";
    }

    /**
     * load() copies the fields of this class.
     */
    public Class getMainXmlClasses() {
        return RenvavikConfigImpl.class;
    }

    public Class[] getXmlClasses() {
        return new Class[] {RenvavikConfigImpl.class};
    }

    public Boolean getEnableChangeLocale() {
        return enableChangeLocale;
    }

    public void setEnableChangeLocale(Boolean enableChangeLocale) {
        this.enableChangeLocale = enableChangeLocale;
    }

    public String[] getAvaiableLocales() {
        return avaiableLocales;
    }

    public void setAvaiableLocales(String[] avaiableLocales) {
        this.avaiableLocales = avaiableLocales;
    }

}

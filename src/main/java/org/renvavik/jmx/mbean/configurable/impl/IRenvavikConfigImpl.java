package org.renvavik.jmx.mbean.configurable.impl;

import java.util.Locale;

import org.renvavik.util.xml.xstream.annotation.XstreamAnnotation;

/**
 * Serialization uses only this class, as returned by getXmlClasses.
 */
@XstreamAnnotation.XClass(name = "config")
public class IRenvavikConfigImpl extends AbstractConfig implements IRenvavikConfig {

    @XstreamAnnotation.XField
    protected Boolean enableChangeLocale = true;

    @XstreamAnnotation.XField
    protected String[] avaiableLocales = new String[] {Locale.getDefault().toString()};

    /**
     * This id is fixed and identifies the MBean.
     */
    public String getMBeanId() {
        return "RenvavikConfig";
    }

    /**
     * load copies only fields declared on this class.
     */
    public Class getMainXmlClasses() {
        return IRenvavikConfigImpl.class;
    }

    public Class[] getXmlClasses() {
        return new Class[] {IRenvavikConfigImpl.class};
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

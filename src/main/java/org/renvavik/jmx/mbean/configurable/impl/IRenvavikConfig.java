package org.renvavik.jmx.mbean.configurable.impl;

import org.renvavik.jmx.mbean.configurable.IConfigurable;

/**
 * Locale settings made loadable, savable and registrable through IConfigurable.
 */
public interface IRenvavikConfig extends IConfigurable {

    Boolean getEnableChangeLocale();

    void setEnableChangeLocale(Boolean enableChangeLocale);

    String[] getAvaiableLocales();

    void setAvaiableLocales(String[] avaiableLocales);

}

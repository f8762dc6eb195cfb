/*
 * Loads every injected IConfigurable once Spring has set this bean's properties, registers each
 * with the JMX domain if one is present, and indexes it by its concrete class so callers can fetch
 * or save it later. The constructor allows only one instance: it records itself in a static field,
 * and any later construction throws while that field is set. reload() can be called again at
 * runtime. Each config is then read from its file again, but one the domain already reports is not
 * registered a second time. Its map entry is replaced.
 */
package org.renvavik.jmx.mbean.configurable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.renvavik.jmx.domain.AbstractJmxDomain;
import org.springframework.beans.factory.InitializingBean;

public class ConfigGetter implements InitializingBean {
    protected Log logger = LogFactory.getLog(this.getClass());

    protected static ConfigGetter instance;

    protected AbstractJmxDomain domain;

    protected List<IConfigurable> configs;

    /**
     * A second construction throws unless setInstance(null) has cleared the static field first.
     */
    public ConfigGetter() {
        if (instance != null) {
            throw new RuntimeException(this.getClass().getName() + "is designed to be a Singleton, the instance already exist:" + instance);
        }
        instance = this;
    }

    /**
     * Keyed by each config's runtime class, so two configs of the same class share one key and the
     * last one loaded wins.
     */
    protected Map<Class, IConfigurable> configMap = new HashMap<Class, IConfigurable>();

    /**
     * Spring calls this after injection, so configs and domain must already be set for the first
     * load to see them.
     */
    public void afterPropertiesSet() throws Exception {
        reload();
    }

    /**
     * The key is the implementation class, e.g. RenvavikConfigImpl.class; passing the interface
     * returns null.
     */
    public IConfigurable getConfig(Class configClass) {
        return configMap.get(configClass);
    }

    public void save(Class configClass) throws Exception {
        IConfigurable config = getConfig(configClass);
        // Happens for any class that is not a key, including an interface such as RenvavikConfig.
        if (config == null) {
            throw new NullPointerException("No such config !! class=" + configClass);
        } else {
            config.save();
        }
    }

    public void reload() throws Exception {
        // Without a domain the configs are still loaded and mapped; only the JMX registration is
        // skipped.
        if (domain == null) {
            logger.info("domain is null !! no binding to JMX");
        }
        if (!CollectionUtils.isEmpty(configs)) {
            for (IConfigurable config : configs) {
                // Loaded before registration so the MBean exposes the file's values. An exception
                // here stops the loop, and later configs stay unloaded and unmapped.
                config.load();
                if (domain != null) {
                    // A non-null MBean info is taken to mean the config is already registered.
                    // This keeps repeated reload() calls from registering it twice.
                    boolean exist = domain.getMBeanInfo(config) != null;
                    if (!exist) {
                        domain.registerMBean(config);
                    }
                }
                configMap.put(config.getClass(), config);
            }
        }
    }

    public static ConfigGetter getInstance() {
        return instance;
    }

    public static void setInstance(ConfigGetter instance) {
        ConfigGetter.instance = instance;
    }

    public Log getLogger() {
        return logger;
    }

    public void setLogger(Log logger) {
        this.logger = logger;
    }

    public List<IConfigurable> getConfigs() {
        return configs;
    }

    public void setConfigs(List<IConfigurable> configs) {
        this.configs = configs;
    }

    public AbstractJmxDomain getDomain() {
        return domain;
    }

    public void setDomain(AbstractJmxDomain domain) {
        this.domain = domain;
    }

    public Map<Class, IConfigurable> getConfigMap() {
        return configMap;
    }

    public void setConfigMap(Map<Class, IConfigurable> configMap) {
        this.configMap = configMap;
    }
}

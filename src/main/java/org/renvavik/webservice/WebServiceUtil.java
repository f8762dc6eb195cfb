/*
 * Creates XFire client proxies for a service interface at an endpoint URL, and keeps each proxy in
 * a static map so that later calls reuse it.
 */
package org.renvavik.webservice;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.codehaus.xfire.client.XFireProxyFactory;
import org.codehaus.xfire.service.Service;
import org.codehaus.xfire.service.binding.ObjectServiceFactory;

public class WebServiceUtil {
    protected static Log logger = LogFactory.getLog(WebServiceUtil.class);

    /**
     * Keyed by URL alone, so a later call with the same URL but another class gets the proxy built
     * for the first class; entries are never removed.
     */
    private static Map<String, Object> cache = new HashMap<String, Object>();

    public static Object getService(Class serviceClass, String url) throws Exception {
        Object service = null;
        // Lookup and creation share one lock, so concurrent first calls for a URL build only one
        // proxy.
        synchronized (cache) {
            service = cache.get(url);
            if (service == null) {
                logger.info("[create.service] " + url);
                Service model = new ObjectServiceFactory().create(serviceClass);
                XFireProxyFactory serviceFactory = new XFireProxyFactory();
                service = serviceFactory.create(model, url);
                cache.put(url, service);
            }
        }

        return service;
    }

}

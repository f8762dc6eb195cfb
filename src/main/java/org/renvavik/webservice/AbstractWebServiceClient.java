/*
 * Base for typed web service clients: a subclass passes its service interface to the constructor
 * and supplies the endpoint URL, and getService turns the pair into a proxy through
 * WebServiceUtil, which keeps one proxy per URL.
 */
package org.renvavik.webservice;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public abstract class AbstractWebServiceClient<T> {
    /**
     * Named after this base class, so subclasses log under the same category unless setLogger
     * replaces it.
     */
    protected Log logger = LogFactory.getLog(AbstractWebServiceClient.class);
    protected Class<T> serviceClass = null;

    public abstract String getServiceUrl();

    public abstract void setServiceUrl(String serviceUrl);

    public AbstractWebServiceClient(Class<T> serviceClass) {
        this.serviceClass = serviceClass;
    }

    public T getService() throws Exception {
        return (T) WebServiceUtil.getService(this.getServiceClass(), this.getServiceUrl());
    }

    public Log getLogger() {
        return logger;
    }

    public Class<T> getServiceClass() {
        return serviceClass;
    }

    public void setServiceClass(Class<T> serviceClass) {
        this.serviceClass = serviceClass;
    }

    public void setLogger(Log logger) {
        this.logger = logger;
    }
}

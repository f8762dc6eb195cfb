/*
 * Client for HelloService: each public call asks the base class for the proxy of the current URL,
 * forwards to the matching remote operation and returns its result unchanged.
 */
package org.renvavik.webservice.sample.client;

import java.util.Date;
import java.util.List;

import org.renvavik.webservice.AbstractWebServiceClient;
import org.renvavik.webservice.sample.bean.HelloBean;
import org.renvavik.webservice.sample.service.HelloService;

public class HelloClient extends AbstractWebServiceClient<HelloService> {
    /**
     * Read through getServiceUrl on every call, so after setServiceUrl the next call uses a proxy
     * for the new URL, while the proxy for the old URL stays in WebServiceUtil's cache.
     */
    protected String serviceUrl = "http://localhost:8080/bb/services/helloService";

    public HelloClient() {
        super(HelloService.class);
    }

    public Date getTime() throws Exception {
        HelloService service = this.getService();
        return service.getTime();
    }

    public List<Date> getTimes() throws Exception {
        HelloService service = this.getService();
        return service.getTimes();
    }

    public String sayHello() throws Exception {
        HelloService service = this.getService();
        return service.sayHello();
    }

    public HelloBean getHello() throws Exception {
        HelloService service = this.getService();
        return service.getHello();
    }

    public List<HelloBean> getHellos() throws Exception {
        HelloService service = this.getService();
        return service.getHellos();
    }

    @Override
    public String getServiceUrl() {
        return serviceUrl;
    }

    @Override
    public void setServiceUrl(String serviceUrl) {
        this.serviceUrl = serviceUrl;
    }

}

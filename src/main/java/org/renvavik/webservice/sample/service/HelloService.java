/*
 * Contract of the sample web service: five operations returning a greeting, the current time, a
 * list of dates, and greeting beans.
 */
package org.renvavik.webservice.sample.service;

import java.util.Date;
import java.util.List;

import org.renvavik.webservice.IWebService;
import org.renvavik.webservice.sample.bean.HelloBean;

public interface HelloService extends IWebService {
    public String sayHello();

    public Date getTime();

    public List<Date> getTimes();

    public HelloBean getHello();

    public List<HelloBean> getHellos();
}

/*
 * Server-side sample implementation that returns fixed data: a constant greeting, the current
 * time, three dates parsed with the deprecated Date(String) constructor, and one or two HelloBean
 * instances stamped with the current time. Every call builds new objects and lists.
 */
package org.renvavik.webservice.sample.service.impl;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.renvavik.webservice.sample.bean.HelloBean;
import org.renvavik.webservice.sample.service.HelloService;

public class HelloServiceImpl implements HelloService {

    public String sayHello() {
        return "hello ";
    }

    public Date getTime() {
        return new Date();
    }

    public List<Date> getTimes() {
        List<Date> list = new ArrayList<Date>();
        list.add(new Date("80/05/25"));
        list.add(new Date("80/11/20"));
        list.add(new Date("81/09/25"));

        return list;
    }

    public HelloBean getHello() {
        return new HelloBean(1l, "catty", "hello", new Date(), true);
    }

    public List<HelloBean> getHellos() {
        List<HelloBean> list = new ArrayList<HelloBean>();
        list.add(new HelloBean(1l, "catty", "hello", new Date(), true));
        list.add(new HelloBean(2l, "yoyo", "bye", new Date(), true));

        return list;
    }

}

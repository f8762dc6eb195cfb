/*
 * Lets templates look up messages by key through a MessageSourceUtil bean taken from the Spring
 * web application context. The bean is fetched on the first getMsg call, using the current
 * request's session to reach the servlet context. It is then cached in util for later calls.
 */
package org.renvavik.util.velocity.tools;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;

import org.apache.velocity.tools.view.tools.ParameterParser;
import org.renvavik.util.locale.MessageSourceUtil;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.context.support.WebApplicationContextUtils;

/**
 * <p>類MessageSourceTool</p>
 */
public class MessageSourceTool extends ParameterParser
{
    protected MessageSourceUtil util; // 要留意一下，在多執行緒下->util指向同一個，會有問題嗎？

    public MessageSourceTool()
    {
        super();
    }
    
    public String getMsg(String key)
    {
        if (util == null) util = getMessageSourceUtil();
        return util.getMessage(key);
    }

    protected MessageSourceUtil getMessageSourceUtil()
    {
        ServletContext servletContext = ((HttpServletRequest) getRequest()).getSession().getServletContext();
        WebApplicationContext context = WebApplicationContextUtils.getWebApplicationContext(servletContext);
        // 取第一個 MessageSourceUtil 型態的 bean
        String [] names = context.getBeanNamesForType(MessageSourceUtil.class);
        // Takes the first matching bean name; if no bean of that type exists, the array is empty
        // and this index access throws.
        return (MessageSourceUtil) context.getBean(names[0]);
    }
}

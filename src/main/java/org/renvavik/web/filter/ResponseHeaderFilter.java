/*
 * Adds a fixed set of HTTP response headers to every filtered request, taking each header name and
 * value from the filter's init parameters. init stores the FilterConfig in a field, doFilter reads
 * it on each request and destroy clears it, so doFilter depends on running between init and
 * destroy.
 */
package org.renvavik.web.filter;

import java.io.IOException;
import java.util.Enumeration;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletResponse;

public class ResponseHeaderFilter implements Filter {
    FilterConfig filterConfig;

    /*
     * (non-Javadoc)
     * 
     * @see javax.servlet.Filter#doFilter(javax.servlet.ServletRequest,
     *      javax.servlet.ServletResponse, javax.servlet.FilterChain)
     */
    public void doFilter(ServletRequest req, ServletResponse res,
            FilterChain chain) throws IOException, ServletException {

        HttpServletResponse response = (HttpServletResponse) res;

        Enumeration e = filterConfig.getInitParameterNames();
        while (e.hasMoreElements()) {
            // Each init parameter name becomes a header name and its value the header value;
            // addHeader appends rather than replaces, so a header set earlier keeps its earlier
            // value as well.
            String headerName = (String) e.nextElement();
            response.addHeader(headerName, filterConfig
                    .getInitParameter(headerName));
        }

        // Headers are added before the chain runs, while the response is still uncommitted.
        chain.doFilter(req, response);

    }

    /*
     * (non-Javadoc)
     * 
     * @see javax.servlet.Filter#init(javax.servlet.FilterConfig)
     */
    public void init(FilterConfig filterConfig) {
        this.filterConfig = filterConfig;
    }

    /*
     * (non-Javadoc)
     * 
     * @see javax.servlet.Filter#destroy()
     */
    public void destroy() {
        filterConfig = null;
    }
}

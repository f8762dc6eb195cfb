/*
 * Empty marker interface that service interfaces such as HelloService extend.
 */
package org.renvavik.webservice;

public interface IWebService {

}

package org.renvavik.util.xml;

import java.io.Serializable;

import org.renvavik.exception.NotXstreamBeanException;

/**
 * <p>
 * 類XmlSerializable
 * </p>
 * 
 *  
 */
public interface XmlSerializable extends Serializable 
{
	/**
	 * <p>方法: toXml </p>
	 * @return String
	 * @throws NotXstreamBeanException
	 */
	public abstract String toXml() throws NotXstreamBeanException;
	/**
	 * <p>方法: fromXml </p>
	 * @param xml
	 * @return Object
	 * @throws NotXstreamBeanException
	 */
	public abstract Object fromXml(String xml) throws NotXstreamBeanException;
	/**
	 * <p>方法: getMainXmlClasses </p>
	 * @return Class
	 */
	public abstract Class getMainXmlClasses();
	/**
	 * <p>方法: getXmlClasses </p>
	 * @return Class[]
	 */
	public abstract Class[] getXmlClasses();
}

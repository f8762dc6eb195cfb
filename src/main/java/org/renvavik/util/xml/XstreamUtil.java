package org.renvavik.util.xml;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.xml.DomDriver;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.List;
import java.util.Locale;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.renvavik.exception.NotXstreamBeanException;
import org.renvavik.util.reflect.ReflectUtil;
import org.renvavik.util.xml.xstream.annotation.XstreamAnnotation;

/**
 * <p>類XstreamUtil</p>
 * 把物件組成成xml
 * 使用xstream以達成
 * 使用註解對應class與xml
 * 
 *  
 */
public class XstreamUtil 
{
	
	private static Log logger = LogFactory.getLog(XstreamUtil.class);
	/**
	 * Shared by all callers: setEncoding changes the declaration of every later bean2xml.
	 */
	private static String encoding = "UTF-8";

	/**
	 * <p>static xml2bean public Object xml2bean(Class[] classes, String xml) throws
	 * NotXstreamBeanException </p>
	 * @param classes
	 * @param xml
	 * @return
	 * @throws NotXstreamBeanException
	 */
	public static Object xml2bean(Class[] classes, String xml) throws NotXstreamBeanException 
	{
		// A new XStream is built per call, so aliases and omissions registered here never carry
		// over between calls.
		XStream xstream = createXStream ();
		// Every class must carry @XClass; otherwise NotXstreamBeanException is thrown before any
		// parsing.
		regist(xstream, classes);
		return xstream.fromXML(xml);
	}

	/**
	 * <p>static xml2bean public Object xml2bean(Class[] classes, InputStream is) throws
	 * NotXstreamBeanException </p>
	 * @param classes
	 * @param is
	 * @return
	 * @throws NotXstreamBeanException
	 */
	public static Object xml2bean(Class[] classes, InputStream is) throws NotXstreamBeanException 
	{
		XStream xstream = createXStream ();
		regist(xstream, classes);
		return xstream.fromXML(is);
	}

	/**
	 * <p>static bean2xml public String bean2xml(Object bean) throws
	 * NotXstreamBeanException </p>
	 * @param bean
	 * @return
	 * @throws NotXstreamBeanException
	 */
	public static String bean2xml(Object bean) throws NotXstreamBeanException 
	{
		// Only the bean's runtime class is registered, so nested types get no alias or field rules
		// unless passed through the other overload.
		return bean2xml(bean, new Class[] { bean.getClass() });
	}

	/**
	 * <p>static bean2xml public String bean2xml(Object bean, Class[] classes) throws
	 * NotXstreamBeanException </p>
	 * @param bean
	 * @param classes
	 * @return
	 * @throws NotXstreamBeanException
	 */
	public static String bean2xml(Object bean, Class[] classes) throws NotXstreamBeanException 
	{
		XStream xstream = createXStream ();
		regist(xstream, classes);
		String xml = xstream.toXML(bean);
		// The encoding only labels the declaration; the returned String itself is not encoded. The
		// declaration is followed by CRLF.
		return "<?xml version=\"1.0\" encoding=\"" + encoding + "\"?>\r\n" + xml;
	}

	/**
	 * <p>static regist protected static void regist(XStream xstream, Class[] classes)
	 * throws NotXstreamBeanException </p>
	 * @param xstream
	 * @param classes
	 * @throws NotXstreamBeanException
	 */
	protected static void regist(XStream xstream, Class[] classes) throws NotXstreamBeanException 
	{
		for (Class clazz : classes) 
		{
			regist(xstream, clazz);
		}
	}

	/**
	 * <p>static regist protected static void regist(XStream xstream, Class clazz)
	 * throws NotXstreamBeanException </p>
	 * @param xstream
	 * @param clazz
	 * @throws NotXstreamBeanException
	 */
	protected static void regist(XStream xstream, Class clazz) throws NotXstreamBeanException 
	{
		XstreamAnnotation.XClass xClass = (XstreamAnnotation.XClass) clazz.getAnnotation(XstreamAnnotation.XClass.class);
		if (xClass == null) 
		{
			throw new NotXstreamBeanException("This class is not a @XClass !!");
		}
		// alias name
		xstream.alias(xClass.name(), clazz);
		// Permits this class under XStream's type security, so fromXML may instantiate it.
		xstream.allowTypes(new Class[] { clazz });
		logger.debug("[xstream.regist] " + xClass.name() + " <-- " + clazz);

		// 檢查所有欄位
		List<Field> fields = ReflectUtil.getFields(clazz);
		for (Field field : fields) 
		{
			// 查詢所有欄位註解
			String name = field.getName();
			// Checks run in order: attribute, then collection, then omit. A field marked both
			// asAttribute and XCollection is treated as an attribute.
			XstreamAnnotation.XField xField = field.getAnnotation(XstreamAnnotation.XField.class);
			XstreamAnnotation.XCollection xCollection = field.getAnnotation(XstreamAnnotation.XCollection.class);

			// 使用 asAttribute
			if (xField != null && xField.asAttribute()) 
			{
				// This is registered by field name and type, not per class, so it also applies to
				// same-named fields of that type in other mapped classes.
				xstream.useAttributeFor(name, field.getType());
				logger.debug("asAttribute = " + field);
				continue;
			}
			// 使用 implicitCollection
			if (xCollection != null) 
			{
				if (xCollection.implicit()) 
				{
					xstream.addImplicitCollection(clazz, name, xCollection.type());
					logger.debug("implicitCollection = " + field);
				}
				// Collection fields with implicit set to false are still kept, as ordinary
				// elements.
				continue;
			}
			//All other non-registed fields and super fields be omited from xstream
			if (xField == null) 
			{
				xstream.omitField(clazz, name); //Omit from own class
				// For inherited fields the declaring class differs from clazz, so the field is
				// omitted there too. For own fields both calls target the same class.
				xstream.omitField(field.getDeclaringClass(), name); //Omit from super class
				logger.debug("omitField = " + field);
			}
		}
	}

	/**
	 * <p>static createXStream public static XStream createXStream()</p>
	 * @return
	 */
	public static XStream createXStream() 
	{
		XStream xstream = new XStream(new DomDriver());
		// Very high priority makes this converter win over XStream's built-in Date handling.
		xstream.registerConverter(new DateConverter(Locale.getDefault()), XStream.PRIORITY_VERY_HIGH);
		return xstream;
	}

	/**
	 * <p>Getter -- logger: Log</p>
	 *  
	 */
	public static Log getLogger() 
	{
		return logger;
	}
	/**
	 * <p>Setter -- logger: Log</p>
	 *  
	 */
	public static void setLogger(Log logger) 
	{
		XstreamUtil.logger = logger;
	}
	/**
	 * <p>Getter -- encoding: String</p>
	 *  
	 */
	public static String getEncoding() 
	{
		return encoding;
	}
	/**
	 * <p>Setter -- encoding: String</p>
	 *  
	 */
	public static void setEncoding(String encoding) 
	{
		XstreamUtil.encoding = encoding;
	}
}

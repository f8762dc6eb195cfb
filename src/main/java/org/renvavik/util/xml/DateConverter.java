/*
 * Plugs into XStream so that java.util.Date values are written and read as text in DateUtil's
 * format. marshal sets the element text to DateUtil.parseToString of the value. unmarshal parses
 * the element text back with DateUtil.parseToDate.
 */
package org.renvavik.util.xml;

import com.thoughtworks.xstream.converters.Converter;
import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;

import java.util.Date;
import java.util.Locale;

import org.renvavik.util.date.DateUtil;

/**
 * <p>類DateConverter</p>
 * 
 *  
 */
public class DateConverter implements Converter {

	private Locale locale;

	/**
	 * <p>Constructor public DateConverter(Locale locale) </p>
	 */
	public DateConverter(Locale locale) {
		this.locale = locale;
	}

	/*
	 * (non-Javadoc) 判斷Converter是不是Date型態
	 * 
	 * @see com.thoughtworks.xstream.converters.ConverterMatcher#canConvert(java.lang.Class)
	 */
	public boolean canConvert(Class clazz) {
		// Compares class identity, so only Date itself matches; subclasses such as
		// java.sql.Timestamp go to other converters.
		return Date.class == clazz;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.thoughtworks.xstream.converters.Converter#marshal(java.lang.Object,
	 *      com.thoughtworks.xstream.io.HierarchicalStreamWriter,
	 *      com.thoughtworks.xstream.converters.MarshallingContext)
	 */
	public void marshal(Object value, HierarchicalStreamWriter writer, MarshallingContext context) {
		writer.setValue(DateUtil.parseToString((Date) value));
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.thoughtworks.xstream.converters.Converter#unmarshal(com.thoughtworks.xstream.io.HierarchicalStreamReader,
	 *      com.thoughtworks.xstream.converters.UnmarshallingContext)
	 */
	public Object unmarshal(HierarchicalStreamReader reader, UnmarshallingContext context) {
		Date date = null;
		try { //日期轉型失敗應該可以忽略 
			date = DateUtil.parseToDate(reader.getValue()); 
		} catch (Exception e) {}
		// Stays null when parsing throws, so a bad date text yields a null field rather than
		// aborting the whole unmarshal.
		return date;
	}
}

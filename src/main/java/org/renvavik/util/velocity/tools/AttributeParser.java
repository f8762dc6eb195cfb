package org.renvavik.util.velocity.tools;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.apache.velocity.tools.view.tools.ParameterParser;

/**
 * 類Attribute Parser
 * 
 * 參考Velocity ParameterParser
 * 
 *  
 */
public class AttributeParser extends ParameterParser
{
	/**
	 * <p>public AttributeParser()</p>
	 */
    public AttributeParser()
    {
        super();
    }
    
    /**
     * 依 Request 的 key 取得屬性，找不到時改查 Session
     * @param key
     * @return String
     */
    public String getString(String key)
    {
		// Request attributes take precedence. The session is consulted only when the request has
		// nothing under this key, and getSession() creates a session if none exists.
		Object attr = getRequest().getAttribute(key);	
		if (attr == null) 
			attr = ((HttpServletRequest) getRequest()).getSession().getAttribute(key);
		return attr == null ? null : attr.toString();
    }
    
    /**
     * 依 Request 的 key 取得所有相關屬性
     * @param key
     * @return String[]
     */
    public String[] getStrings(String key)
    {
		// Attribute names are unique within a request, so the result holds at most one value. It
		// is empty when the key is absent.
		List attrs = new ArrayList();
		Enumeration en = getRequest().getAttributeNames();
		while (en.hasMoreElements()) 
		{
			String theKey = en.nextElement().toString();
			if (theKey.equals(key)) 
			{
				Object value = getRequest().getAttribute(key);
				attrs.add(value.toString());
			}
		}		
    	return (String[])attrs.toArray(new String[]{});
    }
    
}

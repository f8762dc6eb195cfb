/*
 * Renders a Velocity template into a string. Each merge call reads engine settings from the
 * classpath resource named by velocityProperties, or from default_velocityProperties when the
 * first is absent. It then builds and initialises a new VelocityEngine, copies the map entries
 * into a context, and resolves and merges the template. Both resource paths are instance state, so
 * their setters must be called before merge for the change to take effect.
 */
package org.renvavik.util.velocity;

import java.io.InputStream;
import java.io.StringWriter;
import java.util.Map;
import java.util.Properties;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.velocity.Template;
import org.apache.velocity.VelocityContext;
import org.apache.velocity.app.VelocityEngine;

/** 
 * 類VelocityUtils<br/>
 * 呼叫Velocity
 *  
 */
public class VelocityUtil 
{
	private Log logger = LogFactory.getLog(this.getClass()); 

	// 读取配置参数
	private String velocityProperties = "/velocity.properties";
	private String default_velocityProperties = "/default_velocity.properties";
	
	/**
	 * <p> public VelocityUtil() </p>
	 */
	public VelocityUtil() 
	{
		super();
	}

	/**
	 * <p>方法: merge </p>
	 * @param templatePath
	 * @return String
	 * @throws Exception
	 */
	public String merge(String templatePath) throws Exception 
	{
		// Passes a null map, so the template is merged against an empty context.
		return this.merge(templatePath, null);
	}
	/**
	 * <p>方法: merge </p>
	 * @param templatePath 模板路徑
	 * @param valueMap value物件
	 * @return String
	 * @throws Exception
	 */
	public String merge(String templatePath, Map<String, Object> valueMap) throws Exception 
	{
		logger.debug("[init] " + this.getVelocityProperties());

		// 初始化velocity
		Properties veConfig = new Properties();
		// 當velocityProperties 不存在時使用default_velocityProperties
		InputStream is = VelocityUtil.class.getResourceAsStream(this.getVelocityProperties());
		// getResourceAsStream returns null only when the resource cannot be found, and that is the
		// only case that switches to the default properties path.
		if(is == null) 
		{
			is = VelocityUtil.class.getResourceAsStream(this.getDefault_velocityProperties());
		}
		veConfig.load(is);
		is.close();

		//初始化VelocityEngine
		VelocityEngine ve = new VelocityEngine();
		// A new engine is initialised on every merge call, so a changed properties path is picked
		// up on the next call.
		ve.init(veConfig);
		
		// 设置velocity的上下文
		VelocityContext context = new VelocityContext();
		// 加入所有變數
		if(valueMap != null) 
		{
			for(String key : valueMap.keySet()) 
			{
				Object value = valueMap.get(key);
				context.put(key, value);
				logger.debug("[add] " + key + " = " + value);
			}
		}
			
		// 获得模板
		Template template = null;
		// 將"\"修正為"/"以取得template
		templatePath = templatePath.replace('\\', '/');
		logger.debug("[info] templatePath = " + templatePath);
		try 
		{
			// The first lookup uses the path as given. On failure, the catch retries without the
			// leading slash, so "/mail/a.vm" becomes "mail/a.vm". A path with no leading slash
			// rethrows the first error.
			template = ve.getTemplate(templatePath);
		} 
		catch(Exception e) 
		{
			try 
			{
				if (templatePath.startsWith("/")) 
				{
					template = ve.getTemplate(templatePath.substring(1));
				}
				else 
				{
					throw e;
				}
			} 
			catch(Exception ee) 
			{
				throw ee;
			}
		}
		
		// 合并模板
		StringWriter writer = new StringWriter();
		template.merge(context, writer);
		
		// result
		String output = writer.toString();
		logger.debug("[info] output = " + output);
		return output;
	}
	/* (non-Javadoc)
	 * Getter -- velocityProperties
	 */
	public String getVelocityProperties() 
	{
		return velocityProperties;
	}
	/* (non-Javadoc)
	 * Setter -- velocityProperties
	 */
	public void setVelocityProperties(String velocityProperties) 
	{
		this.velocityProperties = velocityProperties;
	}
	/* (non-Javadoc)
	 * Getter -- default_velocityProperties
	 */
	public String getDefault_velocityProperties() 
	{
		return default_velocityProperties;
	}
	/* (non-Javadoc)
	 * Setter -- default_velocityProperties
	 */
	public void setDefault_velocityProperties(String default_velocityProperties) 
	{
		this.default_velocityProperties = default_velocityProperties;
	}
}

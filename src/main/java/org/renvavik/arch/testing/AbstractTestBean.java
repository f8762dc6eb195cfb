/*
 * Base for Spring-backed tests. Before a TestNG test it loads an application context from a shared
 * config file plus one chosen by the test's own package, and then hands out beans by name. To
 * change what is loaded, set the config path fields before beforeTest runs. The transaction fields
 * are left for subclasses to fill in.
 */
package org.renvavik.arch.testing;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.springframework.orm.hibernate3.HibernateTransactionManager;
import org.springframework.transaction.TransactionStatus;
import org.springframework.transaction.support.DefaultTransactionDefinition;
import org.testng.annotations.BeforeTest;

/**
 * 测试基类
 * 
 */
public abstract class AbstractTestBean {
	/**
	 * getClass() makes log entries carry the concrete test class name rather than this base's.
	 */
	protected Log logger = LogFactory.getLog(getClass());

	protected String database = "/test_database.properties";

	protected String common_config = "/test_applicationContext.xml";

	protected String class_config = "/applicationContext.xml";
	 
	protected ClassPathXmlApplicationContext context;
	
	protected HibernateTransactionManager txManager;
	
	protected DefaultTransactionDefinition def;
	
	protected TransactionStatus status ;

	@BeforeTest
	public void beforeTest() {
		context = new ClassPathXmlApplicationContext(new String[] {
				common_config, getClassConfig() });
	}
	
	protected String getClassConfig(){
		// Built from the runtime class, so each subclass gets its own file. For example, a test in
		// package a.b.dao yields "/a/b/dao" + class_config, which is
		// "/a/b/dao/applicationContext.xml" by default.
		return ("/" + this.getClass().getPackage().getName() .replace('.', '/') + class_config);
	}
	
	public Object getBean(String beanName){
		// Throws NullPointerException if called before beforeTest has created the context.
		return this.context.getBean(beanName);
	}

	/** ***************** start getter and setter ****************** */
	public String getDatabase() {
		return database;
	}

	public void setDatabase(String database) {
		this.database = database;
	}

	public String getCommon_config() {
		return common_config;
	}

	public void setCommon_config(String common_config) {
		this.common_config = common_config;
	}

	public String getClass_config() {
		return class_config;
	}

	public void setClass_config(String class_config) {
		this.class_config = class_config;
	}

	public ClassPathXmlApplicationContext getContext() {
		return context;
	}

	public void setContext(ClassPathXmlApplicationContext context) {
		this.context = context;
	}

	public HibernateTransactionManager getTxManager() {
		return txManager;
	}

	public void setTxManager(HibernateTransactionManager txManager) {
		this.txManager = txManager;
	}

	public DefaultTransactionDefinition getDef() {
		return def;
	}

	public void setDef(DefaultTransactionDefinition def) {
		this.def = def;
	}

	public TransactionStatus getStatus() {
		return status;
	}

	public void setStatus(TransactionStatus status) {
		this.status = status;
	}
	/** ***************** end getter and setter ****************** */
}

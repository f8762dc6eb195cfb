/*
 * Base for TestNG DAO tests that runs each test method inside its own Spring-managed Hibernate
 * transaction and makes subclasses supply save, load, update and delete tests in that order. The
 * context is built once per TestNG test, and each method gets a transaction that is committed
 * afterwards, so rows written by testSave are still there for testLoad and the later steps. If one
 * step fails, TestNG skips the steps that depend on it.
 */
package org.renvavik.arch.testing;

import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.springframework.orm.hibernate3.HibernateTransactionManager;
import org.springframework.transaction.TransactionDefinition;
import org.springframework.transaction.support.DefaultTransactionDefinition;
import org.testng.annotations.AfterMethod;
import org.testng.annotations.AfterTest;
import org.testng.annotations.BeforeMethod;
import org.testng.annotations.BeforeTest;
import org.testng.annotations.Test;

/**
 * Dao层测试基类，为所有的Dao层测试类提供基本的测试方法
 * 
 */
public abstract class AbstractDaoTestBean extends AbstractTestBean {
	@BeforeTest
	public void beforeTest() {
		context = new ClassPathXmlApplicationContext(new String[] {
				common_config, getClassConfig() });
		// Overrides the base beforeTest, so it must both load the context and look up the
		// transaction manager bean.
		txManager = (HibernateTransactionManager) context
				.getBean("transactionManager");
	}
	
	@AfterTest
	public void afterTest() {
		context.close();
	}

	@BeforeMethod
	public void beforeMethod() {
		logger.info("------------- begin transaction -------------");
		txManager.setRollbackOnCommitFailure(true);
		def = new DefaultTransactionDefinition();
		def.setPropagationBehavior(TransactionDefinition.PROPAGATION_REQUIRED);
		// PROPAGATION_REQUIRED joins a transaction that is already active or else starts one. The
		// status kept here is the one afterMethod commits.
		status = txManager.getTransaction(def);
	}

	@AfterMethod
	 public void afterMethod() {
		logger.info("------------- commit transaction -------------\r\n");
		txManager.commit(status);
	}

	@Test
	public abstract void testSave();

	@Test(dependsOnMethods = { "testSave" })
	public abstract void testLoad();

	@Test(dependsOnMethods = { "testLoad" })
	public abstract void testUpdate();

	@Test(dependsOnMethods = { "testUpdate" })
	public abstract void testDelete();
}

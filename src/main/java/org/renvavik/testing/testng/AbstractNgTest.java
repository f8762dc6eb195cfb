/*
 * Base for TestNG test classes that provides empty per-class setup and teardown hooks for
 * subclasses to override, plus helpers that turn class or package names into absolute classpath
 * resource paths.
 */
package org.renvavik.testing.testng;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.testng.annotations.AfterClass;
import org.testng.annotations.BeforeClass;

public abstract class AbstractNgTest {

	protected static Log logger = LogFactory.getLog(AbstractNgTest.class);
	
	@BeforeClass
	public void setup() throws Exception {
		// will be override
	}
	
	@AfterClass
	public void end() throws Exception {
		// will be override
	}
	
	public String getPathByClass(Class clazz, String subName) {
		// subName is appended directly, so org.a.Foo with ".xml" gives "/org/a/Foo.xml".
		return "/" + clazz.getName().replace('.', '/') + subName;
	}
	
	public String getPathByPackage(Package pkg, String fileName) {
		return "/" + pkg.getName().replace('.', '/') + "/" + fileName;
	}
	
}

package org.renvavik.jmx.domain.impl;

import javax.management.MBeanServer;

import org.renvavik.jmx.domain.AbstractJmxDomain;

/**
 * 单例模式，确保整个服务启动时，只有一个实例
 */
public class PlatformDomain extends AbstractJmxDomain {
    private String domainName;
    
    /**
     * 是否启动HTML适配
     */
    private boolean enableHtmlAdapter = false;

    /**
     * 服务的URL
     */
    private String serverUrl;
    
    /**
     * RMIPort
     */
    private int rmiPort;

    /**
     * 单例的
     */
    private static PlatformDomain instance;
    
    /**
     * The server is always the JVM-wide platform MBean server from getPlatformMBeanServer, not a
     * newly created one.
     */
    @Override
    protected MBeanServer initServer() {
        return getPlatformMBeanServer();
    }

    /**
     * Only the first instance is kept; building a second one throws while instance is set. Only
     * after setInstance(null) can another be constructed.
     */
    public PlatformDomain() {
        if (instance != null) {
            throw new RuntimeException(this.getClass().getName() + "is designed to be a Singleton, the instance already exist:" + instance);
        }
        
        instance = this;
    }

    /**
     * Returns null until the constructor has run once.
     */
    public static PlatformDomain getInstance() {
        return instance;
    }

    /**
     * Replaces the held instance without any check, and passing null allows a new construction.
     */
    public static void setInstance(PlatformDomain instance) {
        PlatformDomain.instance = instance;
    }
	/**
	 * @return the serverUrl
	 */
	public String getServerUrl() {
		return serverUrl;
	}
	/**
	 * @param serverUrl
	 *            the serverUrl to set
	 */
	public void setServerUrl(String serverUrl) {
		this.serverUrl = serverUrl;
	}
	/**
	 * @return the rmiPort
	 */
	public int getRmiPort() {
		return rmiPort;
	}
	/**
	 * @param rmiPort
	 *            the rmiPort to set
	 */
	public void setRmiPort(int rmiPort) {
		this.rmiPort = rmiPort;
	}
	/**
	 * @return the enableHtmlAdapter
	 */
	public boolean isEnableHtmlAdapter() {
		return enableHtmlAdapter;
	}
	/**
	 * @param enableHtmlAdapter
	 *            the enableHtmlAdapter to set
	 */
	public void setEnableHtmlAdapter(boolean enableHtmlAdapter) {
		this.enableHtmlAdapter = enableHtmlAdapter;
	}
	/**
	 * @return the domainName
	 */
	public String getDomainName() {
		return domainName;
	}
	/**
	 * @param domainName
	 *            the domainName to set
	 */
	public void setDomainName(String domainName) {
		this.domainName = domainName;
	}
}

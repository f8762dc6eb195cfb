/*
 * Sets up a JMX domain once Spring has configured the bean. init creates a fresh MBean server,
 * exposes it over an RMI connector limited to local callers, registers the MBean classes named in
 * mbeans and, if enabled, starts an HTML adaptor. Subclasses supply the domain name, host, RMI
 * port and adaptor switch, and all names and URLs are derived from these. JmxUtil builds its
 * client proxies from the same naming rules.
 */
package org.renvavik.jmx.domain;

import com.sun.jdmk.comm.HtmlAdaptorServer;

import java.io.IOException;
import java.lang.management.ManagementFactory;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.ServerSocket;
import java.net.Socket;
import java.rmi.registry.LocateRegistry;
import java.rmi.server.RMIServerSocketFactory;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.management.InstanceNotFoundException;
import javax.management.MBeanInfo;
import javax.management.MBeanServer;
import javax.management.MBeanServerFactory;
import javax.management.ObjectName;
import javax.management.StandardMBean;
import javax.management.remote.JMXConnectorServer;
import javax.management.remote.JMXConnectorServerFactory;
import javax.management.remote.JMXServiceURL;
import javax.management.remote.rmi.RMIConnectorServer;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.IllegalClassException;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.renvavik.jmx.mbean.IMBean;
import org.springframework.beans.factory.InitializingBean;

public abstract class AbstractJmxDomain  implements InitializingBean {
    

    protected  Log logger = LogFactory.getLog(AbstractJmxDomain.class);

    /**
     * Default adaptor port. A change only takes effect if it is made before init.
     */
    protected int htmlAdapterPort = 8081;

    protected MBeanServer server = null;

    /**
     * Fully qualified class names. Each class is instantiated with its no-arg constructor and must
     * implement IMBean.
     */
    protected List<String> mbeans;

	

    /**
     * 返回Jmx域的名称
     * @return String 域名.
     */
    abstract public String getDomainName();

    /**
     * 返回Jmx域的IP
     * @return String ip.
     */
    
    abstract public String getServerUrl();

    /**
     * 返回Jmx域的端口
     * @return int 端口.
     */
    abstract public int getRmiPort();
    

    /**
     * 是否启用HtmlAdapter
     * @return boolean true or false.
     */
    abstract public boolean isEnableHtmlAdapter();
  
    /**
     * Spring对象创建之后进行Server初始化操作
     * @throws Exception .
     */
    public void afterPropertiesSet() throws Exception {
        // Runs the whole setup, so any exception here makes Spring's creation of this bean fail.
        init();
    }

    /**
     * Server初始化操作
     * @throws Exception .
     */
    public void init() throws Exception {
        logger.info("Init Jmx Domain ...");
        // The server must exist first, because the connector, the MBeans and the adaptor all
        // attach to it.
        server = initServer();
        initRmi();
        initMBeans();
        initHtmlAdapter();
    }

    /**
     * RMI初始化操作
     * @throws Exception .
     */
    public void initRmi() throws Exception {
        String url = getRmiUrl();
        logger.info("[domin.start] domin.name = " + getDomainName() + ", rmi.url = " + url);
        // 只接受本机的连接：注册表和连接器拒绝其他主机
        RMIServerSocketFactory ssf = new LocalServerSocketFactory();
        // createRegistry throws if the port is already taken, so a second init on the same port
        // fails here.
        LocateRegistry.createRegistry(getRmiPort(), null, ssf);
        JMXServiceURL serviceUrl = new JMXServiceURL(url);
        Map<String, Object> env = new HashMap<String, Object>();
        // Passing the same factory makes the connector's own RMI objects local-only as well, not
        // just the registry.
        env.put(RMIConnectorServer.RMI_SERVER_SOCKET_FACTORY_ATTRIBUTE, ssf);
        JMXConnectorServer cs = JMXConnectorServerFactory.newJMXConnectorServer(serviceUrl, env, server);
        cs.start();
    }

    /**
     * RMI的ServerSocket，只接受来自本机地址的连接
     */
    private static class LocalServerSocketFactory implements RMIServerSocketFactory {
        /**
         * RMI calls this for each port it exports on. The returned socket checks every connection
         * it accepts.
         */
        public ServerSocket createServerSocket(int port) throws IOException {
            return new ServerSocket(port) {
                @Override
                public Socket accept() throws IOException {
                    Socket socket = super.accept();
                    InetAddress address = socket.getInetAddress();
                    if (!address.isLoopbackAddress() && NetworkInterface.getByInetAddress(address) == null) {
                        socket.close();
                        throw new IOException("JMX accepts connections from this host only, not from " + address);
                    }
                    return socket;
                }
            };
        }
    }

    /**
     * HtmlAdapter初始化操作
     * @throws Exception .
     */
    public void initHtmlAdapter() throws Exception {
        if (isEnableHtmlAdapter()) {
            try {
                ObjectName adapterName = new ObjectName(getHtmlAdapterName());
                HtmlAdaptorServer adapter = new HtmlAdaptorServer(getHtmlAdapterPort());
                server.registerMBean(adapter, adapterName);
                adapter.start();
                logger.info("[adapter.start] adapter.name = " + getHtmlAdapterName() + ", htmlAdapter.url = " + getHtmlAdapterUrl());
            } catch (Exception e) {
                // Any failure, such as a name already registered or a port in use, is logged and
                // swallowed, so init still returns normally.
                logger.error("HtmlaAapter already exist...", e);
            }

        }
    }

    /**
     * MBeans初始化操作
     * @throws Exception .
     */
    public void initMBeans() throws Exception {
        // CollectionUtils.isEmpty treats null and an empty list alike, so either one skips
        // registration.
        if (!CollectionUtils.isEmpty(getMbeans())) {
            for (String className : getMbeans()) {
                // A missing class or one without an accessible no-arg constructor throws here and
                // aborts init before the HTML adaptor starts.
                Class clazz = Class.forName(className);
                registerMBean(clazz.newInstance());
            }
        }
    }

    /**
     * 创建Server初始化操作
     * @return MBeanServer.
     */
    protected MBeanServer initServer() {
        return createNewMBeanServer();
    }

    /**
     * 创建新的Server
     * @return MBeanServer.
     */
    public MBeanServer createNewMBeanServer() {
        // Each call makes a separate server, so beans registered on one are not visible through
        // another.
        return MBeanServerFactory.createMBeanServer();
    }    

    /**
     * 获得Java虚拟器默认的Server
     * @return MBeanServer.
     */
    public MBeanServer getPlatformMBeanServer() {
        return ManagementFactory.getPlatformMBeanServer();
    }

    /**
     * 获得已注册MBean的信息，未注册时返回null
     * @param bean 注册的MBean
     * @return MBeanInfo.
     */
    public MBeanInfo getMBeanInfo(Object bean) throws Exception {
        if (!(bean instanceof IMBean)) {
            throw new IllegalClassException("bean must instanceof org.renvavik.jmx.mbean.IMBean !!");
        }
        // The name is built exactly as registerMBean builds it, so only beans registered through
        // this domain are found.
        String key = getMBeanName((IMBean) bean);
        try {
            return server.getMBeanInfo(new ObjectName(key));
        } catch (InstanceNotFoundException e) {
            return null;
        }
    }

    /**
     * 注册MBean
     * @param bean MBean
     */
    public void registerMBean(Object bean) throws Exception {
        if (!(bean instanceof IMBean)) {
            throw new IllegalClassException("bean must instanceof org.renvavik.jmx.mbean.IMBean !!");
        }

        IMBean mBean = (IMBean) bean;
        String key = getMBeanName(mBean);
        logger.info("[domin.regist] regist.name = " + key + ", bean.mbeanId = " + mBean.getMBeanId());
        // getInterfaces lists only the interfaces the class declares itself, in declaration order.
        // The management interface must therefore come first on the bean's own class.
        Class classInterface = bean.getClass().getInterfaces()[0];

        // StandardMBean exposes only that interface's methods and rejects the bean if it does not
        // implement the interface.
        StandardMBean mbean = new StandardMBean(mBean, classInterface);
        // Registering a second bean with the same domain and id fails, because object names must
        // be unique within a server.
        server.registerMBean(mbean, new ObjectName(key));
    }

    /**
     * 获得Rmi Url
     */
    public String getRmiUrl() {
        return "service:jmx:rmi:///jndi/rmi://" + getServerUrl() + ":" + getRmiPort() + "/" + getDomainName();
    }

    /**
     * 获得HTMLAdapter Url
     */
    public String getHtmlAdapterUrl() {
        return "http://" + getServerUrl() + ":" + getHtmlAdapterPort();
    }

    /**
     * 获得MBean名称
     * @param bean MBean
     * @return 名称.
     */
    public String getMBeanName(IMBean bean) {
        // Example: domain "demo" and id "cache" give demo:name=cache. The id must be legal inside
        // an ObjectName, or registration fails.
        return getDomainName() + ":name=" + bean.getMBeanId();
    }

    /**
     * 获得HTMLAdapter名称
     */
    public String getHtmlAdapterName() {
        // For domain "demo" with the default port this gives demo:name=htmladapter,port=8081.
        return getDomainName() + ":name=htmladapter,port=" + getHtmlAdapterPort();
    }

    public int getHtmlAdapterPort() {
        return htmlAdapterPort;
    }

    public void setHtmlAdapterPort(int htmlAdapterPort) {
        this.htmlAdapterPort = htmlAdapterPort;
    }
    
    /** ***************** start getter and setter ****************** */
    public Log getLogger() {
        return logger;
    }

    public void setLogger(Log logger) {
        this.logger = logger;
    }

    public MBeanServer getServer() {
        return server;
    }

    public void setServer(MBeanServer server) {
        // Replacing the server after init leaves the connector and adaptor bound to the old one.
        this.server = server;
    }

    public List<String> getMbeans() {
        return mbeans;
    }

    public void setMbeans(List<String> mbeans) {
        this.mbeans = mbeans;
    }
    /** ****************** end getter and setter ****************** */
}

package org.renvavik.jmx.mbean;

/**
 * MBean的一些基本需求
 */
public interface IMBean {
    /**
     * 获取这个MBean的唯一标示ID
     */
    abstract String getMBeanId();
}

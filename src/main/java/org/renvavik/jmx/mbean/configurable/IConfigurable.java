/*
 * A configuration that is also an MBean with an id and XML-serializable, read from and written
 * back to a persistent file.
 */
package org.renvavik.jmx.mbean.configurable;

import org.renvavik.jmx.mbean.IMBean;
import org.renvavik.util.xml.XmlSerializable;

public interface IConfigurable extends IMBean, XmlSerializable {

    
    /**
     * 从文件中load
     * @throws Exception
     */
    void load() throws Exception;
    
    /**
     * 保存这个配置信息，从内存中保存到磁盘的文件
     * @throws Exception
     */
    void save() throws Exception;
    
}

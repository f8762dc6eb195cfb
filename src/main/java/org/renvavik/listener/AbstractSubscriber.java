/*
 * Base Observer that only provides a logger; subclasses implement update.
 */
package org.renvavik.listener;

import java.util.Observer;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public abstract class AbstractSubscriber implements Observer {
    /**
     * The log category is AbstractSubscriber for every subclass.
     */
    protected Log logger = LogFactory.getLog(AbstractSubscriber.class);

}

/*
 * An Observable publisher set up through Spring. afterPropertiesSet adds each injected observer.
 * notifyObservers(param) stores the parameter and marks the object changed before delegating.
 * Every call therefore reaches the observers, with no separate setChanged call needed.
 */
package org.renvavik.listener;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.InitializingBean;

public abstract class AbstractListener extends Observable implements InitializingBean {
    /**
     * Uses the base class as log category for every subclass.
     */
    protected Log logger =LogFactory.getLog(AbstractListener.class);

    protected Object param = null;

    public List<Observer> observers = null;

    public abstract String getListenerName();

    public void afterPropertiesSet() throws Exception {
        // A null list simply registers no observers.
        if (observers != null) {
            for (Observer o : observers) {
                addObserver(o);
            }
        }
    }

    public void notifyObservers(Object param) {
        // Marks the object changed. Observable notifies nobody unless it is changed, and it clears
        // the flag after notifying.
        setParam(param);
        super.notifyObservers(param);
    }

    public void setChanged(boolean flg) {
        if (flg) {
            setChanged();
        } else {
            clearChanged();
        }
    }

    public Object getParam() {
        return param;
    }

    public void setParam(Object param) {
        this.param = param;
        setChanged(true);
    }

    public List<Observer> getObservers() {
        return observers;
    }

    public void setObservers(List<Observer> observers) {
        this.observers = observers;
    }
}

/*
 * Logs the id of each HTTP session when it is created and when it is destroyed; on destruction it
 * first calls invalidate on the session.
 */
package org.renvavik.web.listener;

import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpSessionEvent;
import javax.servlet.http.HttpSessionListener;

import org.apache.log4j.Logger;

public class UserActiveListener implements HttpSessionListener {

    private Logger logger = Logger.getLogger(this.getClass());

    public void sessionCreated(HttpSessionEvent event) {

        HttpSession session = event.getSession();

        logger.info("[session.created] " + session.getId());

    }

    public void sessionDestroyed(HttpSessionEvent event) {

        HttpSession session = event.getSession();

        session.invalidate();

        logger.info("[session.destroyed] " + session.getId());

    }

}

/*
 * Gives each new HTTP session a starting locale, chosen from the JVM default locale and stored
 * under the session attribute key that Struts reads.
 */
package org.renvavik.web.listener;

import java.util.Locale;

import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpSessionEvent;
import javax.servlet.http.HttpSessionListener;

import org.apache.log4j.Logger;

public class SetLocaleListener implements HttpSessionListener {

    private Logger logger = Logger.getLogger(this.getClass());

    public void sessionCreated(HttpSessionEvent event) {
        Locale locale = Locale.getDefault();

        HttpSession session = event.getSession();

        // Locale.equals compares language, country and variant, so only an exact zh_TW or zh_CN
        // default matches; a default of plain zh, for example, falls through to US.
        if (locale.equals(Locale.TAIWAN)) {
            logger.info("[locale.set] " + Locale.TAIWAN);
            session.setAttribute("org.apache.struts.action.LOCALE", Locale.TAIWAN);
        }
        else if (locale.equals(Locale.CHINA)) {
            logger.info("[locale.set] " + Locale.CHINA);
            session.setAttribute("org.apache.struts.action.LOCALE", Locale.CHINA);
        }
        else {
            logger.info("[locale.set] " + Locale.US);
            session.setAttribute("org.apache.struts.action.LOCALE", Locale.US);
        }

    }

    public void sessionDestroyed(HttpSessionEvent event) {

        HttpSession session = event.getSession();

        session.invalidate();
    }

}

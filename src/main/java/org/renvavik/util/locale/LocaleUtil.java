/*
 * Stores a Locale in the HTTP session under the Struts locale key, choosing it from a request
 * cookie of that same name or, if no such cookie exists, from the JVM default locale. Only Taiwan
 * and China cookie values are recognized, and everything else falls back to US.
 */
package org.renvavik.util.locale;

import java.util.Locale;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class LocaleUtil {

	public static void findLocale(HttpServletRequest request){
		HttpSession session = request.getSession();
		Cookie[] cookies = request.getCookies();
		boolean isCookieExisted = false;
		if(cookies != null){
			for (int i = 0; i < cookies.length; i++) {
				// Each matching cookie overwrites the session attribute, so with duplicate cookies
				// the last one wins.
				if(cookies[i].getName().equals("org.apache.struts.action.LOCALE")){
					isCookieExisted = true;
					String locale = cookies[i].getValue();
					
					if(locale.equals(Locale.TAIWAN.toString())){
						session.setAttribute("org.apache.struts.action.LOCALE", Locale.TAIWAN);
					}else if(locale.equals(Locale.CHINA.toString())){
						session.setAttribute("org.apache.struts.action.LOCALE", Locale.CHINA);
					}else{
						session.setAttribute("org.apache.struts.action.LOCALE", Locale.US);
					}
				}				
			}
		}
		
		// Without the cookie, only a Taiwan default locale is kept, so a China default still
		// yields US.
		if(!isCookieExisted){
	        if (Locale.getDefault().equals(Locale.TAIWAN)) {
	            session.setAttribute("org.apache.struts.action.LOCALE", Locale.TAIWAN);
	        }
	        else {
	            session.setAttribute("org.apache.struts.action.LOCALE", Locale.US);
	        }
		}
	}
}

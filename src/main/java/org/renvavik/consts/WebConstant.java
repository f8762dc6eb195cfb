package org.renvavik.consts;

/**
 * Keys and URL paths shared by the web layer. The login URL and field names must match the
 * security filter configuration.
 */
public class WebConstant {
	/** Locale Key */
	public static final String LOCALE_KEY = "org.apache.struts.action.LOCALE";
	/** 当前用户 */
	public static final String CURRENT_USER = "CURRENT_USER";
	/** Spring Security Login Validate Error. */
	public static final String LOGIN_MSG = "LOGIN_MSG";
	/** Spring Security View 的登录Url. */
	public static final String LOGIN_URL = "/j_acegi_security_check";
	/** Spring Security View 的注销Url. */
	public static final String LOGOUT_URL = "/j_acegi_logout";
	/** Spring Security View 的参数用户名. */
	public static final String LOGIN_USER = "j_username";
	/** Spring Security View 的参数口令. */
	public static final String LOGIN_PASSWORD = "j_password";
}

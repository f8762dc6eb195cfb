/*
 * Evaluates script text through one shared BSFManager, choosing the language by a ScriptType
 * string. A JavaScript result is then converted to the requested Java type by Rhino's
 * Context.jsToJava.
 */
package org.renvavik.util.scripting;

import org.apache.bsf.BSFManager;
import org.mozilla.javascript.Context;

public class ScriptUtil {
    private static BSFManager bsfManager = new BSFManager();
    public static Object eval(String codeType, String code,Class toJavaType) throws Exception {
        Object result = bsfManager.eval(codeType, "", 0, 0, code);
        if (codeType.equals(ScriptType.JavaScript)) {
            return (Object[]) Context.jsToJava(result, toJavaType);
        }
        return result;
    }
    public interface ScriptType {
        public final static String JavaScript = "javascript";
        public final static String BeanShell = "beanshell";
    }
}

package org.renvavik.util.locale;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.testng.annotations.Test;

public class UnicodeUtil {

    private static Log logger = LogFactory.getLog(UnicodeUtil.class);
    
    @Test
    public void testToUnicode() throws Exception {
        String ss = "中文口以嗎";
        logger.info(native2ascii(ss));
    }
    
    public static String native2ascii(String s) {
        String unicode = "";
        char[] charAry = new char[s.length()];
        for (int i = 0; i < charAry.length; i++) {
            char c = s.charAt(i);
            charAry[i] = c;
            if (c < 0x80) {
                unicode += c;
            } else {
                // four hex digits, zero-padded
                String hex = Integer.toString((int)c, 16);
                unicode += "\\u" + "0000".substring(hex.length()) + hex;
            }
        }
        return unicode;
    }
}

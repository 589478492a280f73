package com.obsavex.clear.util;

import java.util.regex.Pattern;

public class StringUtils {
    private static final Pattern HEX = Pattern.compile("[0-9a-fA-F]+");
    /** QQ numbers: 5 to 11 digits, not starting with 0. */
    private static final Pattern QQ = Pattern.compile("[1-9][0-9]{4,10}");

    /** True when the text is hexadecimal digits only, as WeChat's account folder names are. */
    public static boolean isHexNumber(String text) {
        return text != null && HEX.matcher(text).matches();
    }

    public static boolean isQQAccount(String text) {
        return text != null && QQ.matcher(text).matches();
    }
}

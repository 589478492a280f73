package com.obsavex.clear.util;

import android.content.Context;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/** Byte counts as text in B, KB, MB, GB or TB (1024 steps), with up to two decimals. */
public class UnitConversionUtil {
    private static final String[] UNITS = {"B", "KB", "MB", "GB", "TB"};

    /** For example "1.5MB". */
    public static String autoConversion(long size) {
        return convert(size, "");
    }

    /** The same text as autoConversion(size). */
    public static String autoConversion(Context context, long size) {
        return convert(size, "");
    }

    /** Number and unit split by one space, for example "1.5 MB" or "0 B". */
    public static String autoConversion2(long size) {
        return convert(size, " ");
    }

    private static String convert(long size, String separator) {
        if (Math.abs(size) < 1024) {
            return size + separator + UNITS[0];
        }
        double value = size;
        int unit = 0;
        // 1023.995 and up would print as 1024 with two decimals, so it is the next unit's 1.
        while (Math.abs(value) >= 1023.995 && unit < UNITS.length - 1) {
            value /= 1024;
            unit++;
        }
        DecimalFormat format = new DecimalFormat("0.##", DecimalFormatSymbols.getInstance(Locale.US));
        return format.format(value) + separator + UNITS[unit];
    }
}

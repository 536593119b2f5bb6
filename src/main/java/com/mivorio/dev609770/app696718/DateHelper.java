package com.mivorio.dev609770.app696718;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Dates as stored in the provider: one text format that sorts in time order.
 */
public final class DateHelper {

    private static final String FORMAT = "yyyy-MM-dd HH:mm:ss";

    private DateHelper() {
    }

    public static String formatNow() {
        return new SimpleDateFormat(FORMAT, Locale.US).format(new Date());
    }

    /**
     * Returns null for text that is not in the stored format.
     */
    public static Date parse(String text) {
        SimpleDateFormat format = new SimpleDateFormat(FORMAT, Locale.US);
        format.setLenient(false);
        try {
            return format.parse(text);
        } catch (ParseException e) {
            return null;
        }
    }
}

/*
 * Converts strings to int, long, boolean and epoch milliseconds, returning a caller-given default,
 * or 0 for dates, when the text cannot be parsed.
 */
package com.lge.lgcloud.sdk.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;

/**
 * class for Convert type
 *
 */
public class LGCConvertUtils {
    
    public static int convertToInt(final String string, final int defaultValue) {
        int retValue = defaultValue;
        try {
            // A null or non-numeric string throws NumberFormatException here, so the default is
            // kept; ("12a", 5) gives 5.
            retValue = Integer.parseInt(string);
        } catch (NumberFormatException e) {
            
        }
        return retValue;
    }
    
    public static long convertToLong(final String string, final long defaultValue) {
        long retValue = defaultValue;
        try {
            retValue = Long.parseLong(string);
        } catch (NumberFormatException e) {
            
        }
        return retValue;
    }
    
    public static boolean convertToBoolean(final String string, final boolean defaultValue) {
        boolean retValue = defaultValue;
        if (!StringUtils.isEmpty(string)) {
            // Only "Y" in either case is true; any other non-blank text such as "yes" is false,
            // and blank text returns the default.
            retValue = "Y".equalsIgnoreCase(string);
        }
        return retValue;
    }
    
    public static long parseDate(String dateStr, String format) {
        long retDate = 0;
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        try {
             // Parses with the default locale and time zone; unparseable text leaves the result at
             // 0.
             retDate = sdf.parse(dateStr).getTime();
         } catch (ParseException e) {
         
         }
        return retDate;
    }
    
}

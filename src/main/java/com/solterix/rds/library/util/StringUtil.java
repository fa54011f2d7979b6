package com.solterix.rds.library.util;

import android.util.Patterns;

import com.solterix.rds.library.model.Range;

import java.util.regex.Matcher;

/**
 * Reading values out of text.
 */
public class StringUtil {

    /** The text as a whole number, or the default when it is not one. */
    public static int getIntValue(String text, int defaultValue) {
        try {
            // Surrounding spaces are allowed. Null text also gives the default, through the caught
            // exception.
            return Integer.parseInt(text.trim());
        } catch (Exception e) {
            return defaultValue;
        }
    }

    /** Where the first web address in the text is; location -1 when there is none. */
    public static Range rangeOfLinkInText(String text) {
        Matcher matcher = Patterns.WEB_URL.matcher(text);
        // The range is start and length: a match over characters 4 to 15 gives 4 and 11.
        return matcher.find() ? new Range(matcher.start(), matcher.end() - matcher.start()) : new Range(-1, 0);
    }
}

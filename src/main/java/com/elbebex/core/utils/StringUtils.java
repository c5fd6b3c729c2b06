/*
 * Replaces a null string with an empty one, passing any other text through unchanged.
 */
package com.elbebex.core.utils;

public class StringUtils {

    public static String noNullString(String text) {
        return text == null ? "" : text;
    }

}

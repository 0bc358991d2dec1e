/*
 * Decides whether server text carries no value; "null" counts only as the exact text, so " null "
 * with spaces is not empty.
 */
package com.zalrevex.weishi.util;

public class TextUtilsForMain {

    /** True for null, "", blank text and the text "null" that the server sends for a missing value. */
    public static boolean isEmpty(String text) {
        return text == null || text.trim().length() == 0 || "null".equals(text);
    }
}

/*
 * Substring checks that return false instead of throwing when the text is null.
 */
package com.quameza.ram;

public class StringUtils {

    public static boolean containsText(String text, String searchText) {
        if (text != null) {
            return text.contains(searchText);
        }
        return false;
    }

    /**
     * Returns false when either string is null, and lowercases both with the default locale before
     * matching.
     */
    public static boolean containsIgnoreCase(String text, String searchText) {
        if (text != null && searchText != null) {
            return text.toLowerCase().contains(searchText.toLowerCase());
        }
        return false;
    }
}

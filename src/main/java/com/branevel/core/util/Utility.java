/*
 * Splits a string on a single character without regular expressions.
 */
package com.branevel.core.util;

import java.util.ArrayList;
import java.util.List;

public final class Utility {

    public static String[] fastSplit(String text, char separator) {
        List<String> parts = new ArrayList<>();
        int start = 0;
        for (int end = text.indexOf(separator); end >= 0; end = text.indexOf(separator, start)) {
            parts.add(text.substring(start, end));
            start = end + 1;
        }
        // The piece after the last separator is always added, so trailing empties survive: "a."
        // gives "a" and "", unlike String.split.
        parts.add(text.substring(start));
        return parts.toArray(new String[0]);
    }
}

/*
 * Stand-in for the maker's utility library (com.mileno.libutil), which is not served: small working
 * replacements of the members the app calls, written from the app's callers.
 */
package com.mileno.libutil;

import java.math.BigDecimal;

/** Number checks. */
public class NumberUtils {

    /** A positive amount of money: digits with at most two decimals, greater than zero. */
    public static boolean isAmount(String text) {
        return text != null && text.matches("(0|[1-9]\\d*)(\\.\\d{1,2})?")
                && new BigDecimal(text).signum() > 0;
    }
}

/*
 * Accepts only the exact single letters U, S, T, R and D, and a null code throws.
 */
package com.norvatra.activities.utils;

public final class CodeValidator {
    public static boolean isValidCode(String code) {
        return ((code.equals("U") || code.equals("S") || code.equals("T")
                || code.equals("R") || code.equals("D")));
    }
}

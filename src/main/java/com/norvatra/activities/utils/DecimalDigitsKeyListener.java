package com.norvatra.activities.utils;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.DigitsKeyListener;

public final class DecimalDigitsKeyListener extends DigitsKeyListener {
    public int maxDecimals = 3;

    public DecimalDigitsKeyListener() {
        super(false, true);
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        CharSequence out = super.filter(source, start, end, dest, dstart, dend);

        if (out != null) {
            source = out;
            start = 0;
            end = out.length();
        }

        int len = end - start;

        if (len == 0)
            return source;

        /* find a decimal point in dest before the insertion point */
        int dotPos = -1;
        int len2 = dest.length();

        for (int i = 0; i < dstart; i++) {
            char c = dest.charAt(i);

            if (c == '.') {
                dotPos = i;
                break;
            }
        }

        if (dotPos >= 0) {

            // being here means, that a number has been inserted after the dot
            // check if the amount of digits is right
            int digits = len2 + len - (dotPos + 1);

            if (digits > maxDecimals) {
                return "";
            }

            return new SpannableStringBuilder(source, start, end);
        }

        for (int i = start; i < end; ++i) {
            if (source.charAt(i) == '.') {
                // take into account digits after current char, and digits from dest ( after dend )
                int digits = len2 - dend + (end - (i + 1)); // dest未替换的字符 + source除去字符的长度 = digist 长度

                if (digits > maxDecimals) {
                    return "";
                }

                break;
            }
        }

        // accept the (possibly filtered) input
        return new SpannableStringBuilder(source, start, end);
    }
}

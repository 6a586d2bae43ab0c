package com.norvatra.activities.custom_views;

import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

/**
 * Raises the decimal part of a price, so the smaller digits after the dot sit high beside the
 * whole part, as on a price board. The byte argument carries no setting; callers pass 0.
 */
public final class PriceSpan extends MetricAffectingSpan {

    public PriceSpan(byte unused) {
    }

    @Override
    public void updateDrawState(TextPaint paint) {
        raise(paint);
    }

    @Override
    public void updateMeasureState(TextPaint paint) {
        raise(paint);
    }

    // ascent() is negative, so adding a part of it moves the baseline up.
    private static void raise(TextPaint paint) {
        paint.baselineShift += (int) (paint.ascent() / 3);
    }
}

/*
 * Link movement method for the login screen that maps a finger lift onto the URLSpan under it and
 * passes that URL to the subclass's onUrlClicked; other touch actions keep LinkMovementMethod's
 * behaviour.
 */
package com.norvatra.activities.fragment;

import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.widget.TextView;

public abstract class UrlLinkMovementMethod extends LinkMovementMethod {
    final LoginFragment fragment;

    public abstract void onUrlClicked(String str);

    public UrlLinkMovementMethod(LoginFragment loginFragment) {
        this.fragment = loginFragment;
    }

    @Override
    public boolean onTouchEvent(TextView textView, Spannable spannable, MotionEvent motionEvent) {
        // Action 1 is MotionEvent.ACTION_UP. Only the lift is handled here and it is not passed to
        // super, so LinkMovementMethod's own span click does not run for it.
        if (motionEvent.getAction() != 1) {
            return super.onTouchEvent(textView, spannable, motionEvent);
        }
        int x = (int) motionEvent.getX();
        int y = (int) motionEvent.getY();
        // The touch point becomes a layout position by subtracting padding and adding scroll: x 50
        // with padding 10 and scroll 0 gives 40. x is then reused for the vertical value.
        int totalPaddingLeft = x - textView.getTotalPaddingLeft();
        x = y - textView.getTotalPaddingTop();
        int scrollX = totalPaddingLeft + textView.getScrollX();
        y = x + textView.getScrollY();
        Layout layout = textView.getLayout();
        y = layout.getOffsetForHorizontal(layout.getLineForVertical(y), scrollX);
        URLSpan[] uRLSpanArr = spannable.getSpans(y, y, URLSpan.class);
        if (!(uRLSpanArr.length == 0)) {
            onUrlClicked(uRLSpanArr[0].getURL());
        }
        // The lift is consumed even when no URLSpan lies under it; when several do, only the first
        // is used.
        return true;
    }
}

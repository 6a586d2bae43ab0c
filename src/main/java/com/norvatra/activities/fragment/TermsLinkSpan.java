/*
 * Clickable span wrapping a URLSpan in the login screen's text. A click opens the bundled terms
 * page in a WebPageDialog only when the wrapped URL is exactly "tnc.com"; any other URL does
 * nothing.
 */
package com.norvatra.activities.fragment;

import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;

import com.norvatra.activities.custom_views.dialogs.WebPageDialog;

final class TermsLinkSpan extends ClickableSpan {
    final URLSpan span;
    final LoginFragment fragment;

    TermsLinkSpan(LoginFragment loginFragment, URLSpan uRLSpan) {
        this.fragment = loginFragment;
        this.span = uRLSpan;
    }

    @Override
    public final void onClick(View view) {
        if (this.span.getURL().equals("tnc.com")) {
            new WebPageDialog(this.fragment.activity, "file:///android_asset/hlb_tnc.html").show();
        }
    }
}

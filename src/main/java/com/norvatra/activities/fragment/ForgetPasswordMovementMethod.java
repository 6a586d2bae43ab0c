package com.norvatra.activities.fragment;

import com.norvatra.activities.custom_views.dialogs.WebPageDialog;

/**
 * Link handling for the "Forgot Password" text: the tapped link opens in an in-app web page
 * dialog, the same way the terms page does.
 */
final class ForgetPasswordMovementMethod extends UrlLinkMovementMethod {

    ForgetPasswordMovementMethod(LoginFragment loginFragment) {
        super(loginFragment);
    }

    @Override
    public final void onUrlClicked(String str) {
        new WebPageDialog(this.fragment.activity, str).show();
    }
}

/*
 * Receives the outcome of the login HTTP request: a successful body goes to the fragment's
 * runLoginTask, and either kind of failure resets the form and shows a message.
 */
package com.norvatra.activities.fragment;

import android.view.View;

import com.norvatra.activities.R;
import com.norvatra.activities.api.StringResultCallback;

import java.net.SocketTimeoutException;

/**
 * Callback for login HTTP request.
 */
final class LoginRequestCallback implements StringResultCallback {
    final LoginFragment fragment;

    LoginRequestCallback(LoginFragment loginFragment) {
        this.fragment = loginFragment;
    }

    @Override
    public final void onResult(String str) {
        // Each handler first checks isAdded, so a response arriving after the fragment is detached
        // touches no views.
        if (this.fragment.isAdded()) {
            this.fragment.runLoginTask(str);
        }
    }

    @Override
    public final void onError(Throwable th) {
        if (this.fragment.isAdded()) {
            // A failure keeps the user ID, focuses it and clears the password, so a retry starts
            // with a blank password field.
            this.fragment.progressView.setVisibility(View.GONE);
            this.fragment.userIdInput.requestFocus();
            this.fragment.passwordInput.setText("");
            // A SocketTimeoutException shows the connection_timeout text; any other throwable
            // shows failed_to_connect.
            if (th instanceof SocketTimeoutException) {
                this.fragment.showMessage(this.fragment.getString(R.string.connection_timeout));
            } else {
                this.fragment.showMessage(this.fragment.getString(R.string.failed_to_connect));
            }
        }
    }

    @Override
    public final void onServerError(String str) {
        if (this.fragment.isAdded()) {
            this.fragment.progressView.setVisibility(View.GONE);
            this.fragment.userIdInput.requestFocus();
            this.fragment.passwordInput.setText("");
            // The server's own error text is shown as received.
            this.fragment.showMessage(str);
        }
    }
}

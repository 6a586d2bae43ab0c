/*
 * Dialog that collects the passwords and sends the change through TradingApi, together with the
 * stored user id. The reply comes back to the dialog itself as a StringResultCallback. onCreate
 * wires the views and listeners, onClick validates the input and starts the request, and onResult
 * or onError hides the progress bar that onClick showed.
 */
package com.norvatra.activities.custom_views.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.norvatra.activities.R;
import com.norvatra.activities.api.StringResultCallback;
import com.norvatra.activities.api.TradingApi;
import com.norvatra.activities.html.LoginHtmlParser;
import com.norvatra.activities.utils.AndroidUtils;
import com.norvatra.activities.utils.AppPreferences;

/**
 * Collects the current, new and confirmation passwords. On OK the checks run in a fixed order, so
 * the toast always names the first failing field. The server's answer is shown as a toast; the
 * dialog closes once the password is changed.
 */
public final class ChangePasswordDialog extends Dialog implements View.OnClickListener, StringResultCallback {
    private EditText currentPassword;
    private EditText newPassword;
    private EditText confirmPassword;
    private Button okButton;
    private Button cancelButton;
    private Context context;
    private ProgressBar progressBar;
    /**
     * Elapsed-realtime time of the last accepted OK tap, used for the one-second guard.
     */
    private long lastClickTime;

    @Override
    public final void onClick(final View view) {
        int id = view.getId();
        if (id == R.id.btnCancel) {
            dismiss();
        } else if (id == R.id.btnOk) {
            // Only OK is debounced; Cancel closes the dialog at once.
            if (SystemClock.elapsedRealtime() - this.lastClickTime < 1000L) {
                return;
            }
            this.lastClickTime = SystemClock.elapsedRealtime();
            if (this.currentPassword.getText().toString().equals("")) {
                Toast.makeText(this.context, this.context.getString(R.string.enter_current_pwd), Toast.LENGTH_SHORT).show();
                return;
            }
            if (this.newPassword.getText().toString().equals("")) {
                Toast.makeText(this.context, this.context.getString(R.string.enter_new_pwd), Toast.LENGTH_SHORT).show();
                return;
            }
            if (this.confirmPassword.getText().toString().equals("")) {
                Toast.makeText(this.context, this.context.getString(R.string.enter_confrim_pwd), Toast.LENGTH_SHORT).show();
                return;
            }
            // The match check runs only after all three fields are known to be non-empty.
            if (!this.confirmPassword.getText().toString().equals(this.newPassword.getText().toString())) {
                Toast.makeText(this.context, this.context.getString(R.string.do_not_match_pwd), Toast.LENGTH_SHORT).show();
                return;
            }
            final String currentPwd = this.currentPassword.getText().toString();
            // The new password is read from the confirmation field, which equals the new field
            // after the check above.
            final String newPwd = this.confirmPassword.getText().toString();
            AndroidUtils.hideKeyboard(this.context, this.confirmPassword);
            this.progressBar.setVisibility(View.VISIBLE);
            // The dialog is passed as the callback, so the server reply arrives at onResult or
            // onError.
            new TradingApi(this.context, 1).changePassword(this, AppPreferences.getInstance(this.context).getUserId(), currentPwd, newPwd);
        }
    }

    /** The answer holds the flag ("S" when changed) and the message to show. */
    @Override
    public final void onResult(String response) {
        this.progressBar.setVisibility(View.GONE);
        LoginHtmlParser parser = LoginHtmlParser.getInstance(this.context);
        // A reply containing SESSEXPD is parsed for its session-expired text, which is shown; the
        // dialog stays open.
        if (response.contains("SESSEXPD")) {
            parser.parseSessionExpired(response);
            Toast.makeText(this.context, parser.sessionExpired, Toast.LENGTH_SHORT).show();
            return;
        }
        parser.parseTexts(response);
        // With fewer than two parsed texts nothing is shown and the dialog stays open.
        if (parser.texts.size() < 2) return;
        Toast.makeText(this.context, parser.texts.get(1), Toast.LENGTH_SHORT).show();
        // Any flag other than "S" keeps the dialog open, so the user can read the message and try
        // again.
        if (parser.texts.get(0).equals("S")) dismiss();
    }

    @Override
    public final void onServerError(String message) {
    }

    @Override
    public final void onError(Throwable error) {
        // Only the progress bar is reset; no message is shown for the error.
        this.progressBar.setVisibility(View.GONE);
    }

    @Override
    protected final void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.change_pwd_dialog);
        // ADJUST_PAN pans the window so the focused field stays visible above the soft keyboard.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        ((TextView) findViewById(R.id.title)).setText(this.context.getString(R.string.changePassword));
        this.currentPassword = (EditText) findViewById(R.id.current_password);
        this.newPassword = (EditText) findViewById(R.id.new_password);
        this.confirmPassword = (EditText) findViewById(R.id.confirm_new_password);
        this.okButton = (Button) findViewById(R.id.btnOk);
        this.cancelButton = (Button) findViewById(R.id.btnCancel);
        this.progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        final View divider = findViewById(R.id.divider);
        this.okButton.setTypeface(AndroidUtils.getInstance().loadTypeface(this.context, "font/Roboto-Medium.ttf"));
        this.cancelButton.setTypeface(AndroidUtils.getInstance().loadTypeface(this.context, "font/Roboto-Medium.ttf"));
        this.currentPassword.setTypeface(AndroidUtils.getInstance().loadTypeface(this.context, "font/Roboto-Medium.ttf"));
        this.newPassword.setTypeface(AndroidUtils.getInstance().loadTypeface(this.context, "font/Roboto-Medium.ttf"));
        this.confirmPassword.setTypeface(AndroidUtils.getInstance().loadTypeface(this.context, "font/Roboto-Medium.ttf"));
        ((GradientDrawable) this.okButton.getBackground()).setColor(AndroidUtils.resolveAttrData(this.context, R.attr.header_bar_color));
        ((GradientDrawable) this.cancelButton.getBackground()).setColor(AndroidUtils.resolveAttrData(this.context, R.attr.header_bar_color));
        ((ColorDrawable) divider.getBackground()).setColor(AndroidUtils.resolveAttrData(this.context, R.attr.header_bar_color));
        // Listeners are attached last, after every field they read has been assigned.
        this.okButton.setOnClickListener(this);
        this.cancelButton.setOnClickListener(this);
    }

    /**
     * Unlike the other dialogs here, no custom style is passed, so the default dialog theme
     * applies.
     */
    public ChangePasswordDialog(Context context) {
        super(context);
        this.context = context;
    }
}

/*
 * Builds the sign-in screen and sends the entered credentials to the trading service. onCreateView
 * binds the inputs and sets up the forgot-password link, the terms text (whose link spans are
 * swapped for TermsLinkSpan objects), the remember-me box and a layout listener on the root view,
 * and it may start a trading-ideas load. A tap on the submit button passes a root check, a
 * one-second double-tap guard and an empty-field check. It then builds the login parameter map and
 * enqueues the request with a LoginRequestCallback. Several helper classes receive this fragment
 * in their constructors.
 */
package com.norvatra.activities.fragment;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvatra.activities.R;
import com.norvatra.activities.api.TradingApi;
import com.norvatra.activities.custom_views.dialogs.ConfirmationDialog;
import com.norvatra.activities.custom_views.dialogs.NoticeDialog;
import com.norvatra.activities.utils.AndroidUtils;
import com.norvatra.activities.utils.AppPreferences;
import com.norvatra.activities.utils.CryptoUtils;
import com.scottyab.rootbeer.Const;
import com.scottyab.rootbeer.RootBeer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class LoginFragment extends BaseFragment implements View.OnClickListener {
    public LoginCompletionListener presenter;
    EditText userIdInput;
    EditText passwordInput;
    private Button submitButton;
    CheckBox rememberMeCheck;
    private ConfirmationDialog messageDialog;
    RelativeLayout rootView;
    RelativeLayout progressView;
    private TextView forgetPasswordText;
    private TextView tncText;
    TextView versionLabel;
    /**
     * Read from the "KEY_LOGOUT" argument in onCreateView; the value "YES" stops the trading-ideas
     * load there.
     */
    private String logoutFlag;
    private final String tag = "LoginFragment";
    boolean loggingIn = false;
    /**
     * Elapsed-realtime milliseconds of the last submit that passed the root check. Starting at 0
     * lets the first tap through. Example: taps at 5000 ms and 5600 ms differ by 600, which is
     * under 1000, so the second tap is ignored.
     */
    private long lastClickTime = 0;

    /**
     * The flag goes into the fragment arguments under "KEY_LOGOUT", so it is still readable after
     * the framework recreates the fragment.
     */
    public static LoginFragment newInstance(String logouflag) {
        final LoginFragment fragment = new LoginFragment();
        final Bundle args = new Bundle();
        args.putString("KEY_LOGOUT", logouflag);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * LoginTask.execute takes an array, so the single string is wrapped in a one-element array.
     */
    void runLoginTask(String data) {
        new LoginTask(this).execute(new String[]{data});
    }

    // Tries the store app first, then the web store
    void openPlayStore() {
        // Each catch moves on to the next intent. If the last intent also finds no handling
        // activity, its ActivityNotFoundException reaches the caller.
        try {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=com.norvatra.activities")));
        } catch (ActivityNotFoundException marketError) {
            try {
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=com.norvatra.activities")));
            } catch (ActivityNotFoundException webError) {
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=com.norvatra.activities")));
                } catch (ActivityNotFoundException retryError) {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id=com.norvatra.activities")));
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.fragment_login, container, false);
        // Without arguments, logoutFlag stays null.
        if (getArguments() != null) {
            logoutFlag = getArguments().getString("KEY_LOGOUT");
        }
        userIdInput = v.findViewById(R.id.login_userID);
        passwordInput = v.findViewById(R.id.login_password);
        userIdInput.setTypeface(AndroidUtils.getInstance().loadTypeface(activity, "font/Roboto-Medium.ttf"));
        passwordInput.setTypeface(AndroidUtils.getInstance().loadTypeface(activity, "font/Roboto-Medium.ttf"));
        submitButton = v.findViewById(R.id.login_submit_btn);
        submitButton.setTypeface(AndroidUtils.getInstance().loadTypeface(activity, "font/Roboto-Medium.ttf"));
        rememberMeCheck = v.findViewById(R.id.rememberMeCheck);
        rememberMeCheck.setTypeface(AndroidUtils.getInstance().loadTypeface(activity, "font/Roboto-Medium.ttf"));
        versionLabel = v.findViewById(R.id.lbl_version);
        forgetPasswordText = v.findViewById(R.id.forget_password_txt);
        rootView = v.findViewById(R.id.rootView);
        progressView = v.findViewById(R.id.progressView);
        // Both inputs get custom selection action-mode callbacks built around this fragment.
        userIdInput.setCustomSelectionActionModeCallback(new LoginActionModeCallback(this));
        passwordInput.setCustomSelectionActionModeCallback(new LoginSelectionActionModeCallback(this));
        forgetPasswordText.setClickable(true);
        // The link text comes from Html.fromHtml. Clicks on it go to ForgetPasswordMovementMethod
        // rather than the shared LinkMovementMethod used for the terms text.
        forgetPasswordText.setText(Html.fromHtml("<a href='https://www.trading-portal.example/v3/common/forgot_pwd.aspx'> Forgot Password </a>"));
        forgetPasswordText.setMovementMethod(new ForgetPasswordMovementMethod(this));
        // A global layout listener runs after every layout pass of the root view's hierarchy.
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new KeyboardVisibilityListener(this));
        tncText = v.findViewById(R.id.tnc);
        tncText.setLinksClickable(true);
        tncText.setMovementMethod(LinkMovementMethod.getInstance());
        final CharSequence sequence = Html.fromHtml("Please read & understand the <b><a href='tnc.com'>Terms and Conditions.</a></b> <br>For Access To and Usage of Electronic Investor Services.<br>By signing in, you confirm that you have accepted the said<br><b><a href='tnc.com'>Terms and Conditions.</a></b> <br><br>(please click on “Terms and Conditions” to view the terms)");
        final SpannableStringBuilder strBuilder = new SpannableStringBuilder(sequence);
        // The markup has two anchors, so this finds two URLSpans.
        final URLSpan[] urls = strBuilder.getSpans(0, sequence.length(), URLSpan.class);
        for (final URLSpan span : urls) {
            final int start = strBuilder.getSpanStart(span);
            final int end = strBuilder.getSpanEnd(span);
            final int flags = strBuilder.getSpanFlags(span);
            // Each URLSpan is replaced by a TermsLinkSpan over the same start, end and flags, and
            // the new span keeps the original. Removing the URLSpan leaves the TermsLinkSpan as
            // the only link over that range for LinkMovementMethod to act on.
            final TermsLinkSpan myClick = new TermsLinkSpan(this, span);
            strBuilder.setSpan(myClick, start, end, flags);
            strBuilder.removeSpan(span);
        }
        tncText.setText(strBuilder);
        // The cast needs the button's background to be a GradientDrawable; any other drawable type
        // throws ClassCastException here.
        final GradientDrawable submitButtonBackground = (GradientDrawable) submitButton.getBackground();
        submitButtonBackground.setColor(AndroidUtils.resolveAttrData(activity, R.attr.header_bar_color));
        submitButton.setOnClickListener(LoginFragment.this);
        rememberMeCheck.setOnCheckedChangeListener(new RememberMeCheckedListener(this));
        // A stored remember-me value prefills the user ID, ticks the box and moves focus to the
        // password field.
        if (userSession.getRememberMe() != null && userSession.getRememberMe().length() > 0) {
            userIdInput.setText(userSession.getRememberMe());
            passwordInput.requestFocus();
            rememberMeCheck.setChecked(true);
        } else {
            userIdInput.requestFocus();
        }
        // The "trading_idea" preference defaults to true when it has never been stored.
        final boolean bln_tradingIdea = userSession.preferences.getBoolean("trading_idea", true);
        if (bln_tradingIdea && !logoutFlag.equals("YES"))
            new TradingApi(activity, 1).loadTradingIdeas(new LoginApiCallback(this));
        return v;
    }

    /**
     * Any dialog that is still showing is dismissed first, so at most one message dialog from this
     * method is on screen and the field always holds the newest one.
     */
    public final void showMessageDialog(final String message) {
        if (messageDialog != null && messageDialog.isShowing()) {
            messageDialog.dismiss();
        }
        messageDialog = new ConfirmationDialog(activity, new LoginDialogCallback(this));
        messageDialog.title = getString(R.string.version);
        messageDialog.message = message;
        messageDialog.downloadMode = true;
        messageDialog.show();
    }

    @Override
    public void onClick(final View view) {
        // Only the submit button's ID is handled; clicks from other views do nothing.
        switch (view.getId()) {
            case R.id.login_submit_btn:
                final RootBeer rootBeer = new RootBeer(activity);
                ArrayList<String> allRootFiles = new ArrayList<>();
                // The library's known root-app package list is copied into a list and then back
                // into an array for detectRootManagementApps.
                allRootFiles.addAll(Arrays.asList(Const.knownRootAppsPackages));
                // The checks are joined with ||, so evaluation stops at the first one that reports
                // root. A build whose tags contain "test-keys" also counts as rooted.
                boolean isRooted = rootBeer.detectRootManagementApps(allRootFiles.toArray(new String[0])) || rootBeer.detectPotentiallyDangerousApps(Const.knownDangerousAppsPackages) || rootBeer.checkForBinary("su") || rootBeer.checkForDangerousProps() || rootBeer.checkForRWPaths() || (Build.TAGS != null && Build.TAGS.contains("test-keys")) || rootBeer.checkSuExists() || rootBeer.checkForRootNative() || rootBeer.checkForBinary("magisk");
                if (isRooted) {
                    final NoticeDialog dialog = new NoticeDialog(activity);
                    dialog.dismissable = true;
                    dialog.title = getString(R.string.rooted_title);
                    dialog.message = getString(R.string.rooted_msg);
                    dialog.show();
                    return;
                }
                // The double-tap guard comes after the root check, so taps that only show the root
                // dialog never update lastClickTime.
                if (SystemClock.elapsedRealtime() - lastClickTime < 1000)
                    return;
                lastClickTime = SystemClock.elapsedRealtime();
                // Both fields are checked for emptiness on the raw text before any trimming.
                if (!userIdInput.getText().toString().equals("") && !passwordInput.getText().toString().equals("")) {
                    progressView.setVisibility(View.VISIBLE);
                    final TradingApi api = new TradingApi(activity);
                    final LoginRequestCallback callback = new LoginRequestCallback(this);
                    final String userId = userIdInput.getText().toString().trim();
                    final String password = passwordInput.getText().toString();
                    final String appVersion = AndroidUtils.getAppVersionName(activity);
                    final String deviceId = AppPreferences.getInstance(activity).preferences.getString("fcm_device_id", "");
                    final String uuid = AndroidUtils.getMacAddress();
                    // The callback is set on the api before enqueue, so the response has a handler
                    // to reach.
                    api.callback = callback;
                    // The user ID is trimmed but the password is sent exactly as typed, and only
                    // its CryptoUtils.xorEncode form goes into "p".
                    final String encryptedPassword = CryptoUtils.xorEncode(password, "ENCRYPTION_KEY_PLACEHOLDER");
                    final Map<String, String> params = new HashMap<>();
                    params.put("u", userId);
                    params.put("p", encryptedPassword);
                    params.put("v", appVersion);
                    params.put("platform", "android");
                    params.put("deviceid", deviceId);
                    params.put("uuid", uuid);
                    api.enqueue(api.tradingService.requestLogin(params));
                } else {
                    userIdInput.requestFocus();
                    passwordInput.setText("");
                    showMessage(getString(R.string.empty_userid_password));
                    break;
                }
        }
    }

    @Override
    public final void onPositionChanged(final int refNo) {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After these fields are cleared to null, nothing that runs later on this fragment may use
        // activity or userSession.
        activity = null;
        userSession = null;
        progressView.setVisibility(View.GONE);
        // A dialog still showing when the view goes away is dismissed here, so its window does not
        // outlive the screen.
        if (messageDialog != null && messageDialog.isShowing())
            messageDialog.dismiss();
    }
}

/*
 * Prompts for the trading password with OK and Cancel buttons tinted with the theme's header bar
 * color. Cancel dismisses without calling the listener. OK is ignored within one second of the
 * last accepted OK tap and shows a toast when the field is empty. Otherwise OK passes the text to
 * TradingPasswordListener, hides the keyboard and dismisses.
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
import android.widget.TextView;
import android.widget.Toast;

import com.norvatra.activities.R;
import com.norvatra.activities.utils.AndroidUtils;

public final class TradingPasswordDialog extends Dialog implements View.OnClickListener {
    /**
     * Tracks OK taps only; Cancel neither reads nor updates it.
     */
    private long lastClickTime = 0;
    private Button okButton;
    private Button cancelButton;
    private TradingPasswordListener listener;
    private EditText passwordInput;
    private Context context;

    public TradingPasswordDialog(Context context, TradingPasswordListener listener) {
        super(context, R.style.CustomDialog);
        this.listener = listener;
        this.context = context;
    }

    @Override
    public final void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnCancel:
                dismiss();
                break;
            case R.id.btnOk:
                //prevent multiple tap on button
                if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
                    return;
                }
                // Recorded before the empty check, so even a refused tap blocks OK for one second.
                lastClickTime = SystemClock.elapsedRealtime();

                // Only an exactly empty string is refused; spaces reach the listener unchanged.
                if (passwordInput.getText().toString().equals("")) {
                    Toast.makeText(context, context.getString(R.string.enter_trade_pwd), Toast.LENGTH_SHORT).show();
                    return;
                }
                //press ok will pass the trading password to the listener
                listener.onPasswordEntered(passwordInput.getText().toString());
                // Runs after the listener call, so an exception thrown there leaves the keyboard
                // up and the dialog open.
                AndroidUtils.hideKeyboard(context, passwordInput);
                dismiss();
                break;
        }
    }


    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
            setContentView(R.layout.trading_pwd_dialog);
        // Resizes the window for the keyboard so the layout shrinks instead of being covered.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        TextView titleView = findViewById(R.id.title);
        TextView messageView = findViewById(R.id.message);
        titleView.setText(context.getString(R.string.trading_password));
        messageView.setText(context.getString(R.string.trading_password_msg));
        passwordInput = findViewById(R.id.txtTradingPwd);
        okButton = findViewById(R.id.btnOk);
        cancelButton = findViewById(R.id.btnCancel);
        okButton.setTypeface(AndroidUtils.getInstance().loadTypeface(context, "font/Roboto-Medium.ttf"));
        cancelButton.setTypeface(AndroidUtils.getInstance().loadTypeface(context, "font/Roboto-Medium.ttf"));
        passwordInput.setTypeface(AndroidUtils.getInstance().loadTypeface(context, "font/Roboto-Medium.ttf"));
        View divider = findViewById(R.id.divider);

        ((GradientDrawable) okButton.getBackground()).setColor(AndroidUtils.resolveAttrData(context, R.attr.header_bar_color));
        ((GradientDrawable) cancelButton.getBackground()).setColor(AndroidUtils.resolveAttrData(context, R.attr.header_bar_color));
        ((ColorDrawable) divider.getBackground()).setColor(AndroidUtils.resolveAttrData(context, R.attr.header_bar_color));
        // Both buttons share this dialog's onClick, which tells them apart by view id.
        okButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }
}

/*
 * Asks the user for one text value under a caller-set title and hands it to a StockVolumeListener.
 * OK is ignored within one second of the previous accepted tap. Empty text is refused with a
 * toast; otherwise the value goes to the listener, the keyboard is hidden and the dialog closes.
 * The title field must be set before the first show, because onCreate copies it into the view.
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

public final class StockVolumeDialog extends Dialog implements View.OnClickListener {
    public String title;
    private long lastClickTime = 0;
    private Button okButton;
    private StockVolumeListener listener;
    private EditText passwordInput;
    private Context context;

    public StockVolumeDialog(Context context, StockVolumeListener listener) {
        super(context, R.style.CustomDialog);
        this.listener = listener;
        this.context = context;
    }

    @Override
    public final void onClick(View v) {
        // Only the OK button is registered with this handler, so any other id has no effect.
        switch (v.getId()) {
            case R.id.btnOk:
                //prevent multiple tap on button
                if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
                    return;
                }
                // The time is recorded before the empty check, so even a refused tap starts the
                // one-second window.
                lastClickTime = SystemClock.elapsedRealtime();

                // Only an exactly empty string is refused; whitespace-only text reaches the
                // listener.
                if (passwordInput.getText().toString().equals("")) {
                    Toast.makeText(context, "Please fill up this field.", Toast.LENGTH_SHORT).show();
                    return;
                }
                listener.onValueEntered(passwordInput.getText().toString());
                AndroidUtils.hideKeyboard(context, passwordInput);
                dismiss();
                break;
        }
    }


    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
            setContentView(R.layout.stock_vol_dialog);
        // Resizes the window for the keyboard so the layout shrinks instead of being covered.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        TextView titleView = findViewById(R.id.title);
        titleView.setText(title);
        passwordInput = findViewById(R.id.txtTradingPwd);
        okButton = findViewById(R.id.btnOk);
        okButton.setTypeface(AndroidUtils.getInstance().loadTypeface(context, "font/Roboto-Medium.ttf"));
        passwordInput.setTypeface(AndroidUtils.getInstance().loadTypeface(context, "font/Roboto-Medium.ttf"));
        View divider = findViewById(R.id.divider);

        ((GradientDrawable) okButton.getBackground()).setColor(AndroidUtils.resolveAttrData(context, R.attr.header_bar_color));
        ((ColorDrawable) divider.getBackground()).setColor(AndroidUtils.resolveAttrData(context, R.attr.header_bar_color));
        okButton.setOnClickListener(this);
    }
}

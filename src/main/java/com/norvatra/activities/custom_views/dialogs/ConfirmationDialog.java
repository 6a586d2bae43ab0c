/*
 * Two-button dialog that shows a title and message set by the caller. Its buttons use
 * ConfirmClickListener and CancelClickListener, which report to the ConfirmationCallback and then
 * close the dialog. title, message and downloadMode are public fields read only in onCreate, which
 * runs when the dialog is first shown, so they must be set before show. Later changes are not
 * applied.
 */
package com.norvatra.activities.custom_views.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvatra.activities.R;
import com.norvatra.activities.utils.AndroidUtils;

public final class ConfirmationDialog extends Dialog {
    public String title;
    public String message;
    private TextView titleView;
    private TextView messageView;
    private Button positiveButton;
    private Button negativeButton;
    private RelativeLayout loadingView;
    /**
     * When true, onCreate relabels the buttons to the download and cancel strings; otherwise the
     * layout's own labels remain.
     */
    public boolean downloadMode;
    /**
     * Package-private so ConfirmClickListener can read and update it for its one-second guard.
     */
    long lastClickTime;
    /**
     * Both click listeners call this without a null check, so the constructor must receive a
     * non-null callback.
     */
    ConfirmationCallback callback;
    private Context context;

    public ConfirmationDialog(final Context context, final ConfirmationCallback listener) {
        super(context, R.style.CustomDialog);
        this.downloadMode = false;
        this.lastClickTime = 0L;
        this.callback = listener;
        this.context = context;
    }

    @Override
    protected final void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        this.setContentView(R.layout.custom_confirmation_dialog);
        this.titleView = (TextView) this.findViewById(R.id.title);
        this.messageView = (TextView) this.findViewById(R.id.custom_confirmation_dialog_message);
        this.positiveButton = (Button) this.findViewById(R.id.custom_confirmation_dialog_positive_btn);
        this.negativeButton = (Button) this.findViewById(R.id.custom_confirmation_dialog_negative_btn);
        this.loadingView = (RelativeLayout) this.findViewById(R.id.loadingView);
        final View divider = this.findViewById(R.id.divider);
        this.positiveButton.setTypeface(AndroidUtils.getInstance().loadTypeface(this.context, "font/Roboto-Medium.ttf"));
        this.negativeButton.setTypeface(AndroidUtils.getInstance().loadTypeface(this.context, "font/Roboto-Medium.ttf"));
        if (this.downloadMode) {
            this.positiveButton.setText(this.context.getString(R.string.download));
            this.negativeButton.setText(this.context.getString(R.string.cancel));
        }
        ((GradientDrawable) this.positiveButton.getBackground()).setColor(AndroidUtils.resolveAttrData(this.context, R.attr.header_bar_color));
        ((GradientDrawable) this.negativeButton.getBackground()).setColor(AndroidUtils.resolveAttrData(this.context, R.attr.header_bar_color));
        ((ColorDrawable) divider.getBackground()).setColor(AndroidUtils.resolveAttrData(this.context, R.attr.header_bar_color));
        // Taps on the two buttons are handled by the package's listener classes, which reach back
        // into this dialog's fields.
        this.positiveButton.setOnClickListener(new ConfirmClickListener(this));
        this.negativeButton.setOnClickListener(new CancelClickListener(this));
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        this.titleView.setText(this.title);
        this.messageView.setText(this.message);
    }
}

/*
 * Single-button notice dialog with a fixed notice title and a message set by the caller; OK goes
 * through NoticeClickListener. message is read only in onCreate, so it must be set before the
 * first show. callback is read when OK is tapped, so it may be set any time before that.
 */
package com.norvatra.activities.custom_views.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.norvatra.activities.R;
import com.norvatra.activities.utils.AndroidUtils;

public final class NoticeDialog2 extends Dialog {
    public String message;
    public NoticeCallback callback;
    private TextView titleView;
    private TextView messageView;
    private Button okButton;
    /**
     * Package-private so NoticeClickListener can use it for its one-second guard; it starts at 0.
     */
    long lastClickTime;
    private Context context;

    public NoticeDialog2(final Context context) {
        super(context, R.style.CustomDialog);
        this.lastClickTime = 0L;
        this.context = context;
    }

    @Override
    protected final void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        this.setContentView(R.layout.custom_notice_dialog);
        this.titleView = (TextView) this.findViewById(R.id.title);
        this.messageView = (TextView) this.findViewById(R.id.custom_notice_dialog_message);
        this.okButton = (Button) this.findViewById(R.id.custom_notice_dialog_ok_btn);
        this.okButton.setTypeface(AndroidUtils.getInstance().loadTypeface(this.context, "font/Roboto-Medium.ttf"));
        final View divider = this.findViewById(R.id.divider);
        ((GradientDrawable) this.okButton.getBackground()).setColor(AndroidUtils.resolveAttrData(this.context, R.attr.header_bar_color));
        ((ColorDrawable) divider.getBackground()).setColor(AndroidUtils.resolveAttrData(this.context, R.attr.header_bar_color));
        this.okButton.setOnClickListener(new NoticeClickListener(this));
        // The title always comes from the notice string resource; no field overrides it.
        this.titleView.setText(this.context.getString(R.string.notice));
        this.messageView.setText(this.message);
    }
}

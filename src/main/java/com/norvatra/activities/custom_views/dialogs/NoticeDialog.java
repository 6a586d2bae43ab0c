/*
 * Shows an alert with a title, a message and a themed OK button that dismisses it through
 * NoticeDismissListener. Callers set the public title and message fields before the first show.
 * Only onCreate copies them into the views, so later changes to the fields do not reach the
 * screen.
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

public final class NoticeDialog extends Dialog {
    public String message;
    public String title;
    private TextView messageView;
    private Button okButton;
    /**
     * Time of the last accepted OK tap. It sits here so NoticeDismissListener can ignore taps that
     * arrive within one second of it.
     */
    long lastClickTime = 0;
    public boolean dismissable = false;
    private Context context;
    private TextView titleView;

    public NoticeDialog(Context context) {
        super(context, R.style.CustomDialog);
        this.context = context;
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alert_dialog);
        titleView = findViewById(R.id.title);
        messageView = findViewById(R.id.custom_notice_dialog_message);
        okButton = findViewById(R.id.custom_notice_dialog_ok_btn);
        okButton.setTypeface(AndroidUtils.getInstance().loadTypeface(context, "font/Roboto-Medium.ttf"));
        View divider = findViewById(R.id.divider);

        ((GradientDrawable) okButton.getBackground()).setColor(AndroidUtils.resolveAttrData(context, R.attr.header_bar_color));
        ((ColorDrawable) divider.getBackground()).setColor(AndroidUtils.resolveAttrData(context, R.attr.header_bar_color));
        // The listener holds this dialog so it can read and update lastClickTime.
        okButton.setOnClickListener(new NoticeDismissListener(this));
        titleView.setText(title);
        messageView.setText(message);

    }
}

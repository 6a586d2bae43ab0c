/*
 * Dialog for naming a group, built from one of two layouts chosen by mode. Mode 1002 shows rename
 * and remove buttons, and any other value shows an add button. onClick guards each button with a
 * shared one-second timer, checks the typed name and forwards the action to the public
 * GroupActionListener. The dialog never dismisses itself, so closing it and showing the loading
 * overlay through setLoadingVisibility are left to the caller. title is read once, in onCreate, so
 * it must be set before show.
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norvatra.activities.R;
import com.norvatra.activities.utils.AndroidUtils;

public final class GroupNameDialog extends Dialog implements View.OnClickListener {
    public String title;
    private Button removeButton;
    private Button renameButton;
    private Button addButton;
    private EditText groupNameEdit;
    private TextView titleView;
    private RelativeLayout loadingView;
    public GroupActionListener listener;
    /**
     * Shared by all three buttons, so a tap on one blocks a tap on another for one second.
     */
    private long lastClickTime = 0L;
    private Context context;
    /**
     * Compared against 1002 in onCreate to pick the layout and which buttons get wired.
     */
    private int mode;
    private String groupId;
    /**
     * The name given at construction; rename rejects text equal to it, and remove passes it on
     * unchanged.
     */
    private String groupName;

    public GroupNameDialog(final Context context, final int mode, final String groupId, final String groupName) {
        super(context, R.style.CustomDialog);
        this.context = context;
        this.mode = mode;
        this.groupId = groupId;
        this.groupName = groupName;
    }

    private void hideKeyboard() {
        AndroidUtils.hideKeyboard(this.context, this.groupNameEdit);
    }

    /**
     * Before onCreate has run loadingView is null and the call does nothing.
     */
    public final void setLoadingVisibility(final int visibility) {
        if (this.loadingView != null) {
            this.loadingView.setVisibility(visibility);
        }
    }

    @Override
    public final void onClick(final View view) {
        switch (view.getId()) {
            case R.id.rename_btn:
                if (SystemClock.elapsedRealtime() - this.lastClickTime < 1000L) {
                    return;
                }
                this.lastClickTime = SystemClock.elapsedRealtime();
                // Only length is checked, so a name made only of spaces passes.
                if (this.groupNameEdit.getText().toString().length() > 0) {
                    // With no listener set, the tap still updates the timestamp but does nothing
                    // else.
                    if (this.listener != null) {
                        // The comparison is exact and case-sensitive: renaming "Tech" to "Tech"
                        // shows the duplicate notice, but "tech" goes through.
                        if (this.groupNameEdit.getText().toString().equals(this.groupName)) {
                            final String duplicateGroup = this.context.getString(R.string.duplicate_group_name);
                            final NoticeDialog2 errorDialog = new NoticeDialog2(this.context);
                            errorDialog.message = duplicateGroup;
                            errorDialog.show();
                            return;
                        }
                        // The keyboard is hidden before the listener runs, while groupNameEdit
                        // still exists.
                        this.hideKeyboard();
                        this.listener.onRenameGroup(this.groupId, this.groupNameEdit.getText().toString());
                    }
                } else {
                    Toast.makeText(this.context, this.context.getString(R.string.enter_group_name), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.remove_btn:
                if (SystemClock.elapsedRealtime() - this.lastClickTime < 1000L) {
                    return;
                }
                this.lastClickTime = SystemClock.elapsedRealtime();
                // Remove asks for no confirmation and ignores the text field.
                if (this.listener != null) {
                    this.listener.onRemoveGroup(this.groupId, this.groupName);
                }
                break;
            case R.id.add_btn:
                if (SystemClock.elapsedRealtime() - this.lastClickTime < 1000L) {
                    return;
                }
                this.lastClickTime = SystemClock.elapsedRealtime();
                // Add runs no duplicate check here; any non-empty name is forwarded.
                if (this.groupNameEdit.getText().toString().length() > 0) {
                    if (this.listener != null) {
                        this.hideKeyboard();
                        this.listener.onAddGroup(this.groupNameEdit.getText().toString());
                    }
                } else {
                    Toast.makeText(this.context, this.context.getString(R.string.enter_group_name), Toast.LENGTH_SHORT).show();
                    break;
                }
        }
    }

    @Override
    protected final void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // The layout is set first, and both layouts must contain divider, new_group_edittext,
        // title and loadingView, because these are looked up in either mode.
        this.setContentView(this.mode == 1002 ? R.layout.rename_group_dialog : R.layout.add_new_group_dialog);
        final View divider = this.findViewById(R.id.divider);
        if (this.mode == 1002) {
            this.removeButton = (Button) this.findViewById(R.id.remove_btn);
            this.renameButton = (Button) this.findViewById(R.id.rename_btn);
            this.removeButton.setTypeface(AndroidUtils.getInstance().loadTypeface(this.context, "font/Roboto-Medium.ttf"));
            this.renameButton.setTypeface(AndroidUtils.getInstance().loadTypeface(this.context, "font/Roboto-Medium.ttf"));
            ((GradientDrawable) this.removeButton.getBackground()).setColor(AndroidUtils.resolveAttrData(this.context, R.attr.header_bar_color));
            ((GradientDrawable) this.renameButton.getBackground()).setColor(AndroidUtils.resolveAttrData(this.context, R.attr.header_bar_color));
        } else {
            this.addButton = (Button) this.findViewById(R.id.add_btn);
            this.addButton.setTypeface(AndroidUtils.getInstance().loadTypeface(this.context, "font/Roboto-Medium.ttf"));
            ((GradientDrawable) this.addButton.getBackground()).setColor(AndroidUtils.resolveAttrData(this.context, R.attr.header_bar_color));
        }
        this.groupNameEdit = (EditText) this.findViewById(R.id.new_group_edittext);
        this.groupNameEdit.setTypeface(AndroidUtils.getInstance().loadTypeface(this.context, "font/Roboto-Medium.ttf"));
        this.titleView = (TextView) this.findViewById(R.id.title);
        this.loadingView = (RelativeLayout) this.findViewById(R.id.loadingView);
        ((ColorDrawable) divider.getBackground()).setColor(AndroidUtils.resolveAttrData(this.context, R.attr.header_bar_color));
        // Only the buttons of the chosen layout are wired; the others stay null and are never
        // touched.
        if (this.mode == 1002) {
            this.removeButton.setOnClickListener(this);
            this.renameButton.setOnClickListener(this);
        } else {
            this.addButton.setOnClickListener(this);
        }
        this.titleView.setText(this.title);
    }
}

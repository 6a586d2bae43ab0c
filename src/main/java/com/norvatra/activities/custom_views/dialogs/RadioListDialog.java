/*
 * Dialog that lists string-array rows through RadioListAdapter. A row tap reaches the
 * RadioSelectionListener via RadioItemClickListener, and Cancel closes the dialog via
 * DismissClickListener. The adapter is created in onCreate, so the adapter field is null until the
 * dialog is first shown. The public title is read once there, and the add-to-favorites string is
 * used when title is null.
 */
package com.norvatra.activities.custom_views.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvatra.activities.R;
import com.norvatra.activities.adapter.RadioListAdapter;
import com.norvatra.activities.utils.AndroidUtils;

import java.util.List;

public final class RadioListDialog extends Dialog {
    public String title;
    private ListView listView;
    /**
     * Package-private so RadioItemClickListener can reset its selection after a tap.
     */
    RadioListAdapter adapter;
    private Button cancelButton;
    private RelativeLayout loadingView;
    private boolean multiSelect;
    /**
     * Time of the last accepted row tap, read and written by RadioItemClickListener.
     */
    long lastClickTime;
    private Context context;
    private List<String[]> items;
    /**
     * May be null; row taps then update the timestamp but select nothing.
     */
    RadioSelectionListener listener;

    /**
     * The items list is handed to the adapter in onCreate as it is.
     */
    public RadioListDialog(final Context context, final List<String[]> radioListItems, final RadioSelectionListener listener) {
        super(context, R.style.CustomDialog);
        this.multiSelect = false;
        this.lastClickTime = 0L;
        this.context = context;
        this.items = radioListItems;
        this.listener = listener;
    }

    // The extra byte only selects this overload, which turns on multiSelect.
    public RadioListDialog(final Context context, final List<String[]> radioListItems, final RadioSelectionListener listener, final byte multiSelectMarker) {
        super(context, R.style.CustomDialog);
        this.multiSelect = false;
        this.lastClickTime = 0L;
        this.context = context;
        this.items = radioListItems;
        this.listener = listener;
        this.multiSelect = true;
    }

    public final void setLoadingVisibility(final int visibility) {
        if (this.loadingView != null) {
            this.loadingView.setVisibility(visibility);
        }
    }

    @Override
    protected final void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        this.setContentView(R.layout.custom_radio_list_dialog);
        ((TextView) this.findViewById(R.id.title)).setText(this.title != null ? this.title : this.context.getString(R.string.add_to_favorites));
        this.listView = (ListView) this.findViewById(R.id.custom_dialog_list_view);
        this.cancelButton = (Button) this.findViewById(R.id.custom_dialog_cancel_btn);
        final View divider = this.findViewById(R.id.divider);
        this.loadingView = (RelativeLayout) this.findViewById(R.id.loadingView);
        this.cancelButton.setTypeface(AndroidUtils.getInstance().loadTypeface(this.context, "font/Roboto-Medium.ttf"));
        ((GradientDrawable) this.cancelButton.getBackground()).setColor(AndroidUtils.resolveAttrData(this.context, R.attr.header_bar_color));
        ((ColorDrawable) divider.getBackground()).setColor(AndroidUtils.resolveAttrData(this.context, R.attr.header_bar_color));
        final RadioListAdapter adapter = new RadioListAdapter(this.context, LayoutInflater.from(this.context), this.items);
        this.adapter = adapter;
        final RadioListAdapter adapter2 = this.adapter;
        final boolean multiSelect = this.multiSelect;
        // multiSelect reaches the adapter only as highlightEnabled; nothing else in the dialog
        // reads it.
        adapter2.highlightEnabled = multiSelect;
        this.listView.setAdapter(adapter2);
        // The adapter's field named dialog holds the RowsCallback that receives row taps.
        this.adapter.dialog = new RadioItemClickListener(this);
        this.cancelButton.setOnClickListener(new DismissClickListener(this));
    }
}

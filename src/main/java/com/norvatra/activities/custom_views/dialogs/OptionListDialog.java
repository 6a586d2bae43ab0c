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

/**
 * Lists String[] options through RadioListAdapter: [0] label, [1] id, [2] "1" when checked and an
 * optional [3] "1" that colours the label. A tap passes the position and row to ChoiceListener,
 * which dismisses the dialog itself; cancelling calls its onCancel.
 */
public final class OptionListDialog extends Dialog {
    /**
     * Single choice: the check mark stays on the tapped row, so a dialog kept and shown again
     * shows the current choice. In any other mode the rows are actions and the checks clear.
     */
    public static final int MODE_SINGLE_CHOICE = 3;
    public String title;
    final int mode;
    List<String[]> options;
    ChoiceListener listener;
    RadioListAdapter adapter;
    /**
     * Package-private so OptionItemClickListener can debounce taps against it.
     */
    long lastClickTime = 0L;
    private Context context;
    private RelativeLayout loadingView;

    public OptionListDialog(final int mode, final Context context, final List<String[]> options, final ChoiceListener listener) {
        super(context, R.style.CustomDialog);
        this.mode = mode;
        this.context = context;
        this.options = options;
        this.listener = listener;
    }

    public OptionListDialog(final Context context, final List<String[]> options, final ChoiceListener listener) {
        this(0, context, options, listener);
    }

    /**
     * Replaces the rows, shown at once when the list is already built.
     */
    public final void setOptions(final List<String[]> options) {
        this.options = options;
        if (this.adapter != null) {
            this.adapter.items = options;
            this.adapter.notifyDataSetChanged();
        }
    }

    /**
     * Before onCreate, loadingView is null and this call does nothing.
     */
    public final void setProgressVisibility(final int visibility) {
        if (this.loadingView != null) {
            this.loadingView.setVisibility(visibility);
        }
    }

    @Override
    protected final void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        this.setContentView(R.layout.custom_list_dialog);
        ((TextView) this.findViewById(R.id.title)).setText(this.title != null ? this.title : this.context.getString(R.string.option));
        final ListView listView = (ListView) this.findViewById(R.id.custom_dialog_list_view);
        final Button cancelButton = (Button) this.findViewById(R.id.custom_dialog_cancel_btn);
        final View divider = this.findViewById(R.id.divider);
        this.loadingView = (RelativeLayout) this.findViewById(R.id.loadingView);
        cancelButton.setTypeface(AndroidUtils.getInstance().loadTypeface(this.context, "font/Roboto-Medium.ttf"));
        ((GradientDrawable) cancelButton.getBackground()).setColor(AndroidUtils.resolveAttrData(this.context, R.attr.header_bar_color));
        ((ColorDrawable) divider.getBackground()).setColor(AndroidUtils.resolveAttrData(this.context, R.attr.header_bar_color));
        this.adapter = new RadioListAdapter(this.context, LayoutInflater.from(this.context), this.options);
        // Rows without a fourth field are never coloured.
        this.adapter.highlightEnabled = true;
        listView.setAdapter(this.adapter);
        this.adapter.dialog = new OptionItemClickListener(this);
        final OptionCancelListener cancelListener = new OptionCancelListener(this);
        cancelButton.setOnClickListener(cancelListener);
        this.setOnCancelListener(cancelListener);
    }
}

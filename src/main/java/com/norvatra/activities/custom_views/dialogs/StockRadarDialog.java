/*
 * Lists radar stocks in a dialog through TradingIdeaListAdapter and lets the user pick one. On
 * creation it compares each stock's "id" with the trading idea entries kept in AppPreferences and
 * marks as read those stored with value "1". StockRadarItemClickListener then marks and saves each
 * pick and reports it to the StockSelectListener. The cancel button only dismisses.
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
import com.norvatra.activities.adapter.TradingIdeaListAdapter;
import com.norvatra.activities.api.parser.data.KeyValue;
import com.norvatra.activities.records.DataRecord;
import com.norvatra.activities.utils.AndroidUtils;
import com.norvatra.activities.utils.AppPreferences;

import java.util.List;

public final class StockRadarDialog extends Dialog {
    TradingIdeaListAdapter adapter;
    StockSelectListener listener;
    List<DataRecord> stocks;
    /**
     * Shared with StockRadarItemClickListener, which drops taps within one second of the last
     * accepted one.
     */
    long lastClickTime = 0;
    private Context context;
    private ListView listView;
    private Button cancelButton;
    private RelativeLayout loadingView;
    protected AppPreferences radarStore;
    /**
     * Never changed in this class, so the adapter is always created with selection turned off.
     */
    private boolean showChecks = false;

    public StockRadarDialog(List<DataRecord> stocks, Context context, StockSelectListener listener) {
        super(context, R.style.CustomDialog);
        this.context = context;
        this.listener = listener;
        this.stocks = stocks;
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.custom_list_dialog);
        // radarStore is assigned only here. The item click listener depends on it, which works
        // because clicks can only happen after onCreate.
        radarStore = AppPreferences.getInstance(context);
        TextView titleView = findViewById(R.id.title);
        titleView.setText("Stock on Radar");
        listView = findViewById(R.id.custom_dialog_list_view);
        cancelButton = findViewById(R.id.custom_dialog_cancel_btn);
        View divider = findViewById(R.id.divider);
        loadingView = findViewById(R.id.loadingView);
        cancelButton.setTypeface(AndroidUtils.getInstance().loadTypeface(context, "font/Roboto-Medium.ttf"));

        ((GradientDrawable) cancelButton.getBackground()).setColor(AndroidUtils.resolveAttrData(context, R.attr.header_bar_color));
        ((ColorDrawable) divider.getBackground()).setColor(AndroidUtils.resolveAttrData(context, R.attr.header_bar_color));
        adapter = new TradingIdeaListAdapter(context, LayoutInflater.from(context), stocks);
        adapter.selectionEnabled = showChecks;
        listView.setAdapter(adapter);


        // Restores read markers: each saved entry whose key equals a stock's "id" and whose value
        // is "1" marks that row. With no saved entries, the loops are skipped.
        if (radarStore.getTradingIdeaList().size() > 0) {
            for (int i = 0; i < stocks.size(); i++) {
                for (int j = 0; j < radarStore.getTradingIdeaList().size(); j++) {
                    KeyValue kd = radarStore.getTradingIdeaList().get(j);
                    if (stocks.get(i).getString("id").equals(kd.key) && kd.value.equals("1")) {
                        adapter.markRead(i);
                    }
                }

            }
        }


        // Item clicks save and report the choice; cancel only dismisses.
        listView.setOnItemClickListener(new StockRadarItemClickListener(this));

        cancelButton.setOnClickListener(new StockRadarCancelListener(this));
    }
}

/*
 * Shows the current value and change of one index in two text views and animates them when the
 * value moves. onCreateView calls updateSummary with the stream manager's quaternary record.
 * updateSummary scans the stream manager's visible items for the row whose field "264" is "FBM
 * KLCI" and fills the price and change views from it. lastPrice keeps the value shown last between
 * calls, so the slide animation runs only when the number changes. A call with a non-null record
 * also starts a MarketSummaryDataLoader on a new thread, and a null record sends the activity
 * back.
 */
package com.norvatra.activities.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ListView;
import android.widget.TextView;

import com.norvatra.activities.R;
import com.norvatra.activities.adapter.MarketSummaryAdapter;
import com.norvatra.activities.data.format.AbbreviatedFormatter;
import com.norvatra.activities.records.DataRecord;
import com.norvatra.activities.utils.AndroidUtils;

public class MarketSummaryFragment extends BaseFragment {

    // constants
    String[] tabNames = new String[]{"All", "Main", "Ace", "Leap"};

    // ui
    ListView marketList;

    // data
    DataRecord selectedStockData;
    MarketSummaryAdapter adapter;
    private TextView priceText, changeText;
    /**
     * Stays null until the first matching row arrives. That first call only stores the value and
     * does not animate.
     */
    private String lastPrice;

    public static MarketSummaryFragment newInstance() {
        return new MarketSummaryFragment();
    }

    public final void updateSummary(DataRecord icb_indexdata) {
        // The isAdded check means nothing runs once the fragment is detached.
        if (isAdded()) {
            if (icb_indexdata != null) {

                selectedStockData = icb_indexdata;

                activity.streamManager.getVisibleItems();

                for (DataRecord data : activity.streamManager.getVisibleItems()) {
                    if (data.getString("264").equals("FBM KLCI")) {
                        String price = "";

                        if (lastPrice == null) {

                            lastPrice = AbbreviatedFormatter.formatHundredths((Integer) data.get("28"));

                        } else {

                            price = AbbreviatedFormatter.formatHundredths((Integer) data.get("28"));

                            // The values are compared as floats, not as text, so "1600.50" and
                            // "1600.5" count as equal and do not trigger the animation.
                            float p = Float.parseFloat(price);
                            float l = Float.parseFloat(lastPrice);

                            if (p != l) {

                                lastPrice = price;

                                // One Animation instance is started on both views so they move
                                // together. setDuration sets it to 500 ms whatever the resource
                                // defines.
                                Animation slidedown = AnimationUtils.loadAnimation(activity, R.anim.anim_slide_down);

                                slidedown.setDuration(500);

                                priceText.startAnimation(slidedown);
                                changeText.startAnimation(slidedown);
                            }

                        }

                        priceText.setText(AbbreviatedFormatter.formatHundredths((Integer) data.get("28")));

                        // When field "28" is zero, the price view shows field "24" and the change
                        // is shown as "-".
                        if (((Integer) data.get("28")).intValue() == 0) {
                            priceText.setText(AbbreviatedFormatter.formatHundredths((Integer) data.get("24")));
                            changeText.setText("-");
                        } else {
                            changeText.setText(AbbreviatedFormatter.formatHundredthsDelta((Integer) data.get("28"), (Integer) data.get("24")));
                            if (changeText.getText().equals("0.000"))
                                changeText.setText("-");
                        }
                        // The colour follows the sign of the change text. Example: "-0.50" parses
                        // to -0.5, which is below 0, so both views get the down colour. "-" or an
                        // exact zero gets the unchanged colour.
                        if (!changeText.getText().equals("-")) {
                            if (Double.parseDouble(changeText.getText().toString()) < 0) {
                                priceText.setTextColor(AndroidUtils.resolveAttrData(activity, R.attr.down_text_color));
                                changeText.setTextColor(AndroidUtils.resolveAttrData(activity, R.attr.down_text_color));
                            } else if (Double.parseDouble(changeText.getText().toString()) > 0) {
                                priceText.setTextColor(AndroidUtils.resolveAttrData(activity, R.attr.up_text_color));
                                changeText.setTextColor(AndroidUtils.resolveAttrData(activity, R.attr.up_text_color));
                            } else {
                                priceText.setTextColor(AndroidUtils.resolveAttrData(activity, R.attr.unchange_text_color));
                                changeText.setTextColor(AndroidUtils.resolveAttrData(activity, R.attr.unchange_text_color));
                            }
                        } else {
                            priceText.setTextColor(AndroidUtils.resolveAttrData(activity, R.attr.unchange_text_color));
                            changeText.setTextColor(AndroidUtils.resolveAttrData(activity, R.attr.unchange_text_color));
                        }
                    }
                }

                // Each call with a non-null record starts its own new thread; earlier loader
                // threads are not tracked or stopped.
                new Thread(new MarketSummaryDataLoader(this)).start();

            } else {
                // A null record makes the activity go back instead of showing an empty summary.
                super.activity.onBackPressed();
            }
        }
    }

    @Override
    public final void onPositionChanged(int refno) {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(
                R.layout.fragment_market_summary_main, container, false);

        marketList = v.findViewById(R.id.marketList);
        marketList.setOnItemClickListener(new MarketSummaryItemClickListener(this));

        priceText = v.findViewById(R.id.price);
        changeText = v.findViewById(R.id.priceStat);
        // updateSummary writes to priceText and changeText, so it has to run after both are bound
        // above. It is skipped while the stream manager is still null.
        if (activity.streamManager != null)
            updateSummary(activity.streamManager.quaternary);

        return v;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        selectedStockData = null;
        adapter = null;
        // The adapter is detached from the list as well as cleared from the field, so the list no
        // longer holds it.
        marketList.setAdapter(null);
        activity = null;
        userSession = null;

    }

}

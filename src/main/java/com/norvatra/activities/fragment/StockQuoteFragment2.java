/*
 * Shows a stock quote as a two-column list in a fragment: each row pairs two labelled values, and
 * some values carry a colour code. Callers push data through setQuoteData (a full snapshot) and
 * updateQuote (live updates). Both parse numeric fields from a DataRecord into formatted strings
 * and then rebuild the rows through refreshRows. The formatted values are static, so every
 * instance shares them. The values are written to the saved-state bundle, restored from it in
 * onActivityCreated, and cleared in onDestroyView.
 */
package com.norvatra.activities.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.norvatra.activities.R;
import com.norvatra.activities.adapter.OrderStatusAdapter3;
import com.norvatra.activities.data.format.NumberFormatter;
import com.norvatra.activities.records.DataRecord;

import java.util.ArrayList;
import java.util.List;

public class StockQuoteFragment2 extends BaseFragment  {

    private final String TAG = "StockQuoteFragment2";

    /**
     * Latest snapshot from setQuoteData; applyQuote reads it and assumes it is non-null.
     */
    private DataRecord quoteData;
    /**
     * Fallback reference price for the open, high and low colour codes, used only while prevClose
     * is not positive.
     */
    private int referencePrice;
    /**
     * Set from field "152" by both applyQuote and updateQuote; a positive value takes priority in
     * resolveRefPrice.
     */
    private int prevClose = 0;
    /**
     * Raw traded value from field "90" in updateQuote; it is also the numerator of the VWAP and
     * decides whether the VWAP is computed at all.
     */
    private double lastPrice;
    private int tradedVolumeValue, lotSize, lastTradeCount;
    /**
     * Set by the caller; refreshRows adds the extra volume/value row only when its "310" entry
     * reads "1".
     */
    public DataRecord idssData;

    private ListView listView;
    /**
     * Each entry has six cells: left label, left value, left colour code, right label, right
     * value, right colour code.
     */
    private List<String[]> rows;
    private OrderStatusAdapter3 adapter;

    /**
     * Bundle keys used by onSaveInstanceState and onActivityCreated for the matching static
     * strings.
     */
    private String tradedValueKey = "STRVALTRADED";
    private String tradedVolumeKey = "STRVOLTRADED";
    private String openPriceKey = "STRPRICEOPEN";
    private String closePriceKey = "STRPRICECLOSE";
    private String high52WeekKey = "STRPRICEHIGH52";
    private String transactionsKey = "STRTRANS";
    private String lowerLimitKey = "STRLOWERLIMITPRICE";
    private String upperLimitKey = "STRUPPERLIMITPRICE";
    private String vwapKey = "VWAP";
    private String low52WeekKey = "STRPRICELOW52";
    private String buyPriceKey = "STRPRICEBUY";
    private String sellPriceKey = "STRPRICESELL";
    private String lowPriceKey = "STRPRICELOW";
    private String highPriceKey = "STRPRICEHIGH";

    private String openColorCodeKey = "OPENCOLORCODE";
    private String highColorCodeKey = "HIGHCOLORCODE";
    private String lowColorCodeKey = "LOWCOLORCODE";
    private String vwapColorCodeKey = "VWAPCOLORCODE";

    /**
     * Static, so the values survive across instances and views until onDestroyView nulls them;
     * closePrice starts as "" only when the class is first loaded.
     */
    private static String tradedValue, tradedVolume, openPrice, closePrice = "", high52Week, transactions,
            upperLimit, lowerLimit, vwap, low52Week, buyPrice, sellPrice, lowPrice, highPrice,
            openColorCode, highColorCode, lowColorCode, vwapColorCode, idssTradedVolume, idssTradedValue;

    /**
     * Colour code rule, shared with setLowPrice and the open price: "D" when the price is not
     * positive, otherwise "G", "R" or "UC" as the price is above, below or equal to ref; e.g.
     * price 1500 with ref 1450 gives "G", and price 0 gives "D" whatever ref is.
     */
    private static void setHighPrice(int price, int ref){
        highPrice = String.valueOf(NumberFormatter.formatThousandths(price));
        highColorCode = price > 0 ? (price-ref) > 0 ? "G": ((price-ref) < 0 ? "R": "UC"): "D";

    }

    private static void setLowPrice(int price, int ref){
        lowPrice = String.valueOf(NumberFormatter.formatThousandths(price));
        lowColorCode = price > 0 ? (price-ref) > 0 ? "G": ((price-ref) < 0 ? "R": "UC"): "D";
    }

    // Prefers the known previous close over the given fallback price
    private int resolveRefPrice(int fallback){
        return prevClose>0? prevClose:fallback;
    }

    public static StockQuoteFragment2 newInstance() {
        return new StockQuoteFragment2();
    }

    @Override
    public void onPositionChanged(int position) {
        // Do nothing...
    }

    /**
     * Applies the snapshot fields that are present and leaves every other value as it was. Field
     * "152" is read before the open, high and low colours are computed, so resolveRefPrice already
     * sees the new previous close.
     */
    final void applyQuote(){
        if(quoteData.get("90")!=null){
            double lastP = 0;
            // Field "90" can arrive as an Integer or as a Double, so both are accepted before
            // formatting with no decimals.
            if(quoteData.get("90") instanceof Integer){
                lastTradeCount = (int) quoteData.get("90");
                lastP = lastTradeCount;
            }else{
                lastP = (double) quoteData.get("90");
            }
            tradedValue = NumberFormatter.formatAbbreviatedDecimals(String.valueOf(lastP),0);
        }
        if(quoteData.get("152") != null)
            prevClose = (int)quoteData.get("152");

        if(quoteData.get("89") != null) {
            tradedVolumeValue = (int) (quoteData.get("89"));
            tradedVolume = NumberFormatter.formatAbbreviatedDecimals(String.valueOf(tradedVolumeValue), 0);
        }

        if(quoteData.get("154") != null) {
            int openPriceLocal = (int)quoteData.get("154");
            openPrice = String.valueOf(NumberFormatter.formatThousandths(openPriceLocal));
            openColorCode = openPriceLocal > 0 ? (openPriceLocal-resolveRefPrice(referencePrice)) > 0 ? "G": ((openPriceLocal-resolveRefPrice(referencePrice)) < 0 ? "R": "UC"): "D";
        }

        if(quoteData.get("152") != null)
            closePrice = String.valueOf(NumberFormatter.formatThousandths((int) quoteData.get("152")));

        if(quoteData.get("78") != null)
            lotSize = (int) quoteData.get("78");

        if(quoteData.get("192") != null)
            setHighPrice((int) quoteData.get("192"),resolveRefPrice(referencePrice));

        if(quoteData.get("194") != null)
            setLowPrice((int) (quoteData.get("194")),resolveRefPrice(referencePrice));

        if(quoteData.get("85") != null)
            high52Week = String.valueOf(NumberFormatter.formatThousandths((int) quoteData.get("85")));

        if(quoteData.get("86") != null)
            low52Week = String.valueOf(NumberFormatter.formatThousandths((int) quoteData.get("86")));

        if(quoteData.get("212") != null)
            transactions = String.valueOf((int) quoteData.get("212"));

        refreshRows();
    }

    /**
     * Clears and refills the same list instance rather than replacing it, so after the first call
     * only notifyDataSetChanged is needed. Any exception is printed and swallowed, which leaves
     * the rows as far as they were built.
     */
    private void refreshRows() {

        try {

            if(rows != null)
                rows.clear();
            else
                rows = new ArrayList<>();

            // A null value here becomes a null cell; the buy/sell row's colour cells are fixed as
            // "B" and "".
            rows.add(new String[]{getString(R.string.vol), tradedVolume, "B",
                    getString(R.string.stock_buy), buyPrice, ""});
            rows.add(new String[]{getString(R.string.val), tradedValue, "",
                    getString(R.string.stock_sell), sellPrice, ""});
            rows.add(new String[]{getString(R.string.trans), transactions, "",
                    getString(R.string.vwap), vwap, vwapColorCode});
            // The upper and lower limits are always coloured "G" and "R", whatever their values.
            rows.add(new String[]{getString(R.string.open), openPrice, openColorCode,
                    getString(R.string.upper_limit), upperLimit, "G"});
            rows.add(new String[]{getString(R.string.high), highPrice, highColorCode,
                    getString(R.string.lower_limit), lowerLimit, "R"});
            rows.add(new String[]{getString(R.string.low), lowPrice, lowColorCode,
                    getString(R.string.lbl_52weekhigh), high52Week, ""});
            rows.add(new String[]{getString(R.string.close), closePrice, "",
                    getString(R.string.lbl_52weeklow), low52Week, ""});

            // toString is compared with "1", so this accepts an Integer 1 or a String "1".
            if( idssData != null && idssData.get("310") != null && idssData.get("310").toString().equals("1"))
            {
                rows.add(new String[]{getString(R.string.idss_vol), idssTradedVolume, "",
                        getString(R.string.idss_val), idssTradedValue, ""});
            }

            // After onDestroyView nulls the adapter, the next refresh creates a new one and
            // attaches it to the current listView.
            if(adapter == null) {
                adapter = new OrderStatusAdapter3(activity.getLayoutInflater(), rows);
                listView.setAdapter(adapter);
            }else{
                adapter.notifyDataSetChanged();
            }
        }catch (Exception e){e.printStackTrace();}
    }

    /**
     * Stores the snapshot even when the fragment is not attached; in that case onCreateView
     * schedules the refresh once a view exists.
     */
    public final void setQuoteData(DataRecord quoteData , final int referencePrice) {
        this.quoteData = quoteData;
        this.referencePrice = referencePrice;
        if(this.quoteData!=null && isAdded())
        {
            applyQuote();
        }
    }

    /**
     * Applies a live update; the call is ignored when the fragment is not attached or the record
     * is null. Unlike applyQuote, it colours high and low against field "153" (falling back to
     * prevClose first), and it also updates bid, ask, limits, the extra volume/value row and the
     * VWAP.
     */
    public final void updateQuote(final DataRecord quoteData, final int rc) {

        if(!isAdded() || quoteData == null)
            return;

        if(quoteData.get("152") != null)
            prevClose = (int)quoteData.get("152");

        // Missing "153" gives 0, which only matters when prevClose is not positive either.
        int previousClose = (quoteData.get("153")!=null) ? (int)quoteData.get("153") : 0;

        if(quoteData.get("192") != null)
            setHighPrice((int) quoteData.get("192"), resolveRefPrice(previousClose));

        if(quoteData.get("194") != null)
            setLowPrice((int) quoteData.get("194"), resolveRefPrice(previousClose));

        if(quoteData.get("133") != null)
            buyPrice = String.valueOf(NumberFormatter.formatThousandths((int) quoteData.get("133")));

        if(quoteData.get("136") != null)
            sellPrice = String.valueOf(NumberFormatter.formatThousandths((int) quoteData.get("136")));

        if(quoteData.get("311")!= null) {
            double idss_tradedVolume = 0;
            if (quoteData.get("311") instanceof Integer) {
                idss_tradedVolume = (int) quoteData.get("311");
            } else {
                idss_tradedVolume = (double) (quoteData.get("311"));
            }

            idssTradedVolume = NumberFormatter.formatAbbreviatedDecimals(String.valueOf(idss_tradedVolume), 0);
        } else if (idssTradedVolume == null)
            idssTradedVolume = "0";

        if(quoteData.get("312") != null) {
            double idss_tradedValue = 0;
            if (quoteData.get("312") instanceof Integer) {
                idss_tradedValue = (int) quoteData.get("312");
            } else {
                idss_tradedValue = (double) (quoteData.get("312"));
            }
            idssTradedValue = NumberFormatter.formatAbbreviatedDecimals(String.valueOf(idss_tradedValue), 0);
        } else if (idssTradedValue == null)
            idssTradedValue = "0";

        if(quoteData.get("90")!=null) {
            if(quoteData.get("90") instanceof Integer){
                lastTradeCount = (int) quoteData.get("90");
                lastPrice = lastTradeCount;
            }else{
                lastPrice = (double) quoteData.get("90");
            }
            tradedValue = NumberFormatter.formatAbbreviatedDecimals(String.valueOf(lastPrice), 0);
            // A zero traded value is shown as a plain "0" instead of the formatter's output.
            if(lastPrice == 0){
                tradedValue = "0";
            }
        }

        if(quoteData.get("89") != null) {
            tradedVolumeValue = (int) (quoteData.get("89"));
            tradedVolume = NumberFormatter.formatAbbreviatedDecimals(String.valueOf(tradedVolumeValue), 0);
        }

        if(quoteData.get("212") != null)
            transactions = String.valueOf((int) quoteData.get("212"));

        if(quoteData.get("83") != null)
            upperLimit = String.valueOf(NumberFormatter.formatThousandths((int) quoteData.get("83")));

        if(quoteData.get("84") != null)
            lowerLimit = String.valueOf(NumberFormatter.formatThousandths((int) quoteData.get("84")));

        // A zero rc replaces open, high and low with "-" after they were set above, while their
        // colour codes keep their last values.
        if(rc == 0){
            openPrice = "-";
            highPrice = "-";
            lowPrice = "-";
        }

        // lastPrice is the field and may come from an earlier update when "90" is absent. The sum
        // is divided by volume times lot size in double arithmetic: e.g. 1,200,000 / (200 * 100) =
        // 60.0, shown as "60.0000". A zero volume or lot size gives Infinity rather than an
        // exception.
        if(lastPrice != 0) {
            double vwapL = (lastPrice / ((double) tradedVolumeValue * lotSize));
            // String.format without a Locale uses the device's default locale for the decimal
            // separator.
            vwap = String.format("%.4f",vwapL);

            // This local shadows the prevClose field and is used only for the VWAP colour.
            double prevClose = 0;

            // The formatted close string is parsed back; when its integer part is not positive,
            // the raw "153" value is scaled by 1000, e.g. 60500 becomes 60.5. A null or empty
            // close leaves the comparison base at 0.
            if (closePrice != null && !closePrice.equals("")){
                if ( ( (int) Double.parseDouble(closePrice)) > 0)
                    prevClose = Double.parseDouble(closePrice);
                else
                    prevClose = (double) previousClose / 1000;
            }

            // The final "D" branch is reached only when vwapL is NaN, since every other value
            // satisfies one of the three comparisons.
            if (vwapL > prevClose)
                vwapColorCode = "G";
            else if (vwapL < prevClose)
                vwapColorCode = "R";
            else if (vwapL == prevClose)
                vwapColorCode = "UC";
            else
                vwapColorCode = "D";
        }else {
            vwap = "0.0000";
            vwapColorCode = "D";
        }

        refreshRows();
    }

    /**
     * Null is ignored so the current count is kept; without a view, only the stored string
     * changes.
     */
    public final void setTransactions(String value){
        if(value==null)
            return;
        transactions = value;
        if(isAdded())
            refreshRows();
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Restores each value whose key is present and leaves the others, including the extra-row
        // values, as they are in the static fields.
        if(savedInstanceState!=null){

            if(savedInstanceState.get(tradedValueKey) != null)
                tradedValue = savedInstanceState.getString(tradedValueKey);

            if(savedInstanceState.get(tradedVolumeKey) != null)
                tradedVolume = savedInstanceState.getString(tradedVolumeKey);

            if(savedInstanceState.get(openPriceKey) != null)
                openPrice = savedInstanceState.getString(openPriceKey);

            if(savedInstanceState.get(closePriceKey) != null)
                closePrice = savedInstanceState.getString(closePriceKey);

            if(savedInstanceState.get(lowerLimitKey) != null)
                lowerLimit = savedInstanceState.getString(lowerLimitKey);

            if(savedInstanceState.get(buyPriceKey) != null)
                buyPrice = savedInstanceState.getString(buyPriceKey);

            if(savedInstanceState.get(sellPriceKey) != null)
                sellPrice = savedInstanceState.getString(sellPriceKey);

            if(savedInstanceState.get(highPriceKey) != null)
                highPrice = savedInstanceState.getString(highPriceKey);

            if(savedInstanceState.get(lowPriceKey) != null)
                lowPrice = savedInstanceState.getString(lowPriceKey);

            if(savedInstanceState.get(transactionsKey) != null)
                transactions = savedInstanceState.getString(transactionsKey);

            if(savedInstanceState.get(vwapKey) != null)
                vwap = savedInstanceState.getString(vwapKey);

            if(savedInstanceState.get(high52WeekKey) != null)
                high52Week = savedInstanceState.getString(high52WeekKey);

            if(savedInstanceState.get(upperLimitKey) != null)
                upperLimit = savedInstanceState.getString(upperLimitKey);

            if(savedInstanceState.get(low52WeekKey) != null)
                low52Week = savedInstanceState.getString(low52WeekKey);

            if(savedInstanceState.get(openColorCodeKey) != null)
                openColorCode = savedInstanceState.getString(openColorCodeKey);

            if(savedInstanceState.get(highColorCodeKey) != null)
                highColorCode = savedInstanceState.getString(highColorCodeKey);

            if(savedInstanceState.get(lowColorCodeKey) != null)
                lowColorCode = savedInstanceState.getString(lowColorCodeKey);

            if(savedInstanceState.get(vwapColorCodeKey) != null)
                vwapColorCode = savedInstanceState.getString(vwapColorCodeKey);

            // Rebuilds the rows against the view created in onCreateView, which runs before this
            // callback.
            refreshRows();
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
            final Bundle savedInstanceState) {

        // The list view must exist before any refreshRows call, since refreshRows attaches the
        // adapter to it.
        View view = inflater.inflate(R.layout.fragment_stk_quote2,container,false);

        listView = (ListView)view.findViewById(R.id.stk_quote_listview);

        // Handles a snapshot that arrived before the view existed: a QuoteRefreshTask is posted
        // 500 ms later on this thread's looper.
        if(this.quoteData != null) {
            new Handler().postDelayed(new QuoteRefreshTask(StockQuoteFragment2.this),500);
        }

        return view;
    }

    @Override
    public void onDestroyView(){
        super.onDestroyView();
        // Nulling the rows and adapter makes the next refreshRows build both again for the new
        // view.
        rows = null;
        adapter = null;
        listView.setAdapter(null);

        // Clears the shared static display strings; idssTradedVolume and idssTradedValue are not
        // cleared here.
        tradedValue = null;
        tradedVolume = null;
        openPrice = null;
        closePrice = null;
        high52Week = null;
        transactions = null;
        upperLimit = null;
        lowerLimit = null;
        vwap = null;
        low52Week = null;
        buyPrice = null;
        sellPrice = null;
        lowPrice = null;
        highPrice = null;
        openColorCode = null;
        highColorCode = null;
        lowColorCode = null;
        vwapColorCode = null;

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Saves fourteen values and four colour codes under the keys declared above; the extra-row
        // values and the raw numbers are not saved.
        outState.putString(tradedValueKey,tradedValue);
        outState.putString(tradedVolumeKey,tradedVolume);
        outState.putString(openPriceKey,openPrice);
        outState.putString(closePriceKey,closePrice);
        outState.putString(lowerLimitKey,lowerLimit);
        outState.putString(buyPriceKey,buyPrice);
        outState.putString(sellPriceKey,sellPrice);
        outState.putString(highPriceKey,highPrice);
        outState.putString(lowPriceKey,lowPrice);
        outState.putString(transactionsKey,transactions);
        outState.putString(vwapKey,vwap);
        outState.putString(high52WeekKey,high52Week);
        outState.putString(upperLimitKey,upperLimit);
        outState.putString(low52WeekKey,low52Week);

        outState.putString(openColorCodeKey,openColorCode);
        outState.putString(highColorCodeKey,highColorCode);
        outState.putString(lowColorCodeKey,lowColorCode);
        outState.putString(vwapColorCodeKey,vwapColorCode);

    }

}

/*
 * Shows the selected account's portfolio as a list and keeps its rows current from quote data.
 * refreshPortfolios asks TradingApi for the account's portfolio summary through a
 * PortfoliosCallback. onPortfolioLoaded turns comma-separated lines into 13-column rows, collects
 * their identifiers in symbols and sends a quote list request over SocketManager. updateRows
 * merges the parallel lists held in quoteCache into rows by matching identifiers, and a header tap
 * re-sorts rows with PortfolioSortComparator. rows, symbols and portfolioAdapter are shared by all
 * of these steps, and rows and the adapter are dropped when the view is destroyed.
 */
package com.norvatra.activities.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.norvatra.activities.R;
import com.norvatra.activities.adapter.PortfoliosAdapter;
import com.norvatra.activities.api.TradingApi;
import com.norvatra.activities.data.SocketManager;
import com.norvatra.activities.data.format.ChangeFormatter;
import com.norvatra.activities.data.format.MessageBuilder;
import com.norvatra.activities.data.format.NumberFormatter;
import com.norvatra.activities.html.LoginHtmlParser;
import com.norvatra.activities.html.model.AccountInfo;
import com.norvatra.activities.records.DataRecord;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class PortfoliosFragment extends BaseFragment implements View.OnClickListener {

    //    Portfolio cols
    public static int COL_SYMBOL;
    /**
     * These are indices into the 13-element row arrays, and COL_SYMBOL is 0 by default.
     * onPortfolioLoaded fills only columns 0, 1, 2 and 8. updateRows keeps 1, 2 and 8 and rewrites
     * the rest, so later merges can still read the price, the digits and the identifier.
     */
    public static int COL_PRICE = 1;
    public static int COL_DIGITS = 2;
    public static int COL_CHANGE = 3;
    public static int COL_CHANGE_PCT = 4;
    public static int COL_QUANTITY = 5;
    public static int COL_COST = 6;
    public static int COL_MARKET_VALUE = 7;

    public static int COL_ID = 8;
    public static int COL_EXTRA = 9;
    public static int COL_LAST = 11;

    //    Portfolio request fields
    private final int allId = 9999999;
    /**
     * Holds field 0 of each portfolio line, the same value stored in COL_ID, in load order.
     * requestQuotes sends the whole list under the fixed allId above.
     */
    ArrayList<String> symbols = new ArrayList<String>();

    private final int sortNameAsc = 1000;
    private final int sortNameDesc = 1001;
    private final int sortPriceAsc = 1002;
    private final int sortPriceDesc = 1003;
    private final int sortChangeAsc = 1004;
    private final int sortChangeDesc = 1005;
    private final int sortPctAsc = 1006;

    /**
     * sortDefault and sortReverse are the order codes handed to PortfolioSortComparator. sortMode
     * records the code applied last, and onClick only ever assigns sortNameDesc or sortPriceAsc to
     * sortState.
     */
    private final int sortDefault = 8888;
    private final int sortReverse = 9999;
    private int sortMode = 8888;
    private int sortState = sortNameDesc;

    public boolean loading = false;

    List<String[]> rows;
    public DataRecord quoteCache;
    RelativeLayout loadingLayout;
    PortfoliosAdapter portfolioAdapter;
    private ListView portfolioListView;


    public PortfoliosFragment() {
        // Required empty public constructor
    }


    public static PortfoliosFragment newInstance() {
        PortfoliosFragment fragment = new PortfoliosFragment();
        return fragment;
    }

    /**
     * Rebuilds rows from lines that have at least four comma-separated fields. For "A1,XYZ,2,12.5"
     * the row is {"XYZ", "12.500", "2", five blanks, "A1", four blanks}, and "A1" is appended to
     * symbols. rows is cleared in place, so it must be non-null, which holds between onCreateView
     * and onDestroyView.
     */
    void onPortfolioLoaded(ArrayList<String> lines) {
        if (rows != null && rows.size() > 0) {
            rows.clear();
        }
        if (symbols != null) {
            symbols.clear();
        }
        for (String line : lines) {
            String[] parts = line.split(",");
            // Locale.US fixes the decimal separator as '.', which the Double.parseDouble calls on
            // COL_PRICE in updateRows depend on.
            rows.add(new String[]{parts[1], String.format(Locale.US, "%.3f", Double.valueOf(Double.parseDouble(parts[3]))), parts[2],
                    "", "", "", "", "", parts[0], "", "", "", ""});
            symbols.add(parts[0]);
        }
        // Streaming requests mode 1, every other interval mode 2
        int save = userSession.getIntervals().equals(getString(R.string.streaming)) ? 1 : 2;
        portfolioAdapter.setRows(rows);
        portfolioAdapter.notifyDataSetChanged();
        requestQuotes(save);
    }

    @Override
    public void onPositionChanged(int position) {
        // Quotes are requested only while the fragment is neither hidden nor detached. The
        // position value is passed straight through as the mode argument.
        if (!this.isHidden() && !this.isDetached()) {
            requestQuotes(position);
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_portfolios, container, false);
        portfolioListView = (ListView) view.findViewById(R.id.portfolio_list_view);
        RelativeLayout header1 = (RelativeLayout) view.findViewById(R.id.header1);
        loadingLayout = (RelativeLayout) view.findViewById(R.id.loadingLayout);
        header1.setOnClickListener(this);

        portfolioListView.setOnItemClickListener(new PortfolioItemClickListener(this));
        // rows must exist before refreshPortfolios runs, because that method calls rows.size().
        // The adapter is created afterwards. This works only because the new list is empty, so
        // refreshPortfolios skips its adapter branch.
        rows = new ArrayList<String[]>();
        // An exception from reading the login data or starting the request is printed and ignored,
        // so the view is still returned with its adapter set.
        try {
            if (LoginHtmlParser.getInstance(activity).getLoginData() != null && LoginHtmlParser.getInstance(activity).getLoginData().getAccounts() != null && LoginHtmlParser.getInstance(activity).getLoginData().getAccounts().size() > 0) {
//              Request portfolio summary to get account info, in order to get portfolio
                refreshPortfolios();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        portfolioAdapter = new PortfoliosAdapter(getActivity());
        portfolioAdapter.setRows(rows);
        portfolioListView.setAdapter(portfolioAdapter);
        return view;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // With streaming, mode 0 is sent for the current symbols when the view goes away.
        // onHiddenChanged sends 0 when the fragment is hidden and 1 when it is shown again. Other
        // intervals send nothing in either method.
        if (userSession.getIntervals().equals(getString(R.string.streaming))) {
            requestQuotes(0);
        }
        portfolioAdapter = null;
        rows = null;
        quoteCache = null;
        portfolioListView.setAdapter(null);
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (userSession.getIntervals().equals(getString(R.string.streaming))) {
            if (!hidden)
                requestQuotes(1);
            else
                requestQuotes(0);
        }
    }

    /**
     * Sends one request carrying every entry in symbols, and it is sent even when the list is
     * empty.
     */
    void requestQuotes(int save) {
        if (symbols != null) {
            SocketManager.getInstance(activity).send(MessageBuilder.buildRjListRequest(allId, symbols, save));
        }
    }

    private void sortList(int order) {
        if (rows != null)
            Collections.sort(rows, new PortfolioSortComparator(this, order));
    }

    /**
     * Clears any existing rows from the adapter at once. Only when an account is selected does it
     * show the loading layout and request that account's summary, with PortfoliosCallback
     * receiving the reply. With no selected account the list simply stays empty.
     */
    public final void refreshPortfolios() {
        AccountInfo account = activity.getSelectedAccount();
        if (rows.size() > 0) {
            rows.clear();
            portfolioAdapter.setRows(rows);
            portfolioAdapter.notifyDataSetChanged();
        }
        if (account != null) {
            if (loadingLayout != null) {
                loadingLayout.setVisibility(View.VISIBLE);
            }

            TradingApi api = new TradingApi(activity, 1);
            api.loadPortfolioSummary(account.clientCode, account.branchCode, "a", new PortfoliosCallback(this));
        }
    }


    /**
     * Merges quote data into rows. The lists in quoteCache are parallel, so index i refers to the
     * same entry in each. Entry i replaces every row whose COL_ID equals its key "2" value, which
     * means duplicate identifiers all get updated. Keys "152" and "160" are optional. The other
     * keys are read without checks and must hold at least as many entries as key "3".
     */
    public final void updateRows() {
        ArrayList<Integer> openQtyArrayList = (ArrayList<Integer>) quoteCache.get("87");
        ArrayList<String> symArrayList = (ArrayList<String>) quoteCache.get("3");
        ArrayList<Double> costArrayList = (ArrayList<Double>) quoteCache.get("6");
        ArrayList<Double> costMarketList = (ArrayList<Double>) quoteCache.get("1");
        ArrayList<String> accountList = (ArrayList<String>) quoteCache.get("2");
        ArrayList<Integer> priceList = (ArrayList<Integer>) quoteCache.get("153");
        ArrayList<String> descList = (ArrayList<String>) quoteCache.get("250");
        ArrayList<Integer> digitsList = (ArrayList<Integer>) quoteCache.get("160");
        ArrayList<Integer> todayClosePriceList = new ArrayList<Integer>();
        int priceFactor;

        if (quoteCache.get("152") != null) {
            todayClosePriceList = (ArrayList<Integer>) quoteCache.get("152");
        }



        for (int i = 0; i < symArrayList.size(); i++) {

            for (int j = 0; j < rows.size(); j++) {

                if (accountList.get(i).equals(rows.get(j)[COL_ID])) {
                    String valuePerPoint;
                    String pnlPercentage;
                    int price = 0;
                    // When the key "87" quantity is nonzero, the delta and percentage are computed
                    // from it against the row price. When it is zero, the key "153" price is used
                    // instead. A row price of 0 or below gives the fixed "0.00%" instead of
                    // calling formatPercentChange.
                    if (openQtyArrayList.get(i).intValue() != 0) {
                        valuePerPoint = ChangeFormatter.formatScaledDelta(Double.parseDouble(NumberFormatter.formatThousandths(openQtyArrayList.get(i).intValue())), Double.parseDouble(rows.get(j)[COL_PRICE]), Integer.parseInt(rows.get(j)[COL_DIGITS]));
                        if (Double.parseDouble(rows.get(j)[COL_PRICE]) > 0) {
                            pnlPercentage = ChangeFormatter.formatPercentChange(Double.parseDouble(rows.get(j)[COL_PRICE]), Double.parseDouble(NumberFormatter.formatThousandths(openQtyArrayList.get(i).intValue())));
                        } else {
                            pnlPercentage = "0.00%";
                        }
                    } else {

                        valuePerPoint = ChangeFormatter.formatScaledDelta(Double.parseDouble(NumberFormatter.formatThousandths(priceList.get(i).intValue())), Double.parseDouble(rows.get(j)[COL_PRICE]), Integer.parseInt(rows.get(j)[COL_DIGITS]));
                        if (Double.parseDouble(rows.get(j)[COL_PRICE]) > 0) {
                            pnlPercentage = ChangeFormatter.formatPercentChange(Double.parseDouble(rows.get(j)[COL_PRICE]), Double.parseDouble(NumberFormatter.formatThousandths(priceList.get(i).intValue())));

                        } else {
                            pnlPercentage = "0.00%";
                        }
                    }

                    // Column 11 takes today's close from key "152" when that value is non-null and
                    // positive, and otherwise the key "153" price. For example, a close of 0 with
                    // a price of 1500 gives 1500. When key "152" is absent the list is empty and
                    // price stays 0.
                    if (todayClosePriceList.size() > 0) {
                        price = todayClosePriceList.get(i) != null && todayClosePriceList.get(i).intValue() > 0
                                ? todayClosePriceList.get(i) : priceList.get(i);
                    }
                    // When key "160" is absent, every matched row gets a factor of 5.
                    if (digitsList != null) {
                        priceFactor = digitsList.get(i).intValue();
                    } else {
                        priceFactor = 5;
                    }

                    // The new row carries over the old row's price, digits and identifier, so the
                    // next updateRows can still match it and compute from it.
                    String[] array = new String[13];
                    array[0] = symArrayList.get(i); //sym
                    array[1] = rows.get(j)[COL_PRICE]; //price
                    array[2] = rows.get(j)[COL_DIGITS]; //price factor
                    array[3] = NumberFormatter.formatThousandths(openQtyArrayList.get(i).intValue()); // pos
                    array[4] = valuePerPoint;
                    array[5] = pnlPercentage;
                    array[6] = String.valueOf(costArrayList.get(i));
                    array[7] = String.valueOf(costMarketList.get(i));
                    array[8] = rows.get(j)[COL_ID];  //string acctcode
                    array[9] = NumberFormatter.formatThousandths(priceList.get(i).intValue());

                    array[10] = descList.get(i); //  name


                    array[11] = NumberFormatter.formatThousandths(price);

                    array[12] = String.valueOf(priceFactor);  // factor

                    rows.set(j, array);
                }

            }
        }

        portfolioAdapter.setRows(rows);
        portfolioAdapter.notifyDataSetChanged();
    }




    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.header1:
                // Header taps alternate between two sorts. From sortNameDesc the rows are sorted
                // with sortReverse and the state moves to sortPriceAsc. From any other listed
                // state they are sorted with sortDefault and the state returns to sortNameDesc. So
                // the first tap reverses and the second restores the default order.
                switch (sortState) {

                    case sortNameDesc:
                        sortState = sortPriceAsc;
                        sortList(sortReverse);
                        sortMode = sortReverse;
                        if (portfolioAdapter != null && rows != null) {
                            portfolioAdapter.setRows(rows);
                            portfolioAdapter.notifyDataSetChanged();
                        }
                        break;

                    case sortNameAsc:
                    case sortPriceDesc:
                    case sortPriceAsc:
                    case sortChangeDesc:
                    case sortChangeAsc:
                    case sortPctAsc:
                        sortState = sortNameDesc;
                        sortList(sortDefault);
                        sortMode = sortDefault;
                        if (portfolioAdapter != null && rows != null) {
                            portfolioAdapter.setRows(rows);
                            portfolioAdapter.notifyDataSetChanged();
                        }
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
    }

}

/*
 * Dispatches row actions from FavoriteListFragment's favourite stock list. A long click opens an
 * option dialog offering move and delete; the quotes button opens a StockFragment; a plain click
 * toggles the row's checked state, scrolling to a newly selected row. Buy and sell buttons carry a
 * price and open a TradeFragment built from the row's stock data. Actions that match no branch are
 * ignored.
 */
package com.norvatra.activities.fragment;

import com.norvatra.activities.R;
import com.norvatra.activities.adapter.RowAction;
import com.norvatra.activities.adapter.RowActionListener;
import com.norvatra.activities.custom_views.dialogs.OptionListDialog;
import com.norvatra.activities.data.model.StockInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class FavoriteStockActionListener implements RowActionListener {

    /**
     * Package-visible for the option listener and scroll task created here.
     */
    final FavoriteListFragment fragment;

    FavoriteStockActionListener(FavoriteListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onRowAction(int position, Object action) {
        if (action == RowAction.CHILDVIEW_ONLONGCLICK) {
            // Each option is label, id and a third value; FavoriteStockOptionListener branches on
            // the id, "1" for move and "2" for delete.
            List<String[]> optionList = new ArrayList<>();
            optionList.add(new String[]{fragment.getString(R.string.fav_move), "1", "0"});
            optionList.add(new String[]{fragment.getString(R.string.fav_delete), "2", "0"});

            // Stored in loadingDialog2, the field whose progress or dismissal the load, move and
            // delete callbacks later handle.
            fragment.loadingDialog2 = new OptionListDialog(
                    2,
                    fragment.activity,
                    optionList,
                    new FavoriteStockOptionListener(this, position));
            fragment.loadingDialog2.title = fragment.getString(R.string.option);
            fragment.loadingDialog2.show();
        }else if (action == RowAction.QUOTES_BTN) {
            // Row maps are keyed by field ids; as the assignments show, "6" is the board code, "2"
            // the stock code, "3" the name and "1" the stock index.
            Map<String, String> dataRow = fragment.adapter.rows.get(position);
            StockInfo stockInfo = new StockInfo();
            stockInfo.boardCode = dataRow.get("6");
            stockInfo.code = dataRow.get("2");
            stockInfo.name = dataRow.get("3");
            stockInfo.stockIndex = dataRow.get("1");
            stockInfo.stockType = dataRow.get("STOCK_TYPE");

            // This local shadows the fragment field, hence this.fragment on the next line.
            StockFragment fragment = StockFragment.newInstance(stockInfo);
            this.fragment.activity.showFragment(fragment, -1, false);
        } else if (action == RowAction.CHILDVIEW_ONCLICK) {
            // A checked row is unchecked and the list redrawn; an unchecked row goes through
            // selectRow and is then scrolled to.
            if (fragment.adapter.checked.get(position)) {
                fragment.adapter.checked.put(position, false);
                fragment.adapter.notifyDataSetChanged();
            } else {
                fragment.adapter.selectRow(position);
                // Posting delays the scroll until the list has processed the selection change.
                fragment.listView.post(new ScrollToPositionTask(this, position));
            }
        }
    }

    @Override
    public final void onRowActionWithValue(int position, Object action, String value) {
        // value is the tapped price, stored as selectedPrice; fields "136" and "133" give the best
        // sell and best buy prices.
        if (action == RowAction.BUY_BTN) {
            Map<String, String> dataRow = fragment.adapter.rows.get(position);
            StockInfo stockInfo = new StockInfo();
            stockInfo.boardCode = dataRow.get("6");
            stockInfo.code = dataRow.get("2");
            stockInfo.name = dataRow.get("3");
            stockInfo.stockIndex = dataRow.get("1");
            stockInfo.selectedPrice = value;
            stockInfo.bestSellPrice = dataRow.get("136");
            stockInfo.bestBuyPrice = dataRow.get("133");

            TradeFragment tradeFragment = TradeFragment.newInstance(TradeFragment.BUY_ACTION, stockInfo);
            fragment.activity.showFragment(tradeFragment, -1, false);
        } else if (action == RowAction.SELL_BTN) {
            // Same row fields as the buy branch; only the trade action passed to TradeFragment
            // differs.
            Map<String, String> dataRow = fragment.adapter.rows.get(position);
            StockInfo stockInfo = new StockInfo();
            stockInfo.boardCode = dataRow.get("6");
            stockInfo.code = dataRow.get("2");
            stockInfo.name = dataRow.get("3");
            stockInfo.stockIndex = dataRow.get("1");
            stockInfo.selectedPrice = value;
            stockInfo.bestSellPrice = dataRow.get("136");
            stockInfo.bestBuyPrice = dataRow.get("133");

            TradeFragment tradeFragment = TradeFragment.newInstance(TradeFragment.SELL_ACTION, stockInfo);
            fragment.activity.showFragment(tradeFragment, -1, false);
        }
    }
}

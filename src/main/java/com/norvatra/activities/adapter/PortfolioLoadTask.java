/*
 * Background job started by WidgetListAdapter2.loadPortfolioRows that joins the user's holdings
 * with a quote record. Each row has seven columns: name, quantity, average price, formatted
 * change, type, ticker and board. On the first load it builds a row for every holding and caches
 * the list; on later loads it only replaces cached rows whose ticker matches a rebuilt one. When
 * the record or holdings are null it posts PortfolioClearUiUpdater instead. In every case it ends
 * by posting PortfolioApplyUiUpdater, which reads the cache on the UI thread.
 */
package com.norvatra.activities.adapter;

import android.app.Activity;

import com.norvatra.activities.R;
import com.norvatra.activities.data.format.ChangeFormatter;
import com.norvatra.activities.data.format.NumberFormatter;
import com.norvatra.activities.records.DataRecord;

import java.util.ArrayList;
import java.util.List;

final class PortfolioLoadTask implements Runnable {
    final WidgetListAdapter2 adapter;
    final DataRecord service;
    final List holdings;

    PortfolioLoadTask(WidgetListAdapter2 adapter, DataRecord service, List holdings) {
        this.adapter = adapter;
        this.service = service;
        this.holdings = holdings;
    }

    @Override
    public final void run() {
        List rows = new ArrayList();
        WidgetListAdapter ad = this.adapter.adaptersByGroup.get(this.adapter.context.getString(R.string.pf_id));
        // Both inputs are needed; a null for either skips row building and clears the portfolio
        // through the UI thread.
        if (this.service != null && this.holdings != null) {
            DataRecord response = this.service;
            // Each key yields a list indexed in parallel, so position i in every list describes
            // the same security. The loops below use the name list's size as the bound.
            List last = (ArrayList) response.get("87");
            List name = (ArrayList) response.get("3");
            List qty = (ArrayList) response.get("6");
            response.get("1");
            List ticker = (ArrayList) response.get("2");
            List board = (ArrayList) response.get("250");
            List prev = (ArrayList) response.get("153");
            // No cached portfolio list yet means a first load, so the full list is built.
            // Otherwise only entries already in the cache are refreshed.
            boolean firstLoad = this.adapter.cachedRows.get(this.adapter.context.getString(R.string.pf_id)) == null;
            if (firstLoad) {
                for (int k = 0; k < this.holdings.size(); k++) {
                    String[] entry = (String[]) this.holdings.get(k);
                    boolean matched = false;
                    for (int i = 0; i < name.size(); i++) {
                        // Holdings are matched to quotes by comparing the ticker's string form
                        // with entry[8]. The first match wins and ends the inner loop.
                        if (String.valueOf(ticker.get(i)).equals(entry[8])) {
                            String token = String.valueOf(ticker.get(i));
                            String[] row = new String[7];
                            row[0] = (String) name.get(i);
                            row[1] = String.valueOf(qty.get(i));
                            // entry[1] is parsed as a float and shown with three decimals, e.g.
                            // 1.5 becomes 1.500.
                            row[2] = String.format("%.3f", Float.parseFloat(entry[1]));
                            // A last value of 0 falls back to the prev list (key 153). Either
                            // integer goes through formatThousandths and is then passed to
                            // formatScaledDelta together with entry[1] and entry[2].
                            if (((Integer) last.get(i)).intValue() != 0) {
                                row[3] = ChangeFormatter.formatScaledDelta(Double.parseDouble(NumberFormatter.formatThousandths(((Integer) last.get(i)).intValue())), Double.parseDouble(entry[1]), Integer.parseInt(entry[2]));
                            } else {
                                row[3] = ChangeFormatter.formatScaledDelta(Double.parseDouble(NumberFormatter.formatThousandths(((Integer) prev.get(i)).intValue())), Double.parseDouble(entry[1]), Integer.parseInt(entry[2]));
                            }

                            row[4] = this.adapter.context.getString(R.string.type_portfolio);
                            row[5] = String.valueOf(token);
                            row[6] = (String) board.get(i);
                            rows.add(row);
                            matched = true;
                            break;
                        }
                    }

                    if (!matched) {
                        // An unmatched holding still gets a row built from its own name
                        // (entry[0]), price and ticker, with blank quantity, change and board.
                        rows.add(new String[]{entry[0], "", String.format("%.3f", Float.parseFloat(entry[1])), "", this.adapter.context.getString(R.string.type_portfolio), entry[8], ""});
                    }
                }

                this.adapter.cachedRows.put(this.adapter.context.getString(R.string.pf_id), rows);
            } else {
                List cached;
                for (int t = 0; t < this.holdings.size(); t++) {
                    String[] row = (String[]) this.holdings.get(t);
                    for (int i = 0; i < name.size(); i++) {
                        if (String.valueOf(ticker.get(i)).equals(row[8])) {
                            String token = String.valueOf(ticker.get(i));
                            String[] update = new String[7];
                            update[0] = (String) name.get(i);
                            update[1] = String.valueOf(qty.get(i));
                            update[2] = String.format("%.3f", Float.parseFloat(row[1]));
                            if (((Integer) last.get(i)).intValue() != 0) {
                                update[3] = ChangeFormatter.formatScaledDelta(Double.parseDouble(NumberFormatter.formatThousandths(((Integer) last.get(i)).intValue())), Double.parseDouble(row[1]), Integer.parseInt(row[2]));
                            } else {
                                update[3] = ChangeFormatter.formatScaledDelta(Double.parseDouble(NumberFormatter.formatThousandths(((Integer) prev.get(i)).intValue())), Double.parseDouble(row[1]), Integer.parseInt(row[2]));
                            }

                            update[4] = this.adapter.context.getString(R.string.type_portfolio);
                            update[5] = String.valueOf(token);
                            update[6] = (String) board.get(i);
                            rows.add(update);
                            break;
                        }
                    }
                }

                // Each rebuilt row replaces, in place, the first cached entry with the same ticker
                // (column 5). Rebuilt rows with no cached counterpart are dropped, and the same
                // list object stays in the cache.
                cached = this.adapter.cachedRows.get(this.adapter.context.getString(R.string.pf_id));
                if (cached != null) {
                    if (cached.size() > 0) {
                        int t = 0;
                        for (; t < rows.size(); t++) {
                            String[] row = (String[]) rows.get(t);
                            for (int i = 0; i < cached.size(); i++) {
                                String[] entry = (String[]) cached.get(i);
                                if (row[5].equals(entry[5])) {
                                    cached.set(i, row);
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        } else {
            ((Activity) this.adapter.context).runOnUiThread(new PortfolioClearUiUpdater(this, ad));
        }

        ((Activity) this.adapter.context).runOnUiThread(new PortfolioApplyUiUpdater(this, ad));
    }
}

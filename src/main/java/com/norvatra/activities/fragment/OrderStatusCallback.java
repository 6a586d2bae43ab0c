/*
 * Handles the order status detail reply requested by OrderStatusRefreshRunnable and turns it into
 * an OrderDetail for OrderStatusDetailFragment. Every outcome clears the fragment's loadingFlag,
 * which OrderStatusDelayedLoader checks before refreshing. A non-blank reply without the SESSEXPD
 * marker is wrapped in a SummaryHolder, and its text is split into code#value entries copied field
 * by field. The result is stored as orderData, pushed to an open amend dialog and bound to the
 * screen. Errors hide the progress view and report.
 */
package com.norvatra.activities.fragment;

import android.view.View;

import com.norvatra.activities.R;
import com.norvatra.activities.api.StringResultCallback;
import com.norvatra.activities.api.parser.SummaryHolder;
import com.norvatra.activities.api.parser.data.OrderDetail;
import com.norvatra.activities.html.LoginHtmlParser;

import java.net.SocketTimeoutException;
import java.text.NumberFormat;
import java.text.ParsePosition;

final class OrderStatusCallback implements StringResultCallback {
    /**
     * The refresh runnable that issued the request; the fragment is reached through it.
     */
    final OrderStatusRefreshRunnable runnable;

    OrderStatusCallback(OrderStatusRefreshRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public final void onResult(String response) {
        if (runnable.fragment.isAdded()) {
            // loadingFlag is cleared before any other work, so a later delayed reload is not held
            // back even if parsing fails.
            runnable.fragment.loadingFlag = false;
            // On a normal reply the progress view is hidden here only when either sort order is
            // non-zero; otherwise it is hidden only on the session-expired path.
            if (runnable.fragment.sortOrderA != 0 || runnable.fragment.sortOrderB != 0) {
                runnable.fragment.progressView.setVisibility(View.GONE);
            }
            // A blank reply ends here without binding, so orderData keeps its previous value.
            if (!response.trim().equals("")) {
                if (response.contains("SESSEXPD")) {
                    runnable.fragment.progressView.setVisibility(View.GONE);
                    LoginHtmlParser parser = LoginHtmlParser.getInstance(runnable.fragment.activity);
                    parser.parseSessionExpired(response);
                    runnable.fragment.activity.showToast(parser.sessionExpired);
                } else {
                    SummaryHolder summaryHolder = new SummaryHolder(response);
                    try {
                        // With empty text the holder's summary is not replaced, and whatever the
                        // holder already carries is passed on below.
                        if (summaryHolder.text.length() > 0) {
                            summaryHolder.summary = new OrderDetail();
                            int field;
                            // Trimming affects only the two ends of the whole text, not the
                            // individual keys and values.
                            String detailText = summaryHolder.text.trim();
                            // Entries are separated by '*', each one a "code#value" pair
                            String[] detailsOfStock = detailText.split("\\*");

                            // Example: the text "1#ABC*5#123*99#x" splits into three entries. "1"
                            // sets stockName to "ABC", "5" sets orderNo to "123", and 99 matches
                            // no case and is skipped.
                            for (int h = 0; h < detailsOfStock.length; h++) {
                                // The -1 limit keeps trailing empty strings, so "5#" gives ["5",
                                // ""] and sets orderNo to an empty string. An entry without '#'
                                // gives a single element, and reading index 1 then throws.
                                String[] keyValue = detailsOfStock[h].split("#", -1);
                                // An empty entry, such as the gap in "1#A**5#B", splits to [""]
                                // and is skipped.
                                if (!keyValue[0].equals("")) {
                                    String trimmed = keyValue[0];
                                    // The key counts as numeric only when the default-locale
                                    // NumberFormat consumes all of it. For example, "12" stops at
                                    // index 2 of length 2, while "12a" stops at index 2 of 3 and
                                    // is skipped. Being locale-aware, the formatter can also
                                    // consume a decimal or grouping separator.
                                    NumberFormat formatter = NumberFormat.getInstance();
                                    ParsePosition position = new ParsePosition(0);
                                    formatter.parse(trimmed, position);
                                    boolean isAllDigit = trimmed.length() == position.getIndex();
                                    if (isAllDigit) {
                                        // A key that was fully consumed but is not a plain int,
                                        // such as "1.5" where '.' is the decimal point, makes
                                        // parseInt throw.
                                        field = Integer.parseInt(keyValue[0]);
                                        // Codes not listed fall to default and are ignored. Case
                                        // order does not matter, so 64 among the lower codes is
                                        // fine. A repeated code overwrites the earlier value.
                                        switch (field) {
                                            case 1:
                                                summaryHolder.summary.stockName = keyValue[1];
                                                break;
                                            case 2:
                                                summaryHolder.summary.orderDate = keyValue[1];
                                                break;
                                            case 3:
                                                summaryHolder.summary.entryPrice = keyValue[1];
                                                break;
                                            case 4:
                                                summaryHolder.summary.orderQuantity = keyValue[1];
                                                break;
                                            case 5:
                                                summaryHolder.summary.orderNo = keyValue[1];
                                                break;
                                            case 9:
                                                summaryHolder.summary.stockCode = keyValue[1];
                                                break;
                                            case 10:
                                                summaryHolder.summary.isinCode = keyValue[1];
                                                break;
                                            case 13:
                                                summaryHolder.summary.lastStatus = keyValue[1];
                                                break;
                                            case 15:
                                                summaryHolder.summary.matchedQuantity = keyValue[1];
                                                break;
                                            case 16:
                                                summaryHolder.summary.curCode = keyValue[1];
                                                break;
                                            case 64:
                                                summaryHolder.summary.dealer = keyValue[1];
                                                break;
                                            case 22:
                                                summaryHolder.summary.status = keyValue[1];
                                                break;
                                            case 23:
                                                summaryHolder.summary.entryType = keyValue[1];
                                                break;
                                            case 24:
                                                summaryHolder.summary.statusId = keyValue[1];
                                                break;
                                            case 25:
                                                summaryHolder.summary.side = keyValue[1];
                                                break;
                                            case 26:
                                                summaryHolder.summary.tid = keyValue[1];
                                                break;
                                            case 27:
                                                summaryHolder.summary.branch = keyValue[1];
                                                break;
                                            case 28:
                                                summaryHolder.summary.previousQuantity = keyValue[1];
                                                break;
                                            case 29:
                                                summaryHolder.summary.lastUpdate = keyValue[1];
                                                break;
                                            case 30:
                                                summaryHolder.summary.lcp = keyValue[1];
                                                break;
                                            case 31:
                                                summaryHolder.summary.lotSize = keyValue[1];
                                                break;
                                            case 32:
                                                summaryHolder.summary.matchedAmount = keyValue[1];
                                                break;
                                            case 33:
                                                summaryHolder.summary.orderTime = keyValue[1];
                                                break;
                                            case 34:
                                                summaryHolder.summary.seqNo = keyValue[1];
                                                break;
                                            case 36:
                                                summaryHolder.summary.fipCode = keyValue[1];
                                                break;
                                            case 37:
                                                summaryHolder.summary.source = keyValue[1];
                                                break;
                                            case 38:
                                                summaryHolder.summary.oldSeqNo = keyValue[1];
                                                break;
                                            case 61:
                                                summaryHolder.summary.validity = keyValue[1];
                                                break;
                                            case 62:
                                                summaryHolder.summary.cartePostExch = keyValue[1];
                                                break;
                                            case 63:
                                                summaryHolder.summary.carteSociete = keyValue[1];
                                                break;
                                            case 162:
                                                summaryHolder.summary.strikePrice = keyValue[1];
                                                break;
                                            case 45:
                                                summaryHolder.summary.optType = keyValue[1];
                                                break;
                                            case 59:
                                                summaryHolder.summary.expiryDate = keyValue[1];
                                                break;
                                            default:
                                                break;
                                        }
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        // Any exception, whether from a short entry or a bad key, stops the loop
                        // at that entry. Fields already set are kept, later entries are not read,
                        // and the partial summary is still bound below.
                        e.printStackTrace();
                    }
                    // details may be the partial summary left by the catch path.
                    OrderDetail details = summaryHolder.summary;
                    runnable.fragment.orderData = details;
                    // An open amend dialog is given the reloaded order as well.
                    if (runnable.fragment.amendDialog != null && runnable.fragment.amendDialog.isShowing()) {
                        runnable.fragment.amendDialog.setOrder(details);
                    }
                    OrderStatusDetailFragment.bindOrderDetail(runnable.fragment, details);
                }
            }
        }
    }

    @Override
    public final void onServerError(String message) {
        if (runnable.fragment.isAdded()) {
            runnable.fragment.loadingFlag = false;
            // Unlike the normal reply path, server errors and failures always hide the progress
            // view.
            runnable.fragment.progressView.setVisibility(View.GONE);
            runnable.fragment.showMessage(message);
        }
    }

    @Override
    public final void onError(Throwable throwable) {
        if (runnable.fragment.isAdded()) {
            runnable.fragment.loadingFlag = false;
            runnable.fragment.progressView.setVisibility(View.GONE);
            if (throwable instanceof SocketTimeoutException) {
                runnable.fragment.showMessage(runnable.fragment.getString(R.string.connection_timeout));
            } else {
                runnable.fragment.activity.showSessionEndNotice(runnable.fragment.getString(R.string.no_network));
            }
        }
    }
}

/*
 * Second stage of placing an order: it reads the preview reply for an order the fragment already
 * sent. A session-expired reply only shows the expiry notice. A DA-format reply is split into
 * order number, warning or error. Follow-up dialogs route back into the fragment through
 * PinErrorListener, PreviewConfirmListener and ShortOfWarningListener. The order button is
 * re-enabled on every error path and on the generic failure, so the user can retry; it is shared
 * with the fragment along with the wasPriceSelected flag.
 */
package com.norvatra.activities.fragment;

import android.view.View;

import com.norvatra.activities.MainActivity;
import com.norvatra.activities.R;
import com.norvatra.activities.api.StringResultCallback;
import com.norvatra.activities.api.parser.ItemHolder;
import com.norvatra.activities.api.parser.data.ItemRecord;
import com.norvatra.activities.custom_views.dialogs.ConfirmationDialog;
import com.norvatra.activities.custom_views.dialogs.NoticeDialog2;
import com.norvatra.activities.data.model.OrderInfo;
import com.norvatra.activities.html.LoginHtmlParser;
import com.norvatra.activities.utils.AppPreferences;

import java.net.SocketTimeoutException;

/**
 * Handles the reply to an order preview request. It builds an ItemRecord from the order and the
 * fragment's current stock, reads the reply, then shows an error, asks for confirmation, or passes
 * the order to TradeFragment.onOrderSubmitted.
 */
final class OrderResponseHandler implements StringResultCallback {
    final TradeFragment fragment;
    final OrderInfo order;
    /**
     * URL later passed to onOrderSubmitted and submitOrder; kept here so the dialog listeners can
     * reach it through this handler.
     */
    final String tradeUrl;

    OrderResponseHandler(TradeFragment tradeFragment, OrderInfo orderInfo, String str) {
        this.fragment = tradeFragment;
        this.order = orderInfo;
        this.tradeUrl = str;
    }

    @Override
    public final void onResult(String str) {
        if (this.fragment.isAdded()) {
            // The progress overlay is hidden before any branch, including a blank reply, which
            // otherwise does nothing.
            this.fragment.progressLayout.setVisibility(View.GONE);
            if (!str.trim().equals("")) {
                if (str.contains("SESSEXPD")) {
                    LoginHtmlParser instance = LoginHtmlParser.getInstance(this.fragment.activity);
                    instance.parseSessionExpired(str);
                    this.fragment.activity.showToast(instance.sessionExpired);
                    return;
                }
                // The record combines the order's values with the fragment's current stock. The
                // currency comes from key "180" of the fragment's response data.
                ItemRecord itemRecord = new ItemRecord();
                itemRecord.stockCode = this.fragment.stockInfo.code;
                itemRecord.boardCode = this.fragment.stockInfo.boardCode;
                itemRecord.price = this.order.price;
                itemRecord.quantity = this.order.quantity;
                itemRecord.side = this.order.orderType;
                itemRecord.orderTypeCode = this.order.orderEntry;
                itemRecord.validity = this.order.validity;
                itemRecord.stockName = this.fragment.stockInfo.name;
                itemRecord.currency = this.fragment.responseData.getString("180");
                itemRecord.sharesPerLot = this.fragment.lotSize;
                itemRecord.orderDate = this.order.orderDate;
                // Order code 1003 is set by TradeDateSetListener when a weekday date is picked;
                // 1001 is set for Today and for non-Normal entry types.
                if (this.fragment.orderCode == 1003) {
                    itemRecord.title = this.fragment.getString(R.string.gtd);
                    itemRecord.expiryDate = this.order.expiryDate;
                    if (this.order.orderDate != null) {
                        MainActivity activity = this.fragment.activity;
                        String nextTradeDate = this.order.orderDate;
                        // The next-day label replaces the GTD title when the order date differs
                        // from the activity's current trade date and the expiry equals the order
                        // date. Example: current D1, order D2, expiry D2 gives next-day; expiry D3
                        // keeps GTD.
                        boolean isCurrentTradeDate = activity.currentTradeDate != null && activity.currentTradeDate.equals(nextTradeDate);
                        if (!isCurrentTradeDate && this.order.orderDate.equals(this.order.expiryDate)) {
                            itemRecord.title = this.fragment.getString(R.string.next_day_order_lbl);
                        }
                    }
                    // The flag is cleared for dated orders. PreviewConfirmListener sets it again
                    // before a next-day resubmit.
                    this.fragment.wasPriceSelected = false;
                } else {
                    // For other codes, the expiry is copied only when the flag is set, which
                    // happens after a confirmed next-day resubmit.
                    if (this.fragment.wasPriceSelected) {
                        itemRecord.expiryDate = this.order.expiryDate;
                    }
                    itemRecord.title = this.fragment.getString(R.string.next_day_order_lbl);
                }
                ItemHolder itemHolder = new ItemHolder(itemRecord, str);
                // Only a first comma field of exactly "DA" is parsed further. Other formats leave
                // the record with neither order number nor error, and they end at the generic
                // trade error below.
                String[] split = itemHolder.text.trim().split(",");
                // A "DA" reply is '*'-separated; its second field tells whether an order number,
                // an order number with a warning, or an error message follows
                if (split[0].equals("DA")) {
                    // Example: text "DA,*1*123" splits into ["DA,","1","123"], giving order number
                    // "123". "DA,*2*123*Short of x" also sets the warning. "DA,*0*Bad price" sets
                    // the error.
                    String[] split2 = itemHolder.text.trim().split("\\*");
                    if (split2[1].equals("1")) {
                        itemHolder.item.orderNumber = split2[2];
                    } else if (split2[1].equals("2")) {
                        itemHolder.item.orderNumber = split2[2];
                        itemHolder.item.warning = split2[3];
                    } else {
                        itemHolder.item.errorMessage = split2[2];
                    }
                }
                if (itemHolder.item.errorMessage != null) {
                    // The expired and non-trading-day errors offer a next-day resubmit instead of
                    // a plain error. The next_day_order template gets its [CONTENT] placeholder
                    // replaced with the error text.
                    if (itemHolder.item.errorMessage.equals(this.fragment.getString(R.string.error_expired)) || itemHolder.item.errorMessage.equals(this.fragment.getString(R.string.error_nontrading_day))) {
                        this.fragment.orderButton.setEnabled(true);
                        this.fragment.orderButton.setFocusable(true);
                        // The dialog is stored in progressDialog and cannot be dismissed by
                        // touching outside or by back, so the user has to answer it.
                        this.fragment.progressDialog = new ConfirmationDialog(this.fragment.activity, new PreviewConfirmListener(this));
                        this.fragment.progressDialog.setCanceledOnTouchOutside(false);
                        this.fragment.progressDialog.setCancelable(false);
                        this.fragment.progressDialog.title = this.fragment.getString(R.string.notice);
                        this.fragment.progressDialog.message = this.fragment.getString(R.string.next_day_order).replace("[CONTENT]", itemHolder.item.errorMessage);
                        this.fragment.progressDialog.show();
                        return;
                    }
                    // Any other error clears the flag, re-enables the button and shows the text.
                    // PinErrorListener reopens the keypad when the text mentions an invalid
                    // trading pin.
                    this.fragment.wasPriceSelected = false;
                    this.fragment.orderButton.setEnabled(true);
                    this.fragment.orderButton.setFocusable(true);
                    this.fragment.showMessageWithCallback(itemHolder.item.errorMessage, new PinErrorListener(this, itemHolder));
                    return;
                }
                // userSession is filled from AppPreferences only if the fragment does not have one
                // yet.
                if (this.fragment.userSession == null) {
                    this.fragment.userSession = AppPreferences.getInstance(this.fragment.activity);
                }
                if (itemHolder.item.orderNumber != null && itemHolder.item.orderNumber.length() > 0) {
                    // A warning containing "Short of" needs acknowledgement and then confirmation
                    // (ShortOfWarningListener, then ProceedConfirmListener) before submitting. Any
                    // other warning is ignored and the order goes straight through.
                    if (itemHolder.item.warning != null && itemHolder.item.warning.contains("Short of")) {
                        NoticeDialog2 noticeDialog2 = new NoticeDialog2(this.fragment.activity);
                        noticeDialog2.callback = new ShortOfWarningListener(this, itemHolder);
                        noticeDialog2.message = itemHolder.item.warning;
                        noticeDialog2.show();
                        return;
                    }
                    this.fragment.onOrderSubmitted(this.tradeUrl, itemHolder);
                    return;
                }
                // Reached when there is neither an error nor a non-empty order number, such as a
                // non-DA reply.
                this.fragment.showMessage(this.fragment.getString(R.string.error_trade));
                this.fragment.orderButton.setEnabled(true);
                this.fragment.orderButton.setFocusable(true);
            }
        }
    }

    @Override
    public final void onError(Throwable th) {
        // Every transport failure hides the overlay and re-enables the button. A timeout shows a
        // message, while other failures show the session-end notice.
        if (this.fragment.isAdded()) {
            this.fragment.progressLayout.setVisibility(View.GONE);
            this.fragment.orderButton.setEnabled(true);
            this.fragment.orderButton.setFocusable(true);
            if (th instanceof SocketTimeoutException) {
                this.fragment.showMessage(this.fragment.getString(R.string.connection_timeout));
            } else {
                this.fragment.activity.showSessionEndNotice(this.fragment.getString(R.string.no_network));
            }
        }
    }

    @Override
    public final void onServerError(String str) {
        if (this.fragment.isAdded()) {
            this.fragment.progressLayout.setVisibility(View.GONE);
            this.fragment.orderButton.setEnabled(true);
            this.fragment.orderButton.setFocusable(true);
            this.fragment.showMessage(str);
        }
    }
}

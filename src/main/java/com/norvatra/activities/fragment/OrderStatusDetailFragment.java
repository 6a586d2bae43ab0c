/*
 * Shows one order's details as a list of label/value pairs, with amend and cancel buttons whose
 * visibility depends on the order state. newInstance stores the description, entry date, status
 * code and hide flags as arguments that onCreateView reads back. Data is refreshed either by an
 * OrderStatusDetailRefreshThread when the user's interval setting equals the streaming string, or
 * by a runnable posted to the UI thread otherwise, and bindOrderDetail fills the view. Amend or
 * cancel opens a dialog, then a trading password dialog, and submitOrderRequest sends the request
 * chosen by isCancelRequest. Lifecycle callbacks pause or stop the thread and dismiss open
 * dialogs.
 */
package com.norvatra.activities.fragment;

import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvatra.activities.R;
import com.norvatra.activities.adapter.OrderStatusAdapter;
import com.norvatra.activities.api.TradingApi;
import com.norvatra.activities.api.parser.data.OrderDetail;
import com.norvatra.activities.api.parser.data.ParsedRecord;
import com.norvatra.activities.custom_views.dialogs.AmendOrderDialog;
import com.norvatra.activities.custom_views.dialogs.ConfirmationDialog;
import com.norvatra.activities.custom_views.dialogs.NoticeDialog2;
import com.norvatra.activities.custom_views.dialogs.TradingPasswordDialog;
import com.norvatra.activities.html.LoginHtmlParser;
import com.norvatra.activities.data.SocketManager;
import com.norvatra.activities.data.format.NumberFormatter;
import com.norvatra.activities.utils.AndroidUtils;
import com.norvatra.activities.utils.AppPreferences;
import com.norvatra.activities.utils.CryptoUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

// to show details of an order in status list.

public class OrderStatusDetailFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Order shown on screen; onDestroyView sets it back to null, which makes onResume refresh
     * again. submitOrderRequest and onClick read its quantities and lot size as strings, where "-"
     * means no value.
     */
    public OrderDetail orderData;
    /**
     * Amend dialog opened by the amend button; submitOrderRequest puts it into loading state and
     * the lifecycle callbacks dismiss it.
     */
    public AmendOrderDialog amendDialog;
    /**
     * Overlay shown while a cancel request is sent; it can be null before onCreateView runs, so
     * submitOrderRequest checks it first.
     */
    public RelativeLayout progressView;


    ListView detailsList;
    TextView headerTitle;
    /**
     * Status code from the arguments, sent as the status of both cancel and amend requests.
     */
    String statusCode;
    Button amendButton;
    Button cancelButton;
    /**
     * Status description from the arguments; bindOrderDetail compares it with the rejected,
     * amended and failed strings and shows it as the last status, so it must not be null when
     * binding.
     */
    String description;
    String entryDate;
    /**
     * Entry price saved by bindOrderDetail; the cancel request sends it as the price, so it stays
     * null until a detail with an entry price has been bound.
     */
    String price;
    /**
     * Chooses in submitOrderRequest between the cancel request and the amend call.
     */
    boolean isCancelRequest = false;
    /**
     * Both hide flags start from the arguments, and bindOrderDetail may override them for
     * rejected, amended or failed orders.
     */
    boolean hideAmend;
    boolean hideCancel;
    String pendingText = "";
    String pendingTitle = "";
    /**
     * Password dialog shared by amend and cancel; each show method dismisses a visible one first,
     * so only one is open at a time.
     */
    TradingPasswordDialog modifyDialog;
    boolean loadingFlag;
    /**
     * Background refresher used only in streaming mode; the lifecycle callbacks pause it, resume
     * it, or interrupt and clear it.
     */
    private OrderStatusDetailRefreshThread streamThread;
    private ConfirmationDialog cancelDialog;
    /**
     * Last parsed response; both request paths clear it before sending.
     */
    ParsedRecord cachedResponse;
    /**
     * Time of the last accepted amend tap, in elapsedRealtime milliseconds, used to drop repeat
     * taps within one second.
     */
    private long lastClickTime = 0;

    /**
     * Keys written here must match the ones onCreateView reads; the two booleans become the
     * starting hide flags for the amend and cancel buttons.
     */
    public static OrderStatusDetailFragment newInstance(String message, String message1, String message2, boolean hide, boolean hide1) {
        OrderStatusDetailFragment fragment = new OrderStatusDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putString("DESC", message);
        bundle.putString("ENTRYDATE", message1);
        bundle.putString("STATUSCODE", message2);
        bundle.putBoolean("HIDEAMEND", hide);
        bundle.putBoolean("HIDECANCEL", hide1);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Restores userSession if it was lost and posts the loader runnable to the UI thread; when the
     * fragment has no activity nothing is posted and no refresh happens.
     */
    final void refreshDetails() {
        if (userSession == null) userSession = AppPreferences.getInstance(activity);
        if (activity != null)activity.runOnUiThread(new OrderStatusRefreshRunnable(this));
    }

    /**
     * Two counters that decide how bindOrderDetail ends: while both are zero it sends the stream
     * subscription, otherwise it writes them as formatted text into the detail. onResume refreshes
     * while either is zero.
     */
    public int sortOrderA = 0, sortOrderB = 0;

    /**
     * Runs after the amend dialog; the quantity and price collected there travel inside the retry
     * listener to the password step. Soft input is set visible so the keyboard opens together with
     * the dialog.
     */
    static void showAmendPasswordDialog(OrderStatusDetailFragment fragment, String quantity, String orderPrice) {
        if (fragment.modifyDialog != null && fragment.modifyDialog.isShowing()) {
            fragment.modifyDialog.dismiss();
        }
        fragment.modifyDialog = new TradingPasswordDialog(fragment.activity, new OrderStatusDetailPinRetryListener(fragment, quantity, orderPrice));
        fragment.modifyDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        fragment.modifyDialog.show();
    }

    /**
     * Sends either a cancel or an amend request once the password is entered. Both paths count the
     * lots still open by integer division of quantities by lot size, so "550" ordered in lots of
     * "100" counts as 5 lots, and a "-" value counts as 0. Any non-numeric value other than "-"
     * throws NumberFormatException.
     */
    static void submitOrderRequest(OrderStatusDetailFragment fragment, String password, String quantity, String orderPrice) {
        if (fragment.isCancelRequest) {
            // remaining lots = ordered lots - matched lots
            String lot = String.valueOf((!fragment.orderData.orderQuantity.equals("-") && !fragment.orderData.lotSize.equals("-")
                    ? Integer.parseInt(fragment.orderData.orderQuantity) / Integer.parseInt(fragment.orderData.lotSize) : 0)
                    - (fragment.orderData.matchedQuantity != null && !fragment.orderData.matchedQuantity.equals("-") && !fragment.orderData.lotSize.equals("-")
                    ? Integer.parseInt(fragment.orderData.matchedQuantity) / Integer.parseInt(fragment.orderData.lotSize) : 0));
            // On this path the quantity and orderPrice arguments are not read; the price sent is
            // the stored entry price. Example: ordered "500", matched "200", lot size "100" sends
            // lot "3".
            String currentPrice = fragment.price;
            // The overlay stays visible while the cancel request runs; a missing overlay is
            // skipped.
            if (fragment.progressView != null) {
                fragment.progressView.setVisibility(View.VISIBLE);
            }
            if (fragment.userSession == null) {
                fragment.userSession = AppPreferences.getInstance(fragment.activity);
            }
            // Any earlier response is dropped before a new request is made.
            if (fragment.cachedResponse != null) {
                fragment.cachedResponse = null;
            }
            LoginHtmlParser.getInstance(fragment.activity).getLoginData();
            TradingApi client = new TradingApi(fragment.activity, 1);
            String userId = fragment.userSession.getUserId();
            String status = fragment.statusCode;
            OrderStatusDetailCancelCallback listener = new OrderStatusDetailCancelCallback(fragment, password);
            // Builds with the mode string "UAT" or "PROD" use CryptoUtils.encodeText; every other
            // mode uses xorEncode with the fixed key name. The pwd value must match what the
            // server for that build expects.
            String encodedPassword = !client.context.getString(R.string.mode).equals("UAT") && !client.context.getString(R.string.mode).equals("PROD")
                    ? CryptoUtils.xorEncode(password, "ENCRYPTION_KEY") : CryptoUtils.encodeText(password);
            // LinkedHashMap keeps the parameters in insertion order when the request is built.
            LinkedHashMap<String, String> params = new LinkedHashMap<>();
            params.put("", "reducecancelorder");
            params.put("msg", "10");
            params.put("uid", userId);
            params.put("pwd", encodedPassword);
            params.put("status", status);
            params.put("lot", lot);
            params.put("price", currentPrice);
            client.callback = listener;
            // The request runs asynchronously and its result reaches
            // OrderStatusDetailCancelCallback; the return keeps the amend path below from also
            // running.
            client.enqueue(client.apiService.requestCancelOrder(params));
            return;
        }
        // Same open-lot count as the cancel path, e.g. ordered "1000", matched "300", lot size
        // "100" gives 10 - 3 = 7 remaining lots.
        int orderLots = !fragment.orderData.orderQuantity.equals("-") && !fragment.orderData.lotSize.equals("-")
                ? Integer.parseInt(fragment.orderData.orderQuantity) / Integer.parseInt(fragment.orderData.lotSize) : 0;
        // Parsing and printing again strips leading zeros, so "0050" becomes "50"; an empty or
        // non-numeric quantity throws NumberFormatException.
        String newQuantity = String.valueOf(Long.parseLong(quantity));
        String remainingLots = String.valueOf(orderLots - (fragment.orderData.matchedQuantity != null && !fragment.orderData.matchedQuantity.equals("-") && !fragment.orderData.lotSize.equals("-")
                ? Integer.parseInt(fragment.orderData.matchedQuantity) / Integer.parseInt(fragment.orderData.lotSize) : 0));
        if (fragment.amendDialog != null) {
            // The amend dialog is put into loading state while the request runs.
            fragment.amendDialog.setLoadingState(0);
        }
        if (fragment.userSession == null) {
            fragment.userSession = AppPreferences.getInstance(fragment.activity);
        }
        if (fragment.cachedResponse != null) {
            fragment.cachedResponse = null;
        }
        LoginHtmlParser.getInstance(fragment.activity).getLoginData();
        // The amend call gets the raw password, and the callback gets the fragment with the
        // entered values.
        new TradingApi(fragment.activity, 1)
                .amendOrder(fragment.userSession.getUserId(), password, fragment.statusCode, newQuantity, orderPrice, remainingLots,
                        new OrderStatusDetailAmendCallback(fragment, password, quantity, orderPrice));
    }

    /**
     * Fills the header and the detail list from one order and decides the button visibility,
     * showing "-" for each missing or empty field. statusId must be numeric and entryType and
     * description non-null, or this throws. It sets views, so it has to run on the UI thread.
     */
    static void bindOrderDetail(OrderStatusDetailFragment fragment, OrderDetail detail) {
        String title = detail.stockCode + " - " + detail.stockName;
        fragment.headerTitle.setText(title);
        fragment.headerTitle.setTextColor(AndroidUtils.getStatusTextColor(fragment.activity, Integer.parseInt(detail.statusId)));
        String orderQty = "-";
        String entryPrice = "-";
        String matchedQty = "-";
        String source = "-";
        String validity = "-";
        String expiryDate = "-";
        String orderNo = "-";
        String branch = "-";
        String seqNo = "-";
        String oldSeqNo = "-";
        String tid = "-";
        String dealer = "-";
        String orderDate = detail.orderDate != null && detail.orderDate.length() > 0 ? detail.orderDate : "-";
        String orderTime = detail.orderTime != null && detail.orderTime.length() > 0 ? detail.orderTime : "-";
        String lastUpdate = detail.lastUpdate != null && detail.lastUpdate.length() > 0 ? detail.lastUpdate : "-";
        // A non-empty lastStatus only chooses between "-" and the description from the arguments;
        // the field's own text is not shown.
        String lastStatus = detail.lastStatus != null && detail.lastStatus.length() > 0 ? fragment.description : "-";
        String entryDateText = "-";
        String orderType;
        if (detail.side != null && detail.side.length() > 0) {
            // Side "B" shows the buy label; any other non-empty value shows the sell label.
            orderType = fragment.getString(detail.side.equals("B") ? R.string.stock_buy : R.string.stock_sell);
        } else {
            orderType = "-";
        }
        if (detail.orderQuantity != null && detail.orderQuantity.length() > 0) {
            orderQty = detail.orderQuantity;
        }
        if (detail.entryPrice != null && detail.entryPrice.length() > 0) {
            entryPrice = detail.entryPrice;
            // The entry price is also kept on the fragment for a later cancel request.
            fragment.price = entryPrice;
        }
        if (detail.matchedQuantity != null && detail.matchedQuantity.length() > 0) {
            matchedQty = detail.matchedQuantity;
        }
        String modifiedQty;
        // Modified quantity is the change from the previous quantity: order "800" after "500"
        // gives "300"; previous "500" with order "-" gives "-500"; equal values or a missing
        // previous quantity give "-".
        if (detail.previousQuantity != null && detail.orderQuantity != null) {
            if (!detail.previousQuantity.equals("-") && !detail.orderQuantity.equals("-")) {
                modifiedQty = String.valueOf(Long.parseLong(detail.orderQuantity) - Long.parseLong(detail.previousQuantity));
                if (modifiedQty.equals("0")) {
                    modifiedQty = "-";
                }
            } else if (!detail.previousQuantity.equals("-")) {
                modifiedQty = String.valueOf(0L - Long.parseLong(detail.previousQuantity));
            } else {
                modifiedQty = "-";
            }
        } else {
            modifiedQty = "-";
        }
        String lcp;
        if (detail.lcp != null && detail.lcp.length() > 0) {
            lcp = detail.lcp;
        } else {
            lcp = "-";
        }
        String matchedAmount;
        if (detail.matchedAmount != null && detail.matchedAmount.length() > 0) {
            matchedAmount = detail.matchedAmount;
        } else {
            matchedAmount = "-";
        }
        if (detail.source != null && detail.source.length() > 0) {
            source = detail.source;
        }
        if (detail.validity != null && detail.validity.length() > 0) {
            validity = detail.validity;
        }
        if (detail.expiryDate != null && detail.expiryDate.length() > 0) {
            expiryDate = detail.expiryDate;
        }
        if (detail.orderNo != null && detail.orderNo.length() > 0) {
            orderNo = detail.orderNo;
        }
        if (detail.branch != null && detail.branch.length() > 0) {
            branch = detail.branch;
        }
        if (detail.seqNo != null && detail.seqNo.length() > 0) {
            seqNo = detail.seqNo;
        }
        if (detail.oldSeqNo != null && detail.oldSeqNo.length() > 0) {
            oldSeqNo = detail.oldSeqNo;
        }
        if (detail.tid != null && detail.tid.length() > 0) {
            tid = detail.tid;
        }
        if (detail.dealer != null && detail.dealer.length() > 0) {
            dealer = detail.dealer;
        }
        if (fragment.entryDate != null) {
            entryDateText = fragment.entryDate;
        }
        String averagePrice;
        // Average price is matched amount over matched quantity, worked out before the quantities
        // are grouped for display, since grouped text would not parse. Example: "1,250,000" and
        // "500" give 2500, printed as "2500.000000"; zero on either side gives "-".
        if (!matchedAmount.equals("-") && !matchedQty.equals("-")) {
            String cleanAmount;
            if (matchedAmount.contains(",")) {
                cleanAmount = matchedAmount.replace(",", "");
            } else {
                cleanAmount = matchedAmount;
            }
            if (!cleanAmount.equals("") && Double.parseDouble(cleanAmount) > 0.0 && Double.parseDouble(matchedQty) > 0.0) {
                // String.format uses the default locale, so the decimal separator follows the
                // device settings.
                averagePrice = String.format("%.6f", Double.valueOf(Double.parseDouble(cleanAmount) / Double.parseDouble(matchedQty)));
            } else {
                averagePrice = "-";
            }
        } else {
            averagePrice = "-";
        }
        // Grouping is applied only to real numbers; "-" stays as it is.
        if (!orderQty.equals("-")) {
            orderQty = NumberFormatter.formatGroupedString(orderQty);
        }
        if (!matchedQty.equals("-")) {
            matchedQty = NumberFormatter.formatGroupedString(matchedQty);
        }
        if (!modifiedQty.equals("-")) {
            modifiedQty = NumberFormatter.formatGroupedString(modifiedQty);
            // A plus sign is added only to positive changes, so "300" shows as "+300" while a
            // negative value keeps its minus sign.
            if (!modifiedQty.contains("-")) {
                modifiedQty = "+" + modifiedQty;
            }
        }
        // Entry type "12" shows as IDSS, any other non-empty value as Normal, and an empty one as
        // blank.
        String orderEntry = detail.entryType.length() > 0 ? detail.entryType.equals("12") ? "IDSS" : "Normal" : "";
        // Each row holds two label/value pairs for OrderStatusAdapter; the last row leaves its
        // second pair blank.
        List<String[]> rows = new ArrayList<>();
        rows.add(new String[]{fragment.getString(R.string.order_date), orderDate, fragment.getString(R.string.order_time),
                orderTime});
        rows.add(new String[]{fragment.getString(R.string.last_update), lastUpdate, fragment.getString(R.string.last_status),
                lastStatus});
        rows.add(new String[]{fragment.getString(R.string.order_type), orderType, "Order Entry", orderEntry});
        rows.add(new String[]{fragment.getString(R.string.order_qty), orderQty, fragment.getString(R.string.entry_date), entryDateText});
        rows.add(new String[]{fragment.getString(R.string.matched_qty), matchedQty, fragment.getString(R.string.entry_price),
                entryPrice});
        rows.add(new String[]{fragment.getString(R.string.average_matched_price), averagePrice, "Modified Qty", modifiedQty});
        rows.add(new String[]{fragment.getString(R.string.matched_amt), matchedAmount, fragment.getString(R.string.lcp), lcp});
        rows.add(new String[]{fragment.getString(R.string.validity), validity, fragment.getString(R.string.source), source});
        rows.add(new String[]{fragment.getString(R.string.order_no), orderNo, fragment.getString(R.string.expiry_date), expiryDate});
        rows.add(new String[]{fragment.getString(R.string.seq_no), seqNo, fragment.getString(R.string.branch), branch});
        rows.add(new String[]{fragment.getString(R.string.tid), tid, fragment.getString(R.string.old_seq_no), oldSeqNo});
        rows.add(new String[]{fragment.getString(R.string.dealer), dealer, "", ""});
        // For rejected or amended orders both buttons are hidden when the order is fully matched
        // and shown otherwise, replacing the argument flags.
        if (fragment.description.equals(fragment.getString(R.string.cancel_rejected))
                || fragment.description.equals(fragment.getString(R.string.amend_rejected))
                || fragment.description.equals(fragment.getString(R.string.modify_rejected))
                || fragment.description.equals(fragment.getString(R.string.amended))) {
            boolean hide = detail.orderQuantity.equals(detail.matchedQuantity);
            fragment.hideAmend = hide;
            fragment.hideCancel = hide;
        }
        // A failed order also hides both buttons when it has no order number.
        if (fragment.description.equals(fragment.getString(R.string.failed))) {
            boolean hide = detail.orderNo == null || detail.orderNo.equals("")
                    || detail.orderQuantity.equals(detail.matchedQuantity);
            fragment.hideAmend = hide;
            fragment.hideCancel = hide;
        }
        // INVISIBLE keeps the button's space in the layout, so the other button does not shift.
        if (fragment.hideAmend) {
            fragment.amendButton.setVisibility(View.INVISIBLE);
        } else {
            fragment.amendButton.setVisibility(View.VISIBLE);
        }
        if (fragment.hideCancel) {
            fragment.cancelButton.setVisibility(View.INVISIBLE);
        } else {
            fragment.cancelButton.setVisibility(View.VISIBLE);
        }
        // A new adapter is built on every bind and replaces the previous list contents.
        OrderStatusAdapter adapter = new OrderStatusAdapter(fragment.activity.getLayoutInflater(), rows);
        fragment.detailsList.setAdapter(adapter);
        // While both counters are zero and a stock code is known, the subscription is sent and the
        // method returns before the counters are written.
        if (fragment.sortOrderA == 0 && fragment.sortOrderB == 0) {
            if (fragment.orderData != null && fragment.orderData.stockCode != null) {
                // subscribe to streaming updates for this stock
                String request = "{\"data\":{\"66\":7005,\"67\":2,\"20\":-1,\"52\":0,\"229\":1,\"2\":[\"" + fragment.orderData.stockCode
                        + "\"],\"21\":[0],\"60\":[0],\"69\":[0]},\"mt\":\"RS\"}";
                SocketManager.getInstance(fragment.activity).send(request);
            }
            return;
        }
        // Once either counter is non-zero, both formatted values are stored on the detail.
        detail.sortOrderAText = NumberFormatter.formatThousandths(fragment.sortOrderA);
        detail.sortOrderBText = NumberFormatter.formatThousandths(fragment.sortOrderB);
    }

    /**
     * Opens the password dialog for a cancel after the confirmation step; a visible earlier dialog
     * is dismissed first.
     */
    static void showCancelPasswordDialog(OrderStatusDetailFragment fragment) {
        if (fragment.modifyDialog != null && fragment.modifyDialog.isShowing()) {
            fragment.modifyDialog.dismiss();
        }
        fragment.modifyDialog = new TradingPasswordDialog(fragment.activity, new OrderStatusDetailPinEntryListener(fragment));
        fragment.modifyDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        fragment.modifyDialog.show();
    }

    @Override
    public final void showMessage(String s) {
        NoticeDialog2 noticeDialog = new NoticeDialog2(activity);
        noticeDialog.setCancelable(false);
        noticeDialog.setCanceledOnTouchOutside(false);
        noticeDialog.message = s;
        noticeDialog.callback = new OrderStatusBackListener(this);
        noticeDialog.show();
    }

    @Override
    public final void onPositionChanged(int i) {
        if (userSession != null && !userSession.getIntervals().equals(OrderStatusDetailFragment.this.getString(R.string.streaming))) {
            if (streamThread != null) streamThread.pause();
            if (activity != null)activity.runOnUiThread(new OrderStatusDelayedLoader(this));
        } else {
            if (streamThread != null) streamThread.unpause();
            else {
                streamThread = new OrderStatusDetailRefreshThread(this);
                streamThread.start();
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        switch (id) {

            case R.id.btnAmendOrder:
                if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();
                if (orderData != null) {
                    if (orderData.orderQuantity.equals(orderData.matchedQuantity)) {
                        showMessageWithCallback(getString(R.string.action_failed), new OrderStatusDetailBackListener(this));
                        return;
                    }
                    amendDialog = new AmendOrderDialog(getActivity(), new OrderStatusDetailPinListener(this));
                    amendDialog.setOrder(orderData);
                    amendDialog.show();
                }
                break;

            case R.id.btnCancelOrder:
                if (orderData.orderQuantity.equals(orderData.matchedQuantity)) {
                    showMessageWithCallback(getString(R.string.action_failed), new OrderStatusDetailBackHandler(this));
                    return;
                }
                // Cancel asks for confirmation first; the answer goes to
                // OrderStatusDetailResetListener.
                cancelDialog = new ConfirmationDialog(activity, new OrderStatusDetailResetListener(this));
                cancelDialog.title = getString(R.string.order_cancellation);
                cancelDialog.message = getString(R.string.confirm_cancel_msg);
                cancelDialog.show();
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(
                R.layout.fragment_order_status_detail, container, false);

        Bundle bundle = getArguments();
        if (bundle != null) {
            description = bundle.getString("DESC");
            entryDate = bundle.getString("ENTRYDATE");
            statusCode = bundle.getString("STATUSCODE");
            hideAmend = bundle.getBoolean("HIDEAMEND");
            hideCancel = bundle.getBoolean("HIDECANCEL");
        }

        detailsList = (ListView) rootView.findViewById(R.id.view_order_details_list_view);
        headerTitle = (TextView) rootView.findViewById(R.id.view_order_details_header_title_label);

        amendButton = (Button) rootView.findViewById(R.id.btnAmendOrder);
        cancelButton = (Button) rootView.findViewById(R.id.btnCancelOrder);

        // Both buttons stay hidden until bindOrderDetail sets their visibility from the order.
        amendButton.setVisibility(View.INVISIBLE);
        cancelButton.setVisibility(View.INVISIBLE);

        amendButton.setTypeface(AndroidUtils.getInstance().loadTypeface(activity, "font/Roboto-Medium.ttf"));
        cancelButton.setTypeface(AndroidUtils.getInstance().loadTypeface(activity, "font/Roboto-Medium.ttf"));

        LinearLayout layout = (LinearLayout) rootView.findViewById(R.id.accountll);
        // The tinting below casts backgrounds to GradientDrawable, so the layout must give these
        // views shape drawables or it throws ClassCastException.
        progressView = (RelativeLayout) rootView.findViewById(R.id.progressView);

        ((GradientDrawable) layout.getBackground()).setColor(AndroidUtils.resolveAttrData(activity, R.attr.account_tab));
        ((GradientDrawable) amendButton.getBackground()).setColor(AndroidUtils.resolveAttrData(activity, R.attr.header_bar_color));
        ((GradientDrawable) cancelButton.getBackground()).setColor(AndroidUtils.resolveAttrData(activity, R.attr.header_bar_color));

        amendButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        // Without login data holding at least one account, no refresh starts and the list stays
        // empty.
        if (LoginHtmlParser.getInstance(activity).getLoginData() == null || LoginHtmlParser.getInstance(activity).getLoginData().getAccounts() == null || LoginHtmlParser.getInstance(activity).getLoginData().getAccounts().size() <= 0) {
            return rootView;
        }

        // Streaming mode starts the background thread unless one exists; otherwise one refresh is
        // posted.
        if (userSession.getIntervals().equals(OrderStatusDetailFragment.this.getString(R.string.streaming))) {
            if (streamThread == null) {
                streamThread = new OrderStatusDetailRefreshThread(this);
                streamThread.start();
            }
        } else refreshDetails();
        return rootView;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (LoginHtmlParser.getInstance(activity).getLoginData() != null && LoginHtmlParser.getInstance(activity).getLoginData().getAccounts() != null && LoginHtmlParser.getInstance(activity).getLoginData().getAccounts().size() > 0) {
            if (userSession.getIntervals().equals(this.getString(R.string.streaming))) {
                if (streamThread != null) {
                    streamThread.pause();
                    streamThread.interrupt();
                    streamThread = null;
                }
            }
        }
        if (amendDialog != null && amendDialog.isShowing()) amendDialog.dismiss();
        if (modifyDialog != null && modifyDialog.isShowing()) modifyDialog.dismiss();
        if (cancelDialog != null && cancelDialog.isShowing()) cancelDialog.dismiss();
        orderData = null;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        if (hidden) {
            if (amendDialog != null && amendDialog.isShowing()) amendDialog.dismiss();
            if (modifyDialog != null && modifyDialog.isShowing()) modifyDialog.dismiss();
            if (LoginHtmlParser.getInstance(activity).getLoginData() == null || LoginHtmlParser.getInstance(activity).getLoginData().getAccounts() == null || LoginHtmlParser.getInstance(activity).getLoginData().getAccounts().size() <= 0) {
                return;
            }

            if (userSession.getIntervals().equals(this.getString(R.string.streaming))) {
                if (streamThread != null) {
                    streamThread.pause();
                }
            }
        } else {
            if (LoginHtmlParser.getInstance(activity).getLoginData() == null || LoginHtmlParser.getInstance(activity).getLoginData().getAccounts() == null || LoginHtmlParser.getInstance(activity).getLoginData().getAccounts().size() <= 0) {
                return;
            }
            refreshDetails();

            if (userSession.getIntervals().equals(this.getString(R.string.streaming))) {
                if (streamThread != null) {
                    streamThread.unpause();
                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (amendDialog != null && amendDialog.isShowing()) amendDialog.dismiss();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (orderData == null || sortOrderA == 0 || sortOrderB == 0) {
            refreshDetails();
        }
    }
}

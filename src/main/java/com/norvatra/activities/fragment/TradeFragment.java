/*
 * Drives a buy or sell order screen for one stock. Price, depth and stock-info messages arrive
 * through onPriceUpdate, onDepthUpdate and onStockInfoUpdate, which refresh the header and a price
 * wheel built from the best bid and offer levels. onClick checks the entered price against tick
 * size and the limit range before submitOrder sends the order through TradingApi. Depth state
 * lives in buyDepth and sellDepth, which rebuildPriceWheel flattens into the parallel priceLabels
 * and sideLabels lists, both indexed by selectedIndex. Socket subscriptions use value 1 when
 * streaming and 2 otherwise, and 0 stops them when the view is hidden or destroyed while
 * streaming.
 */
package com.norvatra.activities.fragment;

import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvatra.activities.MainActivity;
import com.norvatra.activities.R;
import com.norvatra.activities.adapter.PriceWheelAdapter;
import com.norvatra.activities.api.TradingApi;
import com.norvatra.activities.api.parser.ItemHolder;
import com.norvatra.activities.api.parser.data.ItemRecord;
import com.norvatra.activities.custom_views.antistatic.spinnerwheel.AbstractWheel;
import com.norvatra.activities.custom_views.dialogs.ChoiceListener;
import com.norvatra.activities.custom_views.dialogs.ConfirmationDialog;
import com.norvatra.activities.custom_views.dialogs.NoticeDialog2;
import com.norvatra.activities.custom_views.dialogs.OptionListDialog;
import com.norvatra.activities.custom_views.dialogs.TradingPasswordDialog;
import com.norvatra.activities.data.SocketManager;
import com.norvatra.activities.data.model.OrderInfo;
import com.norvatra.activities.data.model.StockInfo;
import com.norvatra.activities.data.format.MessageBuilder;
import com.norvatra.activities.data.format.NumberFormatter;
import com.norvatra.activities.data.format.PercentFormatter;
import com.norvatra.activities.html.LoginHtmlParser;
import com.norvatra.activities.html.model.AccountInfo;
import com.norvatra.activities.records.DataRecord;
import com.norvatra.activities.utils.AndroidUtils;
import com.norvatra.activities.utils.AppPreferences;
import com.norvatra.activities.utils.CodeValidator;
import com.norvatra.activities.utils.CryptoUtils;
import com.norvatra.activities.utils.DecimalDigitsKeyListener;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Handles clicks for the validity spinner, the order-entry spinner and the order button itself;
 * the buy and sell tabs and the checkbox use separate listener objects that are handed this
 * fragment.
 */
public class TradeFragment extends BaseFragment implements
        View.OnClickListener {

    /**
     * These are the values stored in orderAction; an action of 0, left by missing arguments, is
     * turned into BUY_ACTION in onCreateView.
     */
    public static int BUY_ACTION = 1;
    public static int SELL_ACTION = 2;
    AbstractWheel pricePicker;
    ConfirmationDialog progressDialog;
    DatePickerDialog datePicker;
    private TradingPasswordDialog keypadDialog;
    EditText priceEditText;
    OptionListDialog validityDialog;
    OptionListDialog orderEntryDialog;
    TextView spinnerText;
    TextView orderEntrySpinnerText;
    EditText qtyEditText;
    StockInfo stockInfo;
    ArrayList<String[]> orderEntryOptions;
    NoticeDialog2 alertDialog;
    Button orderButton;
    CheckBox skipConfirmBox;
    Button buyButton;
    Button sellButton;
    TextView buyDivider;
    TextView sellDivider;
    TextView pickerPrefixText;
    TextView tradingLimitText;
    public RelativeLayout progressLayout;
    public int orderAction;
    public int orderEntryType;
    public TextView priceCurrencyText;
    public RelativeLayout orderEntryLayout;
    public RelativeLayout validityLayout;
    public DataRecord responseData;
    int lotSize;
    /**
     * Order code before any date is applied; submitOrder sends 1002 in place of 1001 and 1004 in
     * place of 1003 when it is given a date.
     */
    int orderCode = 1001;
    int defaultOrderEntry = 0;
    int maxPriceRows = 12;
    /**
     * Number of depth levels kept per side. onCreateView replaces this default with a resource
     * value, and then with the login data's marketDepthLevel when that is present.
     */
    private int dataSizeLimit = 3;
    /**
     * Row shared by the wheel, priceLabels and sideLabels; it stays -1 until rebuildPriceWheel
     * first runs.
     */
    int selectedIndex = -1;
    private int previousClose;
    private int fixedPrice;
    private int lastPrice;
    List<String> priceLabels = null;
    List<String> sideLabels = null;
    boolean directOrder = true;
    /**
     * True until the first depth reply has filled the price box; resetPriceState clears it when
     * the user picks a wheel row first.
     */
    private boolean needsInitialPrice = true;
    boolean wasPriceSelected = false;
    /**
     * Once this is set, rebuildPriceWheel keeps selectedIndex instead of jumping back to the best
     * price on the opposite side.
     */
    boolean priceSelected = false;
    private final String logTag = "TradeFragment";
    private TextView quantityLabel;
    /**
     * Time of the last accepted order-button press, taken from elapsedRealtime, used for a
     * one-second debounce in onClick.
     */
    private long lastClickTime = 0L;
    /**
     * Last price text shown in the header; it is compared numerically so that only a real change
     * starts the slide animation.
     */
    private String lastPriceString;
    private AccountInfo clientAccount;
    /**
     * Each level is a map with keys price, qty, total_trx and type (0 for buy rows, 1 for sell
     * rows); the list is null until the first full depth snapshot arrives.
     */
    private ArrayList<Map<String, Integer>> buyDepth;
    private ArrayList<Map<String, Integer>> sellDepth;
    private PriceWheelAdapter priceAdapter;
    private RelativeLayout spinnerLayout;
    private RelativeLayout orderEntrySpinnerLayout;
    private TextView stockNameText;
    private TextView stockPriceText;
    private TextView changeText;
    private TextView changePercentText;
    private ChoiceListener validityListener = new ExpiryChoiceListener(this);

    /**
     * Field initializers run before this body, so orderEntryType starts as defaultOrderEntry,
     * which is 0.
     */
    public TradeFragment() {
        orderEntryType = defaultOrderEntry;
    }

    /**
     * Linear search for the first level whose price equals the given value. The Integer from the
     * map is unboxed against the int, so values compare numerically. Returns -1 for a price that
     * is not there, for a null list, or for a side other than buy or sell.
     */
    private int indexOfPrice(String side, int price) {
        if (side.equals("buy")) {
            if (buyDepth != null) {
                for (int i = 0; i < buyDepth.size(); i++) {
                    if (buyDepth.get(i).get("price") == price) {
                        return i;
                    }
                }
            }
        } else if (side.equals("sell")) {
            if (sellDepth != null) {
                for (int i = 0; i < sellDepth.size(); i++) {
                    if (sellDepth.get(i).get("price") == price) {
                        return i;
                    }
                }
            }
        }
        return -1;
    }

    /**
     * Arguments are read back under the same keys: action in onCreate and stock_info_model in
     * onCreateView.
     */
    public static TradeFragment newInstance(int action, StockInfo stockInfo) {
        TradeFragment fragment = new TradeFragment();
        Bundle args = new Bundle();
        args.putInt("action", action);
        args.putSerializable("stock_info_model", stockInfo);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Sorts in place with PriceDescComparator, then removes entries from the tail until
     * dataSizeLimit remain. With 5 levels and a limit of 3, max is 2, so the last two entries
     * after sorting are dropped; the same list object is returned.
     */
    private ArrayList<Map<String, Integer>> trimBuyDepth(ArrayList<Map<String, Integer>> map) {
        Collections.sort(map, new PriceDescComparator(this));
        if (map.size() > dataSizeLimit) {
            int max = map.size() - dataSizeLimit;
            for (int i = 0; i < max; i++) {
                map.remove(map.size() - 1);
            }
        }
        return map;
    }

    // Either opens the order preview or, for a direct order, checks the placed order's status
    void onOrderSubmitted(String pin, ItemHolder response) {
        // submitOrder disabled the order button before sending, so this branch enables it again
        // before the screen moves on to the preview.
        if (directOrder) {
            orderButton.setEnabled(true);
            orderButton.setFocusable(true);
            // With the trading-password skip turned on, the result of CryptoUtils.encryptDes(pin)
            // is saved, and onClick later passes that stored value straight to submitOrder without
            // opening the keypad.
            if (userSession.isSkipTradingPwd()) {
                userSession.setPassword(CryptoUtils.encryptDes(pin));
            }
            // The preview gets the reply item as its order data and a TradeDialogCallback bound to
            // this fragment, and is then shown through the activity.
            ItemRecord orderData = response.item;
            OrderPreviewFragment previewFragment = OrderPreviewFragment.newInstance();
            previewFragment.orderInfo = orderData;
            previewFragment.orderNo = pin;
            previewFragment.orderHelper = new TradeDialogCallback(this);
            activity.showFragment(previewFragment, -1, false);
            return;
        }
        // An empty order number counts as failure and falls through to the error message.
        if (response.item.orderNumber.length() > 0) {
            if (userSession.isSkipTradingPwd()) {
                userSession.setPassword(CryptoUtils.encryptDes(pin));
            }
            String orderReference = response.item.orderNumber;
            progressLayout.setVisibility(View.VISIBLE);
            if (userSession == null) {
                userSession = AppPreferences.getInstance(activity);
            }
            String userId = userSession.getUserId();
            // The order button stays disabled on this path while confirmOrder is pending;
            // TradeResponseListener receives the pin along with the reply.
            new TradingApi(activity, 1).confirmOrder(userId, orderReference, new TradeResponseListener(this, pin));
            return;
        }
        // On the failure path the button is enabled again so that the user can retry.
        showMessage(getString(R.string.error_trade));
        orderButton.setEnabled(true);
        orderButton.setFocusable(true);
    }

    /**
     * Builds an OrderInfo from the form and the selected account and sends it as a new-order
     * request; it does nothing at all when no client account is set. When dateTime is given it
     * becomes the order date and, for code 1001, also the expiry.
     */
    void submitOrder(String pin, String dateTime) {

        if (clientAccount != null) {
            progressLayout.setVisibility(View.VISIBLE);

            OrderInfo orderInfo = new OrderInfo();

            if (userSession == null) {
                userSession = AppPreferences.getInstance(activity);
            }
            orderInfo.userId = userSession.getUserId();
            orderInfo.brokerId = clientAccount.branchCode;
            orderInfo.clientCode = clientAccount.clientCode;
            orderInfo.orderType = (orderAction == BUY_ACTION) ? "B" : "S";
            orderInfo.stockCode = stockInfo.code;
            orderInfo.quantity = qtyEditText.getText().toString();

            // Prices below 10 are sent with three decimals and all others with two, so 9.5 becomes
            // 9.500 and 12.3 becomes 12.30.
            if (Double.parseDouble(priceEditText.getText().toString()) < 10) {
                orderInfo.price = String.format("%.3f", Double.parseDouble(priceEditText.getText().toString()));
            } else {
                orderInfo.price = String.format("%.2f", Double.parseDouble(priceEditText.getText().toString()));
            }
            orderInfo.orderCode = orderCode;

            // Traced over both steps. No date with 1001 sends code 1001 and validity 0. No date
            // with 1003 sends 1003, validity 6 and the spinner's expiry. A date with 1001 sends
            // 1002, validity 0 and the date. A date with 1003 sends 1004, validity 6, the date and
            // the spinner's expiry.
            if (dateTime != null) {
                if (orderCode == 1001) {
                    orderInfo.expiryDate = dateTime;
                } else if (orderCode == 1003) {
                    orderInfo.expiryDate = formatExpiryDate();
                }
            } else {
                if (orderCode == 1003) {
                    orderInfo.expiryDate = formatExpiryDate();
                    orderInfo.validity = "6";
                } else {
                    orderInfo.validity = "0";
                }
            }

            // Only the copy in orderInfo is promoted; the orderCode field itself is not changed,
            // so a second submission starts again from 1001 or 1003.
            if (dateTime != null) {
                if (orderCode == 1003) {
                    orderInfo.orderCode = 1004;
                    orderInfo.validity = "6";
                } else if (orderCode == 1001) {
                    orderInfo.orderCode = 1002;
                    orderInfo.validity = "0";
                }
                orderInfo.orderDate = dateTime;
            }

            orderInfo.stockName = stockInfo.name;
            // Currency is read from responseData under key 180, so responseData must already be
            // set when an order is sent.
            orderInfo.currency = responseData.getString("180");
            orderInfo.lotSize = String.valueOf(lotSize);
            orderInfo.orderEntry = String.valueOf(orderEntryType);
            // Re-enabled in onOrderSubmitted on its preview and failure paths.
            orderButton.setEnabled(false);
            orderButton.setFocusable(false);
            LoginHtmlParser.getInstance(activity).getLoginData();
            TradingApi api = new TradingApi(activity, 1);
            OrderResponseHandler callback = new OrderResponseHandler(this, orderInfo, pin);
            // The pin encoding depends on the build's mode string: xorEncode is used unless the
            // mode is UAT or PROD, in which case encodeText is used.
            String encodedPIN = (!api.context.getString(R.string.mode).equals("UAT") && !api.context.getString(R.string.mode).equals("PROD")) ? CryptoUtils.xorEncode(pin, "SAMPLE_KEY") : CryptoUtils.encodeText(pin);
            // LinkedHashMap keeps these entries in insertion order for whatever builds the request
            // from them.
            LinkedHashMap<String, String> params = new LinkedHashMap<>();
            params.put("", "neworderadvanced");
            params.put("msg", "6");
            params.put("serial", "1");
            params.put("uid", orderInfo.userId);
            params.put("bid", orderInfo.brokerId);
            params.put("pwd", encodedPIN);
            params.put("clnt", orderInfo.clientCode);
            params.put("orderType", orderInfo.orderType);
            params.put("sCode", orderInfo.stockCode);
            params.put("lot", orderInfo.quantity);
            params.put("price", orderInfo.price);
            params.put("hlg", "0");
            params.put("currency", orderInfo.currency);
            params.put("exchange", "BM");
            params.put("lotsize", "0");
            params.put("modality", "2");
            params.put("orderentry", orderInfo.orderEntry);
            params.put("ordervalidity", orderInfo.validity);
            params.put("sname", orderInfo.stockName);
            params.put("stopprice", "");
            params.put("triggerparam", "0");
            params.put("triggersession", "0");

            // Extra date fields depend on the promoted code: 1002 adds orderdate, 1003 adds
            // expdate, 1004 adds both, and 1001 or any other code adds none.
            switch (orderInfo.orderCode) {
                case 1001:
                    break;
                case 1002:
                    params.put("orderdate", orderInfo.orderDate);
                    break;
                case 1003:
                    params.put("expdate", orderInfo.expiryDate);
                    break;
                case 1004:
                    params.put("orderdate", orderInfo.orderDate);
                    params.put("expdate", orderInfo.expiryDate);
                    break;
                default:
                    break;
            }
            api.callback = callback;
            api.enqueue(api.apiService.requestSendNewOrder(params));
        }
    }

    /**
     * A positive fixedPrice (key 152 in price and depth messages) replaces the given reference;
     * with fixedPrice 0 the argument, in practice the previous close, is used as it is.
     */
    private int resolvePrice(int price) {
        return (fixedPrice > 0) ? fixedPrice : price;
    }

    // A price picked on the wheel is kept: the next depth reply no longer fills in its own price
    static void resetPriceState(TradeFragment fragment) {
        fragment.needsInitialPrice = false;
    }

    /**
     * Same as trimBuyDepth but sorted with PriceAscComparator, so the first dataSizeLimit entries
     * in that order are the ones kept.
     */
    private ArrayList<Map<String, Integer>> trimSellDepth(ArrayList<Map<String, Integer>> map) {
        Collections.sort(map, new PriceAscComparator(this));
        if (map.size() > dataSizeLimit) {
            int max = map.size() - dataSizeLimit;
            for (int i = 0; i < max; i++) {
                map.remove(map.size() - 1);
            }
        }
        return map;
    }


    /**
     * Checks that the price is a multiple of the tick for its band, in thousandths. Below 1 the
     * tick is 5 (0.005); from 1 to under 10 it is 10 (0.01); from 10 to under 100 it is 20 (0.02);
     * from 100 up it is 100 (0.1). On failure the prepared message is shown in alertDialog, which
     * the caller must have created, and false is returned.
     */
    private boolean isValidTick(String price) {

        float priceFloat = 0;
        try {
            priceFloat = Float.parseFloat(price);
        } catch (Exception e) {
        }
        // Scaling by 1000 and rounding to one decimal through the formatted string evens out float
        // error before the integer truncation below; 12.34 becomes 12340.0.
        priceFloat *= 1000;
        String scaledPrice = String.format("%.1f", priceFloat);
        String frontPart = price;
        String priceTwo = price;
        int backPart = 0;
        // For texts longer than two characters the last character is split off as backPart and the
        // rest is kept as frontPart, so 0.237 gives frontPart 0.23 and backPart 7. A trailing dot
        // leaves backPart at 0.
        if (price.length() > 2) {
            priceTwo = price.substring(price.length() - 1);
            frontPart = price.substring(0, price.length() - 1);
            if (!priceTwo.equals(".")) {
                backPart = Integer.parseInt(priceTwo);
            }
        }
        String validTick = "";

        double priceValue = Double.parseDouble(scaledPrice) / 1000.00;
        int tick = 5;
        // Example: 0.237 scales to 237, and 237 % 5 is 2; because backPart 7 is above 5, the
        // message offers 0.235 and 0.240.
        if (priceValue < 1) {
            // >5 - 0 - <5
            if (backPart > 5) {
                validTick = "Price entered is not valid. The closest valid price are MYR " + frontPart + "5 and MYR " + String.format("%.3f", (Double.parseDouble(frontPart) + 0.01));
            } else if (backPart < 5 && backPart != 0) {
                validTick = "Price entered is not valid. The closest valid price are MYR " + frontPart + "0 and MYR " + frontPart + "5";
            }
        } else if (priceValue >= 1 && priceValue < 10) {
            tick = 10;
            validTick = "Price entered is not valid. The closest valid price are MYR " + String.format("%.3f", (Double.parseDouble(frontPart))) + " and MYR " + String.format("%.3f", (Double.parseDouble(frontPart) + 0.01));
        } else if (priceValue >= 10 && priceValue < 100) {
            tick = 20;
            String divided[] = price.split("\\.");
            if (divided.length > 1) {
                if (divided[1].length() > 2) {
                    String lastTwo = divided[1].substring(0, 2);
                    int lastTwoInt = Integer.parseInt(lastTwo);
                    if (lastTwoInt % 2 == 0) {
                        // Even number then add 2 cents
                        validTick = "Price entered is not valid. The closest valid price are MYR " + String.format("%.2f", (Double.parseDouble(price))) + " and MYR " + String.format("%.2f", (Double.parseDouble(price) + 0.02));
                    } else {
                        // Odd number
                        validTick = "Price entered is not valid. The closest valid price are MYR " + String.format("%.2f", (Double.parseDouble(price) - 0.01)) + " and MYR " + String.format("%.2f", (Double.parseDouble(price) + 0.01));
                    }
                } else {
                    // take it 0.01
                    validTick = "Price entered is not valid. The closest valid price are MYR " + String.format("%.2f", (Double.parseDouble(price) - 0.01)) + " and MYR " + String.format("%.2f", (Double.parseDouble(price) + 0.01));
                }
            }

        } else if (priceValue >= 100) {
            // Example: 123.43 scales to 123430, and 123430 % 100 is 30; the message formats to one
            // decimal and appends 0, offering 123.40 and 123.50.
            tick = 100;
            validTick = "Price entered is not valid. The closest valid price are MYR " + String.format("%.1f", (Double.parseDouble(price))) + "0 and MYR " + String.format("%.1f", (Double.parseDouble(price) + 0.1)) + "0";
        }
        // The cast truncates the already rounded value, so 237.0 becomes 237 before the modulo.
        int priceInt = (int) Double.parseDouble(scaledPrice);
        int mod = priceInt % tick;
        if (mod == 0) {
            return true;
        } else {
            alertDialog.message = validTick;
            alertDialog.show();
            return false;
        }

    }

    /**
     * Fills the realtime request template with the setting value and this stock's index, then
     * sends it on the shared socket. Nothing is sent while the stock or its index is missing.
     */
    final void sendRealtimeSetting(int value) {
        if (stockInfo != null && stockInfo.stockIndex != null) {
            String request = "{\"data\":{\"66\":122,\"67\":[SETTING],\"1\":[STOCK_INDEX]},\"mt\":\"RP\"}"
                    .replace("[STOCK_INDEX]", stockInfo.stockIndex)
                    .replace("[SETTING]", String.valueOf(value));
            SocketManager socket = SocketManager.getInstance(activity);
            socket.send(request);
        }
    }

    /**
     * Requests the trading limit for the selected client account, and TradeResponseHandler takes
     * the reply; no request goes out before an account is known.
     */
    final void loadTradingLimit() {
        if (userSession == null) {
            userSession = AppPreferences.getInstance(activity);
        }
        if (clientAccount != null) {
            TradingApi api = new TradingApi(activity, 1);
            String client = clientAccount.clientCode;
            String uid = userSession.getUserId();
            String bid = clientAccount.branchCode;
            api.callback = new TradeResponseHandler(this);
            api.enqueue(api.apiService.requestTradingLimit(client, bid, uid));
        }
    }

    /**
     * Starts the depth subscription for this stock with 1 or 2, or stops it with 0, through
     * MessageBuilder.buildRsRequest; nothing is sent without a stock index.
     */
    final void sendDepthRequest(int value) {
        if (stockInfo != null && stockInfo.stockIndex != null) {
            String request = MessageBuilder.buildRsRequest("7004", value, stockInfo.stockIndex, "0", "0", "0");
            SocketManager socket = SocketManager.getInstance(activity);
            socket.send(request);
        }
    }

    /**
     * Flattens buyDepth and then sellDepth into priceLabels, with sideLabels holding the best-buy
     * or best-sell caption at the same index, and points the wheel at selectedIndex. Nothing is
     * built until both lists exist. Any exception is printed and swallowed.
     */
    final void rebuildPriceWheel() {
        try {
            int size = 0;
            // Until a price has been chosen, the selection is worked out from scratch on every
            // rebuild.
            if (!priceSelected) {
                selectedIndex = 0;
            }

            if (buyDepth != null && sellDepth != null) {
                size = buyDepth.size() + sellDepth.size();
                priceLabels = new ArrayList<String>();
                sideLabels = new ArrayList<String>();

                if (buyDepth.size() > 0) {
                    for (int i = 0; i < buyDepth.size(); i++) {
                        int price = buyDepth.get(i).get("price");
                        priceLabels.add(NumberFormatter.formatThousandths(price));
                        // Selling: preselect the best buy price
                        if (orderAction == SELL_ACTION && i == 0) {
                            if (!priceSelected) {
                                priceSelected = true;
                                selectedIndex = i;
                            }
                        }
                        sideLabels.add(getString(R.string.best_buy));
                    }
                }
                if (sellDepth.size() > 0) {
                    int index = 0;
                    // Sell rows are numbered after the buy rows. With 3 buy and 3 sell levels the
                    // sell rows are 3 to 5, and a buyer's default selection is row 3.
                    for (int i = buyDepth.size(); i < size; i++) {
                        int price = sellDepth.get(index).get("price");
                        priceLabels.add(NumberFormatter.formatThousandths(price));
                        // Buying: preselect the best sell price
                        if (orderAction == BUY_ACTION && i == buyDepth.size()) {
                            if (!priceSelected) {
                                priceSelected = true;
                                selectedIndex = i;
                            }
                        }
                        index++;
                        sideLabels.add(getString(R.string.best_sell));
                    }
                }

                // The adapter is created once per view, and later rebuilds only swap the labels
                // and the reference price. onDestroyView nulls it, so a recreated view gets a new
                // adapter on its new wheel.
                if (priceAdapter == null) {
                    int referencePrice = resolvePrice(previousClose);
                    priceAdapter = new PriceWheelAdapter(activity, priceLabels, referencePrice);
                    pricePicker.setViewAdapter(priceAdapter);
                    pricePicker.changingListeners.add(new SpinnerSelectListener(this));
                } else {
                    priceAdapter.referencePrice = resolvePrice(previousClose);
                    priceAdapter.setPrices(priceLabels);
                }
                // A kept selection can outlive a shrinking list; selection 5 with 4 rows is pulled
                // back to 3.
                if (selectedIndex >= priceLabels.size()) {
                    selectedIndex = priceLabels.size() - 1;
                }
                pricePicker.setCurrentItem(selectedIndex);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Builds the validity dialog and the date picker. Today is always offered and GTD only when
     * the login data allows it; the picker runs from tomorrow to 29 or 30 days ahead.
     */
    final void setupValidityPicker() {

        ArrayList<String[]> choices = new ArrayList<>();
        choices.add(new String[]{getString(R.string.today), "0", "1"});
        if (LoginHtmlParser.getInstance(activity).getLoginData() != null && LoginHtmlParser.getInstance(activity).getLoginData().allowGtd) {
            choices.add(new String[]{getString(R.string.gtd), "0", "0"});
        }
        validityDialog = new OptionListDialog(3, activity, choices, validityListener);
        validityDialog.title = getResources().getString(R.string.validity_label);

        // date picker setup
        DatePickerDialog.OnDateSetListener dateSetListener = new TradeDateSetListener(this);
        Calendar min = Calendar.getInstance();
        min.add(Calendar.DATE, 1);
        Calendar maxCalendar = Calendar.getInstance();
        try {
            // Both times are parsed from HH:mm text, so they share the same epoch day and only the
            // time of day is compared. A server time of 17:30 gives 30 days, while exactly 17:00
            // is not after the limit and gives 29.
            Date limitTime = new SimpleDateFormat("HH:mm").parse("17:00");
            MainActivity mainActivity = this.activity;
            SimpleDateFormat df = new SimpleDateFormat("HH:mm");
            maxCalendar.add(Calendar.DATE, (df.parse(df.format(mainActivity.serverTime)).after(limitTime) ? 30 : 29));
        } catch (ParseException e) {
        }

        // The picker opens on the maximum date; on a parse error no days are added, and the
        // maximum stays at the current date.
        datePicker = DatePickerDialog.newInstance(dateSetListener,
                maxCalendar.get(Calendar.YEAR),
                maxCalendar.get(Calendar.MONTH),
                maxCalendar.get(Calendar.DAY_OF_MONTH));
        datePicker.setMinDate(min);
        datePicker.setMaxDate(maxCalendar);
    }

    /**
     * Resets the order-entry text to Normal and offers Normal and IDSS; OrderTypeSelectListener
     * handles the pick.
     */
    final void setupOrderEntry() {
        orderEntrySpinnerText.setText("Normal");
        orderEntryOptions = new ArrayList<>();
        orderEntryOptions.add(new String[]{"Normal", "0", "1"});
        orderEntryOptions.add(new String[]{"IDSS", "0", "0"});
        orderEntryDialog = new OptionListDialog(3, activity, orderEntryOptions, new OrderTypeSelectListener(this));
        orderEntryDialog.title = "Order Entry";
    }

    /**
     * A new password dialog is built on every call, and the soft keyboard is asked to show with
     * it; TradeInputListener receives the entry.
     */
    final void showKeypad() {
        keypadDialog = new TradingPasswordDialog(activity, new TradeInputListener(this));
        keypadDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        keypadDialog.show();
    }

    /**
     * Turns the validity spinner's day/month/year text into year, month and day with two-digit
     * month and day, so a day of 7 and a month of 9 become 07 and 09 after the year. The text must
     * hold at least three slash-separated parts, or the indexing throws.
     */
    private String formatExpiryDate() {
        String[] data = spinnerText.getText().toString().split("/");
        String day = data[0];
        String month = data[1];
        String year = data[2];
        if (month.length() == 1) {
            month = "0" + month;
        }
        if (day.length() == 1) {
            day = "0" + day;
        }
        return year + month + day;
    }

    /**
     * Takes the activity's selected account and reloads the trading limit; with no selection, the
     * previous account and limit are kept.
     */
    public final void refreshAccount() {
        if (activity.getSelectedAccount() != null) {
            this.clientAccount = this.activity.getSelectedAccount();
            loadTradingLimit();
        }
    }


    /**
     * Applies a price message only when key 1 matches this stock's index numerically. Keys 83 and
     * 84 update the high and low limits that onClick checks, and the rest runs only when key 87 is
     * present.
     */
    public final void onPriceUpdate(DataRecord map) {
        if (stockInfo != null && (Integer) map.get("1") == Integer.parseInt(stockInfo.stockIndex)) {
            if (map.get("83") != null) {
                stockInfo.highLimit = NumberFormatter.formatThousandths((Integer) map.get("83"));
            }
            if (map.get("84") != null) {
                stockInfo.lowLimit = NumberFormatter.formatThousandths((Integer) map.get("84"));
            }
            if (map.get("87") != null) {
                // lastPrice keeps the raw value even when it is 0, while lastDoneValue falls back
                // to the previous close below; later tests on lastPrice show dashes when the raw
                // value is 0.
                lastPrice = (Integer) map.get("87");
                int lastDoneValue = ((Integer) map.get("87")).intValue();
                previousClose = (Integer) map.get("153");
                if (map.get("152") != null) {
                    fixedPrice = (Integer) map.get("152");
                }
                // Because of this fallback, lastDoneValue is 0 later on only when the previous
                // close is also 0.
                if (lastDoneValue == 0) {
                    lastDoneValue = previousClose;
                }

                if (lastPriceString == null) {
                    lastPriceString = NumberFormatter.formatThousandths(lastDoneValue);
                    stockPriceText.setText(NumberFormatter.formatThousandths(lastDoneValue));
                } else {
                    // Evaluate the string as a float to exclude 0 differences
                    // like 0.00 and 0.000
                    String currentPrice = NumberFormatter.formatThousandths(lastDoneValue);
                    float currentFloat = Float.parseFloat(currentPrice);
                    float lastFloat = Float.parseFloat(lastPriceString);
                    if (lastFloat != currentFloat) {
                        lastPriceString = currentPrice;
                        Animation animation = AnimationUtils.loadAnimation(activity, R.anim.anim_slide_down);
                        animation.setDuration(500);
                        stockPriceText.startAnimation(animation);
                        changeText.startAnimation(animation);
                        changePercentText.startAnimation(animation);
                    }
                    stockPriceText.setText(currentPrice);
                }
                // Color and change are measured against fixedPrice when it is positive, and
                // otherwise against the previous close. Example: close 1000, fixedPrice 0 and
                // value 1050 give a difference of 50, a plus sign and the up color.
                int priceComparison = resolvePrice(previousClose);
                if (lastDoneValue > priceComparison) {
                    stockPriceText.setTextColor(AndroidUtils.resolveAttrData(activity, R.attr.up_text_color));
                } else if (lastDoneValue < priceComparison) {
                    stockPriceText.setTextColor(AndroidUtils.resolveAttrData(activity, R.attr.down_text_color));
                } else if (lastDoneValue == priceComparison) {
                    stockPriceText.setTextColor(AndroidUtils.resolveAttrData(activity, R.attr.unchange_text_color));
                }

                String currentPercentageChange = "0.00%";
                if (lastDoneValue == 0) {
                    currentPercentageChange = "0.00%";
                } else if (lastPrice == 0) {
                    currentPercentageChange = "-";
                } else {
                    currentPercentageChange = String.valueOf(PercentFormatter.formatPercentChange(lastDoneValue, priceComparison));
                }

                int difference = lastDoneValue - priceComparison;
                String changeStr = (lastPrice == 0) ? "-" : String.valueOf(NumberFormatter.formatThousandths(difference));

                if (difference > 0) {
                    changeStr = "+" + changeStr;
                    changeText.setTextColor(AndroidUtils.resolveAttrData(activity, R.attr.up_text_color));
                    changePercentText.setTextColor(AndroidUtils.resolveAttrData(activity, R.attr.up_text_color));

                } else if (difference < 0) {
                    changeText.setTextColor(AndroidUtils.resolveAttrData(activity, R.attr.down_text_color));
                    changePercentText.setTextColor(AndroidUtils.resolveAttrData(activity, R.attr.down_text_color));
                } else {
                    changeText.setTextColor(AndroidUtils.resolveAttrData(activity, R.attr.unchange_text_color));
                    changePercentText.setTextColor(AndroidUtils.resolveAttrData(activity, R.attr.unchange_text_color));
                }

                // Final text: a zero value shows the previous close with neutral dashes, a change
                // string of 0.000 shows dashes, and otherwise the computed change and percentage
                // appear.
                if (lastDoneValue == 0) {
                    stockPriceText.setText(NumberFormatter.formatThousandths(previousClose));
                    changeText.setText("-");
                    changePercentText.setText("-");
                    stockPriceText.setTextColor(AndroidUtils.resolveAttrData(activity, R.attr.unchange_text_color));
                    changeText.setTextColor(AndroidUtils.resolveAttrData(activity, R.attr.unchange_text_color));
                    changePercentText.setTextColor(AndroidUtils.resolveAttrData(activity, R.attr.unchange_text_color));

                } else if (changeStr.equals("0.000")) {
                    changeText.setText("-");
                    changePercentText.setText("-");
                } else {
                    changeText.setText(changeStr);
                    changePercentText.setText(currentPercentageChange);
                }

            }
        }
    }

    /**
     * setCancelable(false) and no outside-touch dismissal mean the user must answer through
     * TradeConfirmListener, which receives isSuccess.
     */
    public final void showConfirmDialog(String message, boolean isSuccess) {
        NoticeDialog2 dialog = new NoticeDialog2(this.activity);
        dialog.message = message;
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.callback = new TradeConfirmListener(this, isSuccess);
        dialog.show();
    }

    @Override
    public final void onPositionChanged(final int position) {
        // Ignored while the fragment is hidden or detached; otherwise a DelayedVisibilityRunnable
        // carrying the position is posted to the UI thread.
        if (!this.isHidden() && !this.isDetached()) {
            if (this.activity != null) {
                this.activity.runOnUiThread(new DelayedVisibilityRunnable(this, position));
            }
        }
    }


    /**
     * Merges a depth message into buyDepth and sellDepth, rebuilds the wheel and, on the first
     * reply, fills the price box. Keys 209, 210 and 91 are parallel lists: the first entries, as
     * many as key 79 says, are bids, and the remaining entries up to the size of the 210 list are
     * offers.
     */
    public final void onDepthUpdate(DataRecord map) {
        if (isAdded()) {
            String stockIndex = String.valueOf(map.get("1"));
            if (stockInfo.stockIndex.equals(stockIndex)) {

                int numBid = Integer.parseInt(String.valueOf(map.get("79")));
                int numOffer = Integer.parseInt(String.valueOf(map.get("80")));
                Integer.parseInt(String.valueOf(map.get("153")));
                int fullValue = (Integer) map.get("71");
                ArrayList<Integer> bidPrices = (ArrayList<Integer>) map.get("209");
                ArrayList<Integer> bidQty = (ArrayList<Integer>) map.get("210");
                ArrayList<Integer> bidNumTrx = (ArrayList<Integer>) map.get("91");
                if (map.get("152") != null) {
                    fixedPrice = (Integer) map.get("152");
                }
                // A value of 1 under key 71 starts over with empty lists; before the first such
                // message both lists are null, and the merges below are skipped.
                if (fullValue == 1) {
                    buyDepth = new ArrayList<Map<String, Integer>>();
                    sellDepth = new ArrayList<Map<String, Integer>>();
                }
                if (buyDepth != null) {
                    if (numBid > 0) {
                        for (int i = 0; i < numBid; i++) {
                            Map<String, Integer> newItem = new HashMap<String, Integer>();
                            newItem.put("price", bidPrices.get(i));
                            newItem.put("qty", bidQty.get(i));
                            newItem.put("total_trx", bidNumTrx.get(i));
                            newItem.put("type", 0);
                            int index = indexOfPrice("buy", (Integer) bidPrices.get(i));
                            // With 0 under key 71, rows merge by price. A stored level at price
                            // 1000 that receives qty 0 and trx 0 is removed, one that receives qty
                            // 300 is replaced, and an unseen nonzero price with some qty or trx is
                            // appended. Any other value appends every nonzero price as it is.
                            if (fullValue == 0) {
                                if (index == -1) {
                                    if ((Integer) bidPrices.get(i) != 0 && !(bidQty.get(i) == 0 && bidNumTrx.get(i) == 0)) {
                                        buyDepth.add(newItem);
                                    }
                                } else {
                                    if (bidQty.get(i) == 0 && bidNumTrx.get(i) == 0) {
                                        buyDepth.remove(index);
                                    } else {
                                        buyDepth.set(index, newItem);
                                    }
                                }
                            } else {
                                if ((Integer) bidPrices.get(i) != 0) {
                                    buyDepth.add(newItem);
                                }
                            }
                        }
                        // Trimming re-sorts after the merge, so appended rows are in price order
                        // before the wheel reads them.
                        buyDepth = trimBuyDepth(buyDepth);
                    }
                }

                if (sellDepth != null) {
                    if (numOffer > 0) {
                        // Offers start right after the numBid bids in the same lists and run to
                        // the end; numOffer gates this loop but does not bound it.
                        for (int i = numBid; i < bidQty.size(); i++) {
                            Map<String, Integer> newItem = new HashMap<String, Integer>();
                            newItem.put("price", bidPrices.get(i));
                            newItem.put("qty", bidQty.get(i));
                            newItem.put("total_trx", bidNumTrx.get(i));
                            newItem.put("type", 1);
                            int index = indexOfPrice("sell", (Integer) bidPrices.get(i));
                            if (fullValue == 0) {
                                if (index == -1) {
                                    if ((Integer) bidPrices.get(i) != 0 && !(bidQty.get(i) == 0 && bidNumTrx.get(i) == 0)) {
                                        sellDepth.add(newItem);
                                    }
                                } else {
                                    if (bidQty.get(i) == 0 && bidNumTrx.get(i) == 0) {
                                        sellDepth.remove(index);
                                    } else {
                                        sellDepth.set(index, newItem);
                                    }
                                }
                            } else {
                                if ((Integer) bidPrices.get(i) != 0) {
                                    sellDepth.add(newItem);
                                }
                            }
                        }
                        sellDepth = trimSellDepth(sellDepth);
                    }
                }
                rebuildPriceWheel();
                // Runs only once: the selected wheel row fills the price box and caption, or, when
                // there are no depth rows, the header price is copied unless it shows -.
                if (needsInitialPrice) {
                    needsInitialPrice = false;
                    if (priceLabels != null && priceLabels.size() > 0) {
                        pricePicker.setCurrentItem(selectedIndex);
                        priceEditText.setText(priceLabels.get(selectedIndex));
                        pickerPrefixText.setText(sideLabels.get(selectedIndex));
                    } else if (stockPriceText != null && !stockPriceText.getText().toString().equals("-")) {
                        priceEditText.setText(stockPriceText.getText().toString());
                    }
                }

                // When rebuildPriceWheel found no default row, for example for a buyer with no
                // sell levels, the wheel moves to the row matching selectedPrice and then to the
                // row matching bestBuyPrice when selling or bestSellPrice when buying. Each loop
                // keeps the last match, and the side match runs after selectedPrice, so it wins.
                if (!priceSelected && priceLabels != null) {
                    if (stockInfo.selectedPrice != null) {
                        for (int i = 0; i < priceLabels.size(); i++) {
                            if (priceLabels.get(i).equals(stockInfo.selectedPrice)) {
                                selectedIndex = i;
                                pricePicker.setCurrentItem(selectedIndex);
                                pickerPrefixText.setText(sideLabels.get(selectedIndex));
                            }
                        }
                    }

                    if (orderAction == SELL_ACTION) {
                        if (stockInfo.bestBuyPrice != null) {
                            for (int i = 0; i < priceLabels.size(); i++) {
                                if (priceLabels.get(i).equals(stockInfo.bestBuyPrice)) {
                                    selectedIndex = i;
                                    pricePicker.setCurrentItem(selectedIndex);
                                    pickerPrefixText.setText(sideLabels.get(selectedIndex));
                                }
                            }
                        }
                    } else {
                        if (stockInfo.bestSellPrice != null) {
                            for (int i = 0; i < priceLabels.size(); i++) {
                                if (priceLabels.get(i).equals(stockInfo.bestSellPrice)) {
                                    selectedIndex = i;
                                    pricePicker.setCurrentItem(selectedIndex);
                                    pickerPrefixText.setText(sideLabels.get(selectedIndex));
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Applies stock info: key 78 sets lotSize, which feeds the quantity label and
     * OrderInfo.lotSize, and then the realtime subscription is renewed with 1 or 2.
     */
    public final void onStockInfoUpdate(DataRecord map) {
        if (isAdded()) {
            if (map.get("78") != null) {
                lotSize = (Integer) map.get("78");
            }

            // A message without key 78 still rewrites the label with the lot size kept from
            // before, which is 0 at first.
            String title = "Quantity (x" + lotSize + " shares)";
            if (quantityLabel != null) {
                quantityLabel.setText(title);
            }

            if (userSession.getIntervals().equals(getString(R.string.streaming))) {
                sendRealtimeSetting(1);
            } else {
                sendRealtimeSetting(2);
            }

            // The value under key 250 is cast to a char; when CodeValidator.isValidCode accepts
            // it, the name takes supended_text_color.
            if (map.get("250") != null && CodeValidator.isValidCode(String.valueOf((char) ((Integer) map.get("250")).intValue())) && stockNameText != null) {
                stockNameText.setTextColor(AndroidUtils.resolveAttrData(activity, R.attr.supended_text_color));
            }
        }
    }

    /**
     * Returns the form to its starting state but keeps the current wheel selection: it clears
     * quantity, sets the validity text to Today, reloads the limit and rebuilds the validity
     * dialog.
     */
    public final void resetForm() {
        if (isAdded()) {
            if (qtyEditText != null) {
                qtyEditText.setText("");
            }
            if (spinnerText != null) {
                spinnerText.setText(getString(R.string.today));
            }
            // Rebuilding first clamps selectedIndex to the size of the new labels before they are
            // read below.
            rebuildPriceWheel();
            loadTradingLimit();
            setupValidityPicker();
            if (priceLabels != null && priceLabels.size() > 0) {
                if (pricePicker != null) {
                    pricePicker.setCurrentItem(selectedIndex);
                }

                if (priceEditText != null) {
                    priceEditText.setText(priceLabels.get(selectedIndex));
                }

                if (pickerPrefixText != null) {
                    pickerPrefixText.setText(sideLabels.get(selectedIndex));
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cspinner:
                validityDialog.show();
                break;

            case R.id.order_entry_spinner:
                orderEntryDialog.show();
                break;

            case R.id.order_btn:
                // A press less than a second after the last accepted one is dropped;
                // elapsedRealtime is not moved by wall-clock changes.
                if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();

                try {
                    // Checks run in this order: non-empty price, non-empty quantity, tick size,
                    // then high and low limit. The first failure shows its message and nothing is
                    // sent.
                    if (priceEditText.getText().toString().length() == 0) {
                        showMessage(getString(R.string.insert_price));
                    } else if (qtyEditText.getText().toString().length() == 0) {
                        showMessage(getString(R.string.insert_qty));
                    } else {
                        String priceStr = priceEditText.getText().toString();
                        // isValidTick shows its message through this dialog, so the dialog is
                        // created before the tick check.
                        alertDialog = new NoticeDialog2(getActivity());
                        String highLimit = stockInfo.highLimit;
                        String lowLimit = stockInfo.lowLimit;
                        if (isValidTick(priceStr)) {
                            double price = 0;
                            try {
                                price = Double.parseDouble(priceStr);
                            } catch (Exception e) {
                            }
                            try {
                                // A missing or unparseable limit throws here; the exception is
                                // printed and no order is sent.
                                double priceHigh = Double.parseDouble(highLimit);
                                if (price > priceHigh) {
                                    alertDialog.message = "Price entered is above limit.\nMaximum allowed is MYR " + highLimit;
                                    alertDialog.show();
                                } else {
                                    double priceLow = Double.parseDouble(lowLimit);
                                    if (price < priceLow) {
                                        alertDialog.message = "Price entered is below limit.\nMinimum allowed is MYR " + lowLimit;
                                        alertDialog.show();
                                    } else {
                                        if (userSession == null) {
                                            userSession = AppPreferences.getInstance(activity);
                                        }
                                        // A stored password lets the order go straight to
                                        // submitOrder; otherwise the keypad collects the password
                                        // first.
                                        if (userSession.isSkipTradingPwd()) {
                                            if (userSession.getPassword() != null && userSession.getPassword().length() > 0) {
                                                priceEditText.requestFocus();
                                                AndroidUtils.hideKeyboard(activity, priceEditText);
                                                submitOrder(userSession.getPassword(), null);
                                            } else {
                                                showKeypad();
                                            }
                                        } else {
                                            showKeypad();
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // orderAction stays 0 when there are no arguments, and onCreateView then treats it as
            // a buy.
            orderAction = getArguments().getInt("action");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(
                R.layout.fragment_trade, container, false);

        // The account may be null here; refreshAccount tries again below, and without an account
        // the order controls are hidden.
        clientAccount = activity.getSelectedAccount();

        if (getArguments() != null) {
            stockInfo = (StockInfo) getArguments().getSerializable("stock_info_model");
        }
        progressLayout = (RelativeLayout) rootView.findViewById(R.id.progresLayout);
        RelativeLayout pickerLayout = (RelativeLayout) rootView.findViewById(R.id.picker_layout);
        buyDivider = (TextView) rootView.findViewById(R.id.buyButtonDivider);
        sellDivider = (TextView) rootView.findViewById(R.id.sellButtonDivider);

        skipConfirmBox = (CheckBox) rootView.findViewById(R.id.skipConfirmation);
        skipConfirmBox.setTypeface(AndroidUtils.loadTypeface(activity, "font/Roboto-Medium.ttf"));
        orderButton = (Button) rootView.findViewById(R.id.order_btn);
        orderButton.setTypeface(AndroidUtils.loadTypeface(activity, "font/Roboto-Medium.ttf"));

        spinnerLayout = (RelativeLayout) rootView.findViewById(R.id.cspinner);
        spinnerText = (TextView) rootView.findViewById(R.id.text_spinner);
        buyButton = (Button) rootView.findViewById(R.id.trade_buy_button);
        sellButton = (Button) rootView.findViewById(R.id.trade_sell_button);
        buyButton.setTypeface(AndroidUtils.loadTypeface(activity, "font/Roboto-Medium.ttf"));
        sellButton.setTypeface(AndroidUtils.loadTypeface(activity, "font/Roboto-Medium.ttf"));
        priceEditText = (EditText) rootView.findViewById(R.id.trade_price_edit_text);
        qtyEditText = (EditText) rootView.findViewById(R.id.trade_qty_edit_text);
        priceEditText.setTypeface(AndroidUtils.loadTypeface(activity, "font/Roboto-Medium.ttf"));
        qtyEditText.setTypeface(AndroidUtils.loadTypeface(activity, "font/Roboto-Medium.ttf"));
        stockNameText = (TextView) rootView.findViewById(R.id.buy_screen_stock_name_code);
        stockPriceText = (TextView) rootView.findViewById(R.id.buy_screen_stock_price);
        tradingLimitText = (TextView) rootView.findViewById(R.id.trading_limit);
        changeText = (TextView) rootView.findViewById(R.id.buy_screen_change_text);
        changePercentText = (TextView) rootView.findViewById(R.id.buy_screen_change_percent_text);
        pickerPrefixText = (TextView) rootView.findViewById(R.id.picker_prefix);
        pricePicker = (AbstractWheel) rootView.findViewById(R.id.pricePicker);
        quantityLabel = (TextView) rootView.findViewById(R.id.lblQty);
        priceCurrencyText = (TextView) rootView.findViewById(R.id.price_currency);
        orderEntrySpinnerText = (TextView) rootView.findViewById(R.id.order_entry_spinner_txt);
        orderEntryLayout = (RelativeLayout) rootView.findViewById(R.id.order_entry_lay);
        validityLayout = (RelativeLayout) rootView.findViewById(R.id.validity_lay);
        orderEntrySpinnerLayout = (RelativeLayout) rootView.findViewById(R.id.order_entry_spinner);
        orderEntrySpinnerLayout.setOnClickListener(this);

        GradientDrawable bg = (GradientDrawable) orderButton.getBackground();
        bg.setColor(AndroidUtils.resolveAttrData(activity, R.attr.header_bar_color));

        bg = (GradientDrawable) priceEditText.getBackground();
        bg.setColor(AndroidUtils.resolveAttrData(activity, R.attr.account_tab));
        priceEditText.setTextColor(AndroidUtils.resolveAttrData(activity, R.attr.text_color1));

        bg.setStroke(1, AndroidUtils.resolveAttrData(activity, R.attr.stroke_color));
        bg = (GradientDrawable) qtyEditText.getBackground();
        bg.setColor(AndroidUtils.resolveAttrData(activity, R.attr.account_tab));
        qtyEditText.setTextColor(AndroidUtils.resolveAttrData(activity, R.attr.text_color1));
        bg.setStroke(1, AndroidUtils.resolveAttrData(activity, R.attr.stroke_color));

        bg = (GradientDrawable) spinnerLayout.getBackground();
        bg.setColor(AndroidUtils.resolveAttrData(activity, R.attr.account_tab));
        bg.setStroke(1, AndroidUtils.resolveAttrData(activity, R.attr.stroke_color));

        bg = (GradientDrawable) orderEntrySpinnerLayout.getBackground();
        bg.setColor(AndroidUtils.resolveAttrData(activity, R.attr.account_tab));
        bg.setStroke(1, AndroidUtils.resolveAttrData(activity, R.attr.stroke_color));

        GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{
                AndroidUtils.resolveAttrData(activity, R.attr.picker_top_layer),
                AndroidUtils.resolveAttrData(activity, R.attr.picker_center_layer),
                AndroidUtils.resolveAttrData(activity, R.attr.picker_bottom_layer)
        });
        gd.setCornerRadius(0f);
        int sdkVersion = Build.VERSION.SDK_INT;
        if (sdkVersion < Build.VERSION_CODES.JELLY_BEAN) {
            pickerLayout.setBackgroundDrawable(gd);
        } else {
            pickerLayout.setBackground(gd);
        }
        gd = (GradientDrawable) pickerLayout.getBackground();
        gd.setStroke(1, AndroidUtils.resolveAttrData(activity, R.attr.diverder_color));
        // The depth level count comes from resources unless the login data gives a non-empty
        // marketDepthLevel; missing login data resets the session instead.
        dataSizeLimit = getResources().getInteger(R.integer.data_size_limit);
        LoginHtmlParser parser = LoginHtmlParser.getInstance(activity);
        if (parser.getLoginData() != null) {
            if (parser.getLoginData().marketDepthLevel != null && parser.getLoginData().marketDepthLevel.length() > 0) {
                dataSizeLimit = Integer.parseInt(parser.getLoginData().marketDepthLevel);
            }
        } else {
            activity.resetSession();
        }

        if (activity.getSelectedAccount() == null) {
            skipConfirmBox.setVisibility(View.GONE);
            orderButton.setVisibility(View.GONE);
        }

        quantityLabel.setText(getString(R.string.quantity_label));
        if (stockInfo != null) {
            String stockName = stockInfo.code + " - " + stockInfo.name;
            stockNameText.setText(stockName);
            if (stockInfo.boardCode != null) {
                int statusColor = AndroidUtils.getStatusTextColor(activity, Integer.parseInt(stockInfo.boardCode));
                stockNameText.setTextColor(statusColor);
            }
        } else {
            activity.onBackPressed();
        }

        if (orderAction == 0) {
            orderAction = BUY_ACTION;
        }
        // Tab styling marks the chosen side: the other tab gets the unselected color and white
        // text, and both dividers take the down color for selling or the up color for buying.
        if (orderAction == SELL_ACTION) {
            priceEditText.setText("");
            buyButton.setBackgroundColor(AndroidUtils.resolveAttrData(activity, R.attr.unselected_tab_color));
            sellDivider.setVisibility(View.VISIBLE);
            sellButton.setBackgroundResource(R.drawable.gradient_sell_tab);
            sellDivider.setBackgroundColor(AndroidUtils.resolveAttrData(activity, R.attr.down_text_color));
            buyDivider.setBackgroundColor(AndroidUtils.resolveAttrData(activity, R.attr.down_text_color));
            int white = AndroidUtils.getColor2(activity, R.color.white);
            buyButton.setTextColor(white);
        } else if (orderAction == BUY_ACTION) {
            priceEditText.setText("");
            buyDivider.setVisibility(View.VISIBLE);
            sellButton.setBackgroundColor(AndroidUtils.resolveAttrData(activity, R.attr.unselected_tab_color));
            sellDivider.setBackgroundColor(AndroidUtils.resolveAttrData(activity, R.attr.up_text_color));
            buyDivider.setBackgroundColor(AndroidUtils.resolveAttrData(activity, R.attr.up_text_color));
            buyButton.setBackgroundResource(R.drawable.gradient_buy_tab);
            int white = AndroidUtils.getColor2(activity, R.color.white);
            sellButton.setTextColor(white);
        }
        setupValidityPicker();
        spinnerLayout.setOnClickListener(this);
        orderButton.setOnClickListener(this);
        buyButton.setOnClickListener(new BuyTabClickListener(this));

        sellButton.setOnClickListener(new SellTabClickListener(this));
        skipConfirmBox.setOnCheckedChangeListener(new SubmitCheckedListener(this));
        // Price input is limited to three decimals, which matches the three-decimal format
        // submitOrder uses for prices below 10.
        DecimalDigitsKeyListener keyListener = new DecimalDigitsKeyListener();
        keyListener.maxDecimals = 3;
        priceEditText.setFilters(new InputFilter[]{keyListener});
        refreshAccount();
        setupOrderEntry();
        progressLayout.setVisibility(View.VISIBLE);

        // The depth subscription value follows the interval setting: 1 when it equals the
        // streaming string, otherwise 2.
        if (userSession.getIntervals().equals(getString(R.string.streaming))) {
            sendDepthRequest(1);
        } else {
            sendDepthRequest(2);
        }

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Only while streaming are the realtime and depth feeds stopped with 0; with other
        // interval settings, nothing is sent here.
        if (userSession.getIntervals().equals(getString(R.string.streaming))) {
            sendRealtimeSetting(0);
            sendDepthRequest(0);
        }
        if (validityDialog != null && validityDialog.isShowing()) {
            validityDialog.dismiss();
        }

        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }

        if (keypadDialog != null && keypadDialog.isShowing()) {
            keypadDialog.dismiss();
        }

        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // Dropping depth state means a new view skips depth merges until a full snapshot arrives,
        // and builds a fresh adapter for its new wheel.
        buyDepth = null;
        sellDepth = null;
        priceAdapter = null;
        priceLabels = null;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hiding closes the validity and keypad dialogs and, when streaming, stops both feeds;
        // showing again resubscribes with 1 or 2, as onCreateView does.
        if (hidden) {
            if (validityDialog != null && validityDialog.isShowing()) {
                validityDialog.dismiss();
            }

            if (keypadDialog != null && keypadDialog.isShowing()) {
                keypadDialog.dismiss();
            }

            if (userSession.getIntervals().equals(getString(R.string.streaming))) {
                sendRealtimeSetting(0);
                sendDepthRequest(0);
            }
        } else {
            if (userSession.getIntervals().equals(getString(R.string.streaming))) {
                sendRealtimeSetting(1);
                sendDepthRequest(1);
            } else {
                sendRealtimeSetting(2);
                sendDepthRequest(2);
            }
        }
    }
}

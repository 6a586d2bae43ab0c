/*
 * Shows a dialog for reducing an existing order. It displays the order's quantity, entry price,
 * matched quantity, average matched price and remaining balance in lots, and takes an amended
 * price and quantity. setOrder must supply an OrderDetail before the first show, because onCreate
 * fills the views from it straight away. validatePrice checks a price against the tick for its
 * price band and shows errorDialog when the price fails.
 */
package com.norvatra.activities.custom_views.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvatra.activities.R;
import com.norvatra.activities.api.parser.data.OrderDetail;
import com.norvatra.activities.data.format.NumberFormatter;
import com.norvatra.activities.utils.AndroidUtils;
import com.norvatra.activities.utils.DecimalDigitsKeyListener;

public final class AmendOrderDialog extends Dialog {
    OrderDetail order;
    AmendListener listener;
    TextView priceView;
    TextView quantityView;
    TextView amendPriceView;
    private TextView matchedPriceView;
    TextView changePriceView;
    TextView matchedQtyView;
    TextView changeQtyView;
    EditText amendQtyInput;
    NoticeDialog2 errorDialog;
    Context context;
    /**
     * Lot size parsed by updateFields, which divides every share count by it so the screen shows
     * lots. A lot size of 0 makes those divisions throw ArithmeticException.
     */
    int multiplier = 0;
    long lastClickTime = 0;
    private TextView titleView;
    private TextView orderTypeView;
    private Button submitButton;
    TextView balanceQtyView;
    private TextView qtyLabel;
    private RelativeLayout loadingView;

    /**
     * Nothing is inflated here, so the view fields stay null until the dialog is first shown.
     */
    public AmendOrderDialog(Context context, AmendListener listener) {
        super(context, R.style.AmendDialog);
        this.listener = listener;
        this.context = context;
    }


    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.custom_dialog_amend_order);
        titleView = findViewById(R.id.title);
        submitButton = findViewById(R.id.custom_dialog_amend_order_submit_btn);
        quantityView = findViewById(R.id.quantity);
        priceView = findViewById(R.id.price);
        matchedQtyView = findViewById(R.id.matched_qty);
        matchedPriceView = findViewById(R.id.matched_price);
        balanceQtyView = findViewById(R.id.balQty);
        changeQtyView = findViewById(R.id.changeQty);
        changePriceView = findViewById(R.id.changePrice);
        amendPriceView = findViewById(R.id.txtAmendPrice);
        qtyLabel = findViewById(R.id.qty_lbl1);
        amendQtyInput = findViewById(R.id.txtAmendQty);
        orderTypeView = findViewById(R.id.orderType);
        View divider = findViewById(R.id.divider);
        loadingView = findViewById(R.id.loadingView);

        submitButton.setTypeface(AndroidUtils.getInstance().loadTypeface(context, "font/Roboto-Medium.ttf"));
        amendQtyInput.setTypeface(AndroidUtils.getInstance().loadTypeface(context, "font/Roboto-Medium.ttf"));
        amendPriceView.setTypeface(AndroidUtils.getInstance().loadTypeface(context, "font/Roboto-Medium.ttf"));

        ((GradientDrawable) submitButton.getBackground()).setColor(AndroidUtils.resolveAttrData(context, R.attr.header_bar_color));
        ((ColorDrawable) divider.getBackground()).setColor(AndroidUtils.resolveAttrData(context, R.attr.header_bar_color));

        // Limits the price field to three decimals, matching the thousandths that validatePrice
        // works in.
        DecimalDigitsKeyListener keyListener = new DecimalDigitsKeyListener();
        keyListener.maxDecimals = 3;

        amendPriceView.setFilters(new InputFilter[]{keyListener});

        submitButton.setOnClickListener(new AmendClickListener(this));

        amendQtyInput.addTextChangedListener(new QuantitySignWatcher(this));

        amendPriceView.addTextChangedListener(new DifferenceWatcher(this));

        titleView.setText(context.getString(R.string.reduce_order));
        // Passing true seeds the amend price box with the order's entry price.
        updateFields(true);

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }


    /**
     * Commas are stripped only from matchedQuantity and matchedAmount, so orderQuantity and
     * lotSize must be plain integers or parseInt throws.
     */
    private void updateFields(boolean setMatchPrice) {
        multiplier = Integer.parseInt(order.lotSize);

        // Integer division drops partial lots: with a lot size of 100, both 500 and 550 show as 5.
        quantityView.setText(String.valueOf(Integer.parseInt(order.orderQuantity) / multiplier));
        priceView.setText(order.entryPrice);

        // A matched quantity of "-" means nothing has filled yet and is shown as 0.
        if (!order.matchedQuantity.equals("-")) {
            matchedQtyView.setText(String.valueOf(Integer.parseInt(order.matchedQuantity.replace(",", "")) / multiplier));
        } else {
            matchedQtyView.setText("0");
        }
        String avg = order.matchedAmount.replace(",", "");
        String mQty = order.matchedQuantity.replace(",", "");
        // Example: an amount of 1,250.00 over 500 shares gives 2.500000. If either value is "-" or
        // not positive, the view keeps whatever text it already had.
        if ((!avg.equals("-") && !mQty.equals("-"))
                && (Double.parseDouble(avg) > 0 && Integer.parseInt(mQty) > 0)) {
            double price = Double.parseDouble(avg) / Integer.parseInt(mQty);
            matchedPriceView.setText(String.format("%.6f", price));
        }
        // Example: 1000 ordered and 400 matched leaves 600, which shows below as 6 lots of 100.
        String bal = String.valueOf(order.matchedQuantity.equals("-") ?
                Integer.parseInt(order.orderQuantity) : (Integer.parseInt(order.orderQuantity) - Integer.parseInt(order.matchedQuantity.replace(",", ""))));

        balanceQtyView.setText(String.valueOf(Integer.parseInt(bal) / multiplier));
        // Only the first fill seeds the price, so a refresh from setOrder keeps what the user
        // typed.
        if (setMatchPrice) {
            amendPriceView.setText(order.entryPrice);
        }
        if (order.side.equals("B")) {
            orderTypeView.setText(context.getString(R.string.stock_buy));
            orderTypeView.setTextColor(AndroidUtils.resolveAttrData(context, R.attr.up_text_color));
        } else {
            orderTypeView.setText(context.getString(R.string.stock_sell));
            orderTypeView.setTextColor(AndroidUtils.resolveAttrData(context, R.attr.down_text_color));
        }

        qtyLabel.setText("Qty (x" + NumberFormatter.formatGrouped(multiplier) + " shares)");
    }

    /**
     * Takes a View visibility constant. While the overlay is VISIBLE the dialog cannot be
     * cancelled, and any other value makes it cancelable again. The null check covers calls made
     * before onCreate.
     */
    public final void setLoadingState(int loadingState) {
        setCancelable(!(loadingState == View.VISIBLE));
        if (loadingView != null) {
            loadingView.setVisibility(loadingState);
        }
    }

    /**
     * Refreshes only when the dialog is showing and onCreate has bound the views. Otherwise the
     * order is only stored.
     */
    public final void setOrder(OrderDetail o) {
        order = o;
        if (isShowing() && quantityView != null) {
            updateFields(false);
        }
    }

    /**
     * Works in thousandths. The tick is 5 below 1, 10 below 10, 20 below 100, and 100 from 100 up.
     * On a miss it shows errorDialog with a message naming neighbouring prices and returns false,
     * so errorDialog must be set first.
     */
    public final boolean validatePrice(String input) {
        String msg = "";
        float f = 0;
        // Text that Float cannot parse leaves f at 0. An empty string therefore lands in the
        // lowest band with remainder 0 and is accepted.
        try {
            f = Float.parseFloat(input);
        } catch (Exception ignored) {

        }

        // Scaling and rounding to one decimal absorb float error: "1.255" becomes "1255.0", so the
        // check below can use an integer remainder.
        f = f * 1000;
        String fStr = String.format("%.1f", f);


        String header;
        int sub;

        // For inputs longer than two characters, the last character becomes sub, with a trailing
        // point read as 0. A non-digit last character makes parseInt throw.
        if (input.length() > 2) {
            String lastDigit = input.substring(input.length() - 1);
            header = input.substring(0, input.length() - 1);
            if (!lastDigit.equals(".")) {
                sub = Integer.parseInt(lastDigit);
            } else {
                sub = 0;
            }
        } else {
            header = input;
            sub = 0;
        }
        double price = Double.parseDouble(fStr) / 1000;

        int step = 0;

        int num;
        // Example: "0.757" gives 757, which is not a multiple of 5. Its last digit 7 is above 5,
        // so the message offers 0.755 and 0.760.
        if (price < 1) {
            step = 5;
            num = sub;

            if (num == 5) {

            } else if (num > 5) {
                msg = "Price entered is not valid. The closest valid price are MYR " + header + "5 and MYR " + String.format("%.3f", Double.parseDouble(header) + 0.01);
            } else {
                if (num != 0 && num < 5) {
                    msg = "Price entered is not valid. The closest valid price are MYR " + header + "0 and MYR " + header + "5";
                }
            }
        } else if (price < 10) {
            // Example: "2.345" gives 2345, leaving 5 over a step of 10, and the message built from
            // header "2.34" offers 2.340 and 2.350.
            step = 10;
            msg = "Price entered is not valid. The closest valid price are MYR " + String.format("%.3f", Double.parseDouble(header)) + " and MYR " + String.format("%.3f", Double.parseDouble(header) + 0.01);
        } else if (price < 100) {
            step = 20;
            // Example: "12.35" gives 12350, leaving 10 over a step of 20. With two decimals, the
            // message offers 12.34 and 12.36.
            String[] splicedNum = input.split("\\.");
            // decimal point present
            if (splicedNum.length > 1) {
                // number of digit after decimal point less or equal than 2
                if (splicedNum[1].length() <= 2) {
                    msg = "Price entered is not valid. The closest valid price are MYR " + String.format("%.2f", Double.parseDouble(input) - 0.01) + " and MYR " + String.format("%.2f", Double.parseDouble(input) + 0.01);
                } else {
                    // obtain first 2 digits after decimal point
                    String subNum = splicedNum[1].substring(0, 2);
                    int digit = Integer.parseInt(subNum);
                    if (digit % 2 == 0) {
                        msg = "Price entered is not valid. The closest valid price are MYR " + String.format("%.2f", Double.parseDouble(input)) + " and MYR " + String.format("%.2f", Double.parseDouble(input) + 0.02);
                    } else {
                        msg = "Price entered is not valid. The closest valid price are MYR " + String.format("%.2f", Double.parseDouble(input) - 0.01) + " and MYR " + String.format("%.2f", Double.parseDouble(input) + 0.01);
                    }
                }
            }
        } else {
            step = 100;
            msg = "Price entered is not valid. The closest valid price are MYR " + String.format("%.1f", Double.parseDouble(input)) + "0 and MYR " + String.format("%.1f", Double.parseDouble(input) + 0.1) + "0";
        }

        // msg is read only when this remainder check fails.
        if ((int) Double.parseDouble(fStr) % step == 0) {
            return true;
        } else {
            errorDialog.message = msg;
            errorDialog.show();
            return false;
        }

    }


}

/*
 * Handles a date chosen for a dated order. Weekends are rejected with a short toast. Any other
 * date is written as dd/MM/yyyy into the validity label, and the order code is set to 1003, which
 * OrderResponseHandler treats as a dated order.
 */
package com.norvatra.activities.fragment;

import android.widget.Toast;

import com.norvatra.activities.R;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.util.Calendar;

final class TradeDateSetListener implements DatePickerDialog.OnDateSetListener {
    final TradeFragment fragment;

    TradeDateSetListener(TradeFragment tradeFragment) {
        this.fragment = tradeFragment;
    }

    @Override
    public final void onDateSet(DatePickerDialog view, int i, int i2, int i3) {
        Calendar instance = Calendar.getInstance();
        instance.set(i, i2, i3);
        String valueOf = String.valueOf(i3);
        // The picker's month is zero-based, so 1 is added before formatting, and day and month are
        // padded to two digits. Example: month index 2, day 5 becomes "05/03/" plus the year.
        String valueOf2 = String.valueOf(i2 + 1);
        if (valueOf.length() == 1) {
            valueOf = "0" + valueOf;
        }
        if (valueOf2.length() == 1) {
            valueOf2 = "0" + valueOf2;
        }
        // Weekends (Sunday = 1, Saturday = 7) are not trading days
        if (instance.get(7) == 1 || instance.get(7) == 7) {
            // Returning here leaves the label and order code as they were, so the earlier validity
            // choice stays in effect.
            Toast.makeText(this.fragment.activity, this.fragment.getString(R.string.non_trading_day), 0).show();
            return;
        }
        String str = valueOf + "/" + valueOf2 + "/" + i;
        if (this.fragment.spinnerText != null) {
            this.fragment.spinnerText.setText(str);
        }
        this.fragment.orderCode = 1003;
    }
}

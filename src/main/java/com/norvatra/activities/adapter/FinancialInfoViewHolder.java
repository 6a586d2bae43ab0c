/*
 * Caches a financial row's label and two value views so recycled rows skip repeated lookups.
 */
package com.norvatra.activities.adapter;

import android.widget.TextView;

final class FinancialInfoViewHolder {
    final FinancialInfoAdapter owner;
    TextView labelView;
    TextView firstValueView;
    TextView secondValueView;

    FinancialInfoViewHolder(FinancialInfoAdapter owner) {
        this.owner = owner;
    }
}

/*
 * Forwards the trading password typed into the dialog straight to submitOrder, passing null as its
 * second argument.
 */
package com.norvatra.activities.fragment;

import com.norvatra.activities.custom_views.dialogs.TradingPasswordListener;

final class TradeInputListener implements TradingPasswordListener {
    final TradeFragment tradeFragment;

    TradeInputListener(TradeFragment fragment) {
        this.tradeFragment = fragment;
    }

    @Override
    public final void onPasswordEntered(String password) {
        tradeFragment.submitOrder(password, null);
    }
}

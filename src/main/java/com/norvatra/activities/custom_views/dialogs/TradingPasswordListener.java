package com.norvatra.activities.custom_views.dialogs;

/**
 * Callback receiving the non-empty password typed into TradingPasswordDialog.
 */
public interface TradingPasswordListener {
    void onPasswordEntered(String password);
}

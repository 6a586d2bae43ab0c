/*
 * Stores app settings, session values and a short list of trading-idea flags in one private
 * SharedPreferences file, reached through a single shared instance. Settings are read and written
 * by key, and every write uses apply(). The user ID and login data are encrypted with CryptoUtils
 * before they are stored. Trading ideas are kept as one Gson JSON array: saveTradingIdea reads the
 * list through getTradingIdeaList, merges the new item, trims the list and writes it all back.
 */
package com.norvatra.activities.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.norvatra.activities.R;
import com.norvatra.activities.api.parser.data.KeyValue;
import com.norvatra.activities.html.model.LoginData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class AppPreferences {
    public SharedPreferences preferences;
    private String tradingIdeaKey = "trading_idea_list_key";
    private Context context;
    private static AppPreferences instance;

    private AppPreferences(Context context) {
        this.context = context;
        preferences = this.context.getSharedPreferences("eftrading_prefs", Context.MODE_PRIVATE);
    }

    public static synchronized AppPreferences getInstance(Context context) {
        // The first caller's Context is kept for the life of the shared instance, and contexts
        // passed on later calls are ignored.
        if (null == instance) instance = new AppPreferences(context);
        return instance;
    }

    public String getMenuStyle() {
        return preferences.getString("menu_styles", context.getString(R.string.classic_opt));
    }


    public String getIntervals() {
        return preferences.getString("intervals", context.getString(R.string.streaming));
    }

    public void setNextTradeDate(String nextTradeDate) {
        preferences.edit().putString("next_trade_date", nextTradeDate).apply();
    }


    public void setSkipTradingPwd(boolean isSkip) {
        // Turning skipping off also blanks the stored password.
        if (!isSkip) {
            setPassword("");
        }
        preferences.edit().putBoolean("skip_trading_pwd", isSkip).apply();
    }

    public boolean isSkipTradingPwd() {
        return preferences.getBoolean("skip_trading_pwd", false);
    }

    public void setLoginSession(String loginSession) {
        preferences.edit().putString("login_session", loginSession).apply();
    }

    public String getLoginSession() {
        return preferences.getString("login_session", "");
    }

    public void setPassword(String password) {
        preferences.edit().putString("password", password).apply();
    }

    public String getPassword() {
        String strPwd = preferences.getString("password", "");
        // An empty value means nothing is stored, so it is returned as is and not passed to
        // decryption.
        if (!strPwd.equals("")) {
            strPwd = CryptoUtils.decryptDes(strPwd);
        }
        return strPwd;
    }

    public String getUserId() {
        String strUser = preferences.getString("user_id", null);

        // Returns null when no ID has been saved, and only a stored value is decrypted.
        if (strUser != null) {
            strUser = CryptoUtils.decryptDes(strUser);
        }

        return strUser;
    }

    public void setUserId(String uid) {
        uid = CryptoUtils.encryptDes(uid);
        preferences.edit().putString("user_id", uid).apply();
    }

    public void setRememberMe(String value) {
        preferences.edit().putString("remember_me", value).apply();
    }

    public String getRememberMe() {
        return preferences.getString("remember_me", null);
    }

    public void saveTradingIdea(KeyValue item) {
        List<KeyValue> allItems = getTradingIdeaList();
        Boolean isFound = false;

        // find an existing entry with the same key, upgrading its value from "0" to "1"
        for (int i = 0; i < allItems.size(); i++) {
            KeyValue _ki = allItems.get(i);
            if (_ki.key.equals(item.key)) {

                // A matching key changes only when its value goes from "0" to "1". Any other pair
                // leaves the stored entry and its position as they are, so a key is never added
                // twice.
                if (_ki.value.equals("0") && item.value.equals("1")) {
                    KeyValue _ki_edit = new KeyValue();
                    _ki_edit.key = item.key;
                    _ki_edit.value = item.value;
                    allItems.set(i, _ki_edit);
                }
                isFound = true;
                break;
            }
        }

        // add element at end of list
        if (!isFound) {
            // New keys go to the end, so the list runs from oldest to newest.
            allItems.add(item);
        }

        // Trim collection
        for (int i = 0; i < allItems.size(); i++) {
            // Caps the list at 30. When one new item makes the size 31, the first pass removes
            // index 0, the oldest entry, and after that the size test fails.
            if (allItems.size() > 30) {
                allItems.remove(i);
            }
        }

        Gson gson = new Gson();
        String json = gson.toJson(allItems);
        preferences.edit().putString(tradingIdeaKey, json).apply();
    }

    public List<KeyValue> getTradingIdeaList() {
        List<KeyValue> allItems = new ArrayList<KeyValue>();
        if (preferences.contains(tradingIdeaKey)) {
            Gson gson = new Gson();
            String jsonString = preferences.getString(tradingIdeaKey, "");
            KeyValue[] itemsArray = gson.fromJson(jsonString, KeyValue[].class);

            allItems = Arrays.asList(itemsArray);
            // Arrays.asList gives a fixed-size list, so it is copied into an ArrayList. Without
            // the copy, the add and remove calls in saveTradingIdea would throw
            // UnsupportedOperationException.
            allItems = new ArrayList<KeyValue>(allItems);
        }
        return allItems;
    }

    public String getPreference(String keyField) {
        return preferences.getString(keyField, null);
    }

    public void saveString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public void saveLoginData(LoginData login) {
        // A non-null object is turned into JSON and then encrypted. Null stores an empty string
        // instead.
        if (login != null) {
            Gson gson = new Gson();
            String dataLoginJson = gson.toJson(login);
            dataLoginJson = CryptoUtils.encryptDes(dataLoginJson);
            preferences.edit().putString("login_data", dataLoginJson).apply();
        } else {
            preferences.edit().putString("login_data", "").apply();
        }

    }
}

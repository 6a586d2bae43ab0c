/*
 * Builds the settings preference screen through PreferenceHelper, fills its summaries and states
 * from AppPreferences, and routes each click to a dialog or to another fragment shown through
 * MainActivity. onCreate installs the screen, wires the click and change listeners, and registers
 * for shared-preference changes. onPause unregisters that listener and onResume registers it
 * again. Dialog choices go to MenuStyleSelectListener, IntervalSelectListener and
 * ToggleChangeListener, each given this fragment. Destroying the view or hiding the fragment
 * dismisses any of its dialogs still open.
 */
package com.norvatra.activities.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceScreen;

import com.norvatra.activities.MainActivity;
import com.norvatra.activities.R;
import com.norvatra.activities.custom_views.dialogs.ChangePasswordDialog;
import com.norvatra.activities.custom_views.dialogs.NoticeDialog2;
import com.norvatra.activities.custom_views.dialogs.OptionListDialog;
import com.norvatra.activities.custom_views.preferences.PreferenceFragment;
import com.norvatra.activities.custom_views.preferences.PreferenceHelper;
import com.norvatra.activities.utils.AppPreferences;

import java.util.ArrayList;

/**
 * Settings screen for menu style, update interval, skipping the trading password, changing the
 * password, and the about page. Each choice opens a list dialog.
 */
public class SettingsFragment extends PreferenceFragment implements SharedPreferences.OnSharedPreferenceChangeListener, Preference.OnPreferenceClickListener {

    public ListUpdateListener preferenceHelper;
    OptionListDialog listDialog;
    private ChangePasswordDialog busyDialog;
    private NoticeDialog2 choiceDialog;
    private ProgressDialog loadingDialog;
    CheckBoxPreference tradePasswordPref;
    private long lastUpdateTime = 0L;
    AppPreferences settings;

    public static SettingsFragment newInstance() {
        SettingsFragment fragment = new SettingsFragment();
        return fragment;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (choiceDialog != null && choiceDialog.isShowing())
            choiceDialog.dismiss();
        if (listDialog != null && listDialog.isShowing())
            listDialog.dismiss();
        if (busyDialog != null && busyDialog.isShowing()) {
            busyDialog.dismiss();
        }

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hiding dismisses the same dialogs as onDestroyView, so none stays on screen over
        // whatever is shown next.
        if (hidden) {
            if (choiceDialog != null && choiceDialog.isShowing())
                choiceDialog.dismiss();
            if (listDialog != null && listDialog.isShowing())
                listDialog.dismiss();
            if (busyDialog != null && busyDialog.isShowing()) {
                busyDialog.dismiss();
            }
        }

    }

    @Override
    public void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        settings = AppPreferences.getInstance(getActivity());
        // preferenceManager exists only after super.onCreate, so this check makes a wrong call
        // order fail at once.
        if (preferenceManager == null) {
            throw new RuntimeException("This should be called after super.onCreate.");
        }

        Context context = getActivity();
        PreferenceScreen localPreferenceScreen = PreferenceHelper.inflatePreferences(preferenceManager, context,
                PreferenceHelper.getPreferenceScreen(preferenceManager));
        // Once the screen is installed, havePrefs is set. Message 1 is posted to handler only when
        // initDone is true and no such message is already queued, so repeated installs queue at
        // most one.
        if (PreferenceHelper.setPreferences(preferenceManager, localPreferenceScreen)) {
            if (localPreferenceScreen != null) {
                havePrefs = true;
                if (initDone && !handler.hasMessages(1)) {
                    handler.obtainMessage(1).sendToTarget();
                }
            }
        }

        Preference menuStyles = findPreference(getString(R.string.menu_styles));
        // Any stored style other than classic_opt shows the floating summary.
        if (settings.getMenuStyle().equals(getString(R.string.classic_opt))) {
            menuStyles.setSummary(getString(R.string.classic));
        } else {
            menuStyles.setSummary(getString(R.string.floating));

        }

        menuStyles.setOnPreferenceClickListener(this);


        loadingDialog = new ProgressDialog(getActivity());
        loadingDialog.setMessage("Loading...");
        loadingDialog.setCanceledOnTouchOutside(false);

        tradePasswordPref =  (CheckBoxPreference) findPreference(getString(R.string.trade_password));
        // The checkbox mirrors the stored skip-trading-password flag, and ToggleChangeListener
        // handles changes to it.
        tradePasswordPref.setChecked(settings.isSkipTradingPwd());

        tradePasswordPref.setOnPreferenceChangeListener(new ToggleChangeListener(this));


        Preference intervalPref = findPreference(getString(R.string.update_interval));

        // The summary shows the stored interval string unchanged.
        intervalPref.setSummary(settings.getIntervals());
        intervalPref.setOnPreferenceClickListener(this);

        Preference aboutUs = findPreference(getString(R.string.about_us));
        aboutUs.setOnPreferenceClickListener(this);
        findPreference(getString(R.string.change_password)).setOnPreferenceClickListener(this);
        findPreference(getString(R.string.stock_volume_alert)).setOnPreferenceClickListener(this);

        ((MainActivity) getActivity()).setRefreshVisible(false);
        // Set up a listener whenever a key changes
        PreferenceHelper.getPreferenceScreen(preferenceManager).getSharedPreferences()
                .registerOnSharedPreferenceChangeListener(this);
    }



    /**
     * No key change is acted on here. The listener is only registered and unregistered.
     */
    @Override
    public void onSharedPreferenceChanged(
            SharedPreferences sharedPreferences, String key) {
    }

    /**
     * Paired with onResume, this keeps the listener attached only while the fragment is resumed.
     */
    @Override
    public void onPause() {
        // Unregister the listener whenever a key changes
        PreferenceHelper.getPreferenceScreen(preferenceManager).getSharedPreferences()
                .unregisterOnSharedPreferenceChangeListener(this);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set up a listener whenever a key changes
        PreferenceHelper.getPreferenceScreen(preferenceManager).getSharedPreferences()
                .registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {

        // The menu-style list has two rows whose third field is "1" for the stored style and "0"
        // for the other. A stored value matching neither classic_opt nor floating_opt gives an
        // empty list.
        if (preference.getKey().equals(getString(R.string.menu_styles))) {
            ArrayList<String[]> styles = new ArrayList<>();
            if (settings.getMenuStyle().equals(getString(R.string.classic_opt))) {
                styles.add(new String[]{getString(R.string.classic), "", "1"});
                styles.add(new String[]{getString(R.string.floating), "", "0"});
            } else if (settings.getMenuStyle().equals(getString(R.string.floating_opt))) {
                styles.add(new String[]{getString(R.string.classic), "", "0"});
                styles.add(new String[]{getString(R.string.floating), "", "1"});
            }

            listDialog = new OptionListDialog(2, getActivity(), styles, new MenuStyleSelectListener(this));
            listDialog.title = getString(R.string.menuStyles);
            listDialog.show();

        } else if (preference.getKey().equals(
                getString(R.string.update_interval))) {

            ArrayList<String[]> items = new ArrayList<>();
            // Each of the six interval rows is marked "1" only when it equals the stored interval,
            // so an unmatched value leaves none marked.
            items.add(new String[]{getString(R.string.streaming), "", settings.getIntervals().equals(getString(R.string.streaming))?"1":"0"});
            items.add(new String[]{getString(R.string.seconds5), "", settings.getIntervals().equals(getString(R.string.seconds5))?"1":"0"});
            items.add(new String[]{getString(R.string.seconds10), "", settings.getIntervals().equals(getString(R.string.seconds10))?"1":"0"});
            items.add(new String[]{getString(R.string.seconds15), "", settings.getIntervals().equals(getString(R.string.seconds15))?"1":"0"});
            items.add(new String[]{getString(R.string.seconds30), "", settings.getIntervals().equals(getString(R.string.seconds30))?"1":"0"});
            items.add(new String[]{getString(R.string.streaming_off), "", settings.getIntervals().equals(getString(R.string.streaming_off))?"1":"0"});

            listDialog = new OptionListDialog(getActivity(), items, new IntervalSelectListener(this));
            listDialog.title = getString(R.string.updateInterval);
            listDialog.show();
        } else if (preference.getKey().equals(getString(R.string.change_password))) {
            busyDialog = new ChangePasswordDialog(getActivity());
            busyDialog.show();
        } else if (preference.getKey().equals(getString(R.string.stock_volume_alert))) {
            ((MainActivity) getActivity()).showFragment(new StockVolumeFragment(), -1, false);
        } else if (preference.getKey().equals(getString(R.string.about_us))) {
            AboutUsFragment fragment = AboutUsFragment.newInstance();
            ((MainActivity)getActivity()).showFragment(fragment, -1, false);

        }
        // false is returned for every key, which reports the click to the preference framework as
        // not handled.
        return false;
    }
}

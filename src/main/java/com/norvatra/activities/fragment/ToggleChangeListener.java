/*
 * Flips the skip-trading-password setting whenever its preference is toggled, and updates both the
 * checkbox and the stored value itself.
 */
package com.norvatra.activities.fragment;

import android.preference.Preference;

final class ToggleChangeListener implements Preference.OnPreferenceChangeListener {
   final SettingsFragment settingsFragment;

   ToggleChangeListener(SettingsFragment settingsFragment) {
      this.settingsFragment = settingsFragment;
   }

   @Override
   public final boolean onPreferenceChange(Preference preference, Object newValue) {
      // Both branches return false, so the Preference never stores newValue itself; the state is
      // set only by setChecked and setSkipTradingPwd, and newValue is not read.
      if(this.settingsFragment.settings.isSkipTradingPwd()) {
         this.settingsFragment.tradePasswordPref.setChecked(false);
         this.settingsFragment.settings.setSkipTradingPwd(false);
         return false;
      } else {
         this.settingsFragment.tradePasswordPref.setChecked(true);
         this.settingsFragment.settings.setSkipTradingPwd(true);
         return false;
      }
   }
}

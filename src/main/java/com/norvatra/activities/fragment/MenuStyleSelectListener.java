/*
 * Saves the menu style picked in the settings list dialog. Index 0 stores the classic label and
 * any other index stores the floating label under "menu_styles". The helper is then asked to
 * refresh, the summary shows the chosen title, and the dialog closes.
 */
package com.norvatra.activities.fragment;

import com.norvatra.activities.R;
import com.norvatra.activities.custom_views.dialogs.ChoiceListener;

final class MenuStyleSelectListener implements ChoiceListener {
   final SettingsFragment settingsFragment;

   MenuStyleSelectListener(SettingsFragment settingsFragment) {
      this.settingsFragment = settingsFragment;
   }

   @Override
   public final void onCancel() {
   }

   @Override
   public final void onOptionSelected(int which, String[] title) {
      String menu;
      // The stored value comes from string resources rather than from title; for example, which 1
      // stores the floating_opt text.
      if(which == 0) {
         menu = this.settingsFragment.getString(R.string.classic_opt);
      } else {
         menu = this.settingsFragment.getString(R.string.floating_opt);
      }

      this.settingsFragment.settings.preferences.edit().putString("menu_styles", menu).apply();
      // Refresh runs only when a helper is set.
      if(this.settingsFragment.preferenceHelper != null) {
         this.settingsFragment.preferenceHelper.refresh();
      }

      this.settingsFragment.findPreference(this.settingsFragment.getString(R.string.menu_styles)).setSummary(title[0]);
      this.settingsFragment.listDialog.dismiss();
   }
}

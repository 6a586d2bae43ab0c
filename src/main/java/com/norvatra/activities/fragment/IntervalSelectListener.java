/*
 * Applies the update interval picked in the settings list dialog. The chosen title goes to
 * preferenceHelper, is shown as the preference summary, is saved under "intervals", and the dialog
 * is then closed.
 */
package com.norvatra.activities.fragment;

import com.norvatra.activities.R;
import com.norvatra.activities.custom_views.dialogs.ChoiceListener;

final class IntervalSelectListener implements ChoiceListener {
   final SettingsFragment settingsFragment;

   IntervalSelectListener(SettingsFragment settingsFragment) {
      this.settingsFragment = settingsFragment;
   }

   @Override
   public final void onCancel() {
   }

   @Override
   public final void onOptionSelected(int which, String[] title) {
      // Only title[0] is read; which is ignored, and preferenceHelper must not be null here.
      this.settingsFragment.preferenceHelper.onChanged(title[0]);
      this.settingsFragment.findPreference(this.settingsFragment.getString(R.string.update_interval)).setSummary(title[0]);
      // apply writes asynchronously, so the value is stored without blocking the UI thread.
      this.settingsFragment.settings.preferences.edit().putString("intervals", title[0]).apply();
      this.settingsFragment.listDialog.dismiss();
   }
}

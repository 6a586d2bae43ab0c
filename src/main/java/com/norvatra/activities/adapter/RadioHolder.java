/*
 * Caches one row's RadioButton together with the RadioListAdapter that created the holder.
 */
package com.norvatra.activities.adapter;

import android.widget.RadioButton;

final class RadioHolder {
    RadioButton radioButton;
    final RadioListAdapter optionGroup;

    RadioHolder(RadioListAdapter optionGroup) {
        this.optionGroup = optionGroup;
    }
}

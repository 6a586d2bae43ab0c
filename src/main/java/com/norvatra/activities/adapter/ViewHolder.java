/*
 * Holder of one row's list, text, container and icon view references; package-visible fields are
 * set by its user.
 */
package com.norvatra.activities.adapter;

import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/*package*/final class ViewHolder {
	ListView list;
	TextView title;
	TextView subtitle;
	TextView change;
	TextView price;
	RelativeLayout container;
	ImageView icon;
}

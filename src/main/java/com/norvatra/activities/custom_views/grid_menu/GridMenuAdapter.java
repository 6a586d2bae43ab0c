/*
 * Builds each grid cell in code as a vertical LinearLayout holding an ImageView over a white
 * centred TextView, and refills a reused cell with the item at the given position.
 */
package com.norvatra.activities.custom_views.grid_menu;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvatra.activities.utils.AndroidUtils;

import java.util.List;

/**
 * Grid cells: the item's icon over its label.
 */
final class GridMenuAdapter extends BaseAdapter {
    private final Context context;
    private final List<GridMenuItem> items;

    GridMenuAdapter(Context context, List<GridMenuItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A reused view is taken to be a cell built below.
        LinearLayout cell = (LinearLayout) convertView;
        if (cell == null) {
            cell = new LinearLayout(context);
            cell.setOrientation(LinearLayout.VERTICAL);
            cell.setGravity(Gravity.CENTER);
            // Padding and icon size are given in dp and converted to pixels.
            int padding = AndroidUtils.dpToPx(8);
            cell.setPadding(padding, padding, padding, padding);
            int iconSize = AndroidUtils.dpToPx(40);
            // The icon must stay child 0 and the label child 1, since the refill below finds them
            // by index.
            cell.addView(new ImageView(context), new LinearLayout.LayoutParams(iconSize, iconSize));
            TextView label = new TextView(context);
            label.setGravity(Gravity.CENTER);
            label.setTextColor(Color.WHITE);
            cell.addView(label, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        GridMenuItem item = items.get(position);
        ImageView icon = (ImageView) cell.getChildAt(0);
        // A zero resource id clears the icon, so a reused cell does not keep the previous item's
        // image.
        if (item.iconResId != 0) {
            icon.setImageResource(item.iconResId);
        } else {
            icon.setImageDrawable(null);
        }
        ((TextView) cell.getChildAt(1)).setText(item.title);
        return cell;
    }
}

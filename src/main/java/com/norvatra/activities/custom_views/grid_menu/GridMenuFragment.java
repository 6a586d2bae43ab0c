package com.norvatra.activities.custom_views.grid_menu;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridView;

import com.norvatra.activities.R;
import com.norvatra.activities.utils.AndroidUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Full-screen menu of icons in a grid, laid over the screen. A tap on an item goes to
 * itemListener with its position; a tap beside the grid closes the menu through menuListener.
 * The host adds and removes the fragment itself.
 */
public final class GridMenuFragment extends Fragment {
    private static final int COLUMNS = 3;

    public List<GridMenuItem> menuItems = new ArrayList<>();
    public OnMenuItemClickListener itemListener;
    public OnMenuCloseListener menuListener;

    public static GridMenuFragment newInstance() {
        return new GridMenuFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(getActivity());
        // A dimmed backdrop that takes every touch, so the screen below cannot be used meanwhile.
        root.setBackgroundColor(0xCC000000);
        root.setClickable(true);
        root.setOnClickListener(new GridMenuCloseListener(this));

        GridView grid = new GridView(getActivity());
        grid.setId(R.id.grid_menu);
        grid.setNumColumns(COLUMNS);
        grid.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        grid.setGravity(Gravity.CENTER);
        grid.setBackgroundColor(AndroidUtils.resolveAttrData(getActivity(), R.attr.header_bar_color));
        int padding = AndroidUtils.dpToPx(8);
        grid.setPadding(padding, padding, padding, padding);
        grid.setVerticalSpacing(padding);
        grid.setAdapter(new GridMenuAdapter(getActivity(), menuItems));
        grid.setOnItemClickListener(new GridMenuClickListener(this));
        root.addView(grid, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        return root;
    }
}

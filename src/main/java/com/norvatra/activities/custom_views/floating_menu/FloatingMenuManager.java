package com.norvatra.activities.custom_views.floating_menu;

import android.app.Activity;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.norvatra.activities.R;
import com.norvatra.activities.utils.AndroidUtils;

/**
 * The round menu button floating over the bottom-right corner of the screen, in the floating
 * menu style. One button exists at a time (menuView), laid over the content of the activity that
 * showed it; a tap goes to listener.
 */
public final class FloatingMenuManager {
    public static View menuView;
    public static OnFloatingMenuClickListener listener;

    private FloatingMenuManager() {
    }

    /**
     * Lays the button over the activity's content, moving it from any other activity.
     */
    public static void show(Activity activity) {
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        if (content == null) {
            return;
        }
        if (menuView != null && menuView.getParent() == content) {
            return;
        }
        removeMenuView();

        ImageButton button = new ImageButton(activity);
        button.setId(R.id.floating_menu);
        GradientDrawable background = new GradientDrawable();
        background.setShape(GradientDrawable.OVAL);
        background.setColor(AndroidUtils.resolveAttrData(activity, R.attr.header_bar_color));
        button.setBackground(background);
        button.setImageResource(android.R.drawable.ic_dialog_dialer);
        button.setOnClickListener(new FloatingMenuClickListener());

        int size = AndroidUtils.dpToPx(56);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size, size, Gravity.BOTTOM | Gravity.END);
        int margin = AndroidUtils.dpToPx(16);
        params.setMargins(margin, margin, margin, margin);
        content.addView(button, params);
        menuView = button;
    }

    /**
     * Takes the button away, but only from the activity given, so a closing screen leaves the
     * button of the screen now shown alone.
     */
    public static void hide(Activity activity) {
        if (menuView != null && menuView.getContext() == activity) {
            removeMenuView();
        }
    }

    private static void removeMenuView() {
        if (menuView != null) {
            ViewParent parent = menuView.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(menuView);
            }
            menuView = null;
        }
    }
}

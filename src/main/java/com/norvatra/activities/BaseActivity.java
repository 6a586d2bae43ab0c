/*
 * Base activity that manages the floating menu, the grid menu and an orientation sensor across the
 * lifecycle. onCreate loads preferences and wires the sensor to ActivityCallbacks. onResume reads
 * the menu style and starts the accelerometer listener, and onPause and onDestroy undo both.
 * Subclasses supply what happens when the view is resumed or hidden and when the floating menu is
 * clicked.
 */
package com.norvatra.activities;

import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.norvatra.activities.application.VolleyApplication;
import com.norvatra.activities.custom_views.floating_menu.FloatingMenuManager;
import com.norvatra.activities.custom_views.grid_menu.GridMenuFragment;
import com.norvatra.activities.custom_views.grid_menu.GridMenuItem;
import com.norvatra.activities.sensor.OrientationSensor;
import com.norvatra.activities.utils.AndroidUtils;
import com.norvatra.activities.utils.AppPreferences;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseActivity extends FragmentActivity
{
    /**
     * This flag and isStopping block showing or hiding the floating menu in onResume and onPause
     * while either is true.
     */
    protected boolean isBackgrounded = false;
    protected boolean isStopping = false;
    /**
     * Recomputed from the menu-style preference on every onResume; showFloatingMenu and
     * hideFloatingMenu do nothing while it is false.
     */
    protected boolean floatingMenuEnabled = false;

    /**
     * Called by ActivityCallbacks when the device turns to portrait.
     */
    public abstract void onViewResumed();

    /**
     * Called by ActivityCallbacks when the device turns to landscape.
     */
    public abstract void onViewHidden();

    /**
     * Called through FloatingMenuListener when the floating menu is clicked.
     */
    public abstract void onFloatingMenuSelected();

    protected OrientationSensor sensorController;
    protected GridMenuFragment gridMenuFragment;
    protected AppPreferences prefs;

    /**
     * These indexes follow the order in which buildGridMenuItems adds items, from dashboard at 0
     * to logout at 11. No item is added at extraIndex.
     */
    public final int dashboardIndex = 0;
    public final int toplistsIndex = 1;
    public final int favoritesIndex = 2;
    public final int marketIndex = 3;
    public final int indicesIndex = 4;
    public final int stockIndex = 5;
    public final int orderStatusIndex = 6;
    public final int portfolioIndex = 7;
    public final int accSummaryIndex = 8;
    public final int newsIndex = 9;
    public final int settingsIndex = 10;
    public final int logoutIndex = 11;
    public final int extraIndex = 12;

    protected final void showGridMenu()
    {
        // Only creates the fragment. It must run before buildGridMenuItems, which writes into it.
        gridMenuFragment = GridMenuFragment.newInstance();
    }

    /**
     * Changes the flag only when the stored style equals the floating option; with any other style
     * the flag stays as it is.
     */
    protected final void updateFloatingMenu(boolean enable)
    {
        if (prefs == null)
        {
            prefs = AppPreferences.getInstance(this);
        }
        if (prefs.getMenuStyle().equals(getString(R.string.floating_opt)))
        {
            floatingMenuEnabled = enable;
        }
    }

    /**
     * Builds twelve items, each with a label string and a drawable resolved from a theme
     * attribute, so the icons follow the current theme. The list order is what the index constants
     * rely on.
     */
    protected final void buildGridMenuItems()
    {
        List<GridMenuItem> gridMenuItems = new ArrayList<>();

        String dashboard = getString(R.string.dashboard);
        int dashboard_drawable = AndroidUtils.resolveAttrResourceId(this, R.attr.menu_dashboard);
        GridMenuItem dashboardItem = new GridMenuItem(dashboard, dashboard_drawable);
        gridMenuItems.add(dashboardItem);

        String toplists = getString(R.string.toplists);
        int toplists_drawable = AndroidUtils.resolveAttrResourceId(this, R.attr.menu_toplist);
        GridMenuItem toplistsItem = new GridMenuItem(toplists, toplists_drawable);
        gridMenuItems.add(toplistsItem);

        String favo = getString(R.string.favorites);
        int favo_drawable = AndroidUtils.resolveAttrResourceId(this, R.attr.menu_favourite);
        GridMenuItem favoItem = new GridMenuItem(favo, favo_drawable);
        gridMenuItems.add(favoItem);

        String market_summary = getString(R.string.market);
        int markey_sum_drawable = AndroidUtils.resolveAttrResourceId(this, R.attr.menu_market);
        GridMenuItem marketItem = new GridMenuItem(market_summary, markey_sum_drawable);
        gridMenuItems.add(marketItem);

        String indicesStr = getString(R.string.indices);
        int indicies_drawable = AndroidUtils.resolveAttrResourceId(this, R.attr.menu_indicies);
        GridMenuItem indiceItem = new GridMenuItem(indicesStr, indicies_drawable);
        gridMenuItems.add(indiceItem);

        String stock = getString(R.string.stock);
        int stock_drawable = AndroidUtils.resolveAttrResourceId(this, R.attr.menu_stock);
        GridMenuItem stockItem = new GridMenuItem(stock, stock_drawable);
        gridMenuItems.add(stockItem);

        String orderstatus = getString(R.string.order_status);
        int order_drawable = AndroidUtils.resolveAttrResourceId(this, R.attr.menu_orderstatus);
        GridMenuItem orderItem = new GridMenuItem(orderstatus, order_drawable);
        gridMenuItems.add(orderItem);

        String portfolio = getString(R.string.portfolio);
        int portfolio_drawable = AndroidUtils.resolveAttrResourceId(this, R.attr.menu_portfolio);
        GridMenuItem portfolioItem = new GridMenuItem(portfolio, portfolio_drawable);

        gridMenuItems.add(portfolioItem);

        String acc_summary = getString(R.string.acc_summary);
        int acc_summary_drawable = AndroidUtils.resolveAttrResourceId(this, R.attr.menu_accsumary);
        GridMenuItem accSummaryItem = new GridMenuItem(acc_summary, acc_summary_drawable);
        gridMenuItems.add(accSummaryItem);

        String news = getString(R.string.news);
        int news_drawable = AndroidUtils.resolveAttrResourceId(this, R.attr.menu_news);
        GridMenuItem newsItem = new GridMenuItem(news, news_drawable);
        gridMenuItems.add(newsItem);

        String setting = getString(R.string.settings);
        int setting_drawable = AndroidUtils.resolveAttrResourceId(this, R.attr.menu_setting);
        GridMenuItem settingItem = new GridMenuItem(setting, setting_drawable);
        gridMenuItems.add(settingItem);

        String logout = getString(R.string.logout);
        int logout_drawable = AndroidUtils.resolveAttrResourceId(this, R.attr.menu_logout);
        GridMenuItem logoutItem = new GridMenuItem(logout, logout_drawable);
        gridMenuItems.add(logoutItem);

        // Fails if showGridMenu hasn't been called yet, because gridMenuFragment is still null.
        gridMenuFragment.menuItems = gridMenuItems;
    }

    public final void setFloatingMenuVisible(boolean showMenu)
    {
        if (prefs == null)
        {
            prefs = AppPreferences.getInstance(this);
        }
        // Visibility is changed only with the floating style and only once the shared static menu
        // view exists; otherwise the call does nothing.
        if (prefs.getMenuStyle().equals(getString(R.string.floating_opt)))
        {
            if (FloatingMenuManager.menuView != null)
            {
                if (showMenu)
                {
                    FloatingMenuManager.menuView.setVisibility(View.VISIBLE);
                } else
                {
                    FloatingMenuManager.menuView.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        prefs = AppPreferences.getInstance(this);
        // Each activity sets itself as the shared sensor's callback, so orientation events go to
        // the most recently created activity.
        sensorController = OrientationSensor.getInstance(this);
        sensorController.callback = new ActivityCallbacks(this);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Hides the floating menu whatever the flag value, unlike onPause.
        FloatingMenuManager.hide(this);
        if (sensorController != null)
        {
            sensorController.stop();
        }
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        VolleyApplication.startLoading();
        // Skipped while backgrounded or stopping, so moving between those states doesn't hide the
        // menu.
        if (!isBackgrounded && !isStopping)
        {
            if (floatingMenuEnabled)
            {
                FloatingMenuManager.hide(this);
            }
        }
        if (sensorController != null)
        {
            // Stopping the sensor here pairs with registering the listener in onResume, so the
            // accelerometer is only read while the activity is in the foreground.
            sensorController.stop();
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        VolleyApplication.startLoading();
        if (prefs == null)
        {
            prefs = AppPreferences.getInstance(this);
        }
        // Only the classic option turns the floating menu off; any other stored style, not just
        // the floating option, turns it on.
        if (prefs.getMenuStyle().equals(getString(R.string.classic_opt)))
        {
            floatingMenuEnabled = false;
        } else
        {
            floatingMenuEnabled = true;
        }
        if (!isBackgrounded && !isStopping)
        {
            if (floatingMenuEnabled)
            {
                FloatingMenuManager.show(this);
            }
        }
        if (sensorController != null)
        {
            OrientationSensor sensor = sensorController;
            // Registers the sensor's listener for the accelerometer at normal delay. This is the
            // restart that matches stop() in onPause and onDestroy.
            sensor.sensorManager.registerListener(sensor.listener,
                    sensor.sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                    SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    protected final void showFloatingMenu()
    {
        if (floatingMenuEnabled)
        {
            FloatingMenuManager.show(this);
            // Sets the click listener on the shared static manager, so clicks go to whichever
            // activity showed the menu last.
            FloatingMenuManager.listener = new FloatingMenuListener(this);
        }
    }

    protected final void hideFloatingMenu()
    {
        if (floatingMenuEnabled)
        {
            FloatingMenuManager.hide(this);
        }
    }
}

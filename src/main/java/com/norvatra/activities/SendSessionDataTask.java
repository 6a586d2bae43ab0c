/*
 * Sends a login message over the socket off the UI thread, then refreshes the current screen on
 * the UI thread. Both steps run only if LoginHtmlParser holds login data. If the fragment stack is
 * empty, it opens the first tab and starts streaming instead of refreshing.
 */
package com.norvatra.activities;

import android.os.AsyncTask;
import android.view.View;

import com.norvatra.activities.data.SocketManager;
import com.norvatra.activities.fragment.BaseFragment;
import com.norvatra.activities.fragment.DashboardFragment;
import com.norvatra.activities.fragment.SettingsFragment;
import com.norvatra.activities.html.LoginHtmlParser;

import org.json.JSONObject;

final class SendSessionDataTask extends AsyncTask<Void, Void, Void>
{
	final MainActivity activity;
	
	SendSessionDataTask(MainActivity activity)
	{
		this.activity= activity;
	}

    // Escapes a value for use inside a JSON string literal.
    private static String escapeJson(String value)
    {
        // JSONObject.quote wraps the value in double quotes and escapes it. Stripping the first
        // and last characters leaves text that can go inside an existing literal. For example, a"b
        // becomes "a\"b" and then a\"b.
        String quoted = JSONObject.quote(value);
        return quoted.substring(1, quoted.length() - 1);
    }
	
	@Override
    protected final Void doInBackground(Void... params)
    {
        LoginHtmlParser parser = LoginHtmlParser.getInstance(activity);
        if (parser.getLoginData() != null)
        {
            // The two bracketed placeholders are replaced below; escaping keeps a quote or
            // backslash in either value from breaking the JSON.
            String template = "{\"data\":{\"16\":\"[USER_ID]\",\"14\":\"this is hash value\",\"64\":196608,\"65\":3,\"37\":4325,\"271\":\"[SESSION_ID]\"},\"mt\":\"LG\"}";
            template = template.replace("[USER_ID]", escapeJson(activity.prefs.getUserId()));
            template = template.replace("[SESSION_ID]", escapeJson(parser.getLoginData().sessionId));
            SocketManager.getInstance(activity).send(template);
        }
        return null;
    }
    @Override
    protected final void onPostExecute(Void unused)
    {
        super.onPostExecute(unused);
        // Checked again because the login data may have changed while the background step ran.
        if (LoginHtmlParser.getInstance(activity).getLoginData() != null)
        {
            if (activity.loadingLayout != null)
            {
                activity.loadingLayout.setVisibility(View.GONE);
            }
            // After a logout has set loginRequired, no screen is refreshed.
            if (!MainActivity.loginRequired)
            {
                if (activity.fragmentStack != null && activity.fragmentStack.size() != 0)
                {
                    // A settings screen on top is left as it is, with no refresh.
                    if (activity.fragmentStack.lastElement() instanceof SettingsFragment)
                    {
                        return;
                    }
                    // Every other top element has to be a BaseFragment, or this cast fails.
                    BaseFragment lastFragment = (BaseFragment) activity.fragmentStack.lastElement();
                    // Passes 1 when the interval preference equals the streaming string and 2 for
                    // any other value.
                    lastFragment.onPositionChanged(activity.prefs.getIntervals().equals(activity.getString(R.string.streaming)) ? 1 : 2);
                    lastFragment.onRefresh();
                    if (activity.fragmentStack.lastElement() instanceof DashboardFragment)
                    {
                        DashboardFragment dashboardFragment = (DashboardFragment) activity.fragmentStack.lastElement();
                        dashboardFragment.loadOrderStatus();
                        // Order status always reloads on the dashboard; the portfolio refresh and
                        // quotes load only when the dashboard has a portfolio.
                        if (dashboardFragment.hasPortfolio())
                        {
                            dashboardFragment.refresh();
                            dashboardFragment.loadPortfolioQuotes();
                        }
                    }
                } else
                {
                    // A null or empty fragment stack opens the tab at index 0 and then starts
                    // streaming.
                    activity.navigateToTab(0);
                    activity.startStreaming();
                }
            }
        }
    }
}

/*
 * Shows the signed-in user's account summary page in a WebView. When the view is built it sets the
 * WebView up for a zoomable, uncached page and reads the parsed login data. If at least one
 * account exists, it builds a request URL from the selected account's branch code and the stored
 * user id, copies the stored login session into the cookie store for that URL, and loads the page.
 * Any failure during setup logs the error and navigates back, and the view references are cleared
 * when the view is destroyed.
 */
package com.norvatra.activities.fragment;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.norvatra.activities.R;
import com.norvatra.activities.html.LoginHtmlParser;
import com.norvatra.activities.html.model.AccountInfo;
import com.norvatra.activities.html.model.LoginData;
import com.norvatra.activities.utils.AppPreferences;

import java.util.List;

// 用途：賬戶概覽
public class AccSummaryFragment extends BaseFragment {
    private WebView webView;
    ProgressBar progressBar;

    public static AccSummaryFragment newInstance() {
        final AccSummaryFragment f = new AccSummaryFragment();
        return f;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_acc_summary, container, false);
        webView = (WebView)v.findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        // No-cache mode together with the disabled app cache makes the page come from the network
        // rather than from a stored copy.
        webView.getSettings().setCacheMode(webView.getSettings().LOAD_NO_CACHE);
        webView.getSettings().setAppCacheEnabled(false);

        webView.setLayerType(View.LAYER_TYPE_SOFTWARE,null);

        webView.getSettings().setAllowFileAccess(false);

        progressBar = (ProgressBar) v.findViewById(R.id.progressBar);
        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new AccSummaryHolder(this));

        // Long Click 無效
        webView.setOnLongClickListener(new AccSummaryLongClickListener(this));
        webView.setLongClickable(false);

        try {
            progressBar.setVisibility(View.VISIBLE);
            // userSession is normally set in BaseFragment.onCreate; this only refills it if it is
            // still null.
            if (userSession == null)
                userSession = AppPreferences.getInstance(activity);

            LoginData loginData = LoginHtmlParser.getInstance(activity).getLoginData();
            if (loginData != null && loginData.getAccounts() != null) {
                List<AccountInfo> accountInfos = loginData.getAccounts();
                // With no accounts nothing is loaded, and the progress bar stays visible.
                if (accountInfos != null && accountInfos.size() > 0) {
                    String iframeLink = "getAcctSummary.aspx?brchcode=[BRANCH_CODE]&usrid=[USER_ID]";
                    // Example: branch code 001 and user id abc give
                    // getAcctSummary.aspx?brchcode=001&usrid=abc, which is then prefixed with the
                    // server_url string.
                    String url = iframeLink.replace("[BRANCH_CODE]", activity.getSelectedAccount().branchCode).replace("[USER_ID]", userSession.getUserId());

                    url = getString(R.string.server_url) + url;

                    CookieManager cookieManager = CookieManager.getInstance();
                    // Before Lollipop, CookieSyncManager has to be created before its
                    // getInstance() call below, which throws otherwise.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                        CookieSyncManager.createInstance(activity);
                    }
                    cookieManager.setAcceptCookie(true);

                    String cookie = AppPreferences.getInstance(activity).getLoginSession();
                    // The session cookie is set for the exact page URL before loading, so the
                    // request for the page carries the logged-in session.
                    cookieManager.setCookie(url, cookie);

                    CookieSyncManager.getInstance().sync();

                    webView.loadUrl(url);

                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            // Any exception during setup, such as no selected account, is logged and the screen is
            // left through the activity's back handling.
            activity.onBackPressed();
        }

        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.webView = null;
        this.progressBar=null;
    }

    @Override
    public final void onPositionChanged(int pos) {
    }
}

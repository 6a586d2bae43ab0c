/*
 * WebViewClient for the chart fragment's WebView. It keeps every URL load inside the view. Once a
 * real page has finished loading and login data exists, it calls the page's plotChart JavaScript
 * with the fragment's symbol, exchange and name, plus values from the login data and the stored
 * user id, and then sends a request message through SocketManager. Each argument passes through
 * jsString, so only ASCII letters and digits appear unescaped inside the single-quoted JavaScript
 * literals.
 */
package com.norvatra.activities.fragment;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.norvatra.activities.html.LoginHtmlParser;
import com.norvatra.activities.data.SocketManager;
import com.norvatra.activities.utils.AppPreferences;

public final class ChartWebViewClient extends WebViewClient {
   final StockChartFragment chartFragment;

   public ChartWebViewClient(StockChartFragment chartFragment) {
      this.chartFragment = chartFragment;
   }

   @Override
   public final boolean shouldOverrideUrlLoading(WebView view, String url) {
      // Returning false lets this WebView load every URL itself rather than handing it to another
      // app.
      return false;
   }

   @Override
   public final void onPageFinished(WebView view, String url) {
      // The progress indicator is hidden on every finished page, including about:blank and pages
      // where plotting is skipped.
      StockChartFragment.hideProgress(this.chartFragment);
      if(this.chartFragment.userSession == null) {
         // userSession is created lazily here because its user id is read below.
         this.chartFragment.userSession = AppPreferences.getInstance(this.chartFragment.activity);
      }

      if(url != null && !url.equals("about:blank") && LoginHtmlParser.getInstance(this.chartFragment.activity).getLoginData() != null) {
         String co = LoginHtmlParser.getInstance(this.chartFragment.activity).getLoginData().smisws;
         String sess = LoginHtmlParser.getInstance(this.chartFragment.activity).getLoginData().sessionId;
         String otp = this.chartFragment.userSession.getUserId();
         // plotChart takes its arguments in this order: symbol, exchange, name, three fixed
         // values, then smisws, the user id held in otp, and the session id.
         String code = "javascript:plotChart('" + jsString(this.chartFragment.symbol) + "', '" + jsString(this.chartFragment.exchange) + "', '" + jsString(this.chartFragment.name) + "', 'hlib', 'light', false, '" + jsString(co) + "', '" + jsString(otp) + "', '" + jsString(sess) + "');";
         this.chartFragment.webView.loadUrl(code);
         // The symbol goes into the JSON under key "1" as its plain string form, and the message
         // is sent after each page that reaches this branch.
         String msg = "{\"data\":{\"1\":" + this.chartFragment.symbol + ",\"34\":-1,\"67\":1, \"66\":1001},\"mt\":\"RR\"}";
         SocketManager.getInstance(this.chartFragment.activity).send(msg);
      }
   }

   /**
    * Letters and digits pass through unchanged; every other char becomes a backslash, a u and its
    * code as four hex digits, so "A-1" yields A, the escape for 2d, then 1. A null value becomes
    * the text "null" through String.valueOf.
    */
   private static String jsString(Object value) {
      String s = String.valueOf(value);
      StringBuilder sb = new StringBuilder(s.length());
      for (int i = 0; i < s.length(); i++) {
         char c = s.charAt(i);
         if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')) {
            sb.append(c);
         } else {
            String h = Integer.toHexString(c);
            // Pads the hex code with zeros to four digits: '-' gives "2d", so "0000".substring(2)
            // adds "00" for "002d". A char is at most ffff, so the substring index never goes
            // negative.
            sb.append("\\u").append("0000".substring(h.length())).append(h);
         }
      }
      return sb.toString();
   }
}

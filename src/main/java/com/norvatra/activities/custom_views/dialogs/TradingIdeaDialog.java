/*
 * Shows the web page for a trading idea in a dialog, with JavaScript and wide viewport enabled and
 * a close button. A null link leaves the WebView empty. The back key dismisses the dialog instead
 * of navigating back inside the page.
 */
package com.norvatra.activities.custom_views.dialogs;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.ImageView;

import com.norvatra.activities.R;

public final class TradingIdeaDialog extends Dialog implements DialogInterface.OnKeyListener {
    private String url;
    private WebView webView;
    private ImageView closeButton;

    public TradingIdeaDialog(Context context, String link) {
        super(context, R.style.tnc_dialog);
        this.url = link;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tradingidea_dialog);
        webView = findViewById(R.id.webView);
        closeButton = findViewById(R.id.close_btn);
        webView.getSettings().setJavaScriptEnabled(true); // enable javascript
        webView.setWebViewClient(new TradingIdeaWebViewClient(this));
        if (url != null) {
            webView.getSettings().setUseWideViewPort(true);
            webView.loadUrl(url);
        }
        closeButton.setOnClickListener(new CloseClickListener(this));
        // Registered as its own key listener, so onKey sees key events for this dialog.
        this.setOnKeyListener(this);
    }


    @Override
    public final boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
        // Returning true consumes back here; other keys return false and keep default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            dismiss();
            return true;
        }
        return false;
    }
}

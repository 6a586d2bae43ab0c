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

/**
 * Full-page in-app view of a web or asset page (terms, forgotten password, a trading idea),
 * closed by the close button or the back key. Links open inside the same web view.
 */
public final class WebPageDialog extends Dialog implements DialogInterface.OnKeyListener {
    private String url;

    public WebPageDialog(Context context, String url) {
        super(context, R.style.tnc_dialog);
        this.url = url;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Same web view and close button as the trading idea page.
        setContentView(R.layout.tradingidea_dialog);
        WebView webView = findViewById(R.id.webView);
        ImageView closeButton = findViewById(R.id.close_btn);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new OuterWebViewClient(this));
        if (url != null) {
            webView.getSettings().setUseWideViewPort(true);
            webView.loadUrl(url);
        }
        closeButton.setOnClickListener(new CloseClickListener(this));
        this.setOnKeyListener(this);
    }

    /**
     * Back dismisses the dialog and is consumed; other keys keep their default handling.
     */
    @Override
    public final boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            dismiss();
            return true;
        }
        return false;
    }
}

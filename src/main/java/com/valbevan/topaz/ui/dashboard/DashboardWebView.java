/*
 * Opens the single page passed by Intent in an in-app web view, titled by game.
 */
package com.valbevan.topaz.ui.dashboard;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.valbevan.topaz.R;

/**
 * Shows the page of a dashboard tile: extra "url" is loaded in a web view, extra "pos" names the
 * game (1 greyhound, 2 horse) in the title.
 */
public class DashboardWebView extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard_webview);
        // A missing pos counts as 1, greyhound; every value other than 1 gives horse.
        setTitle(getIntent().getIntExtra("pos", 1) == 1 ? R.string.greyhound : R.string.horse);

        WebView webView = (WebView) findViewById(R.id.webview_dashboard);
        webView.getSettings().setJavaScriptEnabled(true);
        // Links of the page open in this view, not in a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}

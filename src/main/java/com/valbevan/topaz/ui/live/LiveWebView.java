/*
 * Opens the live match tracker full screen. onCreate installs the toolbar as the action bar with a
 * back arrow, then loads into the WebView the url_live_tracker string filled with the starting
 * intent's betradar_id extra.
 */
package com.valbevan.topaz.ui.live;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.valbevan.topaz.R;

/**
 * The match tracker of a live game: the page for its betradar_id (extra) in a WebView.
 */
public class LiveWebView extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.live_web_view);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_live_web);
        setSupportActionBar(toolbar);
        ActionBar supportAB = getSupportActionBar();
        supportAB.setHomeAsUpIndicator(R.drawable.back);
        supportAB.setDisplayHomeAsUpEnabled(true);
        WebView webView = (WebView) findViewById(R.id.webView_live);
        webView.getSettings().setJavaScriptEnabled(true);
        // Setting its own WebViewClient keeps pages the tracker navigates to inside this WebView
        // instead of handing them to a browser app.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getString(R.string.url_live_tracker, getIntent().getStringExtra("betradar_id")));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow only finishes, returning to whichever screen started this one, and the item
        // still goes on to the superclass.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}

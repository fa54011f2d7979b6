package com.solterix.rds.library.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import com.solterix.rds.library.R;

/**
 * Shows a web page inside the app: the layout given in "resLayoutId" (holding a WebView webView
 * and, optionally, a ProgressBar progressBar shown while the page loads) and the page at
 * "urlToOpen". Back goes back through the pages it opened, then closes it.
 */
public class WebViewActivity extends AppCompatActivity {

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The caller must pass resLayoutId, because the default 0 names no layout.
        setContentView(getIntent().getIntExtra("resLayoutId", 0));
        webView = (WebView) findViewById(R.id.webView);
        final ProgressBar progressBar = (ProgressBar) findViewById(R.id.progressBar);
        webView.getSettings().setJavaScriptEnabled(true);
        // Having a WebViewClient keeps followed links inside this WebView instead of opening a
        // browser. It also drives the optional progress bar.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Null when the layout has no progressBar.
                if (progressBar != null) {
                    progressBar.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if (progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                }
            }
        });
        webView.loadUrl(getIntent().getStringExtra("urlToOpen"));
    }

    @Override
    public void onBackPressed() {
        // Back walks the WebView's history first. It closes the screen only once there is no page
        // to go back to.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}

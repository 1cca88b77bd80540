package com.dorvafen.mfsdk.view;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

/**
 * The SDK's pages. V 107 shows the page at the URL R in a WebView.
 */
public class MFActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent().getIntExtra("V", 0) == 107) {
            WebView webView = new WebView(this);
            setContentView(webView);
            webView.loadUrl(getIntent().getStringExtra("R"));
        }
    }
}

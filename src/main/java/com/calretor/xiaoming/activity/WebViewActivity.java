/*
 * Web screen that loads the intent's "url" extra with JavaScript on and shows the page title in
 * the toolbar. It relies on BaseActivity's back handling to close.
 */
package com.calretor.xiaoming.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.calretor.xiaoming.R;

/**
 * 网页界面：打开 intent 里的 "url"
 */
public class WebViewActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        // The left icon is the back button wired up in BaseActivity.setContentView, so tapping it
        // finishes this screen.
        toolbar_iv_left.setVisibility(View.VISIBLE);

        WebView webView = findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        // 链接在本界面内打开，标题跟随网页
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                toolbar_title.setText(title);
            }
        });
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}

/*
 * Web page screen that loads the URL passed in the "url" extra, with JavaScript and DOM storage
 * enabled and the page title shown in the header. The back button steps back through the WebView
 * history and closes the screen only when there is no history left.
 */
package com.example.administrator.redpacket.activity;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.example.administrator.redpacket.R;

/**
 * 网页:打开传进来的"url"
 */
public class Ad2Activity extends BaseActivity {
    WebView webView;
    TextView tvTitle;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_ad2;
    }

    @Override
    protected void findViews() {
        webView = findViewById(R.id.web_view);
        tvTitle = findViewById(R.id.tv_title);
    }

    @Override
    protected void initEvent() {
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                }
            }
        });
    }

    @Override
    protected void init() {
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        //在本页面里打开链接
        webView.setWebViewClient(new WebViewClient());
        // onReceivedTitle fires for each page loaded, so the header follows in-page navigation.
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                tvTitle.setText(title);
            }
        });
    }

    @Override
    protected void loadData() {
        // getStringExtra returns null when the caller passed no "url" extra.
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}

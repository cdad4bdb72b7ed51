/*
 * Opens a page in a WebView that is built in code and added to the base activity's frame
 * container, with the title and address read from the launching intent. The back key steps back
 * through the page history before it leaves the screen.
 */
package com.dalsatro.bt2000_app.mvp.view.web;

import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dalsatro.bt2000_app.mvp.base.BaseActivity;

/**
 * Shows a web page (extra "url") under a title bar (extra "title").
 */
public class WebActivity extends BaseActivity {

    private WebView webView;

    public static void startWebActivity(Context context, String title, String url) {
        context.startActivity(buildIntent(context, title, url));
    }

    /**
     * For callers without an activity context, such as a service or the application, where the
     * platform requires FLAG_ACTIVITY_NEW_TASK.
     */
    public static void startWebActivityInNewTask(Context context, String title, String url) {
        context.startActivity(buildIntent(context, title, url).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    private static Intent buildIntent(Context context, String title, String url) {
        return new Intent(context, WebActivity.class).putExtra("title", title).putExtra("url", url);
    }

    @Override
    protected int getContentLayoutId() {
        // The content is the WebView that initViews adds to frameContainer, not a layout resource.
        return 0;
    }

    @Override
    protected void initViews() {
        setTitleText(getIntent().getStringExtra("title"));
        webView = new WebView(this);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // an outside browser.
        webView.setWebViewClient(new WebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        frameContainer.addView(webView);
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}

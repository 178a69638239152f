/*
 * Keeps link taps inside the WebView: each clicked URL is loaded in the same view, and returning
 * true tells WebView the load was handled.
 */
package net.dradebex.android.forumrunner.activity;

import android.webkit.WebView;
import android.webkit.WebViewClient;

final class LinkOpeningWebViewClient 
    extends WebViewClient
{
    private WebViewActivity activity;

    LinkOpeningWebViewClient(WebViewActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url)
    {
        view.loadUrl(url);
        return true;
    }
}

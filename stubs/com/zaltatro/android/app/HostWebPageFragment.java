// Stand-in for the host app's web page (router key kugou@common@KGFelxoWebFragment): the host is not part of this
// module. A title (web_title) over a web view that loads the page the module names (web_url), pointed at the stand-in
// backend by the settings file; a page on any other host is not loaded (no page leaves the machine).
package com.zaltatro.android.app;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.common.network.ServerRoutes;

public class HostWebPageFragment extends DelegateFragment {
    public static final String KEY = "kugou@common@KGFelxoWebFragment";
    private WebView webView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        webView = new WebView(inflater.getContext());
        webView.setBackgroundColor(0xFFFFFFFF);
        webView.setWebViewClient(new WebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        return webView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        enableTitleDelegate();
        initDelegates();
        getTitleDelegate().setTitle(args.getString("web_title", ""));
        String url = ServerRoutes.rewrite(args.getString("web_url"));
        if (url != null && ServerRoutes.isLoopback(url)) {
            webView.loadUrl(url);
        }
    }

    @Override
    public void onDestroyView() {
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
        super.onDestroyView();
    }
}

/*
 * Transparent web view for pendant pages that exposes an "external" JavaScript bridge and routes
 * its calls by webType: types 1 and 2 go to the WebViewDelegate, type 3 goes to a
 * WebLogicCallBack, and any other type gets an empty string. openUrl is the entry point; it
 * applies the settings, bridge and clients once and then loads. setCallbacks should come first,
 * because the WebLogicCallBack is created during that one-time setup only when a delegate and a
 * live fragment exist. loadUrl removes the interface through InjectedChromeClient, and
 * onPageFinished adds it back. Delegate load callbacks fire only while the fragment is alive.
 */
package com.zaltatro.android.kuqun.kuqunchat.pendant;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;

import com.zaltatro.android.app.flexowebview.IKugouWebUtilsDele;
import com.zaltatro.android.app.process.EnvManager;
import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.kuqun.kuqunchat.event.TaskResultEvent;
import com.zaltatro.common.R;
import com.zaltatro.common.datacollect.view.web.CollectJavaWebExternal;
import com.zaltatro.common.datacollect.view.web.CollectWebViewClient;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.DensityUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.web.WebLogicCallBack;
import com.zaltatro.common.web.inject.InjectedChromeClient;
import com.zaltatro.common.widget.BaseWebView;
import android.webkit.WebSettings;
import com.tencent.smtt.sdk.WebView;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("SetJavaScriptEnabled")
public class WebViewModel extends BaseWebView {

    /**
     * Guards initWebSettings so the bridge and clients are set up only once per view.
     */
    private boolean initialized = false;

    public interface WebViewDelegate {

        void onPageLoaded(String url);

        void onLoadError(int errorCode, String failingUrl);

        String getValueWithJson(int i, String str);

        String getValueFor(int i);

        void onTaskResult(int type, int result);

        void onTraceEvent(com.zaltatro.framework.statistics.easytrace.TraceEvent event, String tag);

        void onStatusChanged(int status, int bitType);

        void onClose();

        /** The pendant page's area, in px (WebViewPendant only). */
        default void onSizeChanged(int width, int height) {
        }

        default void onStatistic(com.zaltatro.framework.statistics.easytrace.TraceKey key, String value) {
        }

        /** The pendant page asked to be shown (WebViewPendant only). */
        default void onShow() {
        }
    }

    protected DelegateFragment fragment;
    protected WebViewDelegate callback;
    protected String logTag = "WebViewModel";
    private JavaWebExternal externalBridge;
    private PageEventClient webViewClient;

    /**
     * Selects who answers bridge calls; it is 0 until setWebType runs, and then every call except
     * 187 returns an empty string.
     */
    private int webType;

    public WebViewModel(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(0x00000000);
    }

    public WebViewModel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setBackgroundColor(0x00000000);
    }

    /**
     * Destroys the view at once, then notifies the web logic 100 ms later through a Handler bound
     * to the calling thread's looper.
     */
    public void destroyWebView() {
        removeAllViews();
        destroy();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (webLogic != null) {
                    webLogic.OnDestory();
                }
            }
        }, 100);
    }

    private boolean isFragmentDead() {
        return fragment == null || !fragment.isAlive();
    }

    private WebLogicCallBack webLogic;

    /**
     * Returns the cached instance if there is one. Without a delegate, or with a dead fragment, it
     * returns null, and because its only caller runs once, web type 3 calls then get empty
     * strings. A new instance is cached before OnCreate is called.
     */
    private WebLogicCallBack getWebLogicCallBack() {
        if (webLogic != null) {
            return webLogic;
        }
        if (callback == null) {
            return null;
        }
        if (isFragmentDead()) {
            return null;
        }
        webLogic = ((IKugouWebUtilsDele) com.zaltatro.framework.module.loader.ModuleManager.getInstance()
                .getModule(IKugouWebUtilsDele.class)).createWebLogicCallBack(fragment, new PendantBridge());
        webLogic.OnCreate();
        return webLogic;
    }

    /**
     * Must come before the first openUrl for the web logic to be created.
     */
    public void setCallbacks(WebViewDelegate delegate, DelegateFragment fragment) {
        this.callback = delegate;
        this.fragment = fragment;
    }

    @SuppressLint("JavascriptInterface")
    protected void initWebSettings() {
        // Only the first call applies the settings; later calls return at once.
        if (initialized) {
            return;
        }
        getSettings().setJavaScriptEnabled(true);
        getSettings().setPluginState(WebSettings.PluginState.ON);
        getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        externalBridge = new JavaWebExternal();
        // The bridge object must exist before injection, which registers it under the same
        // "external" name that the chrome client is given.
        injectJavascriptInterface();
        setWebChromeClient(new ProgressChromeClient("external", JavaWebExternal.class));
        // Kept in a field so that PendantBridge can read the current page URL from it.
        setWebViewClient(webViewClient = new PageEventClient());

        getSettings().setDomStorageEnabled(true);
        getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        getSettings().setUseWideViewPort(true);
        getSettings().setLoadWithOverviewMode(true);
        // Pages are always fetched without using the cache.
        getSettings().setCacheMode(android.webkit.WebSettings.LOAD_NO_CACHE);
        getSettings().setBuiltInZoomControls(true);
        getSettings().setDisplayZoomControls(false);
        if (Build.VERSION.SDK_INT >= 14) {
            getSettings().setTextZoom(100);
        } else {
            getSettings().setTextSize(WebSettings.TextSize.NORMAL);
        }
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        // 初始化网页逻辑回调，用于将原生的能力开放给js调用
        webLogic = getWebLogicCallBack();
        initialized = true;
    }

    @Override
    public void loadUrl(String url) {
        // The JavaScript interface is removed before every load and added back by onPageFinished.
        InjectedChromeClient.removeJavascriptInterface(this);
        try {
            currentUrl = url;
            super.loadUrl(url);
        } catch (NullPointerException e) {
            if (DebugLog.enabled) {
                DebugLog.log(Log.getStackTraceString(e));
            }
        }
    }

    protected void ensureImagesLoaded() {
        if (!getSettings().getLoadsImagesAutomatically()) {
            getSettings().setLoadsImagesAutomatically(true);
        }
    }

    /**
     * 将JS调用原生的能力暴露出来
     */
    private void injectJavascriptInterface() {
        // When InjectedChromeClient.Is_Injected_Open is true, the interface is not added here.
        if (InjectedChromeClient.Is_Injected_Open) {
            return;
        }

        addJavascriptInterface(externalBridge, "external");
    }

    @SuppressLint("JavascriptInterface")
    private class JavaWebExternal extends CollectJavaWebExternal {

        public JavaWebExternal() {

        }

        @SuppressWarnings("unused")
        @JavascriptInterface
        public String superCall(final int type) {
            if (DebugLog.isDebug()) {
                DebugLog.log(logTag, "" + type);
            }

            // One-argument calls from page script are answered by queryWebInfo.
            return queryWebInfo(type);
        }

        @Override
        @JavascriptInterface
        public String superCall(final int type, final String json) {
            // The collecting base class sees the call first, but the result always comes from
            // dispatchJsCall.
            super.superCall(type, json);
            if (DebugLog.isDebug()) {
                DebugLog.log(logTag, "" + type + "    json：" + json);
            }

            return dispatchJsCall(type, json);
        }

    }

    // 网页类型为1、2时由callback处理，为3时交给通用网页逻辑处理
    private String queryWebInfo(int type) {
        // For web types 1 and 2, calls 102, 103 and 211 get an empty string without asking the
        // delegate, and any other call goes to getValueFor, or gets an empty string when there is
        // no delegate.
        switch (webType) {
            case 1:
            case 2:
                switch (type) {
                    case 102:
                    case 103:
                    case 211:
                        return "";
                    default:
                        return (callback != null ? callback.getValueFor(type) : "");
                }
            case 3:
                return querySupplement(type);
            default:
                break;
        }
        return "";
    }

    private String dispatchJsCall(int type, String json) {
        // Nothing is answered once the fragment is gone. Call 187 is handled for every web type
        // and returns at once, with its work posted to the UI thread; other calls route by
        // webType.
        if (isFragmentDead()) {
            return "";
        }
        switch (type) {
            case 187:
                handleJsonAction(json);
                return "";
        }
        switch (webType) {
            case 1:
            case 2:
                return queryWebInfoWithJson(type, json);
            case 3:
                return querySupplementWithJson(type, json);
        }
        return "";
    }

    private void handleJsonAction(final String json) {
        // Parses a JSON object with a "type" field on the UI thread. Type 1 opens network settings
        // when offline, otherwise it reports result 0 to the delegate and posts a TaskResultEvent.
        // Type 2 shows an error tip when offline; when online it reports an id from the JSON only
        // if that id is positive and differs from the current group id. Empty JSON, other types or
        // parse errors do nothing except a toast or a log.
        fragment.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(json)) {
                    return;
                }
                if (!DensityUtils.isNetworkAvailable(getContext())) {
                    ToastUtils.showToast(getContext(), R.string.no_network);
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    int type = jsonObject.optInt("type");
                    if (type == 1) {
                        if (!EnvManager.isOnline()) {
                            DensityUtils.openNetworkSettings(getContext());
                        } else {
                            if (callback != null) {
                                callback.onTaskResult(type, 0);
                            }
                            EventBus.getDefault().post(new TaskResultEvent(type, 0, ""));
                        }

                    } else if (type == 2) {
                        if (!EnvManager.isOnline()) {
                            DensityUtils.showErrorTip(getContext(), 3);
                        } else {
                            int organizationId = jsonObject.optInt("");
                            if (organizationId > 0 && organizationId != com.zaltatro.android.kuqun.kuqunMembers.manager.KuqunGroupStatusManager.getInstance().getGroupId()) {
                                if (callback != null) {
                                    callback.onTaskResult(type, organizationId);
                                }
                                EventBus.getDefault().post(new TaskResultEvent(type, organizationId, ""));
                            }
                        }
                    }
                } catch (JSONException e) {
                    DebugLog.logError(e);
                }
            }
        });
    }

    private String queryWebInfoWithJson(int type, String json) {
        String value = "";
        // The listed call types return an empty string without reaching the delegate; all others
        // ask getValueWithJson, or get an empty string when there is no delegate.
        switch (type) {
            case 102:
            case 103:
            case 115:
            case 148:
            case 149:
            case 166:
            case 192:
            case 193:
            case 195:
            case 210:
            case 232:
            case 236:
            case 238:
            case 403:
            case 602:
            case 709:
            case 710:
                break;
            default:
                value = callback != null ? callback.getValueWithJson(type, json) : "";
                break;
        }
        return value;
    }

    public String querySupplement(final int callType) {
        String supplement = "";
        // Returns an empty string while no web logic exists or the fragment is dead; otherwise the
        // web logic's answer is passed through unchanged.
        if (webLogic == null || isFragmentDead()) {
            return supplement;
        }
        supplement = webLogic.superCall(callType);
        return supplement;
    }

    public String querySupplementWithJson(final int callType, final String json) {
        String supplement = "";
        if (webLogic == null || isFragmentDead()) {
            return supplement;
        }
        supplement = webLogic.superCall(callType, json);
        return supplement;
    }

    /**
     * 提供给网页逻辑回调的桥接
     */
    private class PendantBridge extends PendantBridgeBase {

        @Override
        public boolean handleBack() {
            // Back first steps through web history. At the start of history, web types 1 and 2
            // still consume the press and query the delegate with call 158, dropping its answer;
            // other web types return false so the caller handles back itself.
            boolean handled = true;
            if (webType == 1 || webType == 2) {
                if (WebViewModel.this.canGoBack()) {
                    WebViewModel.this.goBack();
                } else if (callback != null) {
                    callback.getValueFor(158);
                }
            } else {
                if (WebViewModel.this.canGoBack()) {
                    WebViewModel.this.goBack();
                } else {
                    handled = false;
                }
            }
            return handled;
        }

        @Override
        public void loadNewUrl(final String url) {
            if (isFragmentDead()) {
                return;
            }

            // Posts the load to the UI thread, where an empty URL is dropped.
            fragment.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (TextUtils.isEmpty(url)) {
                        return;
                    }
                    InjectedChromeClient.removeJavascriptInterface(WebViewModel.this);
                    WebViewModel.this.loadUrl(url);
                }
            });
        }

        @Override
        public void onCodeEvent(int event) {

        }

        @Override
        public void onVisibilityChanged(boolean visible) {

        }

        @Override
        public String getCurrentPageUrl() {
            // Null only before initWebSettings has created the client.
            return webViewClient != null ? webViewClient.getCurrentUrl() : null;
        }
    }

    private class ProgressChromeClient extends InjectedChromeClient {

        ProgressChromeClient(String bridgeName, Class bridgeClass) {
            super(bridgeName, bridgeClass);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            if (DebugLog.isDebug()) {
                DebugLog.log(logTag, "onProgressChanged progress = " + newProgress);
            }
        }

    }


    private class PageEventClient extends CollectWebViewClient {

        @Override
        public void onReceivedError(WebView view, int errorCode, String description,
                                    String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);

            if (DebugLog.isDebug()) {
                DebugLog.log(logTag, "onReceivedError errorCode = " + errorCode + ", failingUrl = " + failingUrl);
            }

            // Load errors reach the delegate only while the fragment is alive.
            if (callback != null && !isFragmentDead()) {
                callback.onLoadError(errorCode, failingUrl);
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Each finished page turns automatic image loading back on and re-adds the JavaScript
            // interface that loadUrl removed.
            ensureImagesLoaded();
            injectJavascriptInterface();
            if (DebugLog.isDebug()) {
                DebugLog.log(logTag, "onPageFinished url = " + url);
            }
            if (callback != null && !isFragmentDead()) {
                callback.onPageLoaded(url);
            }
        }
    }

    public void openUrl(String url) {
        // An empty or null URL is ignored; otherwise the settings are applied on first use before
        // the page loads.
        if (!TextUtils.isEmpty(url)) {
            initWebSettings();
            loadUrl(url);
        }
    }

    public void setWebType(int type) {
        this.webType = type;
    }

    /**
     * Last URL requested through loadUrl, set even when the load then throws.
     */
    protected String currentUrl;

    public String getWebUrl() {
        return currentUrl;
    }

}

/*
 * Hosts a full-screen H5 page in a dialog and turns the page's JS bridge calls, identified by
 * numeric method ids, into room actions: pendant events, the coin panel, login checks, room entry
 * and closing the dialog. Outside kuqun mode the dialog shows itself as soon as the page finishes
 * loading. In kuqun mode (mode 2 or 3) it never shows itself. Instead it collects bits in
 * loadFlags and calls listener.onReady once the page has both finished loading and sent a show=1
 * callback, in either order, and leaves showing to the listener. Configure it with setMode and
 * setKeyListener before loadPage or showAndCollect. dismiss releases the web view and drops the
 * fragment, so a dismissed instance cannot load again.
 */
package com.zaltatro.android.kuqun.kuqunchat.pendant;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.kuqun.KuQunLauncher;
import com.zaltatro.android.kuqun.KuqunEntryProtocol;
import com.zaltatro.android.kuqun.KuqunUtils;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.kuqunchat.KuqunGiftManager;
import com.zaltatro.android.kuqun.kuqunchat.data.SelectionFlag;
import com.zaltatro.android.kuqun.kuqunchat.menu.VolumeKeyDialog;
import com.zaltatro.android.kuqun.kuqunchat.slidenext.SlideKuqunFragment;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.datacollect.DataCollector;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.web.security.JsInterfaceHelper;
import com.zaltatro.common.widget.base.NavigationBarCompat;
import com.zaltatro.framework.service.locator.ServiceLocator;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

/**
 * 酷群-H5对话框
 */
public class KuqunWebDialog extends VolumeKeyDialog {

    /**
     * Only 2 and 3 count as kuqun mode, and only 3 makes the posted SelectionFlag true; the
     * default 0 means non-kuqun until setMode is called.
     */
    private int mode;
    /**
     * loadPage resets this to 0. Worked example: a show=1 callback sets 1|2 = 3 and page end adds
     * 4, giving 7; whichever of the two arrives second triggers onReady.
     */
    private int loadFlags; //位标记：1 表示H5要求展示，2 表示已收到JS回调，4 表示页面加载结束
    /**
     * Set true only by onLoadError and cleared by loadPage; while true, page-loaded and show
     * callbacks are ignored and the back key falls through to the dialog.
     */
    private boolean loaded = false;

    /**
     * Nulled in dismiss; every use goes through isFragmentGone or the constructor.
     */
    private DelegateFragment fragment;
    /**
     * Nulled in dismiss, so bridge callbacks that arrive later see null and return "".
     */
    private WebViewModel webView;
    // 监听
    private com.zaltatro.android.kuqun.kuqunchat.pendant.KuqunWebDialog.Callback listener;

    public KuqunWebDialog(DelegateFragment fragment) {
        super(fragment.getContext(), R.style.v9);
        setDialogStyle(false, 2130848647);
        fillScreen();
        setCanceledOnTouchOutside(true);

        this.fragment = fragment;
        webView = findViewById(R.id.afa);
        // Ids not handled in these switches fall through to the web view's own handlers, whose
        // result is returned to the page; handled ids return "".
        webView.setCallbacks(new WebViewModel.WebViewDelegate() {
            @Override
            public String getValueFor(int methodId) {
                // Once dismissed or once the fragment is no longer alive, every bridge call is a
                // no-op returning "".
                if (webView == null || isFragmentGone()) {
                    return "";
                }
                switch (methodId) {
                    case 896:
                        postPendantEvent();
                        break;
                    case 897:
                        refreshCoins();
                        break;
                    case 102:
                        KuqunUtils.checkLoginOrRedirect(fragment.getContext());
                        break;
                    case 158:
                    // Both ids close the dialog, posted to the UI thread through dismissLater.
                    case 165:
                        dismissLater();
                        break;
                    default:
                        return webView.handleMethod(methodId);
                }
                return "";
            }

            @Override
            public String getValueWithJson(int methodId, final String json) {
                if (webView == null || isFragmentGone()) {
                    return "";
                }
                final long coins;
                switch (methodId) {
                    case 896:
                        postPendantEvent();
                        break;
                    case 783:
                        // Bit 2 is recorded under the dialog's monitor because onPageLoaded
                        // read-modifies loadFlags under the same lock.
                        synchronized (KuqunWebDialog.this) {
                            loadFlags |= 2;
                        }
                        // The show decision is made only in kuqun mode before any load error;
                        // otherwise the callback just leaves bit 2 set.
                        if (isKuqunMode() && !loaded) {
                            try {
                                // optInt yields 0 for a missing key, so only an explicit "show":1
                                // marks the page ready; any other value hides and dismisses.
                                // Malformed JSON is only logged.
                                if (new JSONObject(json).optInt("show") == 1) {
                                    final boolean pageDone;
                                    // Setting bit 1 and reading bit 4 in one locked block means
                                    // that whichever of this callback and onPageLoaded runs second
                                    // sees both events.
                                    synchronized (KuqunWebDialog.this) {
                                        loadFlags |= 1;
                                        pageDone = (loadFlags & 4) > 0;
                                    }
                                    // If the page already finished, this callback is the later
                                    // event and signals onReady on the UI thread; otherwise
                                    // onPageLoaded will do it. The isShowing check prevents
                                    // signalling again once the dialog is shown.
                                    if (pageDone && !isShowing() && !isFragmentGone()) {
                                        fragment.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (listener != null) {
                                                    listener.onReady();
                                                }
                                            }
                                        });
                                    }
                                } else {
                                    // Unlike onReady, onHidden is called directly on the thread
                                    // delivering the bridge call.
                                    if (listener != null) {
                                        listener.onHidden();
                                    }
                                    dismissLater();
                                }
                            } catch (Exception e) {
                                DebugLog.logException(e);
                            }
                        }
                        break;
                    case 158:
                        dismissLater();
                        break;
                    case 897:
                        try {
                            // optLong gives 0 when "coins" is absent, and that 0 reaches the gift
                            // panel as is.
                            coins = new JSONObject(json).optLong("coins");
                            loadCoins(coins);
                        } catch (Exception e) {
                            DebugLog.logException(e);
                        }
                        break;
                    case 102:
                        KuqunUtils.checkLoginOrRedirect(fragment.getContext());
                        break;
                    default:
                        return webView.handleMethodWithData(methodId, json);
                }
                return "";
            }

            @Override
            public void onLoadError(int errorCode, String description) {
                if (DebugLog.isDebugEnabled()) {
                    DebugLog.error("KuqunWebDialog weblog", "loadError --- errorCode:" + errorCode + " " + description);
                }
                // Marks the page as ended and loaded=true, so later page and show callbacks are
                // ignored; dismiss then releases the web view.
                loadFlags |= 4;
                loaded = true;
                if (!isFragmentGone()) {
                    fragment.dismissProgressDialog();
                }
                dismiss();
                // The failure toast appears only outside kuqun mode; in kuqun mode the listener
                // learns of the failure only through onDismissed.
                if (!isKuqunMode()) {
                    KGCommonApplication.showMsg("加载失败，请重试");
                }
            }

            @Override
            public void onPageLoaded(String url) {
                final int flags;
                synchronized (KuqunWebDialog.this) {
                    loadFlags |= 4;
                    // The snapshot is taken inside the lock so the checks below work on one
                    // consistent set of bits.
                    flags = loadFlags;
                }
                if (!isFragmentGone()) {
                    fragment.dismissProgressDialog();
                }
                if (webView != null && !loaded) {
                    if (isKuqunMode()) {
                        // Example in kuqun mode: flags 7 calls onReady, flags 6 dismisses (the
                        // callback came without show=1), and flags 4 waits for the JS callback to
                        // decide.
                        if ((flags & 3) == 3) {
                            if (!isShowing() && listener != null) {
                                listener.onReady();
                            }
                        } else if ((flags & 2) == 2) {
                            dismiss();
                        }
                    } else {
                        // Outside kuqun mode the dialog shows as soon as the page finishes,
                        // without waiting for any JS callback.
                        show();
                    }
                }
            }

            @Override
            public void onTaskResult(final int type, final int id) {
                // The page's task result carries no room action.
                final int extra = 0;
                // Acts only in kuqun mode and not when hosted by SlideKuqunFragment. Type 1 opens
                // the entry fragment, type 2 enters room id after the entry protocol's check, and
                // other types are ignored.
                if (isKuqunMode() && !(KuqunWebDialog.this.fragment instanceof SlideKuqunFragment) &&
                        !isFragmentGone()) {
                    if (type == 1) {
                        KuqunWebDialog.this.fragment.startFragmentFromRecent(KuQunLauncher.ENTRY_FRAGMENT,
                                KuQunLauncher.buildArguments(new Bundle(), false));
                    } else if (type == 2) {
                        KuqunEntryProtocol protocal =
                                ServiceLocator.getInstance().getService(KuqunEntryProtocol.class);
                        protocal.checkAndEnter(KuqunWebDialog.this.fragment, new KuqunEntryProtocol.Callback() {
                            @Override
                            public void onEnter(DelegateFragment fragment) {
                                Bundle bundle = new Bundle();
                                // Tags the room entry with its source so the launched room knows
                                // it came from this H5 pop-up.
                                bundle.putString("source", "/H5弹窗广告");
                                if (extra == 1) {
                                    bundle.putInt("enter_room_action", extra);
                                }
                                KuQunLauncher.enterRoom(fragment, id, bundle);
                            }
                        });
                    }
                }
            }

            @Override
            public void onStatusChanged(int first, int second) {

            }

            public void onTypeChanged(int type) {

            }

            @Override
            public void onTraceEvent(com.zaltatro.framework.statistics.easytrace.TraceEvent event, String tag) {
            }

            @Override
            public void onClose() {
                dismissLater();
            }
        }, fragment);
        webView.setWebType(2);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Applied here because the window exists only once the dialog is attached.
        NavigationBarCompat.apply(getWindow());
    }

    public void runGroupDataCallback(String acttype) {
        if (webView != null) {
            // acttype is concatenated unquoted into the script, so callers must pass text that is
            // already a valid JS argument, such as a number or a quoted string.
            JsInterfaceHelper.removeJavascriptInterface(webView);
            webView.loadUrl("javascript:KgWebMobileCall.kuGroupDataCallback(" + acttype + ")");
        }
    }

    public void navigateBack() {
        // Must not be called after dismiss, because webView is null then.
        webView.loadUrl("javascript:KgWebMobileCall.gobackStatus()");
    }

    /**
     * 刷新充值余额
     */
    private void refreshCoins() {
        // Passing 0 asks the gift panel to show without a balance from the page; loadCoins
        // forwards the value unchanged.
        loadCoins(0L);
    }

    /**
     * 加载充值余额
     */
    private void loadCoins(final long coins) {
        // Skipped when the fragment is gone; otherwise the panel opens on the UI thread.
        if (!isFragmentGone()) {
            fragment.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    KuqunGiftManager.getInstance().showPanel(0, true, coins);
                }
            });
        }
    }

    private void postPendantEvent() {
        if (!isFragmentGone()) {
            EventBus.getDefault().post(new SelectionFlag( mode == 3 ) );
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            // While a page is active, back is handed to the page and consumed, so the dialog
            // closes only when the page calls a close id or onClose.
            if (webView != null && !loaded) {
                navigateBack();
                return true;
            } else {
                return super.onKeyDown(keyCode, event);
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void configWindow(Context context) {
        super.configWindow(context);
        Window window = getWindow();
        View decor = window.getDecorView();
        decor.setPadding(0, 0, 0, 0);

        WindowManager.LayoutParams attrs = window.getAttributes();
        attrs.width = ViewGroup.LayoutParams.MATCH_PARENT;
        attrs.height = ViewGroup.LayoutParams.MATCH_PARENT;
        // dimAmount 0 together with FLAG_DIM_BEHIND keeps the dim flag set but leaves the content
        // behind undimmed.
        attrs.dimAmount = 0.0f;
        window.setAttributes(attrs);
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    @Override
    protected FrameLayout.LayoutParams generateRootParams() {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;
        return params;
    }

    @Override
    protected int onCreateLayout() {
        return R.layout.hi;
    }

    private void fillScreen() {
        // Forces both the content root and the inner layout to match the parent, so the web page
        // fills the full window that configWindow sizes.
        View decor = getContentRoot();
        ViewGroup.LayoutParams params = decor.getLayoutParams();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        decor.setLayoutParams(params);

        ViewGroup layout = getLayout();
        params = layout.getLayoutParams();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        layout.setLayoutParams(params);
    }

    private boolean isFragmentGone() {
        return fragment == null || !fragment.isAlive();
    }

    @Override
    public void dismiss() {
        // super.dismiss runs first, then the web view is released and nulled so late bridge calls
        // become no-ops, then the listener is told, then the fragment is dropped. onDismissed
        // fires on every call, including repeated ones.
        super.dismiss();
        if (webView != null) {
            webView.release();
            webView = null;
        }
        if (listener != null) {
            listener.onDismissed();
        }
        fragment = null;
    }

    private void dismissLater() {
        // If the fragment is already gone, nothing is posted and the dialog stays as it is.
        if (!isFragmentGone()) {
            fragment.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dismiss();
                }
            });
        }
    }

    public void loadPage(String url) {
        // Flags are reset even when webView is null; after dismiss no page loads and loaded keeps
        // its old value.
        loadFlags = 0;
        if (webView != null) {
            loaded = false;
            webView.openUrl(url);
        }
    }

    public boolean isKuqunMode() {
        return mode == 2 || mode == 3;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setKeyListener(Callback listener) {
        this.listener = listener;
    }

    public void showAndCollect(String url) {
        loadPage(url);
        try {
            // Any failure in data collection is swallowed so that it cannot stop the page load.
            DataCollector.getInstance().collect(this);
        } catch (Throwable e) {
            // 统计异常
        }
    }


    // 定义监听回调
    public interface Callback {
        /**
         * The page has finished and asked to be shown; in kuqun mode the dialog never shows
         * itself, so showing is up to this callback.
         */
        void onReady();

        default void onHidden() {

        }

        void onDismissed();
    }
}

package com.zaltatro.android.kuqun.kuqunchat;

import android.util.SparseArray;
import android.view.View;

import com.zaltatro.android.kuqun.kuqunchat.q.VoiceRecordDelegate;

/**
 * Keeps the page's views that send messages, by kind (1 the input bar, 2 the follow button in
 * broadcast mode, which records a voice message while held), and where recorded voice messages are reported.
 */
public class KuqunMsgController {
    private final KuQunChatFragment fragment;
    private final View rootView;
    private final VoiceRecordCallback recordCallback;
    private final SparseArray<View> boundViews = new SparseArray<>();

    public KuqunMsgController(KuQunChatFragment fragment, View rootView, VoiceRecordCallback recordCallback) {
        this.fragment = fragment;
        this.rootView = rootView;
        this.recordCallback = recordCallback;
    }

    public void bindInputLayout(View inputLayout, int kind) {
        bindView(inputLayout, kind);
    }

    public void bindView(View view, int kind) {
        if (view != null) {
            boundViews.put(kind, view);
            if (kind == 2) {
                new VoiceRecordDelegate(fragment, rootView, recordCallback).bindTouch(view);
            }
        }
    }

    public View getBoundView(int kind) {
        return boundViews.get(kind);
    }

    public VoiceRecordCallback getRecordCallback() {
        return recordCallback;
    }
}

/*
 * Base for the voice card list screens. It holds the paging and gender-filter state that
 * subclasses and their loaders read and write, and while its view exists it listens for an audio
 * focus broadcast. When that broadcast carries focus state 0 and the phone is not idle, it calls
 * onPhoneCallStarted, which does nothing here and which subclasses may override.
 */
package com.zaltatro.android.kuqun.voicecard;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;

import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.kuqun.voicecard.entity.CardSexFilter;
import com.zaltatro.common.broadcast.BroadcastUtils;
import com.zaltatro.common.utils.DebugLog;

import java.lang.ref.WeakReference;

public abstract class KuqunVoiceCardListBaseFragment extends DelegateFragment {

    /**
     * Paging state is public so code holding the fragment can read and set it: page is the last
     * page requested, loading is true while a request is out, and hasMore turns false once a short
     * page arrives.
     */
    public int page = 1;
    public boolean loading = false;
    public boolean hasMore = true;
    public boolean paused;
    private AudioFocusReceiver focusReceiver;
    protected CardSexFilter[] genders = new CardSexFilter[]{new CardSexFilter(0),
            new CardSexFilter(1), new CardSexFilter(2)};

    /**
     * The default filter is the first entry, type 0, which also matches title tab index 0.
     */
    protected CardSexFilter selectedGender = genders[0];

    private class AudioFocusReceiver extends BroadcastReceiver {

        /**
         * A weak reference, so the registered receiver does not keep the fragment alive; once the
         * fragment is collected, onReceive drops the broadcast.
         */
        private WeakReference<KuqunVoiceCardListBaseFragment> fragmentRef;

        public AudioFocusReceiver(KuqunVoiceCardListBaseFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            KuqunVoiceCardListBaseFragment fragment = fragmentRef.get();
            if (fragment == null) return;
            if (!TextUtils.isEmpty(intent.getAction()) && intent.getExtras() != null
                    && intent.getExtras().getInt("keyAudioFocusState") == 0) {
                try {
                    TelephonyManager telephonyManager = (TelephonyManager)
                            context.getSystemService(Context.TELEPHONY_SERVICE);
                    // getCallState can throw SecurityException when phone-state permission is
                    // missing, so it is caught and logged instead of crashing the receiver.
                    if (telephonyManager != null && telephonyManager.getCallState() != TelephonyManager.CALL_STATE_IDLE) {
                        fragment.onPhoneCallStarted();
                    }
                } catch (SecurityException e) {
                    DebugLog.printException(e);
                }
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registration here pairs with unregistering in onDestroyView, so there is one receiver
        // per view lifetime.
        registerAudioFocusReceiver();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (focusReceiver != null) {
            BroadcastUtils.unregisterReceiver(focusReceiver);
            // Clearing the field stops a second onDestroyView from unregistering the same receiver
            // again.
            focusReceiver = null;
        }
    }

    public abstract void updateLoadMoreFooter();

    private void registerAudioFocusReceiver() {
        focusReceiver = new AudioFocusReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("action_audio_focus_change");
        BroadcastUtils.registerReceiver(focusReceiver, filter);
    }

    protected void onPhoneCallStarted() {
    }
}

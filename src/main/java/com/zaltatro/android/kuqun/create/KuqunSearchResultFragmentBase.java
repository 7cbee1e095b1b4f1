/*
 * Base for the song-selection result tabs. When the parent fragment implements ResultHost,
 * fragment starts, first-start waits and refreshes are routed to it. Otherwise starts and waits
 * use the inherited behaviour and refresh does nothing. host is set only in onViewCreated, so
 * calls before then always take the fallback.
 */
package com.zaltatro.android.kuqun.create;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;

import com.zaltatro.android.common.delegate.DelegateFragment;

public abstract class KuqunSearchResultFragmentBase extends DelegateFragment {

    protected ResultHost host;

    protected int resultType;

    public KuqunSearchResultFragmentBase() {
        // Runs from this constructor before subclass fields are initialised, so implementations
        // must not read instance state; the shown ones return constants.
        resultType = getResultType();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Fragment parentFragment = getParentFragment();
        if (parentFragment instanceof ResultHost) {
            host = (ResultHost) parentFragment;
        }
    }

    @Override
    public void startFragment(Class<? extends Fragment> fClass, Bundle bundle) {
        if (host != null) {
            host.startFragment(fClass, bundle);
        } else {
            super.startFragment(fClass, bundle);
        }
    }

    @Override
    public void waitForFragmentFirstStart() {
        if (host != null) {
            host.waitForFragmentFirstStart();
        } else {
            super.waitForFragmentFirstStart();
        }
    }

    public void refreshHost() {
        if (host != null) {
            host.refresh();
        }
    }

    public abstract int getResultType();

    public abstract ListView getListView();

    public interface ResultHost {

        void refresh();

        void startFragment(Class<? extends Fragment> fClass, Bundle bundle);

        void waitForFragmentFirstStart();

    }

}

/*
 * Callbacks a presenter uses to put the contribution rank view into one of four states: members,
 * loading, error or empty.
 */
package com.zaltatro.android.kuqun.contribution.contract;

import com.zaltatro.android.kuqun.contribution.protocol.Member;

import java.util.List;

public interface ContributionContract {
    interface ViewCallback {

        void showMembers(List<Member> members);

        void showLoading();

        void showError();

        void showEmpty();
    }
}

package com.zaltatro.android.kuqun.songlist;

import android.os.Bundle;
import android.view.View;

import com.zaltatro.android.kuqun.KuqunNavigator;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.kuqunchat.entities.KunQunChatGroupInfo;

/**
 * The song list as a guest sees it: the songs, and a button to ask to join the group
 * ("groupname", "groupnimg", "kuqun_check_question", "kuqun_check_mode" come with the list's args).
 */
public class KuQunVisitorFragment extends KuQunSonglistFragment {

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        View join = view.findViewById(R.id.kuqun_songlist_join);
        join.setVisibility(View.VISIBLE);
        join.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Bundle args = getArguments();
                KunQunChatGroupInfo info = new KunQunChatGroupInfo();
                info.setGroupId(groupId);
                info.setGroupName(args.getString("groupname"));
                info.setGroupImg(args.getString("groupnimg"));
                info.checkQuestion = args.getString("kuqun_check_question");
                info.checkMode = args.getInt("kuqun_check_mode");
                KuqunNavigator.openGroupVerify(KuQunVisitorFragment.this, info, null, 0);
            }
        });
    }
}

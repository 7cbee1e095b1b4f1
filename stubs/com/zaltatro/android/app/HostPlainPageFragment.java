// Stand-in for the host app's pages that the module opens by key and that are not rebuilt here (KEYS), and for its share
// page (ShareDispatcher, ARG_TITLE): the page's title and the arguments the module hands it; the host's picture preview
// (ReceiveImgsPreviewActivity, ARG_PICTURE) shows its picture.
package com.zaltatro.android.app;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.framework.router.FragmentRouter;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeSet;

public class HostPlainPageFragment extends DelegateFragment {
    /** The host keys this page stands for, with the title the host gives each. */
    public static final Map<String, String> KEYS = new LinkedHashMap<String, String>();
    /** The title of a page the host opens itself, not by a key (its share). */
    public static final String ARG_TITLE = "host_page_title";
    /** The address of a picture the page shows (loaded by Glide). */
    public static final String ARG_PICTURE = "host_page_picture";
    static {
        KEYS.put("kugou@common@ReportDetailActivity", "举报");
        KEYS.put("kugou@common@ChatFragment", "私聊");
        KEYS.put("kugou@common@UserPhotoFragment", "相册");
        KEYS.put("kugou@common@SingerDetailFragment", "歌手");
        KEYS.put("kugou@common@FeedBackFragment", "意见反馈");
        KEYS.put("kugou@common@AlbumDetailFragment", "专辑");
        KEYS.put("PlaylistDetailFragment", "歌单");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout page = HostUserPageFragment.page(inflater.getContext());
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        if (args.getString(ARG_PICTURE) != null) {
            android.widget.ImageView picture = new android.widget.ImageView(inflater.getContext());
            page.addView(picture, new LinearLayout.LayoutParams(-1, -1));
            com.bumptech.glide.Glide.with(this).load(args.getString(ARG_PICTURE)).into(picture);
        }
        // each argument of the module, by its key
        for (String key : new TreeSet<String>(args.keySet())) {
            if (!FragmentRouter.ARG_KEY.equals(key) && !ARG_TITLE.equals(key) && !ARG_PICTURE.equals(key)) {
                TextView line = new TextView(inflater.getContext());
                line.setTextColor(0xFF333333);
                line.setText(key + "：" + args.get(key));
                page.addView(line);
            }
        }
        return page;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        enableTitleDelegate();
        initDelegates();
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        getTitleDelegate().setTitle(args.getString(ARG_TITLE, KEYS.get(args.getString(FragmentRouter.ARG_KEY))));
    }
}

/*
 * A relative layout that hosts a mini lyric view and sets how it shows lyrics. initView inflates
 * the child layout into this view, then sets alignment, a default message, row spacing, text size,
 * multi-line display, vertical padding and clickability. registerLyricView adds the lyric view to
 * the LyricManager singleton and unregisterLyricView removes it, so callers pair the two calls.
 */
package com.zaltatro.android.kuqun.kuqunchat.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.zaltatro.android.app.player.utils.PlayerDisplayUtil;
import com.zaltatro.android.common.widget.PlayerMiniLyricView;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.common.utils.ViewUtil;
import com.zaltatro.framework.lyric.LyricManager;

public class DjImageArea extends RelativeLayout implements View.OnClickListener {
    private Context context;

    private PlayerMiniLyricView lyricView;

    public DjImageArea(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public DjImageArea(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        // attachToRoot true puts the inflated children directly into this layout, so the
        // findViewById below searches them.
        LayoutInflater.from(context).inflate(R.layout.cz, this, true);
        lyricView = (PlayerMiniLyricView) findViewById(R.id.rs);
        lyricView.setAlignMode(2);
        lyricView.setDefaultMsg(this.context.getString(2131822743));
        // Row margin and text size are converted from dp and sp to pixels so they scale with
        // screen density and the font size setting.
        lyricView.setRowMargin(PlayerDisplayUtil.dpToPx(this.context, 10.0F));
        lyricView.setTextSize(PlayerDisplayUtil.spToPx(this.context, 15.0F));
        lyricView.setSingleLine(false);
        lyricView.setPaddingTop(0);
        lyricView.setPaddingBottom(50);
        lyricView.setIsCanClick(true);

    }

    @Override
    public void onClick(final View v) {
        ViewUtil.preventFastClick(v, 500);
        switch (v.getId()) {

        }
    }

    public void registerLyricView() {
        // Guarded so a repeated call does not add the same view to the manager twice.
        if (!lyricView.isLyricRegistered()) {
            LyricManager.getInstance().addLyricView(lyricView);
        }
    }

    public void unregisterLyricView() {
        // Removes without a check, so it can be called whether or not the view is currently
        // registered.
        LyricManager.getInstance().removeLyricView(lyricView);
    }
}

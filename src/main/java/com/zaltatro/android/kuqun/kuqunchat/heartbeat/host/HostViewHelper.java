/*
 * Keeps the host seat's head image, name and visibility in step with the host user id read from
 * LiveSeatDelegate.Host. update() looks the host up in MemberRepository and falls back to a
 * placeholder text and image when there is none. It loads the avatar only while the helper is
 * marked shown; onShowChanged and setHostViewEnabled set those two flags, and applyTheme recolours
 * the name.
 */
package com.zaltatro.android.kuqun.kuqunchat.heartbeat.host;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.android.kuqun.BitmapDecoder;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.kuqunchat.data.MemberRepository;
import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunMember;
import com.zaltatro.android.kuqun.kuqunchat.linklive.multilive.LiveSeatDelegate;

/**
 * The heart-beat round's host seat above the eight seats: the host's head and name, or an empty
 * seat while there is no host.
 */
public class HostViewHelper {

    private final View hostView;
    private final ImageView headView;
    private final TextView nameView;
    private final LiveSeatDelegate.Host host;
    private boolean enabled = true;
    private boolean shown;

    public HostViewHelper(View root, View layout, LiveSeatDelegate.Host host) {
        this.hostView = root.findViewById(R.id.mi);
        this.headView = (ImageView) root.findViewById(R.id.n7);
        this.nameView = (TextView) root.findViewById(R.id.n8);
        this.host = host;
        com.zaltatro.android.kuqun.kuqunchat.heartbeat.HeartBeatHostMonitor.attach(this);
    }

    public void update() {
        long hostId = host.getHostUserId();
        // A non-positive id means no host, so MemberRepository is not asked; a lookup that returns
        // null takes the same placeholder branch.
        KuQunMember member = hostId > 0 ? MemberRepository.getMember(hostId) : null;
        if (member == null) {
            nameView.setText(R.string.heartbeat_no_host);
            headView.setImageResource(R.drawable.hn);
        } else {
            nameView.setText(MemberRepository.getDisplayName(member));
            // While hidden, the name still updates but the avatar is not loaded and the previous
            // image stays; onShowChanged(true) calls update() again, which loads it then.
            if (shown) {
                BitmapDecoder.loadImage(headView, member.getAvatarUrl(), R.dimen.a9);
            }
        }
        hostView.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    public void applyTheme(int theme) {
        // Theme 1 (a light background, as ChatBackgrounds.getTheme returns it) gets dark grey
        // text; any other value gets white.
        nameView.setTextColor(theme == 1 ? 0xFF333333 : 0xFFFFFFFF);
    }

    public void onShowChanged(boolean show) {
        shown = show;
        if (show) {
            update();
        }
    }

    public void setHostViewEnabled(boolean enabled) {
        this.enabled = enabled;
        hostView.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }
}

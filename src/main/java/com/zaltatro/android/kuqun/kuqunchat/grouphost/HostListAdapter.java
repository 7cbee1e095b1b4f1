/*
 * Renders host rows: avatar, display name, a marker on the current host, and, in edit mode, an
 * edit icon in place of the normal content area. Tapping the icon passes the row position to an
 * OnMenuOpenListener, which the owning delegate uses to slide open that row's swipe menu. The host
 * id and edit mode are set from outside and take effect on the next notifyDataSetChanged.
 */
package com.zaltatro.android.kuqun.kuqunchat.grouphost;

import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.android.kuqun.KuqunUtils;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.dialog.KuqunViewUtils;
import com.zaltatro.android.kuqun.kuqunchat.grouphost.protocol.HostListResult;
import com.zaltatro.common.datacollect.DataCollector;
import com.zaltatro.common.widget.AbstractKGAdapter;

public class HostListAdapter extends AbstractKGAdapter<HostListResult.HostPerson> {

    private final Fragment fragment;
    private final LayoutInflater inflater;
    private boolean editMode;
    /**
     * The userid whose row shows the host marker; it stays 0 until setHostUserId is called.
     */
    private long hostUserId;
    private OnMenuOpenListener menuListener;

    public HostListAdapter(Fragment fragment) {
        this.fragment = fragment;
        inflater = LayoutInflater.from(fragment.getActivity());
    }

    public void setMenuListener(OnMenuOpenListener menuListener) {
        this.menuListener = menuListener;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    public void setHostUserId(long hostUserId) {
        this.hostUserId = hostUserId;
    }

    public long getHostUserId() {
        return hostUserId;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder;
        // Rows are recycled: a view is inflated and its children cached in a ViewHolder only when
        // no old view is passed in.
        if (view == null) {
            view = inflater.inflate(R.layout.ds, null);
            holder = new ViewHolder();
            holder.container = view.findViewById(R.id.ck);
            holder.editIcon = (ImageView) view.findViewById(R.id.yc);
            holder.avatarView = (ImageView) view.findViewById(R.id.yd);
            holder.nameView = (TextView) view.findViewById(R.id.ye);
            holder.stateView = view.findViewById(R.id.yf);
            holder.hostMark = view.findViewById(R.id.yg);
            view.setTag(holder);
        }else {
            holder = (ViewHolder) view.getTag();
        }

        HostListResult.HostPerson person = getItem(position);
        if (person != null) {
            KuqunUtils.loadImage(holder.avatarView, person.img, R.dimen.ak);
            if (!TextUtils.isEmpty(person.name)) {
                holder.nameView.setText(person.name);
            }else {
                // A person with no name is shown by userid; for example, userid 42 shows "42".
                holder.nameView.setText(String.valueOf(person.userid));
            }

            // The content area and the edit icon exclude each other, and edit mode shows only the
            // icon.
            holder.container.setVisibility(editMode ? View.GONE : View.VISIBLE);
            holder.editIcon.setVisibility(editMode ? View.VISIBLE : View.GONE);
            holder.hostMark.setVisibility(hostUserId == person.userid ? View.VISIBLE : View.GONE);

            // 设置背景色绘制
            if (holder.hostMark.getBackground() == null) {
                KuqunViewUtils.setViewBackground(holder.hostMark, getBackgroundDrawable());
            }
            // The position tag tells the one shared listener which row was tapped; it is rewritten
            // on every bind because recycled views move between rows.
            holder.editIcon.setTag(Integer.valueOf(position));
            holder.editIcon.setOnClickListener(deleteClickListener);
        }

        return view;
    }

    private Drawable selectedBackground;
    /**
     * Lazily creates one rounded green drawable that every host marker shares.
     */
    private Drawable getBackgroundDrawable() {
        if (selectedBackground == null) {
            selectedBackground = KuqunViewUtils.createSolidRoundDrawable(0xff73d02e, 10.0F);
        }
        return selectedBackground;
    }

    private View.OnClickListener deleteClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Click-tracking failures are swallowed so they never stop the menu from opening.
            try {
                DataCollector.getInstance().trackClick(v);
            } catch (Throwable e) {
            }
            openMenu(v);
        }

        private void openMenu(View view) {
            Object tag = view.getTag();
            if (tag instanceof Integer) {
                int position = (int) tag;
                // The bounds check drops a tap whose stored position is no longer inside the data.
                if (menuListener != null && (position >= 0 && position < getCount())) {
                    menuListener.onMenuOpen(position);
                }
            }
        }
    };

    private static class ViewHolder {
        public View container;
        public ImageView editIcon;
        public ImageView avatarView;
        public TextView nameView;
        private View stateView;
        private View hostMark;
    }

}

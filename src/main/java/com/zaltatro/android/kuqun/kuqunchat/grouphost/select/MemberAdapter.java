/*
 * Binds KuQunMember rows for the host picker and answers section queries from each member's sort
 * letter. A section is identified by the uppercased first character of getSortLetter, taken as a
 * char code. getPositionForSection finds the first row of a section, and convert uses it to show
 * the letter header only on that row. Row taps read the member id stored as the row tag and
 * forward it to the registered OnMemberClickListener.
 */
package com.zaltatro.android.kuqun.kuqunchat.grouphost.select;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.KuqunUtils;
import com.zaltatro.android.kuqun.kuqunMembers.widget.CircleImageView;
import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunMember;
import com.zaltatro.common.datacollect.DataCollector;
import com.zaltatro.common.environment.EnvironmentHelper;

class MemberAdapter extends BaseQuickAdapter<KuQunMember, BaseViewHolder> implements SectionIndexer {

    private OnMemberClickListener memberClickListener;
    /**
     * One listener is shared by all rows; the id comes from the tag that convert sets, not from
     * the adapter position.
     */
    private View.OnClickListener itemClickListener = new View.OnClickListener() {

        public void dispatchClick(View view) {
            long memberId = (Long) view.getTag();
            // Non-positive ids and the current user's own id are ignored, so the user cannot pick
            // themselves.
            if (memberId <= 0) {
                return;
            }
            if (memberId == EnvironmentHelper.getUserId()) {
                return;
            }
            if (memberClickListener != null) {
                memberClickListener.onMemberClick(memberId);
            }
        }

        @Override
        public void onClick(View v) {
            try {
                DataCollector.getInstance().trackClick(v);
            } catch (Throwable ignored) {
            }
            dispatchClick(v);
        }
    };

    public MemberAdapter(Context context) {
        super(R.layout.eg);
    }

    public void setOnMemberClickListener(OnMemberClickListener memberClickListener) {
        this.memberClickListener = memberClickListener;
    }

    @Override
    protected void convert(BaseViewHolder helper, KuQunMember item) {
        View sectionHeader = helper.getView(R.id.a19);
        View divider = helper.getView(R.id.a1f);
        TextView sectionForHeader = (TextView) helper.getView(R.id.a1_);
        CircleImageView headView = (CircleImageView) helper.getView(R.id.a1b);
        TextView mTvState = (TextView) helper.getView(R.id.a1d);
        TextView mTvNickName = (TextView) helper.getView(R.id.a1e);
        TextView mTvSelf = (TextView) helper.getView(R.id.a1c);
        View layoutWrapper = helper.getView(R.id.a1a);
        ImageView roleLevel = (ImageView) helper.getView(R.id.i0);

        if (item != null) {
            // Example with rows A, A, B: row 2 is in section 'B', whose first row is 2, so it
            // shows the letter. Row 1's section starts at 0, so it shows sectionHeader instead.
            int position = helper.getAdapterPosition();
            int section = getSectionForPosition(position);
            int sectionPos = getPositionForSection(section);
            if (position == sectionPos) {
                sectionForHeader.setVisibility(View.VISIBLE);
                sectionForHeader.setText(item.getSortLetter());
                sectionHeader.setVisibility(View.GONE);
            } else {
                sectionForHeader.setVisibility(View.GONE);
                sectionHeader.setVisibility(View.VISIBLE);
            }
            // The divider appears only under the last row.
            if (position == getMemberCount() - 1) {
                divider.setVisibility(View.VISIBLE);
            } else {
                divider.setVisibility(View.GONE);
            }
            mTvNickName.setText(TextUtils.isEmpty(item.getTitle()) ? item.getNickName() : item.getTitle());
            mTvState.setVisibility(View.GONE);
            KuqunUtils.loadImage(headView, item.getAvatarUrl(), R.dimen.ak);
            // Gender 1 and gender 0 each get their own icon; any other value hides it.
            if (item.getSeatNo() == 1) {
                roleLevel.setVisibility(View.VISIBLE);
                roleLevel.setImageResource(R.drawable.fj);
            } else if (item.getSeatNo() == 0) {
                roleLevel.setVisibility(View.VISIBLE);
                roleLevel.setImageResource(R.drawable.fk);
            } else {
                roleLevel.setVisibility(View.GONE);
            }
            // The self label shows only on the current user's row, which is also the row whose tap
            // is ignored.
            mTvSelf.setVisibility(item.getMemberId() == EnvironmentHelper.getUserId() ? View.VISIBLE : View.GONE);
            // The tag is a boxed Long that dispatchClick reads back.
            layoutWrapper.setTag(item.getMemberId());
            layoutWrapper.setOnClickListener(itemClickListener);
        }
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        // Scans linearly on each call and returns the first index whose uppercased sort letter
        // starts with sectionIndex as a char, e.g. 66 for 'B'. Null members and null letters are
        // skipped, and -1 means no match.
        int itemCount = mData.size();
        for (int i = 0; i < itemCount; i++) {
            KuQunMember kuQunMember = getItem(i);
            if (kuQunMember != null) {
                String frameUrl = kuQunMember.getSortLetter();
                if (frameUrl != null && frameUrl.toUpperCase().charAt(0) == sectionIndex) {
                    return i;
                }
            }
        }
        return -1;
    }

    @Override
    public int getSectionForPosition(int position) {
        // Returns 0 for a null item or a null sort letter, which getSectionIndex maps to -1.
        KuQunMember item = getItem(position);
        if (item == null) {
            return 0;
        }
        return item.getSortLetter() != null ? item.getSortLetter().toUpperCase().charAt(0) : 0;
    }

    @Override
    public Object[] getSections() {
        return new Object[0];
    }

    private int getMemberCount() {
        return getData().size();
    }

    /**
     * Maps a section char code to a side bar index: '#' (35) to 26, 'A' (65) through 'Z' (90) to 0
     * through 25, e.g. 'D' (68) gives 3, and anything else to -1.
     */
    public int getSectionIndex(int headerPos) {
        if (headerPos == 35) {
            return 26;
        }
        if (headerPos > 90 || headerPos < 65) {
            return -1;
        }
        int pos = headerPos - 65;
        return pos;
    }

    public interface OnMemberClickListener {
        void onMemberClick(long memberId);
    }
}

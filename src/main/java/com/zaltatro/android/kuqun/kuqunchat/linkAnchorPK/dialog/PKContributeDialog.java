/*
 * Shows a dialog with one PK round's contribution ranking. The first three entries are drawn as
 * head views on a white board, and any further entries go into a ListView below it. The
 * constructor stores the ranks before calling initViews, which builds a ContributeBoard that reads
 * the same ranks field, so that order matters. The entry count decides both the container height
 * and which head layout is used. A click routed to onClick closes the dialog.
 */
package com.zaltatro.android.kuqun.kuqunchat.linkAnchorPK.dialog;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.dialog.KuqunViewUtils;
import com.zaltatro.android.kuqun.kuqunchat.linkAnchorPK.bean.PKContributeResult;
import com.zaltatro.android.kuqun.kuqunchat.linkAnchorPK.widget.KuqunAnchorPKContributeHeadView;
import com.zaltatro.android.kuqun.kuqunchat.menu.VolumeKeyBaseDialog;
import com.zaltatro.common.datacollect.DataCollector;
import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.common.utils.ScreenUtils;
import com.zaltatro.shortvideo.util.DrawableBuilder;

import java.util.List;

public class PKContributeDialog extends VolumeKeyBaseDialog implements View.OnClickListener {
    private DelegateFragment fragment;
    private FrameLayout boardContainer;
    private ListView rankList;

    private List<PKContributeResult.Rank> ranks;
    private PKContributeAdapter rankAdapter;
    private ContributeBoard boardView;

    /**
     * ranks must be non-null, since its size is read at once while the views are built.
     */
    public PKContributeDialog(final DelegateFragment fragment, final List<PKContributeResult.Rank> ranks) {
        super(fragment.getContext());
        hideTitleArea();
        setButtonsVisible(false);
        goneTitleDivider();
        goneBodyDivider();

        setCanceledOnTouchOutside(true);
        this.fragment = fragment;
        this.ranks = ranks;
        initViews();
    }

    protected View[] createBodyViews() {
        return new View[]{getLayoutInflater().inflate(R.layout.dv, null)};
    }

    private void initViews() {
        boardContainer = findViewById(R.id.yq);
        rankList = findViewById(R.id.yr);

        final int contrucitonRadius = Color.parseColor("#FFFFFF");
        final float radius = ScreenUtils.dp2px(mContext, 5);
        final Drawable cornerRadiiDrawable = KuqunViewUtils.createCornerRadiiDrawable(contrucitonRadius, new float[]{radius, radius, radius, radius, 0, 0, 0, 0});
        KuqunViewUtils.setViewBackground(boardContainer, cornerRadiiDrawable);
        boardView = new ContributeBoard();
        // Adding the board at index 0 places it before the existing children, so in this
        // FrameLayout the ListView is drawn after it and on top of it.
        boardContainer.addView(boardView.rootLayout, 0);
        // This cast assumes boardContainer's parent is a RelativeLayout.
        final RelativeLayout.LayoutParams containerParams = (RelativeLayout.LayoutParams) boardContainer.getLayoutParams();
        // With more than three entries, a 480 dp container holds the 205 dp board plus a list
        // whose top margin equals the board height, so the list starts right below it. For
        // example, 5 entries give a list built from subList(3, 5), the fourth and fifth entries.
        if (ranks.size() > 3) {
            containerParams.height = DisplayUtils.dp2px(480);
            final FrameLayout.LayoutParams listParams = (FrameLayout.LayoutParams) rankList.getLayoutParams();
            listParams.topMargin = DisplayUtils.dp2px(205);
            rankList.setLayoutParams(listParams);
            rankList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {

                }
            });
            rankAdapter = new PKContributeAdapter(fragment.getContext());
            rankList.setAdapter(rankAdapter);
            // Only the entries after the top three go to the adapter, which numbers them from 4.
            rankAdapter.setData(ranks.subList(3, ranks.size()));
            rankAdapter.notifyDataSetChanged();
        } else {
            containerParams.height = DisplayUtils.dp2px(200);
            rankList.setVisibility(View.GONE);
        }
        boardContainer.setLayoutParams(containerParams);
    }

    public void onCloseClick(final View view) {
        dismiss();
    }

    @Override
    public void onClick(View v) {
        // A failure in click tracking is swallowed so the dialog still closes.
        try {
            DataCollector.getInstance().trackClick(v);
        } catch (Throwable e) {
        }
        onCloseClick(v);
    }

    /**
     * Builds the top part of the dialog from the enclosing dialog's ranks: a white background, a
     * title near the top-left, and one to three head views laid out by entry count. With no
     * entries, only the title is added.
     */
    public class ContributeBoard {
        FrameLayout rootLayout;

        public ContributeBoard() {
            int size = ranks.size();
            rootLayout = new FrameLayout(getContext());
            // The board is 205 dp when a list follows, matching the list's top margin set in
            // initViews, and 200 dp when it stands alone.
            int boardHeight = DisplayUtils.dp2px(size > 3 ? 205 : 200);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, boardHeight);
            int dimension = getContext().getResources().getDimensionPixelSize(2131231216);
            // -1 is the ARGB int for opaque white.
            DrawableBuilder shapeBuilder = new DrawableBuilder().setShape(0).setSolidColor(-1);
            // With a list attached, the radius goes to the first two corner arguments and the
            // other two stay 0. A lone board gets a single radius.
            if (size > 3) {
                shapeBuilder.setRadius(dimension, dimension, 0, 0);
            } else {
                shapeBuilder.setRadius(dimension);
            }
            rootLayout.setLayoutParams(params);
            KuqunViewUtils.setViewBackground(rootLayout, shapeBuilder.build());
            TextView title = new TextView(getContext());
            title.setText("\u672c\u8f6ePK\u8d21\u732e\u699c");
            title.setTextColor(getContext().getResources().getColor(2131756595));
            title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            title.setIncludeFontPadding(false);
            // The title is added before any head view, so head views are drawn over it where they
            // overlap.
            rootLayout.addView(title);
            FrameLayout.LayoutParams titleParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            titleParams.topMargin = DisplayUtils.dp2px(15);
            titleParams.leftMargin = DisplayUtils.dp2px(20);
            title.setLayoutParams(titleParams);
            getContext().getResources().getDimensionPixelSize(R.dimen.ax);
            int centerWidth;
            int normalWidth;
            int margin;
            int margin2;
            KuqunAnchorPKContributeHeadView headView;
            FrameLayout.LayoutParams headParams;
            // A single entry gets one head view 270 dp wide with wrap-content height, centered,
            // and bound as rank 1.
            if (size == 1) {
                headView = new KuqunAnchorPKContributeHeadView(getContext());
                headParams = new FrameLayout.LayoutParams(DisplayUtils.dp2px(270.0f), -2);
                headParams.gravity = Gravity.CENTER;
                headView.setLayoutParams(headParams);
                rootLayout.addView(headView);
                headView.bindRank(ranks.get(0), 1, R.dimen.b3);
            } else if (size == 2) {
                margin = DisplayUtils.dp2px(18.0f);
                normalWidth = getContext().getResources().getDimensionPixelSize(R.dimen.b1);
                margin2 = (DisplayUtils.getScreenWidth(mContext) - (normalWidth * 2)) / 3;
                for (int position = 0; position < 2; position++) {
                    headView = new KuqunAnchorPKContributeHeadView(getContext());
                    headParams = new FrameLayout.LayoutParams(normalWidth, FrameLayout.LayoutParams.WRAP_CONTENT);
                    if (position == 0) {
                        headParams.gravity = Gravity.BOTTOM | Gravity.LEFT;
                        headParams.leftMargin = margin2;
                    } else {
                        headParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
                    }
                    headParams.bottomMargin = margin;
                    headParams.rightMargin = margin2;
                    headView.setLayoutParams(headParams);
                    rootLayout.addView(headView);
                    headView.bindRank(ranks.get(position), position + 1, R.dimen.b1);
                }
            } else if (size >= 3) {
                margin = DisplayUtils.dp2px(18.0f);
                getContext().getResources().getDimensionPixelSize(R.dimen.aw);
                getContext().getResources().getDimensionPixelSize(R.dimen.b3);
                centerWidth = getContext().getResources().getDimensionPixelSize(R.dimen.t);
                int sideWidth = getContext().getResources().getDimensionPixelSize(R.dimen.b0);
                // The width left after one center head and two side heads is split into four
                // parts, and each side head takes one part on both its left and right. For
                // example, a 1080 px screen, centerWidth 360 and sideWidth 280 give (1080 - 360 -
                // 560) / 4 = 40 px.
                margin2 = (DisplayUtils.getScreenWidth(mContext) - centerWidth - (sideWidth * 2)) / 4;
                for (int position = 0; position < 3; position++) {
                    headView = new KuqunAnchorPKContributeHeadView(getContext());
                    // Entry 0 is placed in the center at centerWidth. Entries 1 and 2 go
                    // bottom-left and bottom-right at sideWidth.
                    int width = position == 0 ? centerWidth : sideWidth;
                    headParams = new FrameLayout.LayoutParams(width, FrameLayout.LayoutParams.WRAP_CONTENT);
                    if (position == 0) {
                        headParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                    } else if (position == 1) {
                        headParams.gravity = Gravity.BOTTOM | Gravity.LEFT;
                    } else {
                        headParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
                    }
                    if (position != 0) {
                        headParams.leftMargin = margin2;
                        headParams.rightMargin = margin2;
                    }
                    headParams.bottomMargin = margin;
                    headView.setLayoutParams(headParams);
                    rootLayout.addView(headView);
                    // Rank numbers run from 1 to 3. The center head binds with R.dimen.b3 and the
                    // side heads use R.dimen.aw.
                    headView.bindRank(ranks.get(position), position + 1, position == 0 ? R.dimen.b3
                            : R.dimen.aw);
                }
            }
        }
    }
}

/*
 * Feeds a RecyclerView with GuessPlayer rows and routes taps on a row's guess button back to the
 * caller. setCandidates copies the given list into the adapter's own list and refreshes it.
 * onBindViewHolder fills each row with avatar, name, a 1-based rank, a sex-dependent icon and a
 * formatted coins/needs/total line. It also tags the row's guess button with its player. The
 * adapter is itself that button's click listener: onClick tracks the click, and handleClick hands
 * the tagged player to the listener set through setListener.
 */
package com.zaltatro.android.kuqun.kuqunchat.guess.initiate.ui;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.android.kuqun.KuqunUtils;
import com.zaltatro.android.kuqun.KuqunUtils2;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.kuqunchat.guess.model.GuessPlayer;
import com.zaltatro.common.datacollect.DataCollector;

import java.util.ArrayList;
import java.util.List;

public class GuessCandidateAdapter extends RecyclerView.Adapter<GuessCandidateAdapter.CandidateViewHolder> implements View.OnClickListener {

    private Context context;
    /**
     * Receives onCandidateSelected; while it is null, button taps are only tracked.
     */
    private GuessInitiateDialog.GuessInitiateDialogListener listener;
    private List<GuessPlayer> candidates;

    public GuessCandidateAdapter(Context context) {
        this.context = context;
        this.candidates = new ArrayList<>();
    }

    /**
     * 设置监听者
     */
    public void setListener(GuessInitiateDialog.GuessInitiateDialogListener listener) {
        this.listener = listener;
    }

    /**
     * 更新数据
     */
    public void setCandidates(List<GuessPlayer> candidates) {
        // A null list is ignored and the previous rows stay, while an empty list clears every row.
        // The elements are copied into the adapter's own list, so later changes to the caller's
        // list show only after another call.
        if (candidates != null) {
            this.candidates.clear();
            this.candidates.addAll(candidates);
            notifyDataSetChanged();
        }
    }

    /**
     * 返回列表大小
     */
    public int getCount() {
        // Same value as getItemCount; the dialog uses it to choose between the list and the empty
        // text.
        return candidates.size();
    }

    @Override
    public CandidateViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // 创建视图
        View view = LayoutInflater.from(context).inflate(R.layout.kuqun_guess_candidate, parent, false);
        // 创建Holder
        return new CandidateViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CandidateViewHolder vh, final int position) {
        // 绑定数据
        GuessPlayer candidate = candidates.get(position);

        if (candidate != null) {
            KuqunUtils.loadImage(vh.avatarView, candidate.getImg(), R.dimen.af);
            vh.nameText.setText(candidate.getName());
            // Rank is 1-based, so the row at position 0 shows 1.
            vh.rankText.setText(String.valueOf(position + 1));

            // Sex 0 and 1 each show their own drawable. Any other value hides the icon with
            // INVISIBLE, which keeps its space in the row.
            if (candidate.getSex() == 0) {
                vh.statusIcon.setVisibility(View.VISIBLE);
                vh.statusIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.fk));
            } else if (candidate.getSex() == 1) {
                vh.statusIcon.setVisibility(View.VISIBLE);
                vh.statusIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.fj));
            } else {
                vh.statusIcon.setVisibility(View.INVISIBLE);
            }

            // For example, 100 coins, needs 3 and total 5 build "100唱币，需猜对3/5" before
            // KuqunUtils2.formatText is applied.
            vh.infoText.setText(KuqunUtils2.formatText(String.format("%d唱币，需猜对%d/%d", candidate.getCoins(), candidate.getNeeds(), candidate.getTotal())));

            // One listener serves every row, so the tag is how handleClick learns which player was
            // tapped.
            vh.guessButton.setTag(candidate);
            vh.guessButton.setOnClickListener(this);
        }
    }

    @Override
    public int getItemCount() {
        return candidates.size();
    }

    /**
     * 处理点击事件
     */
    public void handleClick(View view) {
        // Only the guess button's id is handled; any other view passed in is ignored.
        if (view.getId() == R.id.n1) {
            GuessPlayer candidate = (GuessPlayer) view.getTag();

            if (listener != null) {
                listener.onCandidateSelected(candidate);
            }

            return;
        }
    }

    /**
     * 触发点击事件
     */
    @Override
    public void onClick(View view) {
        // Any error from tracking is swallowed so the click is still handled.
        try {
            DataCollector.getInstance().track(view);
        } catch (Throwable t) {
        }

        handleClick(view);
    }

    /**
     * 候选项视图持有者
     */
    static class CandidateViewHolder extends RecyclerView.ViewHolder {
        private TextView rankText;
        private ImageView avatarView;
        private TextView nameText;
        private TextView infoText;
        private ImageView statusIcon;
        private TextView guessButton;

        public CandidateViewHolder(View view) {
            super(view);

            rankText = (TextView) view.findViewById(R.id.my);
            avatarView = (ImageView) view.findViewById(R.id.mz);
            nameText = (TextView) view.findViewById(R.id.n2);
            infoText = (TextView) view.findViewById(R.id.n4);
            statusIcon = (ImageView) view.findViewById(R.id.n3);
            guessButton = (TextView) view.findViewById(R.id.n1);

            // Set once per holder, so every row later bound to it keeps the info line grey.
            infoText.setTextColor(Color.parseColor("#888888"));
        }
    }

}

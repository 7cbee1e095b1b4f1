/*
 * Supplies ViewPager pages, one per ChildBean, each inflated from layout bd and filled with the
 * item's avatar, name, intro, tag labels and online count. The adapter keeps its own copy of the
 * list given at construction. The page view itself serves as the page key, so isViewFromObject and
 * destroyItem work on the returned view directly. Because getItemPosition answers POSITION_NONE
 * for every page, notifyDataSetChanged makes the pager drop and rebuild all pages.
 */
package com.zaltatro.android.kuqun.main;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaltatro.android.kuqun.dialog.KuqunViewUtils;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.main.entity.ChildBean;
import com.zaltatro.common.base.KGImageView;
import com.zaltatro.common.skinpro.widget.SkinInverseBtn;
import com.zaltatro.common.utils.KGLog;

import java.util.ArrayList;
import java.util.List;

public class ChildPagerAdapter extends PagerAdapter {
    /**
     * The adapter's own copy of the items; only the constructor fills it, so later changes to the
     * caller's list never reach the pager.
     */
    private List<ChildBean> items = new ArrayList<>();
    private LayoutInflater inflater;
    private Context context;
    private Drawable placeholderDrawable;
    public ChildPagerAdapter(Context context,List<ChildBean> items){
        this.context = context;
        this.items.addAll(items);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        placeholderDrawable = context.getResources().getDrawable(R.drawable.ap);
    }

    /**
     * Returns null for any position at or past the end instead of throwing; for example, pos 3
     * with three items gives null.
     */
    public ChildBean getItem(int pos){
        if (pos >= items.size()){
            return null;
        }
        return items.get(pos);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == (View)o;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (KGLog.DEBUG){
            KGLog.info("zhpu_live_des","desotry view");
        }
        container.removeView((View) object);
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    /**
     * POSITION_NONE marks every existing page as gone, so the pager destroys and re-instantiates
     * each page on a data change rather than keeping stale views.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE; //ViewPager中数据更新,必须重写这个函数,否则无效.
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The view is inflated with no parent, so view.getParent() is always null at the check
        // below, and only a null item skips binding and adding the page.
        View view = inflater.inflate(R.layout.bd,null);
        KGImageView avatarView = (KGImageView) view.findViewById(R.id.h3);
        TextView nameText = (TextView) view.findViewById(R.id.h_);
        TextView descText = (TextView) view.findViewById(R.id.hg);
        View labelWrapper = view.findViewById(R.id.hf);
        TextView label1 = (TextView) view.findViewById(R.id.hj);
        // All three tag labels start INVISIBLE before bindTagTexts receives them, in this order.
        label1.setVisibility(View.INVISIBLE);
        TextView label2 = (TextView) view.findViewById(R.id.hk);
        label2.setVisibility(View.INVISIBLE);
        TextView label3 = (TextView) view.findViewById(R.id.hl);
        label3.setVisibility(View.INVISIBLE);
        TextView[] labels = new TextView[]{label1,label2,label3};
        TextView texttag = (TextView)view.findViewById(R.id.hi);
        SkinInverseBtn joinButton = (SkinInverseBtn)view.findViewById(R.id.ha);
        // Folds a position that is up to one list length past the end back into range: with 3
        // items, position 4 maps to 1 and position 2 stays 2.
        int temp = 0;
        if (position >= getCount()){
            temp = position - getCount();
        }else {
            temp = position;
        }
        if (KGLog.DEBUG){
            KGLog.info("zhpu_live_pos","count : " + getCount() + "  pos : " + position + "  temp  " + temp);
        }
        ChildBean item = items.get(temp);
        if (view.getParent() == null&&item!=null){
            avatarView.setImageDrawable(placeholderDrawable);
            com.bumptech.glide.Glide.with(context).load(item.getImageUrl()).placeholder(placeholderDrawable).into(avatarView);
            // A labelFlag of 0 hides the whole label row, and any other value shows it.
            switch (item.labelFlag){
                case 0:
                    labelWrapper.setVisibility(View.GONE);
                    break;
                default:
                    labelWrapper.setVisibility(View.VISIBLE);
                    break;
            }
            nameText.setText(item.name);
            descText.setText(item.intro);
            KuqunViewUtils.bindTagTexts(item,labels);
            // The online count is turned into a string and formatted into R.string.vi.
            texttag.setText(String.format(context.getString(R.string.vi),String.valueOf(item.onlineCount)));
            // GONE, so the join button never appears here.
            joinButton.setVisibility(View.GONE);
            container.addView(view);
        }
        return view;
    }
}

/*
 * Lists search suggestions and, in each one, highlights the words of the keyword last passed to
 * setKeyword. getView reuses rows through a tagged ViewHolder. For each non-empty suggestion it
 * builds a new spannable and applies SpanStringUtil.highlight once per keyword piece.
 */
package com.zaltatro.android.kuqun.kuqunchat.linkSing.recommend.search;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaltatro.android.kuqun.R;
import com.zaltatro.common.widget.AbstractKGAdapter;
import com.zaltatro.ktv.framework.common.utils.KtvSpannableString;
import com.zaltatro.ktv.framework.common.utils.SpanStringUtil;

public class SearchTipsAdapter extends AbstractKGAdapter<String> {
    private LayoutInflater inflater;
    private KtvSpannableString highlightedText;

    private String[] keywords;

    public SearchTipsAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    /**
     * Must be called before the list binds for suggestions to be highlighted. The keyword is split
     * on spaces so that each word is matched on its own.
     */
    public void setKeyword(String keyword) {
        this.keywords = SpanStringUtil.split(keyword, " ");
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View view;

        if (convertView == null) {
            view = inflater.inflate(R.layout.ab, parent, false);
            holder = new ViewHolder(view);

        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }

        String keyword = getItem(position);
        if (!TextUtils.isEmpty(keyword)) {
            if (keywords != null && keywords.length > 0) {
                highlightedText = new KtvSpannableString(keyword);
                for (int i = 0; i < keywords.length; i++) {
                    // Pieces that are empty after trimming are skipped, so extra spaces in the
                    // keyword add no highlight.
                    String key = keywords[i].trim();
                    if(" ".equals(key) || "".equals(key)){
                        continue;
                    }
                    highlightedText = SpanStringUtil.highlight(highlightedText, key);
                }
            }
            holder.textView.setText(highlightedText);
        } else {
            // Null or empty suggestions are set as they are, with no spans.
            holder.textView.setText(keyword);
        }
        return view;
    }

    private class ViewHolder {
        public TextView textView;

        public ViewHolder(View view) {
            textView = view.findViewById(R.id.jc);
            view.setTag(this);
        }
    }
}

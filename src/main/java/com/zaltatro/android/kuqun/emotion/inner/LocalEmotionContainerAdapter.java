/*
 * Pages the built-in emoticon set into grids of at most 27 emoticons, each grid ending with a
 * delete cell, and applies clicks to the edit text given through setEditText. Clicking an emoticon
 * inserts a bracketed text token, covered by an image span, at the cursor. Clicking delete removes
 * either the whole token that ends at the cursor or one character. setEditText must be called
 * before any click, and the editor must be an EmoticonsEditText for the font-metrics cast to
 * succeed.
 */
package com.zaltatro.android.kuqun.emotion.inner;

import android.content.Context;
import android.graphics.Paint;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.zaltatro.android.app.msgchat.adapter.EmoticonGridAdapter;
import com.zaltatro.android.app.msgchat.bean.EmoticonBean;
import com.zaltatro.android.app.msgchat.widget.BottomAlignedImageSpan;
import com.zaltatro.android.app.msgchat.widget.EmoticonsEditText;
import com.zaltatro.common.msgcenter.helper.MsgTextHelper;
import com.zaltatro.common.utils.DensityUtils;

import java.util.ArrayList;

public class LocalEmotionContainerAdapter extends EmotionContainerAdapter implements
        EmoticonGridAdapter.OnEmoticonClickListener2 {

    private EditText editText;
    private final int pageSize = 27;

    public LocalEmotionContainerAdapter(Context context) {
        super(context);
        // getCount depends only on the static emoticon arrays, so it can run here in the
        // constructor. Each pass of the loop builds page i.
        for (int i = 0; i < getCount(); i++) {
            View view = LayoutInflater.from(this.context).inflate(2130904027, null);
            GridView gridView = (GridView) view.findViewById(2131822934);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) gridView.getLayoutParams();
            layoutParams.topMargin = DensityUtils.dip2px(context, 8.f);

            ArrayList<EmoticonBean> itemList = new ArrayList<>();
            for (int j = 0; j < pageSize; j++) {
                // Page i covers indices i*27 through i*27+26. For example, with 60 names, page 2
                // takes indices 54 to 59 and then stops at the end of the array.
                int position = j + i * pageSize;
                if (position < 0 || position >= MsgTextHelper.EmoticonNames.length) {
                    break;
                }
                itemList.add(new EmoticonBean(MsgTextHelper.EmoticonNames[position], MsgTextHelper.EmoticonTexts[position]));
            }
            // The delete cell is appended to every page, including a short last one. Its resource
            // id is the value onEmotionClicked checks for.
            itemList.add(new EmoticonBean(2130840662, "\u5220\u9664"));
            LocalEmotionGridAdapter localEmotionGridAdapter = new LocalEmotionGridAdapter(this.context, itemList, this);
            gridView.setAdapter(localEmotionGridAdapter);
            views.add(view);
            gridAdapters.add(localEmotionGridAdapter);
        }
    }

    @Override
    public void setEditText(EditText editText) {
        this.editText = editText;
    }

    @Override
    public int getCount() {
        // This is ceiling division: 60 names give 60/27 = 2 with remainder 6, so 3 pages.
        int result = MsgTextHelper.EmoticonNames.length / pageSize;
        if (MsgTextHelper.EmoticonNames.length % pageSize != 0) {
            result++;
        }
        return result;
    }

    @Override
    public void onEmotionClicked(EmoticonBean emotion) {
        final int resId = emotion.resId;
        int start = editText.getSelectionStart();

        if (resId == 2130840662) {
            if (start == 0) {
                return;
            }
            String subStr = editText.getEditableText().toString().substring(0, start);
            int i = subStr.lastIndexOf("[");
            int j = subStr.lastIndexOf("]");
            // Deletes one character when there is no bracket before the cursor or the character
            // just before it is not "]". For example, "ab[/x]" with the cursor at 6 has i = 2 and
            // j = 5 = start - 1, so the token branch removes indices 2 to 5 and puts the cursor at
            // 2.
            if (i <= -1 || j <= -1 || j != start - 1) {
                editText.getEditableText().delete(start - 1, start);
                start = start - 1 > editText.length() ? editText.length() : start - 1;
                editText.setSelection(start);
            } else if (i != j) {
                // the cursor ends an emoticon token, remove the whole "[...]"
                editText.getEditableText().delete(i, j + 1);
                start = i > editText.length() ? editText.length() : i;
                editText.setSelection(start);
            }
        } else {
            Paint.FontMetricsInt metricsInt = ((EmoticonsEditText) editText).getFontMetricsInt();
            final BottomAlignedImageSpan imageSpan = BottomAlignedImageSpan.create(context, resId, metricsInt);
            final String emoticonText = "[/" + emotion.name + "]";
            SpannableString spannableString = new SpannableString(emoticonText);
            // SPAN_EXCLUSIVE_EXCLUSIVE keeps text typed at either edge of the token outside the
            // image span.
            spannableString.setSpan(imageSpan, 0, emoticonText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            editText.getEditableText().insert(start, spannableString);
            // The cursor moves to just past the inserted token.
            start = start + spannableString.length();
            editText.setSelection(start);
        }
    }
}

/*
 * Declares the adapter contract for a list of voice cards. It covers finding a card by bean or
 * position, swapping the whole list for one edit card or a modify bean of type T, and replacing,
 * appending, inserting or clearing cards. It also covers updating a holder's duration display from
 * its position or from an explicit value, and refreshing.
 */
package com.zaltatro.android.kuqun.voicecard.adapter;

import android.support.v7.widget.RecyclerView;

import com.zaltatro.android.kuqun.voicecard.entity.VoiceCardBean;

import java.util.List;

public abstract class BaseVoiceCardAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	public abstract int indexOf(VoiceCardBean bean);

	public abstract VoiceCardBean getItem(int position);

	public abstract void resetWithEditCard();

	public abstract void updateDuration(RecyclerView.ViewHolder vh, int position);

	public abstract void updateDuration(RecyclerView.ViewHolder vh, long duration);

	public abstract void bindCard(VoiceCardBean card, RecyclerView.ViewHolder holder, boolean fromRightScroll);

	public abstract void setModifyBean(T bean);

	public abstract void replaceCards(List<VoiceCardBean> items);

	public abstract void clearEditAudio();

	public abstract void appendCards(List<VoiceCardBean> list);

	public abstract void clearItems();

	public abstract void insertCards(List<VoiceCardBean> list);

	public abstract void refresh();
}

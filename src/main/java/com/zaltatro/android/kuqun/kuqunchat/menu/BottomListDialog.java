/*
 * Builds a bottom dialog whose body is a list of text rows, one for each entry of items, with a
 * check mark shown only on the row whose position equals selectedIndex. The constructor stores the
 * three colors, looks up the title view created through createTitleLayout, inflates the list body
 * and attaches the adapter. Rows read the colors and selectedIndex each time they are drawn.
 * setSelectedIndex moves the check mark, and setOnItemClickListener hands row clicks to the
 * caller.
 */
package com.zaltatro.android.kuqun.kuqunchat.menu;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltatro.common.R;
import com.zaltatro.common.dialog8.BaseBottomDialog;

public class BottomListDialog extends BaseBottomDialog {
	protected ListView listView = null;
	protected CharSequence[] descriptions = null;
	protected CharSequence[] items = null;
	protected TextView titleText;
	/**
	 * This is the position of the row that shows the check mark. A value that matches no position,
	 * such as -1, shows no check mark at all.
	 */
	protected int selectedIndex = 0;
	protected BaseAdapter adapter;
	/**
	 * The constructor reads this field without assigning it, so it must already be set during the
	 * superclass constructor. An initializer here would run after that constructor returns and
	 * overwrite the view.
	 */
	protected View titleLayout;
	private int textColor;
	private int iconColor;
	private int dividerColor;

	public BottomListDialog(Context context, CharSequence[] aitems, CharSequence[] adescriptions, int selectedIndex, int height,
							int textColor, int iconColor, int dividerColor) {
		super(context);
		resizeLayoutForMiui12();
		initBottomLayout(false, height);

		this.textColor = textColor;
		this.iconColor = iconColor;
		this.dividerColor = dividerColor;

		titleText = (TextView) titleLayout.findViewById(R.id.common_botton_dialog_titleview);
		titleText.setTextColor(textColor);

		View layout = getLayoutInflater().inflate(R.layout.comm_bottom_list_dialog_layout, null);

		setBodyViews(new View[] { layout });

		listView = (ListView) layout.findViewById(R.id.common_dialog_list);
		items = aitems;
		descriptions = adescriptions;
		adapter = createAdapter();
		listView.setAdapter(adapter);
		this.selectedIndex = selectedIndex;
		ViewCompat.setOverScrollMode(listView, ViewCompat.OVER_SCROLL_NEVER);
		// Each of the three divider views is optional in the layout, so each one is recolored only
		// when it is found.
		View dialogDividerView = getLayout().findViewById(R.id.kg_dialog_bottom_divider_bold);
		if (dialogDividerView != null) {
			dialogDividerView.setBackgroundColor(dividerColor);
		}

		View dialogDividerView2 = getLayout().findViewById(R.id.kg_dialog_bottom_divider_bold_normal1);
		if (dialogDividerView2 != null) {
			dialogDividerView2.setBackgroundColor(dividerColor);
		}

		View dialogDividerView3 = getLayout().findViewById(R.id.kg_dialog_bottom_divider_bold_normal2);
		if (dialogDividerView3 != null) {
			dialogDividerView3.setBackgroundColor(dividerColor);
		}

		getBottomButton().setTextColor(textColor);
	}

	protected BaseAdapter createAdapter() {
		return new ItemAdapter();
	}

	// 父类构造时回调，创建标题栏
	protected View createTitleLayout() {
		titleLayout = getLayoutInflater().inflate(R.layout.comm_bottom_dialog_title_layout, null);
		return titleLayout;
	}

	public void setTitleText(CharSequence title) {
		titleText.setText(title);
	}

	static class ViewHolder {
		TextView title;
		ImageButton checkButton;
		View divider;
	}

	private class ItemAdapter extends BaseAdapter {

		public int getCount() {
			return items.length;
		}

		public Object getItem(int position) {
			return items[position];
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Inflation, view lookups and coloring happen only when a row is first created. Recycled
		 * rows keep these in their ViewHolder tag, so each call only resets the text, the check
		 * visibility and the divider visibility for the position.
		 */
		public View getView(int position, View view, ViewGroup viewgroup) {
			ViewHolder holder;
			if (view == null) {
				holder = new ViewHolder();
				view = getLayoutInflater().inflate(R.layout.list_buttom_dialog_item, null);
				holder.title = (TextView) view.findViewById(R.id.item_title);
				holder.checkButton = (ImageButton) view.findViewById(R.id.item_rb);
				holder.divider = view.findViewById(R.id.kg_list_dialog_divider);
				holder.title.setTextColor(textColor);
				holder.checkButton.setColorFilter(iconColor);
				holder.divider.setBackgroundColor(dividerColor);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			holder.title.setText(items[position]);

			holder.checkButton.setTag(new Integer(position));

			if (selectedIndex == position) {
				holder.checkButton.setVisibility(View.VISIBLE);
			} else {
				holder.checkButton.setVisibility(View.GONE);
			}

			// The last row hides its divider. For example, with three items only position 2 has
			// none.
			if (position == items.length - 1) {
				holder.divider.setVisibility(View.GONE);
			} else {
				holder.divider.setVisibility(View.VISIBLE);
			}
			return view;
		}

	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		listView.setOnItemClickListener(listener);
	}

	public void setSelectedIndex(int index) {
		selectedIndex = index;
		// Redrawing the rows is what moves the check mark, because getView compares each position
		// with selectedIndex.
		adapter.notifyDataSetChanged();
	}

}

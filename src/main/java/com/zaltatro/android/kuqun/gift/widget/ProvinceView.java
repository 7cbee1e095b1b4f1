/*
 * Lists province names taken from the given cities and reports choices to an OnSelectListener. A
 * click on a list item passes the city at that position, and a click on the root view passes a
 * cancel. The list shows nothing, and setCurrentProvinceName does nothing, until setCities has
 * run.
 */
package com.zaltatro.android.kuqun.gift.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.gift.adapter.ProvinceAdapter;
import com.zaltatro.android.kuqun.main.discovery.entity.CityEntity;

import java.util.ArrayList;

public class ProvinceView extends RelativeLayout {
	private Context context;
	private View rootView;
	private ListView listView;
	private ProvinceAdapter adapter;
	private OnSelectListener selectListener;
	private ArrayList<CityEntity.CityBase> cities;

	public ProvinceView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	public ProvinceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context) {
		this.context = context;
		// Inflated with this as the root, so rootView is this view itself and the click listener
		// below covers the whole panel.
		this.rootView = (((LayoutInflater) this.context.getSystemService("layout_inflater"))
				.inflate(R.layout.bw, this));

		this.listView = ((ListView)this.findViewById(R.id.l1));
		this.rootView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (ProvinceView.this.selectListener != null)
					ProvinceView.this.selectListener.onCancel();
			}
		});
	}

	public void setCities(ArrayList<CityEntity.CityBase> cities) {
		this.cities = cities;
		// Each call makes a new adapter that selects index 0; cities must not be null, since
		// getProvinceName reads its size.
		this.adapter = new ProvinceAdapter(this.context, getProvinceName());
		this.listView.setAdapter(this.adapter);
		this.adapter.setSelectedIndex(0);
		this.adapter.setOnItemClickListener(new ProvinceAdapter.OnItemClickListener() {
			// Reads the cities field at click time, so positions map into the list from the latest
			// setCities call.
			public void onItemClick(View view, int position) {
				if (ProvinceView.this.selectListener != null)
					ProvinceView.this.selectListener.onSelect(ProvinceView.this.cities.get(position));
			}
		});
	}

	public void setCurrentProvinceName(String provinceName) {
		// Ignored until setCities has created the adapter.
		if (this.adapter != null)
			this.adapter.setCurrentName(provinceName);
	}

	private String[] getProvinceName() {
		// Names keep the order of cities, which lets a clicked position index straight back into
		// that list.
		String[] provinceNames = new String[this.cities.size()];
		for (int i = 0; i < this.cities.size(); i++) {
			provinceNames[i] = this.cities.get(i).getName();
		}
		return provinceNames;
	}

	public void setOnSelectListener(OnSelectListener listener) {
		this.selectListener = listener;
	}

	public static abstract interface OnSelectListener {
		public abstract void onSelect(CityEntity.CityBase city);

		public abstract void onCancel();
	}
}

/*
 * Numeric keypad view: a three-column GridView of twelve keys that edits an int value in place and
 * reports each change through VirtualInputCallback. The keys at positions 0–8 and 10 append their
 * digit, position 11 removes the last digit, and position 9 does nothing. setRange sets the
 * starting value and the cap. Until it is called maxValue is 0, so every nonzero digit is
 * rejected.
 */
package com.zaltatro.android.kuqun.ktvgift.charge;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.android.kuqun.R;
import com.zaltatro.common.datacollect.DataCollector;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 自定义键盘输入数字 0~9
 * 
 */
public class VirtualKeyboardView extends FrameLayout{

	//gridview对象
	private GridView gridView;
	//上下文对象
	private Context context = null;

	//键盘集合对象
	private ArrayList<Map<String, Integer>> keyItems;
	
	/**
	 * Current number, changed only by key presses and setRange.
	 */
	private int value;

	/**
	 * Upper bound: a digit is accepted only if the new value does not exceed it.
	 */
	private int maxValue;

	/**
	 * Fires no callback; it only sets the state that later key presses build on.
	 */
	public void setRange(int value, int maxValue)
	{
		this.value = value;
		this.maxValue = maxValue;
	}

	private VirtualInputCallback inputCallback;


	public void setVirtualInputCallback(VirtualInputCallback callback)
	{
		this.inputCallback = callback;
	}

	public VirtualKeyboardView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	/**
	 * initKeys must run before setupAdapter, which reads the key list, and initGrid before
	 * setupAdapter and setupListeners, which both use the grid.
	 */
	public VirtualKeyboardView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initGrid(context);
		initKeys();
		setupAdapter();
		setupListeners();
	}
	/**
	 * 初始化键盘界面
	 */
	private void initGrid(Context context){
		//初始化按钮
		this.context = context;
		this.gridView = new GridView(this.context);
		this.gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);                                                                                                                
		this.gridView.setNumColumns(3);		
		this.gridView.setHorizontalSpacing(1);		
		this.gridView.setVerticalSpacing(1);
		gridView.setSmoothScrollbarEnabled(false);
		this.gridView.setSelector(2130848647);
		addView(this.gridView);
		setBackgroundColor(0xFFEEEEEE);
		// MATCH_PARENT width and WRAP_CONTENT height, with a 1-pixel top margin.
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-1,-2);
		layoutParams.topMargin = 1;
		this.gridView.setLayoutParams(layoutParams);
	}

	/**
	 * 初始化所有按键
	 */
	private void initKeys(){
		keyItems = new ArrayList<Map<String, Integer>>();
		
		// Builds twelve entries in grid order: digits 1 to 9, -1, 0, -1. The -1 entries sit at
		// positions 9 and 11, which the click handler never adds as digits.
		for (int i = 1; i < 13; i++) {
			Map<String, Integer> map = new HashMap<String, Integer>();
			if (i < 10) {
				map.put("name", i);
			}else if( i == 10){
				map.put("name", -1);
			}else if ( i == 11){
				map.put("name", 0);
			}else if (i == 12){
				map.put("name", -1);
			}
			keyItems.add(map);
		}
		
	}

	private void setupAdapter() {
		KeyboardAdapter keyboardAdapter = new KeyboardAdapter(this.context, keyItems);
		this.gridView.setAdapter(keyboardAdapter);
		
	}

	private void setupListeners() {
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				try {
					DataCollector.getInstance().trackItemClick(parent, view, position, id);
				} catch (Throwable e) {
				}
				// Example with value 12 and maxValue 500: pressing 3 makes 123 and fires the
				// callback. Pressing 4 next would make 1234, which is over 500, so it is ignored
				// without a callback.
				if (position < 11 && position != 9) {  
					int newVaue = value * 10 + keyItems.get(position).get("name");
					if(newVaue <= maxValue)
					{
						value = newVaue;
						if(inputCallback != null)
							inputCallback.onValueChanged(value);
					}


				}else {                             
					// Position 11 drops the last digit, so 123 becomes 12; at 0 nothing changes
					// and no callback fires. Position 9 reaches this branch and does nothing.
					if(position == 11){                        
						if (value > 0)
						{
							value /= 10;
							if(inputCallback != null)
								inputCallback.onValueChanged(value);
						}
					}
				}

			}
		});
	}

	public interface VirtualInputCallback
	{
		public void onValueChanged(int value);
	}

	class KeyboardAdapter extends BaseAdapter{

		private ArrayList<Map<String, Integer>> keyItems;  

		private Context context;  

		public KeyboardAdapter(Context context, ArrayList<Map<String, Integer>> data){  
			this.context = context;  
			this.keyItems = data;  
		}  

		@Override
		public int getCount() {
			return this.keyItems.size();
		}

		@Override
		public Object getItem(int position) {
			return this.keyItems.get(position);
		}

		@Override  
		public long getItemId(int position) {  
			return position;  
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			KeyboardViewHolder viewHolder = null;
			// Recycled cells keep their old visibility, so each branch below sets both the image
			// and the text view.
			if (convertView == null) {
				convertView = View.inflate(this.context, R.layout.dn, null);
				viewHolder = new KeyboardViewHolder();
				viewHolder.textView = ((TextView)convertView.findViewById(R.id.xx));
				viewHolder.imageView = ((ImageView)convertView.findViewById(R.id.xy));
				convertView.setTag(viewHolder);
			}else {
				viewHolder = (KeyboardViewHolder)convertView.getTag();
			} 

			// Position 9 shows an image and hides the text, using the same drawable id given to
			// setSelector.
			if (position == 9) {                                               
				viewHolder.imageView.setVisibility(View.VISIBLE);
				viewHolder.imageView.setImageResource(2130848647);
				viewHolder.textView.setVisibility(View.GONE);
			}else if (position == 11){ 
				viewHolder.imageView.setImageResource(R.drawable.cq);
				viewHolder.imageView.setVisibility(View.VISIBLE);
				viewHolder.textView.setVisibility(View.GONE);
			} else {
				viewHolder.imageView.setVisibility(View.GONE);
				viewHolder.textView.setVisibility(View.VISIBLE);
				// All other positions show their digit as text.
				viewHolder.textView.setText(String.valueOf(keyItems.get(position).get("name")));
			}  
			return convertView;  
		}  

		public final class KeyboardViewHolder {                                    
			ImageView imageView;                                                   
			TextView textView;                                                     
		}
	}

}

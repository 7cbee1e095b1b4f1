/*
 * Renders InformTypeItem rows for the report-type list and reuses row views through a holder
 * stored in each view's tag. Each row shows the item's name. A checked item shows the check icon
 * and the highlight text color from SkinColorManager; an unchecked item hides the icon and uses
 * the primary text color.
 */
package com.zaltatro.android.kuqun.kuqunchat.inform;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.android.kuqun.R;
import com.zaltatro.common.skinpro.entity.SkinColorKey;
import com.zaltatro.common.skinpro.manager.SkinColorManager;
import com.zaltatro.common.widget.AbstractKGAdapter;

public class InformTypeAdapter extends AbstractKGAdapter<InformTypeItem> {
    private LayoutInflater inflater;

    public InformTypeAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        TypeViewHolder holder = null;
        // Only new rows are inflated and have their label and icon looked up; recycled rows get
        // their holder back from the tag.
        if (convertView == null) {
            holder = new TypeViewHolder();
            convertView = inflater.inflate(R.layout.cr, null);
            holder.label = (TextView) convertView.findViewById(R.id.pv);
            holder.checkIcon = (ImageView) convertView.findViewById(R.id.pu);
            convertView.setTag(holder);
        } else {
            holder = (TypeViewHolder) convertView.getTag();
        }

        InformTypeItem item = getItem(position);
        if (item != null) {
            if(!TextUtils.isEmpty(item.name)){
                holder.label.setText(item.name);
            }
            // Both branches set the icon and the color, so a recycled row never keeps the previous
            // item's checked look.
            if(item.checked){
                holder.checkIcon.setVisibility(View.VISIBLE);
                holder.label.setTextColor(SkinColorManager.getInstance().getColor(SkinColorKey.HIGHLIGHT));
            }else {
                holder.checkIcon.setVisibility(View.GONE);
                holder.label.setTextColor(SkinColorManager.getInstance().getColor(SkinColorKey.PRIMARY_TEXT));
            }
        }
        return convertView;
    }

    public class TypeViewHolder {
        public TextView label;
        public ImageView checkIcon;
    }
}

/*
 * Fills the rows of the report-type list. Each InformItem shows its text; when selected it shows
 * the check image and the highlight text colour, otherwise it hides the image and uses the primary
 * text colour.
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
import com.zaltatro.common.skinpro.entity.SkinColors;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.widget.AbstractKGAdapter;

public class InformAdapter extends AbstractKGAdapter<InformItem> {

    private LayoutInflater inflater;

    public InformAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        View view;
        // Rows are recycled. A new row is inflated and its views are stored in a ViewHolder tag,
        // and a reused row gets its holder back from that tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            view = inflater.inflate(R.layout.f0, null);
            viewHolder.titleText = (TextView) view.findViewById(R.id.a3k);
            viewHolder.iconView = (ImageView) view.findViewById(R.id.a3j);
            view.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) convertView.getTag();
            view = convertView;

        }
        InformItem item = getItem(position);
        // A null item leaves the row as it was, and empty text leaves the title unchanged, so a
        // recycled row keeps its earlier title.
        if (item != null) {
            if (!TextUtils.isEmpty(item.text)) {
                viewHolder.titleText.setText(item.text);
            }
            // Both branches set visibility and colour, so a recycled row never keeps the selection
            // look of its earlier item.
            if (item.selected) {
                viewHolder.iconView.setVisibility(View.VISIBLE);
                viewHolder.titleText.setTextColor(SkinManager.getInstance().getColor(SkinColors.HIGHLIGHT));
            } else {
                viewHolder.iconView.setVisibility(View.GONE);
                viewHolder.titleText.setTextColor(SkinManager.getInstance().getColor(SkinColors.PRIMARY_TEXT));
            }
        }
        return view;
    }

    public class ViewHolder {
        public TextView titleText;//举报类型名称
        public ImageView iconView;//选中状态图
    }

}

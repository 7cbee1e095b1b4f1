/*
 * Binds pack prop items to row views in one of two layouts, compact or full, and tracks one
 * selected position. getView reads each item's type and status together with the shared
 * refreshTime timestamp to choose the count tag, the in-use badge, the remaining-time text, gift
 * value, description, highlight and text colors. The mutating methods (markItemUsed,
 * markItemSuspended, consumeItem, removeItem and the selection methods) change item fields or the
 * backing list and then call notifyDataSetChanged so the rows are rebound. Every remaining time in
 * getView is measured against refreshTime, so a stale refreshTime shifts all of them at once.
 */
package com.zaltatro.android.kuqun.packprop;

import android.content.Context;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zaltatro.android.kuqun.KuqunUtils2;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.dialog.KuqunViewUtils;
import com.zaltatro.android.kuqun.kuqunchat.helper.KuqunThemeUtils;
import com.zaltatro.android.kuqun.ktvgift.dialog.SelectGiftDialog;
import com.zaltatro.android.kuqun.packprop.entity.PackagePropItem;
import com.zaltatro.android.kuqun.packprop.entity.PackagePropTypes;
import com.zaltatro.common.skinpro.color.SkinColorUtils;
import com.zaltatro.common.skinpro.entity.SkinColors;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.skinpro.mode.SkinModeUtils;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.common.utils.ScreenUtils;
import com.zaltatro.common.widget.AbstractKGAdapter;

import java.util.Locale;

public class PackagePropListAdapter extends AbstractKGAdapter<PackagePropItem> {
    private Context context;
    private int layoutRes;
    private LayoutInflater inflater;
    private ColorMatrixColorFilter grayFilter;
    /**
     * Position of the highlighted row in the backing list. The value -1 means no row is selected,
     * and the code sets it back to -1 whenever the selected item leaves the list.
     */
    private int selectedPosition = -1;
    private static String logTag = "KuqunPackPropListAdapter";
    /**
     * Used as "now" for every remaining-time calculation. It is subtracted directly from item
     * start and expire times, so it must be in the same unit as those fields.
     */
    private long refreshTime;
    /**
     * 是否强制显示黑色文字
     */
    private boolean forceDark = false;
    private GradientDrawable selectedBackground;
    /**
     * 是否为礼物选择界面样式
     */
    private boolean compactMode;
    /**
     * In compact mode the selected row is highlighted only when this equals
     * SelectGiftDialog.selectedPropPage and filterKind equals SelectGiftDialog.selectedPropTab.
     */
    private int filterValue;
    private int filterKind;
    public PackagePropListAdapter(Context context, boolean compact) {
        this.context = context;
        this.compactMode = compact;
        this.inflater = LayoutInflater.from(this.context);
        // The compact flag picks both the row layout and, later, the color scheme and selection
        // drawable.
        this.layoutRes = compact ? R.layout.fy : R.layout.fx;
        ColorMatrix matrix = new ColorMatrix();
        // A saturation of 0 turns the filter into grayscale. It is applied to the icons of expired
        // items.
        matrix.setSaturation(0);
        grayFilter = new ColorMatrixColorFilter(matrix);
    }

    public void setRefreshTime(long refreshTime) {
        if (DebugLog.isEnabled()) {
            DebugLog.log(logTag, "道具面板刷新时间戳:" + refreshTime);
        }
        this.refreshTime = refreshTime;
    }

    public long getRefreshTime() {
        return this.refreshTime;
    }

    /**
     * Sets the page and tab identity that getView compares against the dialog's static selection
     * before it draws a compact highlight.
     */
    public void setFilter(int kind, int value) {
        this.filterKind = kind;
        this.filterValue = value;
    }

    public void setForceDark(boolean forceDark) {
        this.forceDark = forceDark;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View retView = null;
        ViewHolder viewHolder;
        // Recycled rows reuse the ViewHolder stored in the view tag. Because of that, every field
        // bound below has to be set on each pass, or the row keeps values from an earlier item.
        if (convertView == null) {
            retView = inflater.inflate(layoutRes, null);
            viewHolder = new ViewHolder(retView);
            retView.setTag(viewHolder);
        } else {
            retView = convertView;
            viewHolder = (ViewHolder) retView.getTag();
        }

        PackagePropItem item = getItem(position);
        if (forceDark) {
            viewHolder.nameView.setTextColor(Color.BLACK);
        }
        // When getItem returns null, no binding happens and the row is returned as it was inflated
        // or recycled.
        if (item != null) {
            viewHolder.nameView.setText(item.getName());


            Glide.with(context).load(item.getIcon())
                .error(R.drawable.cg).into(viewHolder.iconView);

            // 设置数量标记
            if (PackagePropTypes.isCountable(item.getType())) {
                int prop_num = item.getProp_num();
                viewHolder.countView.setText(String.format(Locale.CHINA, "×%d", prop_num));
                if (viewHolder.countView.getBackground() == null) {

                    Drawable drawable = KuqunViewUtils.createRoundRectDrawable(
                        compactMode ? KuqunThemeUtils.getThemeColor(context) : SkinManager.getInstance()
                            .getColor(SkinColors.HIGHLIGHT),
                        (float) ScreenUtils.dipToPx(context, 6.5f));
                    KuqunViewUtils.setBackground(viewHolder.countView, drawable);
                }
                // 礼物类道具数量为1时不显示数量
                if (PackagePropTypes.isGiftType(item.getType()) && prop_num == 1) {
                    viewHolder.countView.setVisibility(View.GONE);
                } else {
                    viewHolder.countView.setVisibility(View.VISIBLE);
                }
            } else {
                // Clearing the background here means that, if this row is later reused for a
                // countable item, the background is built again with the current colors.
                KuqunViewUtils.setBackground(viewHolder.countView, null);
                viewHolder.countView.setVisibility(View.GONE);
            }

            // 使用中徽标
            if (item.getStatus() == 1 && PackagePropTypes
                .isTimeLimited(item.getType())) {
                viewHolder.badgeView.setVisibility(View.VISIBLE);
            } else {
                viewHolder.badgeView.setVisibility(View.GONE);
            }

            // 设置状态 未使用 使用中 已暂停 已过期
            if (item.getStatus() == 2) {
                viewHolder.infoView.setVisibility(View.VISIBLE);
                viewHolder.infoView.setText("已过期");
                viewHolder.expireContainer.setVisibility(View.GONE);
                viewHolder.iconView.setColorFilter(grayFilter);
            } else {
                // 特殊礼物 有效时间处理
                if (PackagePropTypes.isTimeLimited(item.getType())) {
                    // 无限期
                    if (item.getValidtime() == 0) {
                        viewHolder.infoView.setVisibility(View.INVISIBLE);
                    } else {
                        // 未使用，显示持续多久
                        if (item.getStarttime() == 0) {
                            viewHolder.infoView.setText(PackagePropUtils.formatValidity(item.getValidtime(),
                                false));
                            viewHolder.infoView.setVisibility(View.VISIBLE);
                        } else {
                            // 使用中或者已暂停 计算剩余有效时间 (当前服务器时间-starttime)
                            long nowTimestamp = refreshTime;
                            // Remaining = validtime minus the time elapsed since starttime. For
                            // example, validtime 3600, starttime 1000 and refreshTime 1600 give
                            // 3600 - 600 = 3000. Once refreshTime reaches 4600, the result is 0 or
                            // less and the text is hidden.
                            long leftValidTime =
                                (item.getValidtime() - (nowTimestamp - (long) item.getStarttime()));
                            if (leftValidTime > 0) {
                                viewHolder.infoView.setText(PackagePropUtils
                                    .formatValidity(leftValidTime, true));
                                viewHolder.infoView.setVisibility(View.VISIBLE);
                            } else {
                                viewHolder.infoView.setVisibility(View.INVISIBLE);
                            }
                        }
                    }
                } else if (item.getType() == 1) {
                    // 类型1：未到过期时间则显示剩余时间
                    long leftExpireTime = (item.getExpiretime() - refreshTime);
                    if (leftExpireTime > 0) {
                        viewHolder.infoView.setText(PackagePropUtils.formatValidity(leftExpireTime, true));
                        viewHolder.infoView.setVisibility(View.VISIBLE);
                    } else {
                        viewHolder.infoView.setVisibility(View.INVISIBLE);
                    }
                } else {
                    viewHolder.infoView.setVisibility(View.INVISIBLE);
                }
                // 未使用且有过期时间的道具显示剩余时间
                if (item.getStatus() == 0
                    && item.getExpiretime() != -1) {
                    long leftExpireTime = (item.getExpiretime() - refreshTime);
                    if (leftExpireTime > 0) {
                        viewHolder.expireContainer.setVisibility(View.VISIBLE);
                        KuqunViewUtils.setBackground(viewHolder.expireTextView,
                            KuqunViewUtils
                                .createRoundRectDrawable(0x33000000, (float) DisplayUtils.dipToPx(6f)));
                        viewHolder.expireTextView.setText(PackagePropUtils.formatDuration(leftExpireTime));
                    } else {
                        // 不显示
                        viewHolder.expireContainer.setVisibility(View.GONE);
                    }
                } else {
                    viewHolder.expireContainer.setVisibility(View.GONE);
                }
                viewHolder.iconView.setColorFilter(null);
            }

            // 礼物显示价值
            if (PackagePropTypes.isGiftType(item.getType())) {
                PackagePropItem.GiftInfoBean giftInfoBean = item.getGiftInfoBean();
                if (giftInfoBean != null) {
                    viewHolder.infoView.setVisibility(View.VISIBLE);
                    viewHolder.infoView.setText(KuqunUtils2
                        .formatText(String.format("价值%d唱币", giftInfoBean.coins)));
                } else {
                    viewHolder.infoView.setVisibility(View.INVISIBLE);
                }
            }

            //返回信息优先
            if (!TextUtils.isEmpty(item.getDesc())) {
                viewHolder.infoView.setVisibility(View.VISIBLE);
                viewHolder.infoView.setText(item.getDesc());
            }

            // 选中状态高亮
            if (position == selectedPosition) {
                if (compactMode) {
                    // In compact mode, several adapters can share one dialog. The highlight is
                    // drawn only when this adapter's page and tab match the dialog's current
                    // selection, so only one page shows it.
                    if (SelectGiftDialog.selectedPropPage == filterValue
                        && filterKind == SelectGiftDialog.selectedPropTab) {
                        viewHolder.rootLayout.setBackgroundDrawable(createSelectedBackground(true));
                    } else {
                        viewHolder.rootLayout.setBackgroundDrawable(null);
                    }
                } else {
                    viewHolder.rootLayout
                        .setBackgroundDrawable(createSelectedBackground(true));
                }
            } else {
                viewHolder.rootLayout.setBackgroundDrawable(null);
            }

            // A server-supplied type name wins. Otherwise, a name is derived from the numeric
            // type.
            String typeName =
                !TextUtils.isEmpty(item.getTypeName()) ? item.getTypeName() : PackagePropUtils.getPropTypeName(
                    item.getType(), true, false);
            viewHolder.typeNameView.setText(typeName);
            // Colors are set on every bind because they depend on compactMode, forceDark and the
            // current skin. In compact mode, type names are half-transparent white unless
            // forceDark is set, and info text uses one fixed color.
            if (compactMode) {
                viewHolder.typeNameView
                    .setTextColor(!forceDark ? 0x80ffffff
                        : (SkinModeUtils.isDefaultSkin() ? Color.GRAY
                            : SkinManager.getInstance().getColor(SkinColors.SECONDARY_TEXT)));
                viewHolder.infoView.setTextColor(0xffffb92d);
            } else {
                // In the full layout, forceDark uses gray only with the default skin. Every other
                // case takes the skin's secondary text color.
                viewHolder.typeNameView
                    .setTextColor(
                        forceDark && SkinModeUtils.isDefaultSkin() ? Color.GRAY
                            : SkinManager
                                .getInstance().getColor(SkinColors.SECONDARY_TEXT));
                viewHolder.infoView
                    .setTextColor(SkinManager.getInstance().getColor(SkinColors.HIGHLIGHT));
            }
        }
        return retView;
    }

    /** Highlights the item when this page holds it. */
    public void selectItem(PackagePropItem item) {
        // indexOf relies on the item's equals. An item that is not in this page leaves the current
        // selection unchanged.
        int pos = getDatas() != null ? getDatas().indexOf(item) : -1;
        if (pos >= 0) {
            setSelectedPosition(pos);
        }
    }

    public void unselectItem(PackagePropItem item) {
        int pos = getDatas() != null ? getDatas().indexOf(item) : -1;
        // The selection is cleared only when the given item is the one currently highlighted, so
        // unselecting any other item does nothing.
        if (pos >= 0 && pos == selectedPosition) {
            setSelectedPosition(-1);
        }
    }

    /** True when this page held the item and dropped it. */
    public boolean removeItem(PackagePropItem item) {
        if (mDatas == null || !mDatas.contains(item)) {
            return false;
        }
        // The index is read before removeData runs, so it is compared while the selected item
        // still sits at selectedPosition.
        if (mDatas.indexOf(item) == selectedPosition) {
            selectedPosition = -1;
        }
        removeData(item);
        notifyDataSetChanged();
        return true;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
        notifyDataSetChanged();
    }

    public PackagePropItem getSelectedItem() {
        // Delegates to getItem with the stored position, which is -1 when nothing is selected.
        return getItem(selectedPosition);
    }

    private Drawable createSelectedBackground(boolean compact) {
        // Compact mode builds a new drawable with a fixed translucent white fill on each call. The
        // full layout reuses one drawable and re-tints it with the skin highlight at 10% alpha, so
        // skin changes apply on the next bind.
        if (compactMode) {
            selectedBackground = new GradientDrawable();
            selectedBackground.setColor(0x19FFFFFF);
            selectedBackground
                .setCornerRadius(DisplayUtils.dipToPx(6f));
        } else {
            if (selectedBackground == null) {
                selectedBackground = new GradientDrawable();
            }
            int skinColor = SkinManager.getInstance().getColor(SkinColors.HIGHLIGHT);
            selectedBackground.setColor(SkinColorUtils.withAlpha(skinColor, 0.1f));
            selectedBackground.setCornerRadius(DisplayUtils.dipToPx(10.0f));
        }

        return selectedBackground;
    }

    /**
     * Updates local state after a use succeeds, without reloading. Only time-limited types change
     * status, and a null item does nothing.
     */
    public void markItemUsed(PackagePropItem packagePropItem) {
        // 更新本地道具使用状态
        if (packagePropItem != null) {
            int type = packagePropItem.getType();
            if (PackagePropTypes.isTimeLimited(type)) {

                // 同类道具互斥时，将其他使用中的同类道具置为暂停
                if (PackagePropTypes.isExclusive(type)) {
                    for (PackagePropItem item : this.getDatas()) {
                        if (item.getType() == type && item.getId() != packagePropItem.getId() &&
                            item.getStatus() == 1) {
                            item.setStatus(3);
                        }
                    }
                }

                // On first use (status 0), the start time is stamped from refreshTime, truncated
                // to int to fit the int field. getView then measures remaining validity from that
                // start time.
                if (packagePropItem.getStatus() == 0) {
                    if (DebugLog.isEnabled()) {
                        DebugLog.log(logTag, "id:" + packagePropItem
                            .getId() + " 当前礼物是首次使用，需要设置startTime:" +
                            (int) refreshTime);
                    }
                    packagePropItem.setStarttime((int) refreshTime);
                }

                packagePropItem.setStatus(1);
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Pauses an in-use item (status 1 to status 3), but only for exclusive types. Other types are
     * left untouched and the list is not redrawn.
     */
    public void markItemSuspended(PackagePropItem packagePropItem) {
        if (packagePropItem != null) {
            int type = packagePropItem.getType();
            if (PackagePropTypes.isExclusive(type)) {
                if (packagePropItem.getStatus() == 1) {
                    packagePropItem.setStatus(3);
                }
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Returns true only when the item is removed from the list. For example, with prop_num 5,
     * consuming 2 leaves 3 and returns false, consuming 5 removes the item and returns true, and
     * consuming 6 changes nothing and returns false.
     */
    public boolean consumeItem(PackagePropItem packagePropItem, int consumeCount) {
        if (mDatas != null && mDatas.contains(packagePropItem)) {
            boolean canMultiCount = packagePropItem.getProp_num() > 1;
            if (canMultiCount) {
                int propNum = packagePropItem.getProp_num();
                if (consumeCount < propNum) {
                    packagePropItem.setProp_num(propNum - consumeCount);
                } else if (consumeCount == propNum) {
                    int pos = mDatas.indexOf(packagePropItem);
                    if (pos == selectedPosition) {
                        selectedPosition = -1;
                    }

                    removeData(packagePropItem);
                    notifyDataSetChanged();
                    return true;
                } else {
                    return false;
                }
                notifyDataSetChanged();
                return false;
            } else {
                int pos = mDatas.indexOf(packagePropItem);
                if (pos == selectedPosition) {
                    selectedPosition = -1;
                }
                removeData(packagePropItem);
                notifyDataSetChanged();
                return true;
            }
        }
        return false;
    }

    /**
     * Caches the row's child views once per inflated row, so getView avoids repeated findViewById
     * lookups.
     */
    private static class ViewHolder {
        private RelativeLayout rootLayout;
        private ImageView iconView;
        private TextView nameView;
        private TextView infoView;
        private ImageView badgeView;
        private TextView countView;
        private View expireContainer;
        private TextView expireTextView;
        private ImageView cornerView;
        private TextView typeNameView;

        public ViewHolder(View convertView) {
            rootLayout = (RelativeLayout) convertView.findViewById(R.id.a7e);
            iconView = (ImageView) convertView.findViewById(R.id.a7f);
            nameView = (TextView) convertView.findViewById(R.id.a7g);
            infoView = (TextView) convertView.findViewById(R.id.a7h);
            badgeView = (ImageView) convertView.findViewById(R.id.a7j);
            countView = (TextView) convertView.findViewById(R.id.a7n);
            // Keeps long prop names to one line, so rows keep their height.
            nameView.setSingleLine(true);
            expireContainer = convertView.findViewById(R.id.a7k);
            expireTextView = (TextView) convertView.findViewById(R.id.a7l);
            cornerView = (ImageView) convertView.findViewById(R.id.a7m);
            typeNameView = (TextView) convertView.findViewById(R.id.a7i);
        }
    }
}

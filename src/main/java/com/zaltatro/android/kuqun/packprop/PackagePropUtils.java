/*
 * Turns remaining-time seconds into short Chinese labels, maps numeric prop type codes to display
 * names, builds the two prop dialogs with highlighted names, and flattens a prop-list response
 * into sorted groups. The three time formatters split a seconds count into whole days, hours,
 * minutes and seconds in the same way, and each prints only the leading units. getExpireText uses
 * getPropTypeName when an item has no type name. parsePropTypeList calls moveValidItems to pull
 * status-2 items out of each group before merging and sorting the rest.
 */
package com.zaltatro.android.kuqun.packprop;

import android.content.Context;
import android.os.Looper;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.packprop.entity.PackPropTypeResult;
import com.zaltatro.android.kuqun.packprop.entity.PackagePropItem;
import com.zaltatro.android.kuqun.packprop.entity.PackagePropTypeListEntity;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.dialog8.popdialogs.LocalFileDialog;
import com.zaltatro.common.skinpro.color.SkinColors;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.framework.common.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class PackagePropUtils {


    /**
     * Shows only the largest non-zero unit, truncated. For example, 3700 splits into 0 days, 1
     * hour, 1 minute and 40 seconds, and gives the hour text. isuse chooses the remaining-time
     * wording over the can-be-used wording. Zero or negative l leaves no unit above zero, so the
     * result is an empty string.
     */
    public static String formatValidity(long l, boolean isuse) {
        // Each unit subtracts the larger units already taken, so for non-negative l the hour stays
        // within 0–23 and the minute and second within 0–59.
        int result_day = (int) (l / (24 * 60 * 60));
        int result_hour = (int) (l / (60 * 60) - result_day * 24);
        int result_min = (int) (l / 60 - result_day * 24 * 60 - result_hour * 60);
        int result_sec = (int) (l - result_day * 24 * 60 * 60 -
                result_hour * 60 * 60 - result_min * 60);
        String str = "";
        if (result_day > 0) {
            if (!isuse) {
                str = String.format("可使用%d天", result_day);
            } else {
                str = String.format("剩余%d天", result_day);
            }

        } else if (result_hour > 0) {
            if (!isuse) {
                str = String.format("可使用%d小时", result_hour);
            } else {
                str = String.format("剩余%d小时", result_hour);
            }
        } else if (result_min > 0) {
            if (!isuse) {
                str = String.format("可使用%d分钟", result_min);
            } else {
                str = String.format("剩余%d分钟", result_min);
            }
        } else if (result_sec > 0) {
            if (!isuse) {
                str = String.format("可使用%d秒", result_sec);
            } else {
                // While in use, anything under a minute shows a fixed less-than-one-minute text
                // instead of the seconds count.
                str = "小于1分钟";
            }
        }

        return str;
    }

    /**
     * Uses the same split as formatValidity but prints the bare count and unit with no prefix; for
     * example, 7200 gives 2 with the hour unit. Non-positive input gives an empty string.
     */
    public static String formatDuration(long l) {
        int result_day = (int) (l / (24 * 60 * 60));
        int result_hour = (int) (l / (60 * 60) - result_day * 24);
        int result_min = (int) (l / 60 - result_day * 24 * 60 - result_hour * 60);
        int result_sec = (int) (l - result_day * 24 * 60 * 60 -
                result_hour * 60 * 60 - result_min * 60);
        String str = "";
        if (result_day > 0) {
            str = result_day + "天";
        } else if (result_hour > 0) {
            str = result_hour + "小时";
        } else if (result_min > 0) {
            str = result_min + "分钟";
        } else if (result_sec > 0) {
            str = result_sec + "秒";
        }

        return str;
    }


    /**
     * Codes 1 to 9 read string resources through the application context. For codes 5 and 6,
     * isSender picks a sender-specific name, and the receiver side of both shares one resource.
     * Any other code gives the generic prop word when hasDao is true and an empty string
     * otherwise.
     */
    public static String getPropTypeName(int type, boolean isSender, boolean hasDao) {
        Context app = KGCommonApplication.getContext();
        String str = "";
        switch (type) {
            case 1:
                str = app.getResources().getString(R.string.ez);
                break;
            case 2:
                str = app.getResources().getString(R.string.f1);
                break;
            case 9:
                str = app.getResources().getString(R.string.f3);
                break;
            case 3:
                str = app.getResources().getString(R.string.f8);
                break;
            case 4:
                str = app.getResources().getString(R.string.f5);
                break;
            case 5:
                if (isSender) {
                    str = app.getResources().getString(R.string.f6);
                } else {
                    str = app.getResources().getString(R.string.f4);
                }
                break;
            case 6:
                if (isSender) {
                    str = app.getResources().getString(R.string.f0);
                } else {
                    str = app.getResources().getString(R.string.f4);
                }
                break;
            case 7:
                str = app.getResources().getString(R.string.f7);
                break;
            case 8:
                str = app.getResources().getString(R.string.f2);
                break;
            default:
                if (hasDao) {
                    str = "道具";
                }
                break;
        }

        return str;
    }


    /**
     * Builds the expiry sentence with up to two units: a day or more shows days and hours, an hour
     * or more shows hours and minutes, and anything shorter shows a single unit. For example,
     * 90061 seconds (1 day, 1 hour, 1 minute, 1 second) names 1 day and 1 hour. A zero second unit
     * is dropped, and non-positive l returns an empty string.
     */
    public static String getExpireText(long l, PackagePropItem item) {
        int result_day = (int) (l / (24 * 60 * 60));
        int result_hour = (int) (l / (60 * 60) - result_day * 24);
        int result_min = (int) (l / 60 - result_day * 24 * 60 - result_hour * 60);
        int result_sec = (int) (l - result_day * 24 * 60 * 60 -
                result_hour * 60 * 60 - result_min * 60);
        String finalName = "";
        // With no type name, the code's name is used with the generic word allowed, so an unknown
        // code still reads as a prop instead of leaving a gap in the sentence.
        if (TextUtils.isEmpty(item.getTypeName())) {
            finalName = getPropTypeName(item.getType(), false, true);
        } else {
            finalName = item.getTypeName();
        }
        String text = "";
        if (result_day > 0) {
            if (result_hour > 0) {
                // Locale.CHINA fixes number formatting whatever the device locale is.
                text = String.format(Locale.CHINA, "该%s还有%d天%d小时过期", finalName, result_day, result_hour);
            } else {
                text = String.format(Locale.CHINA, "该%s还有%d天过期", finalName, result_day);
            }
        } else if (result_hour > 0) {
            if (result_min > 0) {
                text = String.format(Locale.CHINA, "该%s还有%d小时%d分钟过期", finalName, result_hour, result_min);
            } else {
                text = String.format(Locale.CHINA, "该%s还有%d小时过期", finalName, result_hour);
            }
        } else if (result_min > 0) {
            text = String.format(Locale.CHINA, "该%s还有%d分钟过期", finalName, result_min);
        } else if (result_sec > 0) {
            text = String.format(Locale.CHINA, "该%s还有%d秒过期", finalName, result_sec);
        }
        return text;
    }


    //道具取消使用提示弹窗
    public static LocalFileDialog createCancelUseDialog(Context cxt, PackagePropItem item, boolean isBackNow) {
        // isBackNow switches both the message resource and the button pair: back with cancel-use,
        // or cancel with confirm.
        LocalFileDialog dialog = new LocalFileDialog(cxt);
        dialog.setIcon(false, R.drawable.i);
        dialog.setTitleVisible(false);
        dialog.setDismissOnClickView(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setButtonMode(2);
        String tip = "";
        if (isBackNow) {
            tip = cxt.getResources().getString(R.string.e_);
        } else {
            tip = cxt.getResources().getString(R.string.ea);
        }
        SpannableString message_sp = new SpannableString(String.format(tip, item.getName()));
        // The highlight colour is read from the current skin once, when the dialog is built.
        int keywordColor = SkinManager.getInstance().getColor(SkinColors.HIGHLIGHT);
        ForegroundColorSpan span = new ForegroundColorSpan(keywordColor);
        // The highlight starts at character 6 and spans the name's length, so both message
        // resources must place the item name right after six leading characters; if either text
        // changes shape, this offset must change with it.
        message_sp.setSpan(span, 0 + 6, item.getName().length() + 6, Spanned
                .SPAN_INCLUSIVE_EXCLUSIVE);
        dialog.setMessage(message_sp);
        String nagativetext = "";
        if (isBackNow) {
            nagativetext = "返回";
        } else {
            nagativetext = "取消";
        }
        String positivetext = "";
        if (isBackNow) {
            positivetext = "取消使用";
        } else {
            positivetext = "确认";
        }
        dialog.setNegativeHint(nagativetext);
        dialog.setPositiveHint(positivetext);
        return dialog;
    }

    //道具确认弹窗
    public static LocalFileDialog createConfirmDialog(Context cxt,
                                                      PackagePropItem item) {
        LocalFileDialog dialog = new LocalFileDialog(cxt);
        dialog.setIcon(false, R.drawable.i);
        dialog.setTitleVisible(false);
        dialog.setDismissOnClickView(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setButtonMode(2);
        // This message resource takes the item name twice.
        String tip = cxt.getResources().getString(R.string.e9);
        SpannableString message_sp = new SpannableString(String.format(tip, item.getName(), item.getName()));
        int keywordColor = SkinManager.getInstance().getColor(SkinColors.HIGHLIGHT);
        ForegroundColorSpan span1 = new ForegroundColorSpan(keywordColor);
        ForegroundColorSpan span2 = new ForegroundColorSpan(keywordColor);
        // Both highlights depend on fixed text around the name: the first starts at index 2, and
        // the second starts after the first name plus 25 more characters. For a four-character
        // name the spans are [2, 6) and [31, 35).
        message_sp.setSpan(span1, 0 + 2, item.getName().length() + 2, Spanned
                .SPAN_INCLUSIVE_EXCLUSIVE);
        message_sp.setSpan(span2, item.getName().length() + 25 + 2, item.getName().length() * 2 + 25 + 2, Spanned
                .SPAN_INCLUSIVE_EXCLUSIVE);
        dialog.setMessage(message_sp);
        dialog.setNegativeHint("取消");
        dialog.setPositiveHint("确定");
        return dialog;
    }


    //解析道具列表类型数据
    public static PackPropTypeResult parsePropTypeList(PackagePropTypeListEntity data) {
        // Only in debug builds, logs whether parsing runs on the main thread, because the copying
        // and sorting grow with the item count.
        if (DebugLog.isDebug()) {
            DebugLog.debug("devuser", "此方法有耗时风险，当前是否在主线程执行:" + (Looper.getMainLooper() == Looper.myLooper()));
        }
        PackPropTypeResult result = new PackPropTypeResult();
        // A null response returns an empty result with no header.
        if (data != null) {
            result.header = new PackPropTypeResult.Header(data.getStatus(), data.getError(),
                    data.getTimestamp(), data.getErrcode());
            result.base = result.response = result.header; // the gift panel reads the header under these names
            List<PackagePropTypeListEntity.PropTypeData> list = data.getData();
            List<PackagePropItem> allItems = new ArrayList<>();
            List<PackagePropItem> allValidItems = new ArrayList<>();
            List<PackagePropItem> allTypeTwoItems = new ArrayList<>();
            // When the data list is null or empty, only the header is set and the item lists stay
            // unassigned.
            if (CollectionUtils.isNotEmpty(list)) {
                for (PackagePropTypeListEntity.PropTypeData typeData : list) {
                    if (typeData != null) {
                        List<PackagePropItem> propItems = typeData.getList();
                        if (propItems != null) {
                            // Type-2 items are copied before moveValidItems runs, so this group
                            // keeps its status-2 items while allItems does not.
                            if (typeData.getType() == 2) {
                                allTypeTwoItems.addAll(propItems);
                            }
                            // Removes status-2 items from propItems itself, so allItems below
                            // receives only what remains; the list returned by getList must
                            // therefore support iterator removal.
                            moveValidItems(allValidItems, propItems);
                            if (CollectionUtils.isNotEmpty(propItems)) {
                                allItems.addAll(propItems);
                            }
                        }
                    }
                }
                // Sorts newest first: descending providetime, then descending prop_id, then
                // descending id, with null entries ahead of all others. For example, with equal
                // providetime, prop_id 5 comes before prop_id 3.
                Collections.sort(allItems, new Comparator<PackagePropItem>() {

                    @Override
                    public int compare(PackagePropItem lhs, PackagePropItem rhs) {
                        if (lhs == rhs) {
                            return 0;
                        }
                        if (lhs == null) {
                            return -1;
                        }
                        if (rhs == null) {
                            return 1;
                        }
                        if (lhs.getProvidetime() != rhs.getProvidetime()) {
                            return rhs.getProvidetime() - lhs.getProvidetime();
                        }
                        if (lhs.getProp_id() != rhs.getProp_id()) {
                            return rhs.getProp_id() - lhs.getProp_id();
                        }
                        return rhs.getId() - lhs.getId();
                    }
                });
                // validItems is never sorted and keeps the order in which the groups and items
                // arrived.
                result.allItems = allItems;
                result.validItems = allValidItems;
                result.typeTwoItems = allTypeTwoItems;
                result.propList = allItems; // the gift panel's names: its prop pages and the bubbles it applies
                result.propInfos = allTypeTwoItems;
            }
        }
        return result;
    }


    // 将状态为2的道具从原列表移到validList
    private static void moveValidItems(List<PackagePropItem> validList,
                                       List<PackagePropItem> originalList) {
        // If either list is null, nothing happens. Moved items keep their relative order and are
        // appended after those moved from earlier groups; null entries are skipped and stay in
        // originalList.
        if (validList != null && originalList != null) {
            Iterator<PackagePropItem> iterator = originalList.iterator();
            while (iterator.hasNext()) {
                PackagePropItem item = iterator.next();
                if (item != null && item.getStatus() == 2) {
                    validList.add(item);
                    // 此处使用迭代器的移除方法，不会发生并发异常
                    iterator.remove();
                }
            }
        }
    }


}

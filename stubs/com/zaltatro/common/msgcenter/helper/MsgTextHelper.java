// Stand-in for the host app's MsgTextHelper: the host is not part of this module; only what the module calls.
package com.zaltatro.common.msgcenter.helper;

public class MsgTextHelper {
    public MsgTextHelper() {
    }
    // the host's built-in emoticons: image resource and name, paired by index
    public static int[] EmoticonNames = {
            android.R.drawable.star_big_on, android.R.drawable.star_big_off, android.R.drawable.btn_star,
            android.R.drawable.ic_menu_camera, android.R.drawable.ic_menu_call, android.R.drawable.ic_menu_compass,
            android.R.drawable.ic_menu_gallery, android.R.drawable.ic_menu_help, android.R.drawable.ic_menu_info_details,
            android.R.drawable.ic_menu_mylocation, android.R.drawable.ic_menu_send, android.R.drawable.ic_menu_share,
            android.R.drawable.ic_menu_today, android.R.drawable.ic_menu_view, android.R.drawable.ic_menu_week,
            android.R.drawable.ic_menu_zoom, android.R.drawable.ic_menu_agenda, android.R.drawable.ic_menu_add,
            android.R.drawable.ic_menu_edit, android.R.drawable.ic_menu_more, android.R.drawable.ic_menu_search,
            android.R.drawable.ic_menu_sort_by_size, android.R.drawable.ic_menu_rotate, android.R.drawable.ic_menu_recent_history,
            android.R.drawable.ic_menu_save, android.R.drawable.ic_menu_upload, android.R.drawable.ic_menu_manage,
            android.R.drawable.ic_menu_month, android.R.drawable.ic_menu_preferences, android.R.drawable.ic_menu_report_image
    };
    public static String[] EmoticonTexts = {
            "微笑", "撇嘴", "色", "发呆", "得意", "流泪", "害羞", "闭嘴", "睡", "大哭",
            "尴尬", "发怒", "调皮", "呲牙", "惊讶", "难过", "酷", "冷汗", "抓狂", "吐",
            "偷笑", "可爱", "白眼", "傲慢", "饥饿", "困", "惊恐", "流汗", "憨笑", "大兵"
    };
}

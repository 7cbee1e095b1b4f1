/*
 * Plain fields filled from the banner answer: a status, an error code and text, and the banner
 * list.
 */
package com.zaltatro.android.kuqun.main.entity.banner;

import java.util.ArrayList;

/**
 * Answer of the banner request.
 */
public class KuQunBannerResult {
    public int status;
    public int errorCode;
    public String error;
    public ArrayList<KuQunBannerBean> banners;
}

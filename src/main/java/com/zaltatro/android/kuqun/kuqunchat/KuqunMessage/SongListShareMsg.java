/*
 * Supplies the song-list form of a share message: parseShareList overrides the BaseShareMsg hook
 * and maps the JSON keys onto a new ShareList, converting the bill type through BillTypeUtil.
 */
package com.zaltatro.android.kuqun.kuqunchat.KuqunMessage;

import com.zaltatro.android.kuqun.util.BillTypeUtil;
import com.zaltatro.framework.share.entity.ShareList;

import org.json.JSONObject;

public class SongListShareMsg extends BaseShareMsg {

    public SongListShareMsg() {
    }

    public SongListShareMsg(String message) {
        super(message);
    }

    @Override
    protected ShareList parseShareList(JSONObject jsonObject){
        ShareList shareList=new ShareList();
        shareList.setSongListId(jsonObject.optInt("songlistid"));
        shareList.setImgUrl(jsonObject.optString("imgurl"));
        shareList.setListName(jsonObject.optString("listname"));
        shareList.setAuthor(jsonObject.optString("author"));
        try {
            // Both ids are read as strings and then converted, with "0" when absent. Because they
            // share one try, a bad authorid such as "abc" also skips listid, leaving it unset.
            shareList.setAuthorId(Long.valueOf(jsonObject.optString("authorid","0")));
            shareList.setListId(Integer.valueOf(jsonObject.optString("listid", "0")));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        shareList.setBillType(BillTypeUtil.fromServerType(jsonObject.optInt("billtype")));
        shareList.setListType(jsonObject.optInt("listtype"));
        shareList.setContent(jsonObject.optString("content"));
        return shareList;
    }
}

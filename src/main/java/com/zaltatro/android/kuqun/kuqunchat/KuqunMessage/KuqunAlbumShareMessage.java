/*
 * Maps a shared album, held as a ShareList, to and from the JSON keys of an album share message.
 * writeShareJson fills albumid, imgurl, albumname, singername and content, and jsonToShare reads
 * the same keys back into a new ShareList.
 */
package com.zaltatro.android.kuqun.kuqunchat.KuqunMessage;

import com.zaltatro.framework.share.entity.ShareList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分享专辑
 *
 */
public class KuqunAlbumShareMessage extends ShareMessage {
    public KuqunAlbumShareMessage() {
    }

    public KuqunAlbumShareMessage(String jsonString) {
        super(jsonString);
    }

    @Override
    protected void writeShareJson(JSONObject json, ShareList share) throws JSONException {
        // The id goes out as a string (123 becomes "123"), and jsonToShare parses it back with
        // Integer.valueOf.
        json.put("albumid", String.valueOf(share.getId()));
        json.put("imgurl", share.getImgUrl());
        json.put("albumname", share.getName());
        json.put("singername", share.getSingerName());
        json.put("content", share.getContent());
    }

    @Override
    protected ShareList jsonToShare(JSONObject json) {
        ShareList share = new ShareList();
        // A missing albumid yields optString's empty string, and Integer.valueOf then throws
        // NumberFormatException, which this method does not catch; other missing keys just become
        // empty strings.
        share.setId(Integer.valueOf(json.optString("albumid")));
        share.setImgUrl(json.optString("imgurl"));
        share.setName(json.optString("albumname"));
        share.setSingerName(json.optString("singername"));
        share.setContent(json.optString("content"));
        return share;
    }

}

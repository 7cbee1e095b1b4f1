package com.zaltatro.android.kuqun.kuqunchat.KuqunMessage;

import com.zaltatro.android.kuqun.util.BillTypeUtil;
import com.zaltatro.framework.share.entity.ShareList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Maps a shared playlist, held as a ShareList, to and from the JSON keys of a playlist share: id,
 * cover url, list name, author, author id, list id, bill type, list type and content.
 * writeShareJson and jsonToShare are the two overrides. The bill type passes through BillTypeUtil
 * in both directions, so the JSON carries its server form.
 */
public class KuqunPlaylistShareMessage extends ShareMessage {
    public KuqunPlaylistShareMessage() {
    }

    public KuqunPlaylistShareMessage(String jsonString) {
        super(jsonString);
    }

    @Override
    protected void writeShareJson(JSONObject json, ShareList share) throws JSONException {
        json.put("songlistid", share.getId());
        json.put("imgurl", share.getImgUrl());
        json.put("listname", share.getName());
        json.put("author", share.getAuthor());
        // The author id and list id go out as strings (42 becomes "42"), while songlistid and
        // listtype stay numbers.
        json.put("authorid", String.valueOf(share.getAuthorId()));
        json.put("listid", String.valueOf(share.getListId()));
        json.put("billtype", BillTypeUtil.toServerType(share.getBillType()));
        json.put("listtype", share.getListType());
        json.put("content", share.getContent());
    }

    @Override
    protected ShareList jsonToShare(JSONObject json) {
        ShareList share = new ShareList();
        share.setId(json.optInt("songlistid"));
        share.setImgUrl(json.optString("imgurl"));
        share.setName(json.optString("listname"));
        share.setAuthor(json.optString("author"));
        try {
            // Both ids share one try. A non-numeric authorid skips setting both ids, while a
            // non-numeric listid skips only the list id, and the error is printed. Missing keys
            // default to "0".
            share.setAuthorId(Integer.valueOf(json.optString("authorid", "0")));
            share.setListId(Integer.valueOf(json.optString("listid", "0")));
        } catch (NumberFormatException nfe) {
            nfe.printStackTrace();
        }
        // fromServerType reverses the toServerType conversion done when writing.
        share.setBillType(BillTypeUtil.fromServerType(json.optInt("billtype")));
        share.setListType(json.optInt("listtype"));
        share.setContent(json.optString("content"));
        return share;
    }

}

// Stand-in for the host app's ReceiveImgsPreviewActivity: the host is not part of this module; only what the module calls.
// The host's picture preview opens as its plain page (HostPlainPageFragment), titled 图片, showing the picture of the
// message: its local file when that is there, else its url.
package com.zaltatro.android.app.msgchat.image.receive;

public class ReceiveImgsPreviewActivity {
    public ReceiveImgsPreviewActivity() {
    }
    public static java.lang.Object start(android.content.Context a0, java.lang.Object a1) {
        return null;
    }
    /** Previews the picture of a chat picture message (a MsgEntity whose message holds its url and locPath). */
    public static java.lang.Object openPreview(android.content.Context context, java.lang.Object entity) {
        org.json.JSONObject json;
        try {
            json = new org.json.JSONObject(((com.zaltatro.common.msgcenter.entity.MsgEntity) entity).message);
        } catch (org.json.JSONException e) {
            return null;
        }
        String local = json.optString("locPath");
        android.os.Bundle args = new android.os.Bundle();
        args.putString(com.zaltatro.android.app.HostPlainPageFragment.ARG_TITLE, "图片");
        args.putString(com.zaltatro.android.app.HostPlainPageFragment.ARG_PICTURE,
                new java.io.File(local).isFile() ? local : json.optString("url"));
        ((com.zaltatro.common.base.AbsFrameworkActivity) context).startFragment(com.zaltatro.android.app.HostPlainPageFragment.class, args);
        return null;
    }
}

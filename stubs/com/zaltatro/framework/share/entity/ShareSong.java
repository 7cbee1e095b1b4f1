// Stand-in for the host app's ShareSong: the host is not part of this module; only what the module calls.
// The song the host hands to the share page in its arguments (a Parcelable, as getParcelable needs).
package com.zaltatro.framework.share.entity;

public class ShareSong implements android.os.Parcelable {
    public ShareSong() {
    }
    public String displayName;
    public String hash;
    public String songName;
    public String singerName;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(android.os.Parcel out, int flags) {
        out.writeString(displayName);
        out.writeString(hash);
        out.writeString(songName);
        out.writeString(singerName);
    }

    public static final Creator<ShareSong> CREATOR = new Creator<ShareSong>() {
        @Override
        public ShareSong createFromParcel(android.os.Parcel in) {
            ShareSong s = new ShareSong();
            s.displayName = in.readString();
            s.hash = in.readString();
            s.songName = in.readString();
            s.singerName = in.readString();
            return s;
        }

        @Override
        public ShareSong[] newArray(int size) {
            return new ShareSong[size];
        }
    };
}

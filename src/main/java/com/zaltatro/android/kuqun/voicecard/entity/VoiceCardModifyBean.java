/*
 * Carries a card being edited between pages as a Parcelable. writeToParcel writes the picture url,
 * recording url, passage and length in that order. The Parcel constructor, reached through
 * CREATOR, reads them back in that same order.
 */
package com.zaltatro.android.kuqun.voicecard.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A card being edited: its picture, recording, passage and length in seconds. Passed to the
 * modify page in its arguments.
 */
public class VoiceCardModifyBean implements Parcelable {
    public String imageUrl;
    public String audioUrl;
    public String passage;
    public long duration;

    public VoiceCardModifyBean() {
    }

    /**
     * Reads must match writeToParcel's order exactly: swapping two strings would silently swap
     * those fields, and moving the long would misread everything after it.
     */
    protected VoiceCardModifyBean(Parcel in) {
        imageUrl = in.readString();
        audioUrl = in.readString();
        passage = in.readString();
        duration = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(imageUrl);
        dest.writeString(audioUrl);
        dest.writeString(passage);
        dest.writeLong(duration);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<VoiceCardModifyBean> CREATOR = new Creator<VoiceCardModifyBean>() {
        @Override
        public VoiceCardModifyBean createFromParcel(Parcel in) {
            return new VoiceCardModifyBean(in);
        }

        @Override
        public VoiceCardModifyBean[] newArray(int size) {
            return new VoiceCardModifyBean[size];
        }
    };
}

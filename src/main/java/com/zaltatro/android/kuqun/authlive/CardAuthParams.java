/*
 * Carries the inputs of an identity-card check between Android components as a Parcelable. It
 * holds three image URLs (front, back and handheld), each with an int state, plus a name and card
 * number that share one state. Only the three URLs have accessors here, but all nine fields go
 * through the Parcel.
 */
package com.zaltatro.android.kuqun.authlive;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * <p> Description: 证件认证相关参数  </p>
 */
public class CardAuthParams implements Parcelable {
    private String urlFore;
    private int urlForeState;
    private String urlBack;
    private int urlBackState;
    private String urlHandle;
    private int urlHandleState;
    private String name;
    private String cardNum;
    private int nameNumState;

    public CardAuthParams() {
    }

    public String getUrlFore() {
        return urlFore;
    }

    public void setUrlFore(String urlFore) {
        this.urlFore = urlFore;
    }

    public String getUrlBack() {
        return urlBack;
    }

    public void setUrlBack(String urlBack) {
        this.urlBack = urlBack;
    }

    public String getUrlHandle() {
        return urlHandle;
    }

    public void setUrlHandle(String urlHandle) {
        this.urlHandle = urlHandle;
    }


    @Override
    public String toString() {
        return "CardAuthParams{" +
                "urlFore='" + urlFore + '\'' +
                ", urlForeState=" + urlForeState +
                ", urlBack='" + urlBack + '\'' +
                ", urlBackState=" + urlBackState +
                ", urlHandle='" + urlHandle + '\'' +
                ", urlHandleState=" + urlHandleState +
                ", name='" + name + '\'' +
                ", cardNum='" + cardNum + '\'' +
                ", nameNumState=" + nameNumState +
                '}';
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written into the Parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields are written in a fixed order that the Parcel constructor below reads back one for
        // one. Adding, removing or reordering a field in only one of the two misreads every later
        // value.
        dest.writeString(this.urlFore);
        dest.writeInt(this.urlForeState);
        dest.writeString(this.urlBack);
        dest.writeInt(this.urlBackState);
        dest.writeString(this.urlHandle);
        dest.writeInt(this.urlHandleState);
        dest.writeString(this.name);
        dest.writeString(this.cardNum);
        dest.writeInt(this.nameNumState);
    }

    protected CardAuthParams(Parcel in) {
        this.urlFore = in.readString();
        this.urlForeState = in.readInt();
        this.urlBack = in.readString();
        this.urlBackState = in.readInt();
        this.urlHandle = in.readString();
        this.urlHandleState = in.readInt();
        this.name = in.readString();
        this.cardNum = in.readString();
        this.nameNumState = in.readInt();
    }

    /**
     * Android rebuilds the object from a Parcel through this CREATOR field, which delegates to the
     * protected constructor.
     */
    public static final Creator<CardAuthParams> CREATOR = new Creator<CardAuthParams>() {
        @Override
        public CardAuthParams createFromParcel(Parcel source) {
            return new CardAuthParams(source);
        }

        @Override
        public CardAuthParams[] newArray(int size) {
            return new CardAuthParams[size];
        }
    };
}

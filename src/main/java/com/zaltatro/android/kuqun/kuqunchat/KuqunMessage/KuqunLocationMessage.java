// Own type of the module (core part), written from what its callers use.
package com.zaltatro.android.kuqun.kuqunchat.KuqunMessage;

public class KuqunLocationMessage extends com.zaltatro.android.kuqun.kuqunchat.KuqunMessage.BaseMessage {
    private java.lang.String longitude;
    private java.lang.String latitude;
    private java.lang.Object content;
    private java.lang.Object extInfo;
    private java.lang.String mapUrl;
    private java.lang.String locationName;
    private java.lang.String nickname;
    private java.lang.CharSequence address;
    private java.lang.CharSequence imageUrl;
    private com.zaltatro.android.kuqun.kuqunchat.KuqunMessage.KuqunLocationMessage imagePath;
    public KuqunLocationMessage() {
    }
    public KuqunLocationMessage(java.lang.String a0) {
    }
    public java.lang.String getLongitude() {
        return longitude;
    }
    public java.lang.String getLatitude() {
        return latitude;
    }
    public java.lang.Object getContent() {
        return content;
    }
    public java.lang.Object getExtInfo() {
        return extInfo;
    }
    public void setMapUrl(java.lang.String a0) {
        this.mapUrl = a0;
    }
    public void setLocationName(java.lang.String a0) {
        this.locationName = a0;
    }
    public void setLatitude(java.lang.String a0) {
        this.latitude = a0;
    }
    public void setLongitude(java.lang.String a0) {
        this.longitude = a0;
    }
    public void setNickname(java.lang.String a0) {
        this.nickname = a0;
    }
    public java.lang.String toJsonString() {
        return null;
    }
    public java.lang.CharSequence getAddress() {
        return address;
    }
    public java.lang.CharSequence getImageUrl() {
        return imageUrl;
    }
    public com.zaltatro.android.kuqun.kuqunchat.KuqunMessage.KuqunLocationMessage getImagePath() {
        return imagePath;
    }
}

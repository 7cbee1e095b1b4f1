/*
 * Holds the identity data for live authentication: real name, ID number, birthday, issuing
 * authority, validity dates, address, the three ID photo paths and an auth state. It also holds
 * room and family fields. It is used either as a plain instance or as a lazily created singleton
 * obtained through getInstance and discarded through releaseInstance. The eleven fields from
 * authState to handheldPhotoUrl are written to and read from a Parcel in one fixed order and
 * blanked by reset; roomCover, familyName and familyCount take part in neither.
 */
package com.zaltatro.android.kuqun.authlive;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * 实况直播的身份信息
 */

public class KuqunLiveAuthEntity implements Parcelable, Serializable {
    /**
     * Receives the group id from KuqunAuthLivePicFragment; reset sets it to 0.
     */
    private int authState;
    /**
     * 姓名
     */
    private String realName;
    /**
     * 身份证号码
     */
    private String idCardNo;
    /**
     * 有效期开始时间
     */
    private String validFrom;
    /**
     * 有效期结束时间
     */
    private String validUntil;
    /**
     * 身份证正面
     */
    private String frontPhotoUrl;
    /**
     * 身份证反面
     */
    private String backPhotoUrl;
    /**
     * 手持身份证照
     */
    private String handheldPhotoUrl;
    /**
     * 地址
     */
    private String address;
    /**
     * 签发机关
     */
    private String issueAuthority;
    /**
     * 生日
     */
    private String birthday;

    /**
     * The first call creates the instance inside a lock on the class; every later call returns
     * that same object until releaseInstance sets it back to null.
     */
    public static KuqunLiveAuthEntity getInstance() {
        if (null == instance) {
            synchronized (KuqunLiveAuthEntity.class) {
                if (null == instance) {
                    instance = new KuqunLiveAuthEntity();
                }
            }
        }
        return instance;
    }

    /**
     * Null until the first getInstance and again after releaseInstance.
     */
    private static KuqunLiveAuthEntity instance;

    public KuqunLiveAuthEntity() {}

    /**
     * Reads in exactly the order writeToParcel writes. Reordering one side without the other would
     * shift values into the wrong fields, for example birthday into idCardNo.
     */
    protected KuqunLiveAuthEntity(Parcel in) {
        authState = in.readInt();
        realName = in.readString();
        idCardNo = in.readString();
        birthday = in.readString();
        issueAuthority = in.readString();
        validFrom = in.readString();
        validUntil = in.readString();
        address = in.readString();
        frontPhotoUrl = in.readString();
        backPhotoUrl = in.readString();
        handheldPhotoUrl = in.readString();
    }

    public int getAuthState() {
        return authState;
    }

    public void setAuthState(int authState) {
        this.authState = authState;
    }

    /**
     * realName, idCardNo, birthday and issueAuthority have getters that never return null; the
     * getters from getValidFrom onward return the raw field, which is null on a new instance.
     */
    public String getRealName() {
        return realName == null ? "" : realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getIdCardNo() {
        return idCardNo == null ? "" : idCardNo;
    }

    public void setIdCardNo(String idCardNo) {
        this.idCardNo = idCardNo;
    }

    public String getBirthday() {
        return birthday == null ? "" : birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getIssueAuthority() {
        return issueAuthority == null ? "" : issueAuthority;
    }

    public void setIssueAuthority(String issueAuthority) {
        this.issueAuthority = issueAuthority;
    }

    /**
     * The picture fragment checks these values with TextUtils.isEmpty, which covers both null and
     * empty.
     */
    public String getValidFrom() {
        return validFrom;
    }

    public void setValidFrom(String validFrom) {
        this.validFrom = validFrom;
    }

    public String getValidUntil() {
        return validUntil;
    }

    public void setValidUntil(String validUntil) {
        this.validUntil = validUntil;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getFrontPhotoUrl() {
        return frontPhotoUrl;
    }

    public void setFrontPhotoUrl(String frontPhotoUrl) {
        this.frontPhotoUrl = frontPhotoUrl;
    }

    public String getBackPhotoUrl() {
        return backPhotoUrl;
    }

    public void setBackPhotoUrl(String backPhotoUrl) {
        this.backPhotoUrl = backPhotoUrl;
    }

    public String getHandheldPhotoUrl() {
        return handheldPhotoUrl;
    }

    public void setHandheldPhotoUrl(String handheldPhotoUrl) {
        this.handheldPhotoUrl = handheldPhotoUrl;
    }

    public static final Creator<KuqunLiveAuthEntity> CREATOR = new Creator<KuqunLiveAuthEntity>() {
        @Override
        public KuqunLiveAuthEntity createFromParcel(Parcel in) {
            // Delegates to the Parcel constructor, so both stay tied to writeToParcel's field
            // order.
            return new KuqunLiveAuthEntity(in);
        }

        @Override
        public KuqunLiveAuthEntity[] newArray(int size) {
            return new KuqunLiveAuthEntity[size];
        }
    };

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here is the contract with the Parcel constructor: authState, realName,
        // idCardNo, birthday, issueAuthority, validFrom, validUntil, address, then the front, back
        // and handheld paths.
        dest.writeInt(authState);
        dest.writeString(realName);
        dest.writeString(idCardNo);
        dest.writeString(birthday);
        dest.writeString(issueAuthority);
        dest.writeString(validFrom);
        dest.writeString(validUntil);
        dest.writeString(address);
        dest.writeString(frontPhotoUrl);
        dest.writeString(backPhotoUrl);
        dest.writeString(handheldPhotoUrl);
    }

    public void reset() {
        // The string fields become empty rather than null, so after a reset the raw getters return
        // "" instead of null.
        authState = 0;
        realName = "";
        idCardNo = "";
        birthday = "";
        issueAuthority = "";
        validFrom = "";
        validUntil = "";
        address = "";
        frontPhotoUrl = "";
        backPhotoUrl = "";
        handheldPhotoUrl = "";
    }

    // the recording's local path, its length and the family count, set by AuthLivePresenter
    private String roomCover;
    private String familyName;
    private int familyCount;

    public void setRoomCover(String roomCover) {
        this.roomCover = roomCover;
    }

    public void setFamilyName(String familyName) {
        this.familyName = familyName;
    }

    public void setFamilyCount(int familyCount) {
        this.familyCount = familyCount;
    }

    /**
     * The instance is reset before the reference is dropped, so code still holding the old object,
     * such as a fragment's authEntity, sees blanked fields; the next getInstance then builds a new
     * object.
     */
    public static void releaseInstance() {
        if (instance != null) {
            instance.reset();
        }
        instance = null;
    }
}

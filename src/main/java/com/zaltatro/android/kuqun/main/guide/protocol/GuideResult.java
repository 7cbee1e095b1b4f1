/*
 * Wraps the server response for the new-user guide and exposes its video and photo content to the
 * views. Every outer accessor reads the shared data object only after isNetSucceed() holds, and
 * otherwise returns a fallback: null, "", false, 3 or 0. GuideData holds one VedioInfo, a list of
 * PhotoInfo and the type fields. PhotoInfo keeps image URLs and color strings: isAvaiable()
 * filters entries and getIntColors() turns the colors into ints. All three nested types are
 * Parcelable, and each CREATOR must read fields in exactly the order its writeToParcel writes
 * them.
 */
package com.zaltatro.android.kuqun.main.guide.protocol;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.zaltatro.android.common.entity.INotObfuscateEntity;
import com.zaltatro.android.kuqun.authlive.protocol.FxDataResult;
import com.zaltatro.android.kuqun.kuqunchat.helper.ChatBackgroundManager;
import com.zaltatro.framework.common.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Description: 新手引导
 */

public class GuideResult extends FxDataResult<GuideResult.GuideData> {

    /**
     * Prefers the primary url and falls back to backupUrl only when url is null or empty. For
     * example, url "" with backupUrl "b" gives "b". The result is null when the request failed or
     * there is no video info.
     */
    private String checkHttpsUrl() {
        if (isNetSucceed() && data.vedioInfo != null) {
            return TextUtils.isEmpty(data.vedioInfo.url) ? data.vedioInfo.backupUrl : data.vedioInfo.url;
        }
        return null;
    }

    public String getUrl() {
        return checkHttpsUrl();
    }

    public String getPlayCover() {
        return isNetSucceed() && data.vedioInfo != null ? data.vedioInfo.imageCoverUrl : null;
    }

    public String getVideoId() {
        // Unlike getUrl and getPlayCover, the failure value here is "" rather than null.
        return isNetSucceed() && data.vedioInfo != null ? data.vedioInfo.vedioId : "";
    }

    /**
     * 是否需要硬解码
     */
    public boolean isHardDecoder() {
        // mNeedHardDecoder defaults to true on a new VedioInfo, but this still returns false
        // whenever the request failed or no video info exists.
        return isNetSucceed() && data.vedioInfo != null && data.vedioInfo.mNeedHardDecoder;
    }

    /**
     * 设置是否需要硬解码
     */
    public void setHardDecoder(boolean needHardDecoder) {
        // Without video info the flag has nowhere to live, so the call is silently dropped.
        if (isNetSucceed() && data.vedioInfo != null) {
            data.vedioInfo.mNeedHardDecoder = needHardDecoder;
        }
    }

    public int getGuideType() {
        // A failed request reports guide type 3 rather than the server's value.
        return isNetSucceed() ? data.guideType : 3;
    }

    public int getValueType() {
        return isNetSucceed() ? data.valueType : 0;
    }

    /**
     * Builds a fresh list of the non-null entries that pass isAvaiable, keeping source order. It
     * returns null, not an empty list, when the request failed or the photo list is empty. It can
     * still return an empty list when every entry is filtered out.
     */
    public List<PhotoInfo> getPhotoInfos() {
        List<PhotoInfo> result = null;
        if (isNetSucceed() && CollectionUtils.isNotEmpty(data.photoInfoList)) {
            result = new ArrayList<>();
            for (PhotoInfo info : data.photoInfoList) {
                if (info != null && info.isAvaiable()) {
                    result.add(info);
                }
            }
        }
        return result;
    }

    public String getPhotoId() {
        // Reads the first raw entry without the isAvaiable filter, so this id can differ from the
        // first element of getPhotoInfos().
        return isNetSucceed() && CollectionUtils.isNotEmpty(data.photoInfoList) ? data.photoInfoList.get(0).photoId : "";
    }

    public boolean isTrial() {
        return isNetSucceed() && data.isTrial();
    }

    public static class GuideData implements Parcelable, INotObfuscateEntity {
        private VedioInfo vedioInfo;//视频引导信息
        private List<PhotoInfo> photoInfoList;//图片引导信息 数组
        private int guideType;//引导类型
        private int valueType;//2白房间
        private int trialType;

        void setVedioInfo(VedioInfo vedioInfo) {
            this.vedioInfo = vedioInfo;
        }

        void setPhotoInfoList(List<PhotoInfo> photoInfoList) {
            this.photoInfoList = photoInfoList;

        }

        public void setGuideType(int guideType) {
            this.guideType = guideType;
        }

        void setValueType(int valueType) {
            this.valueType = valueType;
        }

        public boolean isWhiteRoom() {
            return valueType == 2;
        }

        public void setTrialType(int trialType) {
            this.trialType = trialType;
        }

        /**
         * Only trialType 1 counts as a trial, and any other value, including the default 0, does
         * not.
         */
        public boolean isTrial() {
            return trialType == 1;
        }

        /**
         * Orders by descending priority, so priority 5 sorts before 2. Equal priorities compare as
         * 0, and because Collections.sort is stable those entries keep their relative order.
         */
        private Comparator<PhotoInfo> comparator = new Comparator<PhotoInfo>() {
            @Override
            public int compare(PhotoInfo o1, PhotoInfo o2) {
                if (o1.priority > o2.priority) {
                    return -1;
                }
                if (o1.priority < o2.priority) {
                    return 1;
                }
                return 0;
            }


        };

        /**
         * Sorts the list in place while holding the list's own monitor, so other code
         * synchronizing on the same list object cannot run during the sort. A null or empty list
         * is left untouched.
         */
        void sortPhotoList() {
            if (CollectionUtils.isNotEmpty(photoInfoList)) {
                synchronized (photoInfoList) {
                    Collections.sort(photoInfoList, comparator);
                }

            }
        }

        /**
         * Applies the same filter as the outer getPhotoInfos, but without the request-success
         * check, and returns null for an empty source list.
         */
        public List<PhotoInfo> getPhotoInfos() {
            List<PhotoInfo> result = null;

            if (CollectionUtils.isNotEmpty(photoInfoList)) {
                result = new ArrayList<>();
                for (PhotoInfo info : photoInfoList) {
                    if (info != null && info.isAvaiable()) {
                        result.add(info);
                    }
                }
            }
            return result;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The photo list is written after vedioInfo, and readGuideData reads them back in the
            // same order.
            dest.writeParcelable(this.vedioInfo, flags);
            // must match createTypedArrayList in CREATOR
            dest.writeTypedList(this.photoInfoList);
        }

        public static final Creator<GuideData> CREATOR = new Creator<GuideData>() {
            @Override
            public GuideData createFromParcel(Parcel source) {
                return readGuideData(source);
            }

            public GuideData readGuideData(Parcel source) {
                GuideData data = new GuideData();
                // Passing VedioInfo's class loader lets readParcelable find the nested CREATOR
                // when the data is unparceled.
                data.vedioInfo = source.readParcelable(VedioInfo.class.getClassLoader());
                data.photoInfoList = source.createTypedArrayList(PhotoInfo.CREATOR);
                return data;
            }

            @Override
            public GuideData[] newArray(int size) {
                return newGuideDataArray(size);
            }

            public GuideData[] newGuideDataArray(int size) {
                return new GuideData[size];
            }
        };
    }

    public static class VedioInfo implements Parcelable, INotObfuscateEntity {

        private String vedioId;//视频ID
        private String imageCoverUrl;//视频封面图片
        private String url; //视频地址
        private String backupUrl; //备用视频地址
        /**
         * Written to the parcel as 1 or 0, and the reader treats only 1 as true.
         */
        private boolean mNeedHardDecoder = true;

        void setVedioId(String vedioId) {
            this.vedioId = vedioId;
        }

        void setImageCoverUrl(String imageCoverUrl) {
            this.imageCoverUrl = imageCoverUrl;
        }

        void setUrl(String url) {
            this.url = url;
        }

        void setBackupUrl(String backupUrl) {
            this.backupUrl = backupUrl;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.vedioId);
            dest.writeString(this.imageCoverUrl);
            dest.writeString(this.url);
            dest.writeString(this.backupUrl);
            dest.writeInt(mNeedHardDecoder ? 1 : 0);
        }

        public static final Creator<VedioInfo> CREATOR = new Creator<VedioInfo>() {
            @Override
            public VedioInfo createFromParcel(Parcel source) {
                return readVedioInfo(source);
            }

            // The four strings are read positionally in write order, so reordering either side
            // would shift every value into the wrong field.
            public VedioInfo readVedioInfo(Parcel source) {
                VedioInfo info = new VedioInfo();
                info.vedioId = source.readString();
                info.imageCoverUrl = source.readString();
                info.url = source.readString();
                info.backupUrl = source.readString();
                info.mNeedHardDecoder = source.readInt() == 1;
                return info;
            }

            @Override
            public VedioInfo[] newArray(int size) {
                return newVedioInfoArray(size);
            }

            public VedioInfo[] newVedioInfoArray(int size) {
                return new VedioInfo[size];
            }
        };
    }

    public static class PhotoInfo implements Parcelable, INotObfuscateEntity {

        public String photoId;//图片ID
        public int priority;//图片优先级
        public String[] urls;//图片地址
        public String[] colors; //图片颜色值

        public String[] getUrls() {
            return urls;
        }

        /**
         * Strips one leading '#', accepts only 6 or 8 hex digits, converts each accepted entry
         * with ChatBackgroundManager.parseColor, and stops after two. For example,
         * {"#FF0000","zz","00FF00","0000FF"} yields two ints, for FF0000 and 00FF00. Returns null
         * when the array is empty or no entry is valid.
         */
        public int[] getIntColors() {
            if (CollectionUtils.isNotEmptyArray(colors)) {
                List<Integer> temp = new ArrayList<>();
                for (String color : colors) {
                    if (!TextUtils.isEmpty(color)) {
                        if (color.startsWith("#")) {
                            color = color.substring(1);
                        }
                        if (color.length() == 6 || color.length() == 8) {
                            if (color.matches("[0-9A-Fa-f]+")) {
                                temp.add(ChatBackgroundManager.parseColor(color, true));
                            }
                        }
                        // The check runs after each non-empty entry, which caps the result at two
                        // colors, the most applyColors in the image view can use.
                        if (temp.size() >= 2) {
                            break;
                        }
                    }
                }
                if (CollectionUtils.isNotEmpty(temp)) {
                    int[] result = new int[temp.size()];
                    for (int i = 0; i < temp.size(); i++) {
                        result[i] = temp.get(i);
                    }
                    return result;
                }
            }
            return null;
        }

        /**
         * An entry is usable only when both arrays are non-empty, urls[0] is non-empty, and
         * colors[0] is 6 or 8 hex digits after an optional '#'. For example, "#12345" fails on
         * length. Later colors are not checked here, and getIntColors skips any invalid ones.
         */
        boolean isAvaiable() {
            boolean result = true;
            String checkColor = null;
            // The assignment to checkColor happens inside the condition, and short-circuit
            // evaluation guarantees colors[0] is read only after both arrays are known to be
            // non-empty.
            if (!CollectionUtils.isNotEmptyArray(urls) || !CollectionUtils.isNotEmptyArray(colors) || TextUtils.isEmpty(urls[0])
                    || TextUtils.isEmpty((checkColor = colors[0]))) {
                result = false;
            } else {
                if (checkColor.startsWith("#")) {
                    checkColor = checkColor.substring(1);
                }
                if (checkColor.length() == 6 || checkColor.length() == 8) {
                    if (checkColor.matches("[0-9A-Fa-f]+")) {
                        result = true;
                    } else {
                        result = false;
                    }
                } else {
                    result = false;
                }
            }
            return result;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // A null or empty array is written as an empty list. readPhotoInfo then leaves the
            // field null, so an empty array comes back as null after a round trip.
            List<String> urlList = new ArrayList<>();
            if (CollectionUtils.isNotEmptyArray(urls)) {
                urlList = Arrays.asList(urls);
            }
            List<String> colorList = new ArrayList<>();
            if (CollectionUtils.isNotEmptyArray(colors)) {
                colorList = Arrays.asList(colors);
            }
            // URLs are written before colors, and readPhotoInfo must read them back in that order.
            dest.writeStringList(urlList);
            dest.writeStringList(colorList);
        }

        public static final Creator<PhotoInfo> CREATOR = new Creator<PhotoInfo>() {
            @Override
            public PhotoInfo createFromParcel(Parcel source) {
                return readPhotoInfo(source);
            }

            public PhotoInfo readPhotoInfo(Parcel source) {
                PhotoInfo info = new PhotoInfo();
                List<String> urlList = new ArrayList<>();
                List<String> colorList = new ArrayList<>();
                // readStringList fills the lists passed in, so they must be created before these
                // calls.
                source.readStringList(urlList);
                source.readStringList(colorList);
                if (CollectionUtils.isNotEmpty(urlList)) {
                    info.urls = urlList.toArray(new String[urlList.size()]);
                }
                if (CollectionUtils.isNotEmpty(colorList)) {
                    info.colors = colorList.toArray(new String[colorList.size()]);
                }
                return info;
            }

            @Override
            public PhotoInfo[] newArray(int size) {
                return newPhotoInfoArray(size);
            }

            public PhotoInfo[] newPhotoInfoArray(int size) {
                return new PhotoInfo[size];
            }
        };
    }
}

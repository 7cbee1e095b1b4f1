/*
 * Holds one group billboard with its title, body, image link, timestamps, status, level and sort
 * order. It moves between processes through Parcelable and converts to and from a small JSON text.
 * The parcel carries all eight fields, while the JSON form keeps only title and content, so a JSON
 * round trip drops the rest.
 */
package com.zaltatro.android.kuqun.billboardfuc;

import android.os.Parcel;
import android.os.Parcelable;

import com.zaltatro.common.utils.DebugLog;

import org.json.JSONObject;

public class BillBoardEntity implements Parcelable {
    private String content;
    private String title;

    private String imageUrl;
    private long createTime;
    private int sortOrder;
    private int status;
    private int level;
    private long updateTime;

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Fields are written in a fixed order: content, title, imageUrl, createTime, status, level,
     * sortOrder, updateTime. createFromParcel reads them back in exactly this order, so adding,
     * removing or reordering a field here needs the same change there, or every later value is
     * read from the wrong bytes.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(content);
        dest.writeString(title);
        dest.writeString(imageUrl);
        dest.writeLong(createTime);
        dest.writeInt(status);
        dest.writeInt(level);
        dest.writeInt(sortOrder);
        dest.writeLong(updateTime);
    }

    public static final Creator<BillBoardEntity> CREATOR = new Creator<BillBoardEntity>() {
        @Override
        public BillBoardEntity createFromParcel(Parcel source) {
            BillBoardEntity entity = new BillBoardEntity();
            entity.setContent(source.readString());
            entity.setTitle(source.readString());
            entity.setImageUrl(source.readString());
            // The reads go long, three ints, then long; swapping a readInt for a readLong here
            // would shift every value after it.
            entity.setCreateTime(source.readLong());
            entity.setStatus(source.readInt());
            entity.setLevel(source.readInt());
            entity.setSortOrder(source.readInt());
            entity.setUpdateTime(source.readLong());
            return entity;
        }

        @Override
        public BillBoardEntity[] newArray(int size) {
            return new BillBoardEntity[size];
        }
    };

    /**
     * Serializes only title and content. If put throws, the exception is logged and the object
     * built so far is still returned, so the result is at least "{}".
     */
    public static String toJson(BillBoardEntity entity) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("title", entity.getTitle());
            jsonObject.put("content", entity.getContent());
        }catch (Exception e) {
            DebugLog.e(e);
        }

        return jsonObject.toString();
    }

    /**
     * Never returns null. On malformed input the exception is logged and an entity with null title
     * and content comes back. When the text parses but a key is absent, optString gives an empty
     * string, so {"title":"A"} yields title "A" and an empty content. All other fields stay at
     * their defaults.
     */
    public static BillBoardEntity fromJson(String json) {
        BillBoardEntity billBoardEntity = new BillBoardEntity();

        try {
            JSONObject jsonObject = new JSONObject(json);
            String title = jsonObject.optString("title");
            String content = jsonObject.optString("content");
            billBoardEntity.setTitle(title);
            billBoardEntity.setContent(content);
        }catch (Exception e) {
            DebugLog.e(e);
        }

        return billBoardEntity;
    }
}

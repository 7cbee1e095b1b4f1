package com.zaltatro.android.kuqun.main.background;

/**
 * A recommended room background. type 1 is the default background, 2 a picture the room may use,
 * 3 a custom upload; useStatus 0 is free to use, 1 in use, 2 expired, 3 locked.
 */
public class KuqunRecBgItem {
    private int id;
    private int type;
    private int useStatus;
    private String bgImgUrl;
    private String name;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getUseStatus() {
        return useStatus;
    }

    public void setUseStatus(int useStatus) {
        this.useStatus = useStatus;
    }

    public String getBgImgUrl() {
        return bgImgUrl;
    }

    public void setBgImgUrl(String bgImgUrl) {
        this.bgImgUrl = bgImgUrl;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}

package com.zaltatro.android.kuqun.kuqunchat.entities;

/**
 * One row of the chat room's right menu: what it does (its id, also read as its type), the text
 * and the icon.
 */
public class ListItemEntity {

    private final int id;
    private String text;
    private int icon;
    private String reportKey;

    public ListItemEntity(int id, String text, int icon) {
        this.id = id;
        this.text = text;
        this.icon = icon;
    }

    public int getId() {
        return id;
    }

    public int getType() {
        return id;
    }

    public String getTitle() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getIconRes() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    /**
     * The statistics label of the row: its text.
     */
    public String getReportKey() {
        return reportKey != null ? reportKey : text;
    }
}

// Stand-in for the host app's ShareList: the host is not part of this module; only what the module calls.
package com.zaltatro.framework.share.entity;

public class ShareList {
    public ShareList() {
    }
    // what a shared album or list carries to its page: its id, name, singer and cover; a list's creator, its id and user, and its description
    private int id;
    private String name;
    private String singer;
    private String imageUrl;
    private String author;
    private int listId;
    private long authorId;
    private int userId;
    private String content;
    public java.lang.Object getSource() {
        return null;
    }
    public int getUserId() {
        return userId;
    }
    public int getSpecialId() {
        return 0;
    }
    public java.lang.String getShareDesc() {
        return null;
    }
    public java.lang.String getImageUrl() {
        return imageUrl;
    }
    public long getListType() {
        return 0L;
    }
    public int getListId() {
        return listId;
    }
    public java.lang.String getTitle() {
        return name;
    }
    public java.lang.CharSequence getCreator() {
        return author;
    }
    public java.lang.String getSinger() {
        return singer;
    }
    public int getId() {
        return id;
    }
    public java.lang.String getName() {
        return name;
    }
    public java.lang.String getSingerName() {
        return singer;
    }
    public java.lang.String getImgUrl() {
        return imageUrl;
    }
    public java.lang.String getContent() {
        return content;
    }
    public java.lang.Object setId(java.lang.Integer id) {
        this.id = id;
        return null;
    }
    public java.lang.Object setImgUrl(java.lang.String imageUrl) {
        this.imageUrl = imageUrl;
        return null;
    }
    public java.lang.Object setName(java.lang.String name) {
        this.name = name;
        return null;
    }
    public java.lang.Object setSingerName(java.lang.String singer) {
        this.singer = singer;
        return null;
    }
    public java.lang.Object setContent(java.lang.String content) {
        this.content = content;
        return null;
    }
    public java.lang.Object setSongListId(int a0) {
        return null;
    }
    public java.lang.Object setListName(java.lang.String a0) {
        return null;
    }
    public java.lang.Object setAuthor(java.lang.String author) {
        this.author = author;
        return null;
    }
    public java.lang.Object setAuthorId(java.lang.Long authorId) {
        this.authorId = authorId;
        return null;
    }
    public java.lang.Object setListId(java.lang.Integer listId) {
        this.listId = listId;
        return null;
    }
    public java.lang.Object setListType(int a0) {
        return null;
    }
    public java.lang.String getAuthor() {
        return author;
    }
    public long getAuthorId() {
        return authorId;
    }
    private int billType;
    public int getBillType() {
        return billType;
    }
    public void setBillType(int billType) {
        this.billType = billType;
    }
    public java.lang.Object setId(int id) {
        this.id = id;
        return null;
    }
    public java.lang.Object setAuthorId(java.lang.Integer authorId) {
        this.authorId = authorId;
        return null;
    }
    public java.lang.Object setListType(java.lang.String a0) {
        return null;
    }
    public java.lang.Object setTitle(java.lang.Object a0) {
        return null;
    }
    public java.lang.Object setSpecialId(java.lang.Object a0) {
        return null;
    }
    public java.lang.Object setCreateTime(java.lang.Object a0) {
        return null;
    }
    public java.lang.Object setUserId(java.lang.Object a0) {
        return null;
    }
    public java.lang.Object setIntro(java.lang.Object a0) {
        return null;
    }
    public java.lang.Object setGlobalCollectionId(java.lang.Object a0) {
        return null;
    }
    public java.lang.Object setSongCount(int a0) {
        return null;
    }
    public java.lang.Object setImageUrl(java.lang.Object a0) {
        return null;
    }
    public java.lang.Object setSongCount(java.lang.Object a0) {
        return null;
    }
    public java.lang.Object setUserId(int userId) {
        this.userId = userId;
        return null;
    }
    public java.lang.Object setCoverUrl(java.lang.Object a0) {
        return null;
    }
    public java.lang.Object setRankType(java.lang.Integer a0) {
        return null;
    }
    public java.lang.Object setShareUrl(java.lang.Object a0) {
        return null;
    }
    public java.lang.Object setShareMessage(java.lang.Object a0) {
        return null;
    }
}

/*
 * Holds one comment's author name, avatar, user id, time, floor and text, along with a subject, a
 * reply total, a board id and a pid. Values are stored as given with no checks. Floor and reply
 * total are strings, while pid and fid are ints that read 0 until set.
 */
package com.dordeno.ldgsy.bean;

public class CommentsInfo {

    private String commentUserName;// 一级评论名称
    /**
     * Read and written through setCommentUserAvatarUrl and getCommentUserAvatarUrl despite the
     * field's name.
     */
    private String commentUserAvatarIcon;// 一级评论头像
    private String commentTime;// 一级评论时间
    private String commentFloor;// 一级评论楼层
    /**
     * Accessed through setCommentContent and getCommentContent rather than accessors named after
     * the field.
     */
    private String commentString;// 一级评论内容
    private String subject;
    private int commentPid;// 二级评论id
    /**
     * Kept as text, so any arithmetic on the total needs parsing first.
     */
    private String replies;// 评论总数
    private int fid;// 该话题所在版块的id
    private String commentUserID;//评论用户的ID

    /**
     * @Description:设置一级评论的用户头像
     */
    public void setCommentUserAvatarUrl(String commentUserAvatarIcon) {
        // Stores the value under commentUserAvatarIcon; the Url-named accessors are the only way
        // in or out.
        this.commentUserAvatarIcon = commentUserAvatarIcon;
    }

    /**
     * @Description:获取一级评论的用户头像
     */
    public String getCommentUserAvatarUrl() {
        return commentUserAvatarIcon;
    }

    /**
     * @Description:设置一级评论的用户名
     */
    public void setCommentUserName(String commentUserName) {
        this.commentUserName = commentUserName;
    }

    /**
     * @Description:获取一级评论的用户名
     */
    public String getCommentUserName() {
        return commentUserName;
    }

    /**
     * @Description:设置一级评论的时间
     */
    public void setCommentTime(String commentTime) {
        this.commentTime = commentTime;
    }

    /**
     * @Description:获取一级评论的时间
     */
    public String getCommentTime() {
        return commentTime;
    }

    /**
     * @Description:设置一级评论的内容字符串
     */
    public void setCommentContent(String commentString) {
        this.commentString = commentString;
    }

    /**
     * @Description:获取一级评论的内容字符串
     */

    public String getCommentContent() {
        return commentString;
    }

    /**
     * @Description:设置二级评论的pid
     */
    public void setCommentPid(int commentPid) {
        this.commentPid = commentPid;
    }

    /**
     * @Description:获取二级评论的pid
     */
    public int getCommentPid() {
        return commentPid;
    }

    /**
     * @Description:设置评论楼层
     */
    public void setCommentFloor(String commentFloor) {
        this.commentFloor = commentFloor;
    }

    /**
     * @Description:获取评论楼层
     */
    public String getCommentFloor() {
        return commentFloor;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getReplies() {
        return replies;
    }

    public void setReplies(String replies) {
        this.replies = replies;
    }

    public int getFid() {
        return fid;
    }

    public void setFid(int fid) {
        this.fid = fid;
    }

    /**
     * Held as a String, unlike the int pid and fid above.
     */
    public String getCommentUserID() {
        return commentUserID;
    }

    public void setCommentUserID(String commentUserID) {
        this.commentUserID = commentUserID;
    }
}

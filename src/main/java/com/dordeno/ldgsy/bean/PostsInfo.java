/*
 * Holds one forum topic's listing data: thread id, subject, author and author id, date line, reply
 * and view counts as strings, special type, display order and five flags. The ints read 0 until
 * set. The flags are boxed Booleans with no initial value, so they read null until set, and
 * unboxing an unset flag throws a NullPointerException.
 */
package com.dordeno.ldgsy.bean;

/**
 * Description: 用于保存论坛主题信息的类
 **/
public class PostsInfo {
    private String mSubject;
    private String mAuthor;
    private String mDateline;
    private String mReplies;
    private String mViews;
    private int mAuthorid;
    private int mSpecial;
    private int mDisplayorder;
    /**
     * Unlike ForumsContentInfo's flags, these start null rather than false.
     */
    private Boolean mbAttachment;
    private Boolean mbDigest;
    private Boolean mbRecomment;
    private Boolean mbHeat;
    private Boolean mbRate;
    /**
     * Reached through setTid and getTid, like the thread ids in the other beans.
     */
    private int nTid;

    public void setTid(int tid) {
        nTid = tid;
    }

    public int getTid() {
        return nTid;
    }

    public void setSubject(String string) {
        mSubject = string;
    }

    public String getSubject() {
        return mSubject;
    }

    public void setAuthor(String author) {
        mAuthor = author;
    }

    public String getAuthor() {
        return mAuthor;
    }

    /**
     * Stored as an int here, while ImageInfo keeps its author id as a String.
     */
    public void setAuthorid(int authorid) {
        mAuthorid = authorid;
    }

    public int getAuthorid() {
        return mAuthorid;
    }

    public void setDateline(String dateline) {
        mDateline = dateline;
    }

    public String getDateline() {
        return mDateline;
    }

    public void setReplies(String replies) {
        mReplies = replies;
    }

    public String getReplies() {
        return mReplies;
    }

    public void setViews(String views) {
        mViews = views;
    }

    public String getViews() {
        return mViews;
    }

    public void setSpecial(int special) {
        mSpecial = special;
    }

    public int getSpecial() {
        return mSpecial;
    }

    public void setDisplayorder(int displayorder) {
        mDisplayorder = displayorder;
    }

    public int getDisplayorder() {
        return mDisplayorder;
    }

    public void setAttachment(Boolean isbAttachment) {
        mbAttachment = isbAttachment;
    }

    public Boolean getAttachment() {
        return mbAttachment;
    }

    public void setDigest(Boolean isbDigest) {
        mbDigest = isbDigest;
    }

    public Boolean getDigest() {
        return mbDigest;
    }

    public void setRecomment(Boolean isbRecomment) {
        mbRecomment = isbRecomment;
    }

    public Boolean getRecomment() {
        return mbRecomment;
    }

    public void setHeat(Boolean isbHeat) {
        mbHeat = isbHeat;
    }

    public Boolean getHeat() {
        return mbHeat;
    }

    public void setRate(Boolean isbRate) {
        mbRate = isbRate;
    }

    public Boolean getRate() {
        return mbRate;
    }

    /**
     * Lists all fourteen fields, thread id first.
     */
    @Override
    public String toString() {
        return "PostsInfo [nTid=" + nTid + ", mSubject=" + mSubject
                + ", mAuthor=" + mAuthor + ", mAuthorid=" + mAuthorid
                + ", mDateline=" + mDateline + ", mReplies=" + mReplies
                + ", mViews=" + mViews + ", mSpecial=" + mSpecial
                + ", mDisplayorder=" + mDisplayorder + ", mbAttachment="
                + mbAttachment + ", mbDigest=" + mbDigest + ", mbRecomment="
                + mbRecomment + ", mbHeat=" + mbHeat + ", mbRate=" + mbRate
                + "]";
    }
}

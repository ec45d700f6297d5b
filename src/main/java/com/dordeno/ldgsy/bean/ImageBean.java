/*
 * Holds a thumbnail, title, view count, comment count and thread id for one list item, all as
 * strings with plain accessors.
 */
package com.dordeno.ldgsy.bean;

public class ImageBean {
    private String item_Thumb;
    private String item_title;
    private String item_pv;
    private String item_comment_num;
    /**
     * Unlike the int thread ids in the other beans, tid here is a String, so matching it against
     * those needs a conversion.
     */
    private String tid;

    public String getItem_Thumb() {
        return item_Thumb;
    }

    public void setItem_Thumb(String item_Thumb) {
        this.item_Thumb = item_Thumb;
    }

    public String getItem_title() {
        return item_title;
    }

    public void setItem_title(String item_title) {
        this.item_title = item_title;
    }

    public String getItem_pv() {
        return item_pv;
    }

    public void setItem_pv(String item_pv) {
        this.item_pv = item_pv;
    }

    public String getItem_comment_num() {
        return item_comment_num;
    }

    public void setItem_comment_num(String item_comment_num) {
        this.item_comment_num = item_comment_num;
    }

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    /**
     * Lists all five fields.
     */
    @Override
    public String toString() {
        return "ImageBean [item_Thumb=" + item_Thumb + ", item_title="
                + item_title + ", item_pv=" + item_pv + ", item_comment_num="
                + item_comment_num + ", tid=" + tid + "]";
    }
}

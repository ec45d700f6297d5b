/*
 * Describes one image entry: thumbnail and full URLs, author id, title, thread id and height, with
 * a width that is fixed rather than stored.
 */
package com.dordeno.ldgsy.bean;

public class ImageInfo {
    /**
     * The two URLs and the title start non-null, while authorid starts null until setAuthorid
     * runs.
     */
    private String imageThumbUrl = "";
    private String imageUrl = "";
    private String authorid;
    private String title = "";
    private int tid;
    private int height;

    public String getAuthorid() {
        return authorid;
    }

    public void setAuthorid(String authorid) {
        this.authorid = authorid;
    }

    /**
     * Returns 300 for every instance and has no matching field or setter; only the height varies
     * from image to image.
     */
    public int getWidth() {
        return 300;
    }

    public int getHeight() {
        return height;
    }

    public int getTid() {
        return tid;
    }

    public String getImageThumbUrl() {
        return imageThumbUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTid(int tid) {
        this.tid = tid;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setImageThumbUrl(String imageThumbUrl) {
        this.imageThumbUrl = imageThumbUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    /**
     * Leaves the width out.
     */
    @Override
    public String toString() {
        return "ImageInfo [height=" + height + ", imageThumbUrl="
                + imageThumbUrl + ", imageUrl=" + imageUrl + ", authorid="
                + authorid + ", title=" + title + ", tid=" + tid + "]";
    }
}

/*
 * Plain data holder for one video's id, title, file path, duration and size, with public fields
 * and no behavior.
 */
package com.dordeno.ldgsy.util.video;

/**
 * 视频实体类
 */
public class VideoEntity {

    public int ID;
    public String title;
    public String filePath;
    public int duration;
    public int size;
}

/*
 * Keeps, in one process-wide instance, the state of images picked for a post: paths waiting to
 * upload, a path-to-checked selection map, paths already uploaded, and the attachment id (aid)
 * each upload returned. Getters hand out the live lists and maps, so changes a caller makes to
 * them show up here. getAid and getAidStr turn the stored aids into post text, and reset clears
 * every collection between posts.
 */
package com.dordeno.ldgsy.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map.Entry;
import java.util.Set;

public class WaitUploadImgList {

    private static WaitUploadImgList waitList;
    private ArrayList<String> imgPathList = new ArrayList<>();
    private ArrayList<String> aidList = new ArrayList<>();
    private HashMap<String, Boolean> mSelectMap = new HashMap<>();
    private ArrayList<String> hasUploadImgList = new ArrayList<>();//已经成功上传的图片地址
    private HashMap<String, String> aidMap = new HashMap<>();// 图片以及对应的aid

    /**
     * Created lazily on the first call; later calls return the same object, so its state lasts
     * until reset or until the process ends.
     */
    public static WaitUploadImgList getInstance() {
        if (waitList == null) {
            waitList = new WaitUploadImgList();
        }
        return waitList;
    }

    public void reset() {
        imgPathList.clear();
        aidList.clear();
        mSelectMap.clear();
        hasUploadImgList.clear();
        aidMap.clear();
    }

    public void addPath(String path) {
        imgPathList.add(path);

    }

    public void delPath(String path) {
        // remove(Object) drops only the first match when the same path was added twice.
        imgPathList.remove(path);
    }

    public ArrayList<String> getList() {
        return imgPathList;
    }

    public boolean isContains(String path) {
        return imgPathList.contains(path);
    }

    public void clearList() {
        imgPathList.clear();
    }

    //------------------------------map集合

    public void putPath(String path, boolean isChecked) {
        mSelectMap.put(path, isChecked);
    }

    public void removePath(String path) {
        mSelectMap.remove(path);
    }

    public boolean getValue(String path) {
        // The stored Boolean is unboxed, so the path must already be in the map; isContainsKey can
        // check that first.
        return mSelectMap.get(path);
    }

    public HashMap<String, Boolean> getMap() {
        return mSelectMap;
    }

    public boolean isContainsKey(String path) {
        return mSelectMap.containsKey(path);
    }

    public void clearMap() {
        mSelectMap.clear();
    }


    //-----------拼装aid·

    public void setAid(String path, String aid) {
        // aidMap keeps one aid per path and a repeated path replaces the old aid, while aidList
        // appends on every call, so the two can differ in size.
        aidMap.put(path, aid);
        aidList.add(aid);
    }

    public String getAid() {

        Set<Entry<String, String>> set = aidMap.entrySet();
        String aid = "";
        for (Entry<String, String> entry : set) {
            // Example: aids 12 and 15 give "[attachimg]12[/attachimg][attachimg]15[/attachimg]";
            // the order follows HashMap iteration, not the order setAid was called.
            aid = aid + "[attachimg]" + entry.getValue() + "[/attachimg]";
        }
        return aid;
    }

    public String getOneAid(String url) {
        return aidMap.get(url);
    }

    public ArrayList<String> getAidList() {
        return aidList;
    }

    public void delAid() {

    }

    public String getAidStr() {
        String aidStr = "";
        if (!aidMap.isEmpty()) {
            Set<Entry<String, String>> set = aidMap.entrySet();
            for (Entry<String, String> entry : set) {
                aidStr = aidStr + entry.getValue();
                aidStr = aidStr + ",";
            }

        }
        // Drops the trailing comma: aids 12 and 15 give "12,15", and an empty map gives "".
        if (aidStr.endsWith(",")) {
            aidStr = aidStr.substring(0, aidStr.length() - 1);

        }
        return aidStr;
    }


    //----------------已上传

    public void addHasUpImg(String path) {
        hasUploadImgList.add(path);
    }

    public boolean isUpload(String path) {
        return hasUploadImgList.contains(path);
    }

    public ArrayList<String> getHasUpImgList() {
        return hasUploadImgList;
    }

    /**
     * 从已成功上传过的列表中删除，如果曾经已经上传过现在又不想上传了，就直接从这里移除，则点击发帖时不会再次上传
     *
     * @param path
     */
    public void cancelHasUpload(String path) {
        hasUploadImgList.remove(path);
    }

    /**
     * 从已选图片列表中取消已选图片和aid的关系，即想要删除掉该aid对应的图片
     *
     * @param path
     */
    public void cancelSelectImg(String path) {
        // Only aidMap changes, so getAid and getAidStr leave this image out; aidList and
        // hasUploadImgList keep their entries.
        if (aidMap.containsKey(path)) {
            aidMap.remove(path);
        }
    }

    @Override
    public String toString() {
        return "WaitUploadImgList [imgPathList=" + imgPathList
                + ", hasUploadImgList=" + hasUploadImgList
                + ", mSelectMap=" + mSelectMap + "]";
    }

}

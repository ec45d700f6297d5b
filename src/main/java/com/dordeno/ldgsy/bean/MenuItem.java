/*
 * Groups a menu entry's icon resource id, text, icon URL and site mark with a list of child
 * entries. Each child holds a board fid, a name and today's post count. Children are appended
 * through addItem and read back through getItem in insertion order.
 */
package com.dordeno.ldgsy.bean;

import java.util.ArrayList;
import java.util.List;

public class MenuItem {
    private int iconId;
    private String text;
    private String iconUrl;
    private String siteMark;
    /**
     * Created empty for each instance, so addItem works with no setup and getItem never returns
     * null.
     */
    private List<itemClass> ITEMS = new ArrayList<itemClass>();

    public void setSiteMark(String siteMark) {
        this.siteMark = siteMark;
    }

    public String getSiteMark() {
        return siteMark;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public int getIconId() {
        return iconId;
    }

    public void setIconId(int iconId) {
        this.iconId = iconId;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void addItem(itemClass item) {
        ITEMS.add(item);
    }

    /**
     * Returns the live list, not a copy, so a caller's changes show up in this item and in
     * toString.
     */
    public List<itemClass> getItem() {
        return ITEMS;
    }

    /**
     * Static, so children can be built without an outer MenuItem; the constructor sets all three
     * fields, which stay public and writable.
     */
    public static class itemClass {
        public itemClass(int fid, String nameString, int todayposts) {
            this.fid = fid;
            this.nameString = nameString;
            this.todayposts = todayposts;
        }

        public int fid;
        public String nameString;
        public int todayposts;

        @Override
        public String toString() {
            return "itemClass [fid=" + fid + ", nameString=" + nameString
                    + ", todayposts=" + todayposts + "]";
        }
    }

    @Override
    public String toString() {
        // Includes each child through the list's own toString.
        return "MenuItem [iconId=" + iconId + ", text=" + text + ", iconUrl="
                + iconUrl + ", siteMark=" + siteMark + ", ITEMS="
                + ITEMS.toString() + "]";
    }
}

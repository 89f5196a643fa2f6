/*
 * One equipment category as JSONParser reads it; the KEY_ constants name its JSON fields. All
 * three values stay strings, items_count included, and a field absent or null in the JSON stays
 * null.
 */
package com.eltanix.bi.model;

public class EquipmentCategoryModel {

    public static String FILENAME = "equipment_category";
    public static String KEY_TITLE = "title";
    public static String KEY_ITEMS_COUNT = "items_count";
    public static String KEY_LINK = "link";

    String title;
    String items_count;
    String link;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getItems_count() {
        return items_count;
    }

    public void setItems_count(String items_count) {
        this.items_count = items_count;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }
}

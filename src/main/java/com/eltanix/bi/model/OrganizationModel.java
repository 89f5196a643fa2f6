/*
 * Holds one record with the same fields and accessors as InfoModel, while FILENAME holds
 * "organization"; the KEY_ constants carry the same key strings as InfoModel's, except that there
 * is no KEY_INFO.
 */
package com.eltanix.bi.model;

public class OrganizationModel {

    /**
     * These key constants are public static and not final, so any code may reassign them; they are
     * separate from InfoModel's, so reassigning one leaves the other unchanged.
     */
    public static String FILENAME = "organization";
    public static String KEY_ID = "id";
    public static String KEY_TITLE = "title";
    public static String KEY_TITLE_UZ = "title_uz";
    public static String KEY_CONTENT = "content";
    public static String KEY_CONTENT_UZ = "content_uz";
    public static String KEY_FOLDER_ID = "folder_id";
    public static String KEY_MENU_ID = "menu_id";
    public static String KEY_UPDATED = "updated";
    public static String KEY_SHOWED = "showed";

    /**
     * Fields have package access and no constructor sets them, so the ints default to 0 and the
     * Strings to null until set.
     */
    int id;
    String title;
    String title_uz;
    String content;
    String content_uz;
    int folder_id;
    int menu_id;
    String updated;
    int showed;


    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle_uz() {
        return title_uz;
    }

    public void setTitle_uz(String title_uz) {
        this.title_uz = title_uz;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContent_uz() {
        return content_uz;
    }

    public void setContent_uz(String content_uz) {
        this.content_uz = content_uz;
    }

    public int getFolder_id() {
        return folder_id;
    }

    public void setFolder_id(int folder_id) {
        this.folder_id = folder_id;
    }

    public int getMenu_id() {
        return menu_id;
    }

    public void setMenu_id(int menu_id) {
        this.menu_id = menu_id;
    }

    public String getUpdated() {
        return updated;
    }

    public void setUpdated(String updated) {
        this.updated = updated;
    }

    /**
     * showed is an int; the class sets no range or meaning for its value.
     */
    public int getShowed() {
        return showed;
    }

    public void setShowed(int showed) {
        this.showed = showed;
    }
}

/*
 * Holds one info record: an id, title and content each in a plain and a _uz variant, folder and
 * menu ids, an updated string and a showed int. FILENAME holds "business_info" and the KEY_
 * constants hold the key strings for these values.
 */
package com.eltanix.bi.model;

public class InfoModel {

    /**
     * Keys are public static but not final, so they can be reassigned from anywhere.
     */
    public static String FILENAME = "business_info";
    public static String KEY_ID = "id";
    public static String KEY_TITLE = "title";
    public static String KEY_TITLE_UZ = "title_uz";
    /**
     * KEY_INFO has no matching field or accessor in this class.
     */
    public static String KEY_INFO = "info";
    public static String KEY_CONTENT = "content";
    public static String KEY_CONTENT_UZ = "content_uz";
    public static String KEY_FOLDER_ID = "folder_id";
    public static String KEY_MENU_ID = "menu_id";
    public static String KEY_UPDATED = "updated";
    public static String KEY_SHOWED = "showed";

    /**
     * Package-access fields with no constructor: the int fields start at 0 and the String fields
     * at null, so an unset id reads as 0.
     */
    int id;
    String title;
    String title_uz;
    String content;
    String content_uz;
    int folder_id;
    int menu_id;
    /**
     * updated is stored as raw text; the class neither parses nor checks its format.
     */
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

    public int getShowed() {
        return showed;
    }

    public void setShowed(int showed) {
        this.showed = showed;
    }
}

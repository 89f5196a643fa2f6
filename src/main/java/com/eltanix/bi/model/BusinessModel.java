/*
 * One entry of a business menu as JSONParser reads it; the KEY_ constants are the JSON field names
 * it looks up. id is read as an int, so an id that is not a number fails the whole parse.
 */
package com.eltanix.bi.model;

public class BusinessModel {

    public static String FILENAME = "business";
    public static String KEY_ID = "id";
    public static String KEY_NAME = "name";
    public static String KEY_LINK = "link";

    int id;
    String name;
    String link;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }
}

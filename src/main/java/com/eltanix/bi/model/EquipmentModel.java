/*
 * One row of an equipment list as parseEquipmentListJSON fills it; the KEY_ constants are its JSON
 * field names. Every value stays a string and is null when the JSON lacks it or holds null.
 */
package com.eltanix.bi.model;

public class EquipmentModel {

    public static String FILENAME = "equipment_list";
    public static String KEY_TITLE = "title";
    public static String KEY_PRICE = "price";
    public static String KEY_COUNTRY = "country";
    public static String KEY_IMAGE = "image";
    /**
     * Link to the product's details; it ends in "=id".
     */
    public static String KEY_INFO = "info";

    String title;
    String price;
    String country;
    String image;
    /**
     * Holds the details link read under KEY_INFO, e.g. a value ending in "=15" for the product
     * with id 15.
     */
    String info;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }
}

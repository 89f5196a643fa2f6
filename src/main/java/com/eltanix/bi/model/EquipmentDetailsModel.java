/*
 * A single product's full record as parseEquipmentDetailsJSON fills it from one JSON object; each
 * KEY_ constant is the field name for the matching member. Every value is kept as text, including
 * price and company_id. A field missing or null in the JSON is left null, so any getter may return
 * null.
 */
package com.eltanix.bi.model;

public class EquipmentDetailsModel {

    public static String FILENAME = "equipment_details";
    public static String KEY_TITLE = "title";
    public static String KEY_FULL_INFO = "full_info";
    public static String KEY_PRICE = "price";
    public static String KEY_DELIVERY = "delivery";
    public static String KEY_COUNTRY = "country";
    public static String KEY_COMPANY_ID = "company_id";
    public static String KEY_IMAGE = "image";
    public static String KEY_SPECIFICATIONS = "specifications";

    /**
     * Set only through the setters below, with no check or conversion. Because JSONParser reads
     * each field with getString, a number arrives as its text and a nested object or array as its
     * JSON text.
     */
    String title;
    String full_info;
    String price;
    String delivery;
    String country;
    String company_id;
    String image;
    String specifications;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getFull_info() {
        return full_info;
    }

    public void setFull_info(String full_info) {
        this.full_info = full_info;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getDelivery() {
        return delivery;
    }

    public void setDelivery(String delivery) {
        this.delivery = delivery;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getCompany_id() {
        return company_id;
    }

    public void setCompany_id(String company_id) {
        this.company_id = company_id;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getSpecifications() {
        return specifications;
    }

    public void setSpecifications(String specifications) {
        this.specifications = specifications;
    }
}

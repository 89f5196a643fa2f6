/*
 * Holds the values of one document list entry: name and name_uz, link and admin link with their
 * parent links, an isCategory value, and five man-made link variants. FILENAME holds
 * "document_list" and each KEY_ constant holds the key string for one field, so code reading or
 * writing entries should use the constants rather than the field names, since some of them differ.
 */
package com.eltanix.bi.model;

public class DocumentModel {

    /**
     * All constants are public static and not final, so any code can reassign them.
     */
    public static String FILENAME = "document_list";
    public static String KEY_NAME = "name";
    public static String KEY_NAME_UZ = "name_uz";
    public static String KEY_LINK = "link";
    public static String KEY_PARENT_LINK = "parentLink";
    public static String KEY_ADMIN_LINK = "adminLink";
    public static String KEY_PARENT_ADMIN_LINK = "parentAdminLink";
    public static String KEY_IS_CATEGORY = "isCategory";
    public static String KEY_MAN_MADE_LINK = "manMadeLink";
    public static String KEY_MAN_MADE_LINK_UZ = "manMadeLinkUz";
    public static String KEY_MAN_MADE_LINK_RU = "manMadeLinkRu";
    /**
     * The two PDF keys put Pdf last ("manMadeLinkUzPdf") while the fields and accessors put it
     * before the language suffix (manMadeLinkPdf_uz), so matching keys to fields by name fails for
     * these two.
     */
    public static String KEY_MAN_MADE_LINK_PDF_UZ = "manMadeLinkUzPdf";
    public static String KEY_MAN_MADE_LINK_PDF_RU = "manMadeLinkRuPdf";

    /**
     * Fields have package access, so classes in com.eltanix.bi.model can set them without the
     * setters; with no constructor, all of them start null.
     */
    String name;
    String name_uz;
    String link;
    String parentLink;
    String adminLink;
    String parentAdminLink;
    /**
     * isCategory is kept as a String, not a boolean; the class does no parsing or checking of its
     * value.
     */
    String isCategory;
    String manMadeLinkUz;
    String manMadeLinkRu;
    String manMadeLinkPdf_uz;
    String manMadeLinkPdf_ru;
    String manMadeLink;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName_uz() {
        return name_uz;
    }

    public void setName_uz(String name_uz) {
        this.name_uz = name_uz;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getParentLink() {
        return parentLink;
    }

    public void setParentLink(String parentLink) {
        this.parentLink = parentLink;
    }

    public String getAdminLink() {
        return adminLink;
    }

    public void setAdminLink(String adminLink) {
        this.adminLink = adminLink;
    }

    public String getParentAdminLink() {
        return parentAdminLink;
    }

    public void setParentAdminLink(String parentAdminLink) {
        this.parentAdminLink = parentAdminLink;
    }

    public String getIsCategory() {
        return isCategory;
    }

    public void setIsCategory(String isCategory) {
        this.isCategory = isCategory;
    }

    public String getManMadeLinkUz() {
        return manMadeLinkUz;
    }

    public void setManMadeLinkUz(String manMadeLinkUz) {
        this.manMadeLinkUz = manMadeLinkUz;
    }

    public String getManMadeLinkRu() {
        return manMadeLinkRu;
    }

    public void setManMadeLinkRu(String manMadeLinkRu) {
        this.manMadeLinkRu = manMadeLinkRu;
    }

    public String getManMadeLinkPdf_uz() {
        return manMadeLinkPdf_uz;
    }

    public void setManMadeLinkPdf_uz(String manMadeLinkPdf_uz) {
        this.manMadeLinkPdf_uz = manMadeLinkPdf_uz;
    }

    public String getManMadeLinkPdf_ru() {
        return manMadeLinkPdf_ru;
    }

    public void setManMadeLinkPdf_ru(String manMadeLinkPdf_ru) {
        this.manMadeLinkPdf_ru = manMadeLinkPdf_ru;
    }

    public String getManMadeLink() {
        return manMadeLink;
    }

    public void setManMadeLink(String manMadeLink) {
        this.manMadeLink = manMadeLink;
    }
}

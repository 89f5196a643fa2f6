/*
 * Plain data holder for a title, a title_uz and a content string, with key names TITLE, TITLE_UZ
 * and CONTENT that match the field names.
 */
package com.eltanix.bi.model;

public class AllowedProccess {

    /**
     * These keys are public static but not final, so any code can reassign them at run time.
     */
    public static String TITLE = "title";
    public static String TITLE_UZ = "title_uz";
    public static String CONTENT = "content";

    private String title;
    private String title_uz;
    private String content;

    /**
     * Leaves all three fields null until the setters are called.
     */
    public AllowedProccess(){

    }

    public AllowedProccess(String title, String title_uz, String content){
        this.title = title;
        this.title_uz = title_uz;
        this.content = content;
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
}

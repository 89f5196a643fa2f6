/*
 * Pairs a document name with its download URL; both are set through the constructor and can be
 * replaced later through the setters.
 */
package com.eltanix.bi.model;

/**
 * Класс модели ссылки на скачивание документа
 */
public class DocumentDownloadLink {

    private String nameDocument;
    private String url;

    public DocumentDownloadLink(String nameDocument, String url){
        this.nameDocument = nameDocument;
        this.url = url;
    }

    public String getNameDocument() {
        return nameDocument;
    }

    public void setNameDocument(String nameDocument) {
        this.nameDocument = nameDocument;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Prints url before nameDocument, so name "A" and url "u" give DocumentDownloadLink{url='u',
     * nameDocument='A'}; null fields print as null.
     */
    @Override
    public String toString() {
        return "DocumentDownloadLink{" +
                "url='" + url + '\'' +
                ", nameDocument='" + nameDocument + '\'' +
                '}';
    }
}

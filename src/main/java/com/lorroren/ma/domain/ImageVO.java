/*
 * Plain holder for one image reference; it is the element type of ImageListPO's list.
 */
package com.lorroren.ma.domain;

/**
 * 图片
 *
 */
public class ImageVO {

    /**
     * 图片key
     */
    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}

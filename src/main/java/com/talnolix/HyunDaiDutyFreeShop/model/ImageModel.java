package com.talnolix.HyunDaiDutyFreeShop.model;

import android.content.Context;

import com.talnolix.HyunDaiDutyFreeShop.common.Utils;

/**
 * One stored image row: its type (the private folder it lives in), file name, link and source URL.
 */
public class ImageModel {
    private String fileType;
    private String fileName;
    private String linkUrl;
    private String imgUrl;

    public String getFileType() {
        return fileType;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    /**
     * The link to load. The server sends shop pages as paths ("shop/..." or "/shop/..."), which are
     * made whole with Utils.urlFormat; a link with a scheme is returned as it is.
     */
    public String getLinkUrl(Context context) {
        if (Utils.isEmpty(linkUrl) || linkUrl.contains("://")) {
            return linkUrl;
        }
        return Utils.urlFormat(context, linkUrl.startsWith("/") ? linkUrl.substring(1) : linkUrl);
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }
}

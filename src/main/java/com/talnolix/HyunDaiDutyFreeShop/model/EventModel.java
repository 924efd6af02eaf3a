package com.talnolix.HyunDaiDutyFreeShop.model;

/**
 * One event search word (title) and the page it opens (url).
 */
public class EventModel {
    private String title;
    private String url;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}

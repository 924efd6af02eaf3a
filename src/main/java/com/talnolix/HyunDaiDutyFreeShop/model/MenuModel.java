package com.talnolix.HyunDaiDutyFreeShop.model;

/**
 * One menu row: the server's display sequence, its name and URL, and its position in the menu.
 */
public class MenuModel {
    private long dispEttSeq;
    private String dispEttNm;
    private String dispUrl;
    private int displayIdx;

    public long getDispEttSeq() {
        return dispEttSeq;
    }

    public void setDispEttSeq(long dispEttSeq) {
        this.dispEttSeq = dispEttSeq;
    }

    public String getDispEttNm() {
        return dispEttNm;
    }

    public void setDispEttNm(String dispEttNm) {
        this.dispEttNm = dispEttNm;
    }

    public String getDispUrl() {
        return dispUrl;
    }

    public void setDispUrl(String dispUrl) {
        this.dispUrl = dispUrl;
    }

    public int getDisplayIdx() {
        return displayIdx;
    }

    public void setDisplayIdx(int displayIdx) {
        this.displayIdx = displayIdx;
    }
}

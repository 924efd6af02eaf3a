/*
 * Listener given the new and old left and top scroll offsets on each change.
 */
package com.talnolix.HyunDaiDutyFreeShop.callback;

public interface OnScrollChangedCallback {
    void onScroll(int l, int t, int oldl, int oldt);
}

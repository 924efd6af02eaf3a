/*
 * A Glide bitmap transformation that hands the pixel work to Utils.TopRoundCrop and identifies
 * itself to Glide's caches by a fixed ID string. Every instance compares equal, hashes the same
 * and writes the same bytes into the disk cache key, so images transformed by any instance share
 * cache entries.
 */
package com.talnolix.HyunDaiDutyFreeShop.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * Glide transformation that rounds the top two corners (Utils.TopRoundCrop).
 */
public class TopRound extends BitmapTransformation {
    private static final String ID = "com.talnolix.HyunDaiDutyFreeShop.common.TopRound";
    private static final byte[] ID_BYTES = ID.getBytes(Charset.forName("UTF-8"));

    private final Context context;

    public TopRound(Context context) {
        // Keeping the application context means a transformation held by Glide doesn't keep an
        // activity alive.
        this.context = context.getApplicationContext();
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        return Utils.TopRoundCrop(context, pool, toTransform);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof TopRound;
    }

    @Override
    public int hashCode() {
        return ID.hashCode();
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(ID_BYTES);
    }
}

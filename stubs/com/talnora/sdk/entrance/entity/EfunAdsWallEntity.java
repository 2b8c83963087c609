package com.talnora.sdk.entrance.entity;

import com.talnora.web.ads.inter.EfunAdsWeb;

/** Stand-in for Efun's ads wall / notice page request (ads are not rebuilt). */
public class EfunAdsWallEntity {
    public final boolean notice;
    public final float widthRatio;
    public final float heightRatio;
    public final EfunAdsWeb.CloseCallBack closeCallBack;

    private EfunAdsWallEntity(boolean notice, float widthRatio, float heightRatio, EfunAdsWeb.CloseCallBack closeCallBack) {
        this.notice = notice;
        this.widthRatio = widthRatio;
        this.heightRatio = heightRatio;
        this.closeCallBack = closeCallBack;
    }

    public static EfunAdsWallEntity getAdsWallDefault(boolean notice, float widthRatio, float heightRatio,
            EfunAdsWeb.CloseCallBack closeCallBack) {
        return new EfunAdsWallEntity(notice, widthRatio, heightRatio, closeCallBack);
    }
}

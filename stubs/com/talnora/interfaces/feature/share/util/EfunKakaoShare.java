package com.talnora.interfaces.feature.share.util;

import com.talnora.sdk.entrance.entity.EfunShareEntity;

/** Stand-in for Efun's Kakao share helper (the share service is not rebuilt). */
public class EfunKakaoShare {
    public static EfunShareEntity getKakaoShareEntity(String description, String picture, String title) {
        return new EfunShareEntity("kakao", null, picture, title, description, null);
    }
}

package com.talnora.interfaces.feature.share.util;

import com.talnora.sdk.callback.EfunShareCallback;
import com.talnora.sdk.entrance.entity.EfunShareEntity;

/** Stand-in for Efun's Facebook share helper (the share service is not rebuilt). */
public class EfunFacebookShare {
    public static EfunShareEntity getFBOnlineShareEntity(String link, String picture, String title,
            String description, EfunShareCallback callback) {
        return new EfunShareEntity("facebook", link, picture, title, description, callback);
    }
}

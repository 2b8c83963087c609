package com.talnora.sdk.entrance.entity;

import com.talnora.sdk.callback.EfunShareCallback;

/** Stand-in for Efun's share request (the share service is not rebuilt), built by EfunKakaoShare or EfunFacebookShare. */
public class EfunShareEntity {
    public final String platform;
    public final String link;
    public final String picture;
    public final String title;
    public final String description;
    public final EfunShareCallback callback;

    public EfunShareEntity(String platform, String link, String picture, String title, String description,
            EfunShareCallback callback) {
        this.platform = platform;
        this.link = link;
        this.picture = picture;
        this.title = title;
        this.description = description;
        this.callback = callback;
    }
}

/*
 * Carries the form fields, target url and status callback for one item request.
 * EfunGiftRequestThread posts getParams in order and calls the callback without a null check, so
 * setCallback must come before the thread runs.
 */
package com.talnora.gifts.pay.bean;

import com.talnora.gifts.pay.callback.EfunGiftRequestCallback;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 诱导品项请求: 发往url的参数和请求状态的回调
 */
public class EfuntGiftRequesBean {

    /**
     * LinkedHashMap keeps insertion order, so the posted body starts with gameCode and ends with
     * extraData.
     */
    private final Map<String, String> params = new LinkedHashMap<String, String>();
    private final String url;
    private EfunGiftRequestCallback callback;

    public EfuntGiftRequesBean(String gameKey, String userId, int payStone, String packageName, String appVersion,
                               String level, String currency, String url, String extraData) {
        params.put("gameCode", gameKey);
        params.put("userId", userId);
        // payStone is sent as text; for example, 2 becomes "2".
        params.put("payStone", String.valueOf(payStone));
        params.put("packageName", packageName);
        params.put("version", appVersion);
        params.put("level", level);
        params.put("currency", currency);
        params.put("extraData", extraData);
        this.url = url;
    }

    /** The fields posted to the url, in order; a null value is not sent. */
    public Map<String, String> getParams() {
        return params;
    }

    public String getUrl() {
        return url;
    }

    public EfunGiftRequestCallback getCallback() {
        return callback;
    }

    public void setCallback(EfunGiftRequestCallback callback) {
        this.callback = callback;
    }
}

/*
 * Holds one item read from the server's item list and decides, per user, whether it may be shown
 * again. The show rule reads and writes the preferences file that EfunPersistence names, under the
 * user id that saveUserId stored there.
 */
package com.talnora.gifts.pay.bean;

import android.content.Context;
import android.content.SharedPreferences;

import com.talnora.gifts.pay.persistence.EfunPersistence;

import org.json.JSONObject;

/**
 * 一个诱导品项: 类型(1 等级, 3 VIP), 购买的品项id, 图片地址, 两次显示之间的间隔(秒)
 */
public class EfunGiftMessageBean {

    private final int type;
    private final String projectId1;
    private final String projectId2;
    private final String projectId3;
    private final String picFile;
    private final long interval;

    public EfunGiftMessageBean(JSONObject item) {
        // Missing fields read as 0 or an empty string, so an incomplete item still builds.
        type = item.optInt("type");
        projectId1 = item.optString("projectId1");
        projectId2 = item.optString("projectId2");
        projectId3 = item.optString("projectId3");
        picFile = item.optString("picFile");
        interval = item.optLong("interval");
    }

    public int getType() {
        return type;
    }

    public String getProjectId1() {
        return projectId1;
    }

    public String getProjectId2() {
        return projectId2;
    }

    public String getProjectId3() {
        return projectId3;
    }

    public String getPicFile() {
        return picFile;
    }

    /**
     * 距离上次向当前用户显示本品项已超过间隔时返回true, 并记录本次显示的时间
     */
    public boolean allowShowGiftMessageBean(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(EfunPersistence.PREFERENCES, Context.MODE_PRIVATE);
        // Items with the same user, type and projectId1 share one timestamp.
        String key = "shown_" + preferences.getString(EfunPersistence.USER_ID, "") + "_" + type + "_" + projectId1;
        long now = System.currentTimeMillis();
        // A key never written reads 0, so the first call passes. Example: interval 3600 and a last
        // showing 1,000,000 ms ago give 1,000,000 < 3,600,000, so false is returned and no time is
        // written.
        if (now - preferences.getLong(key, 0) < interval * 1000) {
            return false;
        }
        preferences.edit().putLong(key, now).apply();
        return true;
    }
}

package com.talnora.gifts.pay.persistence;

import android.content.Context;
import android.util.Log;

import com.talnora.gifts.pay.bean.EfunGiftMessageBean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 诱导储值的共享数据: CP方的回调, 服务端返回的诱导品项, 当前用户和图片目录
 */
public class EfunPersistence {

    /** The preferences file that holds the user id and when each item was last shown. */
    public static final String PREFERENCES = "efun_gifts";
    public static final String USER_ID = "userId";

    private static final EfunPersistence instance = new EfunPersistence();

    private final Map<String, Object> callbacks = new HashMap<String, Object>();
    // Replaced as a whole by the request thread and read on the UI thread.
    private volatile List<EfunGiftMessageBean> gifts = Collections.emptyList();

    private EfunPersistence() {
    }

    public static EfunPersistence getInstances() {
        return instance;
    }

    public void setCallbackToMap(String key, Object callback) {
        callbacks.put(key, callback);
    }

    public Object getCallbackFromMap(String key) {
        return callbacks.get(key);
    }

    /**
     * 保存服务端返回的诱导品项 {"items":[...]}, 传入null清除
     * @return false when the answer could not be read; no items are kept then
     */
    public boolean saveGiftJson(Context context, String json) {
        List<EfunGiftMessageBean> list = new ArrayList<EfunGiftMessageBean>();
        gifts = Collections.emptyList();
        if (json == null) {
            return true;
        }
        try {
            JSONArray items = new JSONObject(json).getJSONArray("items");
            for (int i = 0; i < items.length(); i++) {
                list.add(new EfunGiftMessageBean(items.getJSONObject(i)));
            }
        } catch (JSONException e) {
            Log.i("efun", "诱导品项数据解析失败 " + e.getMessage());
            return false;
        }
        gifts = list;
        return true;
    }

    public void saveUserId(Context context, String userId) {
        context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit().putString(USER_ID, userId).apply();
    }

    public int size() {
        return gifts.size();
    }

    public EfunGiftMessageBean getGiftsBean(int index) {
        return gifts.get(index);
    }

    /** The file name of an item's picture: the last part of its url. */
    public String getImageName(String picFile) {
        return picFile.substring(picFile.lastIndexOf('/') + 1);
    }

    /** The app's folder for the items' pictures, made when absent. */
    public String getImageFileDir(Context context) {
        File dir = new File(context.getFilesDir(), "efun_gifts");
        dir.mkdirs();
        return dir.getPath();
    }
}

package com.fennolor.unisdk;

import android.app.Activity;

import com.fennolor.sdk.core.config.ConfigReader;
import com.fennolor.sdk.core.param.Param;

/**
 * This channel's parameters. The init "appId" is also kept as CHANNEL_APPID, which the login
 * token carries.
 */
public class UniTaldeNorConfigReader extends ConfigReader {

    public static String CHANNEL_APPID = "";

    public UniTaldeNorConfigReader(Activity _activity) {
        super(_activity);
        Param appId = getInitConfig().get("appId");
        if (appId != null) {
            CHANNEL_APPID = appId.getStringValue();
        }
    }
}

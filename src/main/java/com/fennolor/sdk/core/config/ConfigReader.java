/*
 * Loads the whole asset file as one string, parses it as JSON and copies the three groups into
 * separate maps of Param. The getters hand out those same maps. A read or parse failure is logged
 * and stops loading, so any group not yet read stays empty.
 */
package com.fennolor.sdk.core.config;

import android.content.Context;

import com.fennolor.sdk.core.param.Param;
import com.fennolor.sdk.core.util.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Scanner;

/**
 * Reads the channel parameters file shipped in the app's assets: a JSON object whose groups
 * "init", "login" and "pay" map each parameter name to its text. A missing file or group leaves
 * that group empty.
 */
public class ConfigReader
{
    static final String TAG = ConfigReader.class.getName();
    public static final String CONFIG_FILE = "unisdk_config.json";

    private final Map<String, Param> initConfig = new HashMap<String, Param>();
    private final Map<String, Param> loginConfig = new HashMap<String, Param>();
    private final Map<String, Param> payConfig = new HashMap<String, Param>();

    public ConfigReader(Context _context)
    {
        try
        {
            InputStream in = _context.getAssets().open(CONFIG_FILE);
            // The \A delimiter matches only the start of input, so next() returns the whole file
            // as one token.
            JSONObject config = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
            in.close();
            // optJSONObject gives null for a missing or non-object group, and readGroup then
            // returns without adding anything.
            readGroup(config.optJSONObject("init"), initConfig);
            readGroup(config.optJSONObject("login"), loginConfig);
            readGroup(config.optJSONObject("pay"), payConfig);
        }
        catch (IOException | JSONException e)
        {
            LogUtil.e(TAG, "read " + CONFIG_FILE + " failed: " + e);
        }
    }

    private static void readGroup(JSONObject _group, Map<String, Param> _params) throws JSONException
    {
        if (_group == null)
        {
            return;
        }
        Iterator<String> keys = _group.keys();
        while (keys.hasNext())
        {
            String key = keys.next();
            // getString coerces numbers and booleans to their text, so every parameter is kept as
            // a string.
            _params.put(key, new Param(_group.getString(key)));
        }
    }

    public Map<String, Param> getInitConfig()
    {
        return initConfig;
    }

    public Map<String, Param> getLoginConfig()
    {
        return loginConfig;
    }

    public Map<String, Param> getPayConfig()
    {
        return payConfig;
    }
}

package com.talnora.core.url;

import android.content.Context;

import com.talnora.core.beans.UrlBean;
import com.talnora.core.tools.EfunResourceUtil;

/**
 * Small working replacement for Efun's dynamic URL source: the login URLs from the app's strings
 * efunLoginPreferredUrl and efunLoginSpareUrl (null where a string is missing).
 */
public class EfunDynamicUrl {

    public static UrlBean getUrlBean(Context context) {
        return new UrlBean(EfunResourceUtil.findStringByName(context, "efunLoginPreferredUrl"),
                EfunResourceUtil.findStringByName(context, "efunLoginSpareUrl"));
    }
}

/*
 * Answers "isSupportUserCenter" with a fixed text result for channels that have no answer of their
 * own.
 */
package com.fennolor.unisdk;

import com.fennolor.sdk.core.open.SDKBase;
import com.fennolor.sdk.core.open.SDKInterface;
import com.fennolor.sdk.core.param.Param;

import java.util.HashMap;
import java.util.Map;

public class ActionIsSupportUserCenter  implements  ActionImplement
{

    /**
     * A channel that has a user center answers this action itself, before the plugin.
     */
    @Override
    public String onAction(SDKBase sdkBase, Map<String, Param> init, Map<String, Param> login, Map<String, Param> pay,
                           String action, HashMap<String, String> extParams, SDKInterface.CustomActionCallBack callBack)
    {
        // This is always the text "false", not a boolean, because actions return strings; no input
        // is read.
        return "false";
    }

    @Override
    public String getActionName()
    {
        return "isSupportUserCenter";
    }
}

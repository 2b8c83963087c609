/*
 * Answers the getInitParamByName custom action by returning the string value of one entry of the
 * init parameter map, chosen by the "key" entry of extParams; the login and pay maps and the
 * callback are not read.
 */
package com.fennolor.unisdk;

import com.fennolor.sdk.core.open.SDKBase;
import com.fennolor.sdk.core.open.SDKInterface;
import com.fennolor.sdk.core.param.Param;

import java.util.HashMap;
import java.util.Map;

//key	从commonConfig中获取数据的key
public class ActionGetInitParamByName implements  ActionImplement
{

    /**
     * Looks the key up in the init parameter map. A missing key is logged and null is returned.
     */
    @Override
    public String onAction(SDKBase sdkBase, Map<String, Param> init, Map<String, Param> login, Map<String, Param> pay,
                           String action, HashMap<String, String> extParams, SDKInterface.CustomActionCallBack callBack)
    {
        String key = extParams.get("key");
        if(init.containsKey(key))
        {
            return init.get(key).getStringValue();
        }
        else
        {
            System.out.println( "action[" + action + "]" + " param[" + key +"] did not handle ,please check init common config");
            return null;
        }
    }

    @Override
    public String getActionName()
    {
        // The dispatcher compares this string with the requested action before calling onAction,
        // so it must stay equal to the name createActionImplement maps to this class.
        return "getInitParamByName";
    }
}

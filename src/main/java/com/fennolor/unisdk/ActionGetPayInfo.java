/*
 * Answers the getPayInfo custom action by passing the "key" entry of extParams to
 * SDKBase.getPayInfo and returning that string.
 */
package com.fennolor.unisdk;

import com.fennolor.sdk.core.open.SDKBase;
import com.fennolor.sdk.core.open.SDKInterface;
import com.fennolor.sdk.core.param.Param;

import java.util.HashMap;
import java.util.Map;

//key	期望获取支付参数的key
public class ActionGetPayInfo  implements  ActionImplement
{

    @Override
    public String onAction(SDKBase sdkBase, Map<String, Param> init, Map<String, Param> login, Map<String, Param> pay,
                           String action, HashMap<String, String> extParams, SDKInterface.CustomActionCallBack callBack)
    {
        String key = extParams.get("key");
        String ret = sdkBase.getPayInfo(key);
        // Whenever getPayInfo gives null, the caller receives "" instead, so this handler never
        // returns null.
        if(ret == null)
        {
            ret = "";
        }
        return ret;
    }

    @Override
    public String getActionName()
    {
        return "getPayInfo";
    }
}

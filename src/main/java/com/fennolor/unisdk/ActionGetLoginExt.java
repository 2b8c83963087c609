/*
 * Answers the getLoginExt custom action with the extra info string of the SDK's current account;
 * extParams, the three parameter maps and the callback are not read.
 */
package com.fennolor.unisdk;

import com.fennolor.sdk.core.open.SDKBase;
import com.fennolor.sdk.core.open.SDKInterface;
import com.fennolor.sdk.core.param.Param;

import java.util.HashMap;
import java.util.Map;

//param1	期望获取参数的key        接口不使用该参数 ,
public class ActionGetLoginExt  implements  ActionImplement
{

    @Override
    public String onAction(SDKBase sdkBase, Map<String, Param> init, Map<String, Param> login, Map<String, Param> pay,
                           String action, HashMap<String, String> extParams, SDKInterface.CustomActionCallBack callBack)
    {
        // With no account, for example before login, it logs and returns "" instead of null, so
        // the caller gets a non-null string on every path.
        if(sdkBase.getAccount() != null)
        {
            String ret = sdkBase.getAccount().getExtInfo();
            // An account whose ext info is null also yields "", not null.
            if(ret == null)
            {
                return "";
            }
            else
            {
                return ret;
            }
        }
        else
        {
            System.out.println("call getLoginExt error: not account exist, check login state");
            return "";
        }
    }

    @Override
    public String getActionName()
    {
        return "getLoginExt";
    }
}

/*
 * Answers "userCenter" by forwarding to the SDK's customAction under the name "showUserCenter",
 * passing the extra params and callback through.
 */
package com.fennolor.unisdk;

import com.fennolor.sdk.core.open.SDKBase;
import com.fennolor.sdk.core.open.SDKInterface;
import com.fennolor.sdk.core.param.Param;

import java.util.HashMap;
import java.util.Map;

public class ActionUserCenter  implements  ActionImplement
{

    /**
     * Opens the channel's user center through its own "showUserCenter" action.
     */
    @Override
    public String onAction(SDKBase sdkBase, Map<String, Param> init, Map<String, Param> login, Map<String, Param> pay,
                           String action, HashMap<String, String> extParams, SDKInterface.CustomActionCallBack callBack)
    {
        // Whatever customAction returns is the result; SDKBase's own customAction logs the name as
        // unhandled and returns null.
        return sdkBase.customAction("showUserCenter", extParams, callBack);
    }

    @Override
    public String getActionName()
    {
        return "userCenter";
    }
}

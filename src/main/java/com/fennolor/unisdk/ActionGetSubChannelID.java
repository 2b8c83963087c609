/*
 * Answers "getSubChannelID" from the init parameter map passed in, falling back to an empty
 * string.
 */
package com.fennolor.unisdk;

import com.fennolor.sdk.core.open.SDKBase;
import com.fennolor.sdk.core.open.SDKInterface;
import com.fennolor.sdk.core.param.Param;

import java.util.HashMap;
import java.util.Map;

public class ActionGetSubChannelID  implements  ActionImplement
{

    /**
     * The init parameter "subChannelId", or an empty string when the channel has none.
     */
    @Override
    public String onAction(SDKBase sdkBase, Map<String, Param> init, Map<String, Param> login, Map<String, Param> pay,
                           String action, HashMap<String, String> extParams, SDKInterface.CustomActionCallBack callBack)
    {
        // Checking first avoids calling getStringValue on the null that get returns for a missing
        // key.
        if(init.containsKey("subChannelId"))
        {
            return init.get("subChannelId").getStringValue();
        }
        // Empty rather than null when the parameter is absent.
        return "";
    }

    @Override
    public String getActionName()
    {
        return "getSubChannelID";
    }
}

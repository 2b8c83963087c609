package com.fennolor.unisdk;

import com.fennolor.sdk.core.open.SDKBase;
import com.fennolor.sdk.core.open.SDKInterface;
import com.fennolor.sdk.core.param.Param;

import java.util.HashMap;
import java.util.Map;

public class ActionReInit  implements  ActionImplement
{

    /**
     * Runs the SDK's init again with the current activity; its events go to this action's
     * callback.
     */
    @Override
    public String onAction(SDKBase sdkBase, Map<String, Param> init, Map<String, Param> login, Map<String, Param> pay,
                           String action, HashMap<String, String> extParams, SDKInterface.CustomActionCallBack callBack)
    {
        sdkBase.init(SDKBase.getActivity(), callBack);
        return "";
    }

    @Override
    public String getActionName()
    {
        return "reInit";
    }
}

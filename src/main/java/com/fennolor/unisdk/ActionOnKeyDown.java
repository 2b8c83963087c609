/*
 * Answers the onKeyDown custom action by forwarding a back-key press to the SDK and reporting
 * whether the SDK handled it, as the string "true" or "false".
 */
package com.fennolor.unisdk;

import android.view.KeyEvent;

import com.fennolor.sdk.core.open.SDKBase;
import com.fennolor.sdk.core.open.SDKInterface;
import com.fennolor.sdk.core.param.Param;

import java.util.HashMap;
import java.util.Map;

public class ActionOnKeyDown  implements  ActionImplement
{

    @Override
    public String onAction(SDKBase sdkBase, Map<String, Param> init, Map<String, Param> login, Map<String, Param> pay,
                           String action, HashMap<String, String> extParams, SDKInterface.CustomActionCallBack callBack)
    {
        // Only the back key code is sent, with no KeyEvent; if the SDK later calls the completion
        // callback, the whole game process is shut down through AppUtil.exitGameProcess.
        boolean ret = sdkBase.onKeyDown(KeyEvent.KEYCODE_BACK, null, new SDKInterface.CompleteCallBack()
        {
            public void onComplete()
            {
                AppUtil.exitGameProcess(SDKBase.getActivity());
            }
        });
        if(ret)
        {
            return "true";
        }
        else
        {
            return "false";
        }
    }

    @Override
    public String getActionName()
    {
        return "onKeyDown";
    }
}

/*
 * Entry point for SDK custom actions. onCustomAction looks the action name up in a static cache of
 * handlers, builds one through createActionImplement on first use, and returns whatever that
 * handler's onAction returns. A handler is cached only after its getActionName matches the
 * requested name. A name with no handler returns null on every call and is never cached, so it is
 * looked up again each time.
 */
package com.fennolor.unisdk;

import com.fennolor.sdk.core.open.SDKBase;
import com.fennolor.sdk.core.open.SDKInterface;
import com.fennolor.sdk.core.param.Param;

import java.util.HashMap;
import java.util.Map;

//UnisdkInterfacePlugin 是 SDK的CustomAction Action 的功能分发器
public class UnisdkInterfacePlugin
{
    /**
     * Cache from action name to handler, shared across all calls; it is created on the first
     * onCustomAction call, not when the class loads.
     */
    private static Map<String,ActionImplement> m_ActionMap;
    public static String onCustomAction(SDKBase sdkBase, Map<String, Param> init, Map<String, Param> login, Map<String, Param> pay,
                                    String action, HashMap<String, String> extParams, SDKInterface.CustomActionCallBack callBack)
    {
        System.out.println("action called:" + action);
        if(m_ActionMap == null)
        {
            m_ActionMap = new HashMap<String, ActionImplement>();
        }
        if(m_ActionMap.containsKey(action))
        {
            ActionImplement ai = m_ActionMap.get(action);
            // Cached handlers already passed this check when they were stored, so it repeats the
            // same comparison on each call.
            if(ai.getActionName().equals(action))
            {
             return ai.onAction(sdkBase, init, login, pay,
                        action, extParams, callBack);
            }
            else
            {
                System.out.println("actionImplement name not equal with function name:" + action);
                return null;
            }
        }
        else
        {
            // For example, the first "getPayInfo" call builds ActionGetPayInfo, its name matches,
            // and it is stored, so later calls take the cached branch; an unknown name like "foo"
            // gets null and leaves the map unchanged.
            ActionImplement ai = createActionImplement(action);
            if(ai != null && ai.getActionName().equals(action))
            {
                m_ActionMap.put(action, ai);
                return ai.onAction(sdkBase, init, login, pay,
                        action, extParams, callBack);
            }
            else
            {
                // Reached both when no handler exists and when the names differ, and both cases
                // return null to the caller.
                System.out.println("actionImplement name not equal with function name:" + action);
                return null;
            }
        }
    }

    /**
     * Maps each supported action string to a new handler instance, comparing case-sensitively;
     * action must not be null, since equals is called on it.
     */
    public static ActionImplement createActionImplement(String action)
    {
        if(action.equals("getAppId"))
        {
            return new ActionGetAppId();
        }
        else if(action.equals("getChannelId"))
        {
            return new ActionGetChannelId();
        }
        else if(action.equals("getChannelType"))
        {
            return new ActionGetChannelType();
        }
        else if(action.equals("getLoginExt"))
        {
            return new ActionGetLoginExt();
        }
        else if(action.equals("getPayInfo"))
        {
            return new ActionGetPayInfo();
        }
        else if(action.equals("onKeyDown"))
        {
            return new ActionOnKeyDown();
        }
        else if(action.equals("getInitParamByName"))
        {
            return new ActionGetInitParamByName();
        }
        else if(action.equals("showNote"))
        {
            return new ActionShowNote();
        }
        else if(action.equals("isSupportUserCenter"))
        {
            return new ActionIsSupportUserCenter();
        }
        else if(action.equals("userCenter"))
        {
            return new ActionUserCenter();
        }
        else if(action.equals("submitUserInfo"))
        {
            return new ActionSubmitUserInfo();
        }
        else if(action.equals("submitUserInfoExt"))
        {
            return new ActionSubmitUserInfoExt();
        }
        else if(action.equals("reInit"))
        {
            return new ActionReInit();
        }
        else if(action.equals("getSubChannelID"))
        {
            return new ActionGetSubChannelID();
        }
        else
        {
            // An unsupported name is logged here and again by onCustomAction, which then returns
            // null.
            System.out.println("action:"+action+" not implement");
            return null;
        }
    }
}

/*
 * Handles the submitUserInfo custom action: it reads role and zone fields from extParams, builds a
 * UserInfo and submits it to the SDK under a type chosen from the "type" entry. The work is posted
 * to the activity's UI thread, so onAction returns "" at once, before the submission runs, and
 * problems are only logged.
 */
package com.fennolor.unisdk;

import android.util.Log;

import com.fennolor.sdk.core.open.SDKBase;
import com.fennolor.sdk.core.open.SDKInterface;
import com.fennolor.sdk.core.open.UserInfo;
import com.fennolor.sdk.core.param.Param;

import java.util.HashMap;
import java.util.Map;

//type	用户信息类型
//zoneId	自定义游戏区服ID
//zoneName	自定义游戏区服名称
//roleId	自定义游戏角色ID
//roleName	自定义游戏角色名称
//level	自定义游戏角色等级
public class ActionSubmitUserInfo  implements  ActionImplement {

    @Override
    public String onAction(final SDKBase sdkBase, final Map<String, Param> init,
                           final Map<String, Param> login, final Map<String, Param> pay,
                           final String action, final HashMap<String, String> extParams, final SDKInterface.CustomActionCallBack callBack) {
        // The parameters are final because the anonymous Runnable captures them; extParams is read
        // later on the UI thread, not during onAction.
        SDKBase.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String strType = extParams.get("type");
                SDKBase.UserInfoType type = getUserInfoType(strType);
                // An unrecognised type such as "logout" stops here and nothing is submitted.
                if (type == null) {
                    Log.e("ActionSubmitUserInfo", "the [" + strType + "] type is not supported");
                    return;
                }
                UserInfo userInfo = new UserInfo();
                // Level, roleId and roleName are passed as the raw strings from extParams, null
                // when the entry is absent.
                userInfo.setLv(extParams.get("level"));
                userInfo.setRoleId(extParams.get("roleId"));
                userInfo.setRoleName(extParams.get("roleName"));
                // zoneId must be an integer string. A missing or non-numeric value is logged and
                // the zone is left at 0.
                try {
                    userInfo.setZoneId(Integer.parseInt(extParams.get("zoneId")));
                } catch (NumberFormatException e) {
                    Log.e("ActionSubmitUserInfo", "the zoneId [" + extParams.get("zoneId") + "] is not a number");
                }
                userInfo.setZoneName(extParams.get("zoneName"));
                // The completion callback is empty, so the caller's CustomActionCallBack hears
                // nothing about the result.
                sdkBase.submitUserInfo(type, userInfo, new SDKInterface.CompleteCallBack() {
                    @Override
                    public void onComplete() {
                    }
                });
            }
        });
        return "";
    }

    @Override
    public String getActionName() {
        return "submitUserInfo";
    }

    private SDKBase.UserInfoType getUserInfoType(String strType) {
        // A null or empty type falls back to LOGIN; the notice is printed with print, without a
        // line break.
        if (strType == null || strType.equals("")) {
            System.out.print("submitUserInfo:Type is empty, default with LOGIN");
            return SDKBase.UserInfoType.LOGIN;
        }
        // Matching is exact and case-sensitive: "createRole" maps to CREATE_ROLE and "levelUp" to
        // ROLE_LEVEL_CHANGE, but "Login" returns null.
        if (strType.equals("login")) {
            return SDKBase.UserInfoType.LOGIN;
        } else if (strType.equals("createRole")) {
            return SDKBase.UserInfoType.CREATE_ROLE;
        } else if (strType.equals("levelUp")) {
            return SDKBase.UserInfoType.ROLE_LEVEL_CHANGE;
        }
        return null;
    }
}

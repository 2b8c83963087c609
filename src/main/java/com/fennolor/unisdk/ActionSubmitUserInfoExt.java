/*
 * Runs the parent's submitUserInfo handling under the name "submitUserInfoExt".
 */
package com.fennolor.unisdk;

/**
 * Handled as submitUserInfo.
 */
public class ActionSubmitUserInfoExt  extends  ActionSubmitUserInfo
{
    @Override
    public String getActionName()
    {
        return "submitUserInfoExt";
    }
}

/*
 * A holder with setters only for the role the game submits: level and zone name as text, and the
 * zone id as an int that is zero until set.
 */
package com.fennolor.sdk.core.open;

/**
 * The role that the game submits through SDKBase.submitUserInfo.
 */
public class UserInfo
{
    private String lv;
    private String roleId;
    private String roleName;
    private int zoneId;
    private String zoneName;

    public void setLv(String _lv)
    {
        lv = _lv;
    }

    public void setRoleId(String _roleId)
    {
        roleId = _roleId;
    }

    public void setRoleName(String _roleName)
    {
        roleName = _roleName;
    }

    public void setZoneId(int _zoneId)
    {
        zoneId = _zoneId;
    }

    public void setZoneName(String _zoneName)
    {
        zoneName = _zoneName;
    }
}

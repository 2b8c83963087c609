package com.talnora.sdk.entrance.entity;

import com.talnora.platform.login.comm.callback.EfunLogoutListener;

/** Stand-in for Efun's user center request (the account service is not rebuilt). */
public class EfunUserCenterEntity {
    public final String userId;
    public final String roleId;
    public final String roleName;
    public final String serverId;
    public final String vipLevel;
    public final EfunLogoutListener logoutListener;

    public EfunUserCenterEntity(String userId, String roleId, String roleName, String serverId, String vipLevel,
            EfunLogoutListener logoutListener) {
        this.userId = userId;
        this.roleId = roleId;
        this.roleName = roleName;
        this.serverId = serverId;
        this.vipLevel = vipLevel;
        this.logoutListener = logoutListener;
    }
}

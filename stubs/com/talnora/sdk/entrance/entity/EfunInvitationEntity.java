package com.talnora.sdk.entrance.entity;

import com.talnora.sdk.callback.EfunInviteCallBack;
import com.talnora.sdk.entrance.constant.EfunInvitationType;

/** Stand-in for Efun's friend invitation request (the invite service is not rebuilt). */
public class EfunInvitationEntity {
    public final EfunInvitationType type;
    public final String userId;
    public final String serverId;
    public final String roleId;
    public final String roleName;
    public final String roleLevel;
    public final String remark;
    public final EfunInviteCallBack callBack;

    public EfunInvitationEntity(EfunInvitationType type, String userId, String serverId, String roleId,
            String roleName, String roleLevel, String remark, EfunInviteCallBack callBack) {
        this.type = type;
        this.userId = userId;
        this.serverId = serverId;
        this.roleId = roleId;
        this.roleName = roleName;
        this.roleLevel = roleLevel;
        this.remark = remark;
        this.callBack = callBack;
    }
}

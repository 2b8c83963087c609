package com.talnora.sdk.entrance.entity;

/** Stand-in for Efun's phone binding request (the account service is not rebuilt). */
public class EfunBindPhoneEntity {
    public final String roleId;
    public final String serverId;

    public EfunBindPhoneEntity(String roleId, String serverId) {
        this.roleId = roleId;
        this.serverId = serverId;
    }
}

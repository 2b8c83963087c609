package com.talnora.sdk.entrance.entity;

import android.os.Bundle;

/** Stand-in for Efun's tracking event (the ads tracker is not rebuilt). */
public class EfunTrackingEventEntity {
    public final String userId;
    public final String serverCode;
    public final String roleId;
    public final String roleName;
    public final String roleLevel;
    public final String event;
    public final String detailEvent;
    public final Bundle extra;

    public EfunTrackingEventEntity(String userId, String serverCode, String roleId, String roleName,
            String roleLevel, String event, String detailEvent, Bundle extra) {
        this.userId = userId;
        this.serverCode = serverCode;
        this.roleId = roleId;
        this.roleName = roleName;
        this.roleLevel = roleLevel;
        this.event = event;
        this.detailEvent = detailEvent;
        this.extra = extra;
    }
}

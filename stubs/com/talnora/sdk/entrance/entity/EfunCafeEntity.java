package com.talnora.sdk.entrance.entity;

import com.talnora.sdk.entrance.constant.EfunCafeType;

/** Stand-in for Efun's community cafe request (the cafe service is not rebuilt). */
public class EfunCafeEntity {
    public final EfunCafeType type;
    public final String roleId;
    public final String extra1;
    public final String extra2;

    public EfunCafeEntity(EfunCafeType type, String roleId, String extra1, String extra2) {
        this.type = type;
        this.roleId = roleId;
        this.extra1 = extra1;
        this.extra2 = extra2;
    }
}

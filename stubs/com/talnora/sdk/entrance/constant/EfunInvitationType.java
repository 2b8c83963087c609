package com.talnora.sdk.entrance.constant;

/** Stand-in for Efun's constants: the invitation kinds. */
public enum EfunInvitationType {
    EFUN_INVITE_FACEBOOK
}

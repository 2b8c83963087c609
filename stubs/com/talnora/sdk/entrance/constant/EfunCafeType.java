package com.talnora.sdk.entrance.constant;

/** Stand-in for Efun's constants: the cafe pages. */
public enum EfunCafeType {
    EFUN_CAFE_HOME
}

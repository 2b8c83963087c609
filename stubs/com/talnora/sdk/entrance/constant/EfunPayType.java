package com.talnora.sdk.entrance.constant;

/** Stand-in for Efun's constants: the payment types. */
public enum EfunPayType {
    PAY_GOOGLE
}

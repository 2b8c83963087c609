package com.talnora.sdk.entrance.entity;

import com.talnora.sdk.callback.EfunWebviewCallback;

/** Stand-in for Efun's web page request (its pages are not rebuilt). */
public class EfunWebPageEntity {
    public enum EfunWebPageType {
        POP_WINDOW
    }

    public final EfunWebPageType type;
    public final EfunWebviewCallback callback;

    public EfunWebPageEntity(EfunWebPageType type, EfunWebviewCallback callback) {
        this.type = type;
        this.callback = callback;
    }
}

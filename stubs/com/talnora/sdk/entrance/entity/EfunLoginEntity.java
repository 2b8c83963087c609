package com.talnora.sdk.entrance.entity;

import com.talnora.platform.login.comm.callback.OnEfunLoginListener;

/** Stand-in for Efun's login request (sign-in is not rebuilt): the listener that hears the login screen's result. */
public class EfunLoginEntity {
    public final OnEfunLoginListener listener;

    public EfunLoginEntity(OnEfunLoginListener listener) {
        this.listener = listener;
    }
}
